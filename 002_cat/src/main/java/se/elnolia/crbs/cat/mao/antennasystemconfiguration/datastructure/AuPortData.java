package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keep the AuPort parameter as object and data types.</p>
 * 
 */
public class AuPortData {

    /**
     * The id is stored as given; nothing is checked here.
     */
    public final transient String auPortId;

    /**
     * <p>Constructor for AuPortData.</p>
     * 
     * @param inputAuPortId
     */
    public AuPortData(final String inputAuPortId) {
        auPortId = inputAuPortId;
    }
}
