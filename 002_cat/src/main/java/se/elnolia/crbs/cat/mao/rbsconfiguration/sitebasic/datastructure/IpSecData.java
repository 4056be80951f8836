/*
 * Holds the IpSec feature settings parsed from SiteBasic input, together with the IKE peer and
 * IpSec tunnel entries, and builds the attribute list for the IpSec managed object. The
 * constructor turns the text inputs into typed values. The certificate expiry warning time
 * defaults to 90 when absent, and the feature state is mapped to 1 or 0. createIpSecAttrList
 * writes only the three scalar settings; the peer and tunnel arrays are carried for callers
 * through their getters. The setters allow those three values to be changed before the list is
 * built.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpSecData {

    private static final Class THIS_CLASS = IpSecData.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected static final String DEACTIVATED = "DEACTIVATED";

    protected static final String ACTIVATED = "ACTIVATED";

    protected static final Integer DEACTIVATED_VALUE = new Integer(0);

    protected static final Integer ACTIVATED_VALUE = new Integer(1);

    /**
     * The default of 90 applies only when the constructor receives null; a supplied string is
     * replaced by the ParserHelper result.
     */
    private transient Integer certExpirWarnTime = new Integer(90);

    private transient Integer featureState;

    private transient String userLabel = "";

    private final transient IkePeerData[] ikePeerData;
    private final transient IpSecTunnelData[] ipSecTunnelData;

    /**
     * Constructor.
     * 
     * @param inCertExpirWarnTime
     * @param inFeatureState
     * @param inUserLabel
     * @param inIkePeerData
     * @param inIpSecTunnelData
     * @throws IOException
     */
    public IpSecData(final String inCertExpirWarnTime, final String inFeatureState,
            final String inUserLabel, final IkePeerData[] inIkePeerData,
            final IpSecTunnelData[] inIpSecTunnelData) throws IOException {

        if (inCertExpirWarnTime != null) {
            this.certExpirWarnTime =
                    ParserHelper.convertIntegerAttribute("certExpirWarnTime", inCertExpirWarnTime);
        }

        // Matching ignores case, so "activated" gives 1 and "Deactivated" gives 0. Null or any
        // other text leaves featureState null.
        if (inFeatureState != null && inFeatureState.equalsIgnoreCase(ACTIVATED)) {
            this.featureState = ACTIVATED_VALUE;
        } else if (inFeatureState != null && inFeatureState.equalsIgnoreCase(DEACTIVATED)) {
            this.featureState = DEACTIVATED_VALUE;
        }

        // Assigned unconditionally, so the initial "" is replaced even when inUserLabel is null.
        this.userLabel = inUserLabel;

        ikePeerData = inIkePeerData;

        ipSecTunnelData = inIpSecTunnelData;

    }

    /**
     * Creates the IpSecAttrs.
     * 
     * @return AttrListImpl
     */
    public AttrListImpl createIpSecAttrList() {

        logger.traceEnter(THIS_CLASS, "createIpSecAttrList()");
        final AttrListImpl attrList = new AttrListImpl();

        // Each value goes through addElementCheckNull, so a null featureState or userLabel is
        // passed to that helper rather than added to the list directly.
        AttrListHelpers.addElementCheckNull("certExpirWarnTime", certExpirWarnTime, attrList);
        AttrListHelpers.addElementCheckNull("featureState", featureState, attrList);
        AttrListHelpers.addElementCheckNull("userLabel", userLabel, attrList);

        logger.traceReturn(THIS_CLASS, "createIpSecAttrList()");
        return attrList;
    }

    /**
     * @return the certExpirWarnTime
     */
    public Integer getCertExpirWarnTime() {
        return certExpirWarnTime;
    }

    /**
     * @param certExpirWarnTimeIn the certExpirWarnTime to set
     */
    public void setCertExpirWarnTime(final Integer certExpirWarnTimeIn) {
        this.certExpirWarnTime = certExpirWarnTimeIn;
    }

    /**
     * @return the featureState
     */
    public Integer getFeatureState() {
        return featureState;
    }

    /**
     * @param featureStateIn the featureState to set
     */
    public void setFeatureState(final Integer featureStateIn) {
        this.featureState = featureStateIn;
    }

    /**
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * @param userLabelIn the userLabel to set
     */
    public void setUserLabel(final String userLabelIn) {
        this.userLabel = userLabelIn;
    }

    public IkePeerData[] getIkePeerData() {
        return ikePeerData;
    }

    public IpSecTunnelData[] getIpSecTunnelData() {
        return ipSecTunnelData;
    }

}
