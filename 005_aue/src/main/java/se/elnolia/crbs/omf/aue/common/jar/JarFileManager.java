/*
 * Reads the XML entries of a jar and hands them out as XmlHolder objects.
 */
package se.elnolia.crbs.omf.aue.common.jar;

import java.io.IOException;

public interface JarFileManager {
    final static String XML_EXTENSION = ".xml";

    public XmlHolder[] getXmlHolders();

    public void readJarFile() throws IOException;
}
