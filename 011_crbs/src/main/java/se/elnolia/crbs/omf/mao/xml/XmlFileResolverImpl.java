package se.elnolia.crbs.omf.mao.xml;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * implementor for the class XmlFileResolver which resolves filname to URI.
 */
class XmlFileResolverImpl implements XmlFileResolver {

    /**
     * Class
     */
    private static final Class THIS_CLASS = XmlFileResolverImpl.class;

    /**
     * Logger for the class
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * File separator used to connect extra paths with a file path.
     */
    private static final String FILE_SEPARATOR = "/";

    /**
     * Extra paths to check before the file itself.
     */
    private List extraPathsBefore = null;

    /**
     * Extra paths to check after the file itself.
     */
    private List extraPathsAfter = null;

    /**
     * The DTD to get the XML Schema from.
     */
    private String dtdFilePath = null;

    /**
     * XmlFileResolverImpl() This constructor returns instance of the class
     * XmlFileResolverImpl.
     */
    XmlFileResolverImpl() {
    }

    /**
     * XmlFileResolverImpl() This constructor returns instance of the class
     * XmlFileResolverImpl.
     * 
     * @param pathsBefore
     *            list of String objects
     * @param pathsAfter
     *            list of String objects
     */
    XmlFileResolverImpl(List pathsBefore, List pathsAfter) {
        // The lists are kept as given, not copied, so later changes by the caller show up in
        // lookups. Either list may be null, which means no extra paths on that side.
        extraPathsBefore = pathsBefore;
        extraPathsAfter = pathsAfter;
    }

    /**
     * findLocalFile() This method returns an URL on a given file if it can be
     * found locally or null if not found
     * 
     * @param pathsToCheck
     *            list of String objects
     * 
     * @return an URL
     */
    private URL findLocalFile(List pathsToCheck) {

        // Paths are checked in list order and the first hit wins, so the extra paths given before
        // the file take priority over the bare href.
        logger.traceEnter(THIS_CLASS, "findLocalFile()");

        URL ret = null;
        Iterator iterator = pathsToCheck.iterator();
        // Check all paths until the file is found
        while ((ret == null) && (iterator.hasNext())) {
            String fileToCheck = (String) iterator.next();
            logger.traceDebug(getClass(), new StringBuffer().append("Check if file ")
                    .append(fileToCheck).append(" exists").toString());

            // Text that parses as a URL is taken as found right away, with no check that the
            // target exists, and this ends the loop.
            try {
                // The file might be an URL.
                ret = new URL(fileToCheck);
            } catch (MalformedURLException ignore) {
                // It is not an URL, so it must be a local file.
                final File file;

                // Only plain paths that exist on disk produce a URL here. A missing path leaves
                // ret null and the loop moves on to the next entry.
                file = new File(fileToCheck);
                if (file.exists()) {
                    try {
                        // The existence check uses the raw name, but the URL is built from the
                        // escaped name. A literal '%' in the path would otherwise be read as the
                        // start of an escape in the resulting URL.
                        ret = new File(encodePercent(fileToCheck)).toURL();
                    } catch (MalformedURLException e) {
                        // A conversion failure is only logged. ret stays null, so the search goes
                        // on with the next path.
                        logger.traceError(getClass(), new StringBuffer().append(
                                " Error in converting file ").append(file).append(
                                " to URL").toString(), e);
                    }
                }
            }

        }
        // Returns null when no entry in the list matched.
        logger.traceReturn(THIS_CLASS, "findLocalFile()");
        return ret;
    }

    /**
     * encodePercent() This method encodes the first percent character in the file
     * to "%25"
     * 
     * @param fileToCheck
     *            as a String
     * 
     * @return file as a String
     */
    private String encodePercent(String fileToCheck) {

        String ret = fileToCheck;
        // Only the first '%' is escaped. For example, "a%b%c" becomes "a%25b%c". A name with no
        // '%' is returned unchanged.
        int index = fileToCheck.indexOf('%');
        if (index != -1) {
            ret = new StringBuffer().append(fileToCheck.substring(0, index + 1))
                    .append("25").append(fileToCheck.substring(index + 1)).toString();
        }
        return ret;
    }

    /**
     * createPathList() This method returns list of paths maded out of all paths
     * spec'ed using the setters.
     * 
     * @param href
     *            as a String
     * 
     * @return list of String objects
     */
    private List createPathList(String href) {
        // The order is: extra-before paths, then href itself, then extra-after paths. The list
        // always holds at least href, so it is never empty.
        List pathsToCheck = new ArrayList();
        if (extraPathsBefore != null) {
            addPaths(pathsToCheck, extraPathsBefore, href);
        }
        pathsToCheck.add(href);
        if (extraPathsAfter != null) {
            addPaths(pathsToCheck, extraPathsAfter, href);
        }
        return pathsToCheck;
    }

    /**
     * addPaths() This method Connects paths to a XML file path and ensure the
     * right file separator is inserted. The paths is added to the paths list. All
     * extra paths will only be connected if the extra path is non null and is not
     * only white spaces.
     * 
     * @param paths
     *            list of String objects
     * @param extraPaths
     *            list of String objects
     * @param href
     *            as a String
     */
    private void addPaths(List paths, List extraPaths, String href) {
        Iterator iterator = extraPaths.iterator();
        while (iterator.hasNext()) {
            // Each extra path is trimmed. A null element would throw here rather than being
            // skipped.
            String path = ((String) iterator.next()).trim();
            // Blank or whitespace-only paths are dropped, so "  " does not turn into a bare
            // "/href".
            if (path.length() > 0) {
                // The separator is added only when it is missing. For example, "conf" and "conf/"
                // both give "conf/x.xml" for href "x.xml".
                if (!path.endsWith(FILE_SEPARATOR)) {
                    path = new StringBuffer().append(path).append(FILE_SEPARATOR)
                            .toString();
                }
                paths.add(new StringBuffer().append(path).append(href).toString());
            }
        }
    }

