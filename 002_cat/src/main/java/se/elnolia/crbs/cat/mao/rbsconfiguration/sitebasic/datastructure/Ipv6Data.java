package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;

/**
 * Maps the textual feature state to the integer form used in the attribute list: 1 for activated,
 * 0 for anything else.
 */
public class Ipv6Data {
    // Static members
    public static final String ACTIVATED = "ACTIVATED";
    public static final Integer DEACTIVATED_VALUE = new Integer(0);
    public static final Integer ACTIVATED_VALUE = new Integer(1);

    // Instance members
    private Integer featureState = DEACTIVATED_VALUE;
    private String userLabel = "";

    /**
     * Constructor saves data into fields of instance
     *
     * @param inFeatureState
     * @param inUserLabel
     * @throws IOException
     */
    public Ipv6Data(final String inFeatureState, final String inUserLabel) throws IOException {

        // The match ignores case, so "activated" and "Activated" both give 1; null, empty or any
        // other text gives 0 and raises no error.
        if ((inFeatureState != null) && (inFeatureState.equalsIgnoreCase(ACTIVATED))) {
            this.featureState = ACTIVATED_VALUE;
        }
        else {
            this.featureState = DEACTIVATED_VALUE;
        }

        // A null label keeps the empty default, so createIpv6AttrList always has a non-null
        // userLabel unless the setter later stores null.
        if (inUserLabel != null) {
            this.userLabel = inUserLabel;
        }
    }

    public AttrListImpl createIpv6AttrList() {
        AttrListImpl attrList = new AttrListImpl();

        AttrListHelpers.addElementCheckNull("featureState", this.featureState, attrList);
        AttrListHelpers.addElementCheckNull("userLabel", this.userLabel, attrList);

        return attrList;
    }

    /**
     * getFeatureState
     *
     * @return the featureState
     */
    public Integer getFeatureState() {
        return featureState;
    }

    /**
     * setFeatureState
     *
     * @param featureStateIn
     *            the featureState to set
     */
    public void setFeatureState(final Integer featureStateIn) {
        featureState = featureStateIn;
    }

    /**
     * getUserLabel
     *
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }

    /**
     * setUserLabel
     *
     * @param userLabelIn
     *            the userLabel to set
     */
    public void setUserLabel(final String userLabelIn) {
        userLabel = userLabelIn;
    }
}
