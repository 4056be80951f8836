package se.elnolia.crbs.omf.mao.xml;

import java.util.List;

/**
 * <p>
 * This interface describe the parser concept.
 * </p>
 * 
 * The parser parse a file, normally a commited xml file or xml script file.
 * The file is read when the parser is constructed.
 */
public interface Parser {

    /**
     * Get the elements specified in the xml
     * 
     * @return The elements as XMLElement.
     */
    List getXMLelements();

    /**
     * Release/Close the resources held by the parser
     */
    void close();
}