    /**
     * getSystemId() This method returns the system id
     * 
     * @param href
     *            as a String
     * 
     * @return systemId as a String
     */
    private String getSystemId(String href) {

        logger.traceEnter(getClass(), new StringBuffer().append("getSystemId(").append(
                href).append(")").toString());
        // The empty string is returned for a null or blank href, and also when nothing is found.
        // Callers get "" and never null.
        String systemId = "";

        if ((href != null) && (!href.trim().equals(""))) {
            // The class loader is tried first over every candidate. Only if all of them miss is
            // the local file and URL search run.
            List pathsToCheck = createPathList(href);
            // First try to find the file using the classloader
            URL url = findFileViaClassLoader(pathsToCheck);
            // if file cannot be found using the classloader then check locally
            if (url == null) {
                url = findLocalFile(pathsToCheck);
            }
            if (url == null) {
                // Not finding the file is logged as an error, but no exception is thrown.
                logger.traceError(getClass(), new StringBuffer().append(
                        " Error in getting file:").append(href).toString());
            } else {
                systemId = url.toExternalForm();
            }

        }
        logger.traceReturn(getClass(), new StringBuffer().append("getSystemId(").append(
                href).append(") = ").append(systemId).toString());
        return systemId;
    }

    /**
     * findFileViaClassLoader() This method will try to find one of the files using
     * the class loader
     * 
     * @param pathsToCheck
     *            list of String objects
     * 
     * @return an URL
     */
    private URL findFileViaClassLoader(List pathsToCheck) {
        // A do-while is safe here because createPathList always yields at least one entry.
        URL resource = null;
        Iterator iterator = pathsToCheck.iterator();
        do {
            String fileToCheck = (String) iterator.next();
            logger.traceDebug(getClass(), new StringBuffer().append("Check if file ")
                    .append(fileToCheck).append(" can be found using class loader")
                    .toString());
            // The system class loader is used, not this class's loader, so resources visible only
            // to other loaders are not found this way.
            resource = ClassLoader.getSystemClassLoader().getResource(fileToCheck);

        } while ((resource == null) && iterator.hasNext());

        if (resource != null) {
            logger.traceDebug(THIS_CLASS, "Found file using class loader");
        }
        return resource;
    }

    /**
     * resolve() This method sets the systemId to the resolved file name.
     * 
     * @param href
     *            as a String
     * @param base
     *            as a String
     * 
     * @return javax.xml.transform.Source as a source object
     */
    public javax.xml.transform.Source resolve(String href, String base) {
        logger.traceEnter(getClass(), new StringBuffer().append("resolve(")
                .append(href).append(", ").append(base).append(")").toString());
        // base is used only for tracing. Resolution ignores it and works from href and the
        // configured paths alone.
        Source res = new StreamSource(getSystemId(href));
        logger.traceReturn(getClass(), new StringBuffer().append("resolve(").append(
                href).append(", ").append(base).append(")").toString());
        return res;
    }

    /**
     * resolveEntity() Resolve an external entity and return the data as an
     * InputSource
     * 
     * @param publicId
     *            as a String
     * @param systemId
     *            as a String
     * 
     * @return org.xml.sax.InputSource as an InputSource object
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        logger.traceEnter(getClass(), new StringBuffer().append("resolveEntity(")
                .append(publicId).append(", ").append(systemId).append(")")
                .toString());
        // The publicId is ignored. The systemId is looked up through the same path search as
        // resolve().
        InputSource source = new InputSource(getSystemId(systemId));
        logger.traceReturn(getClass(), new StringBuffer().append("resolveEntity(")
                .append(publicId).append(", ").append(systemId).append(") = ").append(
                        source.getSystemId()).toString());

        return source;
    }

    /**
     * getExternalSubset() This method returns an input source for the external
     * subset (the DTD).
     * 
     * @param rootElement
     *            as a String
     * @param baseUri
     *            as a String
     * 
     * @return org.xml.sax.InputSource as an InputSource object
     * @exception org.xml.sax.SAXException
     *                If a parsing error occurs in the SAX parser
     * @exception java.io.IOException
     *                If an I/O error occurs
     */
    public InputSource getExternalSubset(String rootElement, String baseUri)
            throws SAXException, IOException {
        InputSource source = null;
        // Without a DTD path set, null is returned, so no external subset is supplied.
        if (dtdFilePath != null) {
            String docTypeString = dtdFilePath;

            source = new InputSource(getSystemId(docTypeString));

        }
        return source;
    }

    /**
     * resolveEntity() Allow the application to resolve external entities.
     * 
     * @param externalEntity
     *            as a String
     * @param publicId
     *            as a String
     * @param baseUri
     *            as a String
     * @param systemId
     *            as a String
     * 
     * @return org.xml.sax.InputSource as an InputSource object
     * @exception org.xml.sax.SAXException
     *                If a parsing error occurs in the SAX parser
     * @exception java.io.IOException
     *                If a I/O error occurs
     */
    public InputSource resolveEntity(String externalEntity, String publicId,
            String baseUri, String systemId) throws SAXException, IOException {
        // Returning null here gives no replacement source for the entity, so the parser falls back
        // to its own resolution.
        return null;
    }

    /**
     * setDtdFilePath() This method is used to set the DTD file path
     * 
     * @param inputDtdFilePath
     *            as a String
     */
    public void setDtdFilePath(String inputDtdFilePath) {
        dtdFilePath = inputDtdFilePath;
    }

}
