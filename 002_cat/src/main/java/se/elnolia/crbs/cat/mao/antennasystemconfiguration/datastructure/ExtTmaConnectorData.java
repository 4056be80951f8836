package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keeps the role of the elements inside the ExtTmaConnector moti as object
 * and data types.</p>
 * 
 */
public class ExtTmaConnectorData {

    /**
     * All values are boxed Integer, so null is possible and is kept as given; no range is checked
     * here.
     */
    public final transient String extTmaConnectorId;
    public final transient Integer dlAttenuation;
    public final transient Integer ulGain;
    public final transient Integer dlTrafficDelay;
    public final transient Integer ulTrafficDelay;

    /**
     * <p>Constructor for ExtTmaConnectorData.</p>
     * 
     * @param inputExtTmaConnectorId
     * @param inputDlAttenuation
     * @param inputUlGain
     * @param inputDlTrafficDelay
     * @param inputUlTrafficDelay
     */
    public ExtTmaConnectorData(final String inputExtTmaConnectorId,
        final Integer inputDlAttenuation, final Integer inputUlGain,
        final Integer inputDlTrafficDelay, final Integer inputUlTrafficDelay){
        extTmaConnectorId = inputExtTmaConnectorId;
        dlAttenuation = inputDlAttenuation;
        ulGain = inputUlGain;
        dlTrafficDelay = inputDlTrafficDelay;
        ulTrafficDelay = inputUlTrafficDelay;
    }

}
