/*
 * Holds the revision attribute of a SiteBasic Format element. The revision is set directly through
 * the constructor or setter, or by createRevision, which finds the single Format element in a
 * parsed map of elements and reads its revision through parseFormatData. The object is mutable,
 * and createRevision overwrites whatever value was set before.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Holds the revision of the SiteBasic Format element.
 */
public class FormatData {
    private static final Class<FormatData> THIS_CLASS = FormatData.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private String revision;

    public FormatData(final String inRevision) {
        setRevision(inRevision);
    }

    /**
     * Expects typeElementMap to map lowercased tag names to Lists of XMLElement. If no Format key
     * exists or its list is empty, the revision stays unchanged.
     */
    public void createRevision(Map typeElementMap)
    throws IOException {
        logger.traceEnter(THIS_CLASS, "createRevision()");
        String xmlTag =
            "Format".toLowerCase(Locale.getDefault());

        if (typeElementMap.containsKey(xmlTag)) {
            List elements = (List) typeElementMap.get(xmlTag);
            // Two or more Format elements make the file invalid, so parsing stops before any
            // revision is read.
            if (elements.size() > 1) {
                throw new IOException("Invalid XML file: "
                                      + "There are more than one element of type Format.");
            }

            if (!elements.isEmpty()) {
                // The revision is stored before the mandatory check, so it is already replaced
                // even if that check throws.
                setRevision(parseFormatData((XMLElement) elements.get(0)));
                ParserHelper
                .checkMandatoryAttribute("Format.revision",
                                         getRevision());
            }
        }
        logger.traceReturn(THIS_CLASS, "createRevision()");
    }

    private String parseFormatData(XMLElement xmlElement) {
        logger.traceEnter(THIS_CLASS, "parseFormatData()");
        String localRevision = null;
        AttributesImpl attributes = xmlElement.getAttributes();
        Map attrNameValueMap = ParserHelper.createAttrNameValueMap(attributes);
        localRevision = getStringValueEmptyStringToNull(attrNameValueMap,
                                                        "revision");
        logger.traceReturn(THIS_CLASS, "parseFormatData()");
        return localRevision;
    }

    /**
     * The key is lowercased with the default locale, the same way createRevision builds its tag,
     * so attribute names are matched in lowercase.
     */
    private String getStringValueEmptyStringToNull(final Map attrNameValueMap,
            final String key) {
        final String value = StringHelper
        .emptyStringToNull((String) attrNameValueMap.get(key
                           .toLowerCase(Locale.getDefault())));
        return value;
    }

    // <getters>
    public String getRevision() {
        return revision;
    }

    // </getters>

    // <setters>
    public void setRevision(final String inRevision) {
        this.revision = inRevision;
    }
    // </setters>
}
