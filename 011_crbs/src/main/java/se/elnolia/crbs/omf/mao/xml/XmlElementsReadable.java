package se.elnolia.crbs.omf.mao.xml;

import java.util.List;

/**
 * ParserImpl implements this alongside Parser with the same method. The empty-list result holds
 * only until close(), after which the call throws.
 */
public interface XmlElementsReadable {
    /**
     * Get the elements specified in the xml
     * 
     * @return The elements as XMLElement, empty list if none found.
     */
    List getXMLelements();

}
