package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the upgrade control file (UCF) of an upgrade package: the element that carries the
 * productNumber and productRevision attributes of the package.
 */
public class UpgradeControlFileParser {

    private static final String PRODUCT_NUMBER = "productNumber";

    private static final String PRODUCT_REVISION = "productRevision";

    /**
     * Null until a parse succeeds. A failing parse leaves the value from any earlier parse
     * unchanged.
     */
    private UpInfo upInfo = null;

    /**
     * @param ucfFilePath the path of the UCF
     * @throws SAXException if the file is no XML, or names no product number and revision
     * @throws IOException if the file cannot be read
     * @throws ParserConfigurationException if no XML parser is available
     */
    public void parse(final String ucfFilePath) throws SAXException, IOException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities and external DTDs are switched off, so only the file itself is read.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        final Document document = factory.newDocumentBuilder().parse(new File(ucfFilePath));
        // "*" matches every element, the root included, in document order. The first element that
        // carries both attributes wins; an element that has only one of them is skipped.
        final NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            final Element element = (Element) elements.item(i);
            if (element.hasAttribute(PRODUCT_NUMBER) && element.hasAttribute(PRODUCT_REVISION)) {
                upInfo = new UpInfo(element.getAttribute(PRODUCT_NUMBER), element.getAttribute(PRODUCT_REVISION));
                return;
            }
        }
        // Reached only when no element carries both attributes. In that case upInfo keeps its
        // previous value.
        throw new SAXException("The upgrade control file " + ucfFilePath + " names no " + PRODUCT_NUMBER + " and "
                + PRODUCT_REVISION);
    }

    /**
     * @return the product number and revision of the package, or null before parse
     */
    public UpInfo getUpInfo() {
        return upInfo;
    }
}
