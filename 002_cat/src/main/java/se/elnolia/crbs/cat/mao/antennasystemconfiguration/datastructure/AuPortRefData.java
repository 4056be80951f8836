package se.elnolia.crbs.cat.mao.antennasystemconfiguration.datastructure;

/**
 * 
 * <p>Class keep the AuPort parameter as object Data types. This in turn
 * will be used to store in an array that describe the list of AuPort that
 * will be refered in RfBranch moti.</p>
 * 
 */
 public class AuPortRefData {

    /**
     * Same shape as AuPortData, kept as a separate type; RfBranchData turns an array of these into
     * its auPortRef strings.
     */
    public final transient String auPortId;

    /**
     * <p>Constructor for AuPortRefData.</p>
     * 
     * @param inputAuPortId
     */
    public AuPortRefData(final String inputAuPortId) {
        auPortId = inputAuPortId;
    }
}
