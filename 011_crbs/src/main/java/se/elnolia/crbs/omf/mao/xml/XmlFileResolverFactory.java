/*
 * Builds XmlFileResolverImpl instances from a list of search paths, using extra paths held in a
 * static field that all factories share.
 */
package se.elnolia.crbs.omf.mao.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * A Factory class that returns resolvers giving access to a XML file.
 */
public class XmlFileResolverFactory {

    private static List filePaths = null;

    protected static void setExtraFilePaths(final List filePaths) {
        XmlFileResolverFactory.filePaths = filePaths;
    }

    public XmlFileResolver createXmlFileResolver() {
        return new XmlFileResolverImpl(filePaths, null);
    }

    /**
     * The given path comes first, then any extras: "dir" with extras [a, b] gives [dir, a, b].
     */
    public XmlFileResolver createXmlFileResolver(final String filePath) {
        final List tmpFilePaths = new ArrayList();

        tmpFilePaths.add(filePath);

        if (filePaths != null) {
            tmpFilePaths.addAll(filePaths);
        }

        return new XmlFileResolverImpl(tmpFilePaths, null);
    }
}
