package se.elnolia.crbs.cat.mao.rbsconfiguration.ric;

import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.XmlStringProvider;

/**
 * The Remote Identity Controller information.
 *
 */
public class RicInfo implements XmlStringProvider {

    public static final String TOP_XML_TAG = "RicInfo";

    public static final String RIC = "ric";

    // Strings used when producing the XML string
    private static final String RIC_INFO_START_XML_TAG = "<" + TOP_XML_TAG;
    /**
     * The value is wrapped in double quotes, so a quote inside ric would break the attribute.
     */
    private static final String RIC_INFO_RIC_XML_TAG = " " + RIC + "=\"";
    /**
     * A self-closing element, so the output is a single tag with no body; for ric "A1" it gives
     * <RicInfo ric="A1" />.
     */
    private static final String RIC_INFO_END_XML_TAG = "\" />";

    // The content
    private final String ric;

    /**
     * Constructor for the normal use case.
     * @param aRic the string containing the RIC
     */
    public RicInfo(final String aRic) {
        ric = aRic;
    }

    /**
     * Return the Remote Identity Controller.
     * @return the string containing the RIC
     */
    public String getRic() {
        return ric;
    }

    /**
     * Return the RIC information as an XML string.
     *
     * Assumes the RIC string will never contain the &, " or ; character.
     *
     * @return the XML string.
     */
    public String getXml() {
        StringBuffer xmlBuf = new StringBuffer(200);
        // ric is appended unescaped; a null ric yields the text "null".
        xmlBuf.append(RIC_INFO_START_XML_TAG)
              .append(RIC_INFO_RIC_XML_TAG).append(ric)
              .append(RIC_INFO_END_XML_TAG);
        return xmlBuf.toString();
    }

    @Override
    public String getTagName() {
        return TOP_XML_TAG;
    }

    @Override
    public String[] getXmlStrings() {
        // Always a single element holding the one XML tag.
        final String[] result = {getXml()};
        return result;
    }

    @Override
    public int hashCode() {
        // Built from the XML, which depends only on ric, so it agrees with equals; a null ric
        // hashes as the text "null".
        return getXml().hashCode();
    }

    @Override
    public boolean equals(final Object otherObj) {
        boolean result = false;
        if (otherObj != null) {
            if (otherObj instanceof RicInfo) {
                RicInfo otherRicInfo = (RicInfo) otherObj;
                // A null ric on this object throws here, while hashCode does not.
                result = ric.equals(otherRicInfo.getRic());
            }
        }
        return result;
    }

}
