/*
 * Collects every entry whose name ends in .xml from the jar that a PackageHelper resolves for the
 * given properties file. Each entry is kept as an XmlHolder holding the entry name and the content
 * decoded as UTF-8. readJarFile must run before getXmlHolders returns anything; the factory calls
 * it before handing the manager out. Each call appends to the same list, so holders from earlier
 * reads stay.
 */
package se.elnolia.crbs.omf.aue.common.jar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class JarFileManagerImpl implements JarFileManager {
    /**
     * jarFileManagerImplClass has no initializer, so the Class stored here during static
     * initialization is kept. logger is declared after this field because it needs THIS_CLASS.
     */
    private static final Class THIS_CLASS = JarFileManagerImpl.jarFileManagerImplClass == null ? (JarFileManagerImpl.jarFileManagerImplClass = loadClass("se.elnolia.crbs.omf.aue.common.jar.JarFileManagerImpl"))
            : JarFileManagerImpl.jarFileManagerImplClass;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String propertiesFile;
    private final List xmlFiles = new ArrayList();

    static Class jarFileManagerImplClass;

    public JarFileManagerImpl(String propertiesFile) throws IOException {
        this.propertiesFile = propertiesFile;
    }

    public void readJarFile() throws IOException {
        logger.traceEnter(THIS_CLASS,
                "readJarFile()");
        // The jar path is resolved again on each read, unless a test helper has been set on
        // PackageHelperFactory.
        PackageHelper packageHelper = PackageHelperFactory.getInstance()
                .getPackageHelper(propertiesFile);
        logger.traceEnter(THIS_CLASS,
                "readJarFile(" + packageHelper.getJarFilePath() + ")");
        JarFile jarFile = new JarFile(packageHelper.getJarFilePath());

        // One 1 KB buffer is reused for all entries; a 2500-byte entry is copied in reads such as
        // 1024, 1024 and 452 until read returns -1.
        final byte[] chunk = new byte[1024];

        for (final Enumeration jarEntries = jarFile.entries(); jarEntries
                .hasMoreElements();) {
            final JarEntry entry = (JarEntry) jarEntries.nextElement();
            final String jarEntryName = entry.toString();
            // The match is case-sensitive, so a name ending in .XML is skipped. Directory entries
            // end in a slash and never match.
            if (jarEntryName.endsWith(JarFileManager.XML_EXTENSION)) {
                final InputStream inputStream = jarFile.getInputStream(entry);
                final ByteArrayOutputStream xmlFileContents = new ByteArrayOutputStream();
                int readLength = inputStream.read(chunk);
                while (readLength > 0) {
                    // Bytes are collected whole and decoded as UTF-8 once the entry is read.
                    xmlFileContents.write(chunk, 0, readLength);
                    readLength = inputStream.read(chunk);
                }
                inputStream.close();
                final XmlHolder xmlHolder = new XmlHolder(entry.toString(),
                        xmlFileContents.toString("UTF-8"));
                xmlFiles.add(xmlHolder);
            }
        }
        jarFile.close();
        logger.traceReturn(THIS_CLASS,
                "readJarFile(" + packageHelper.getJarFilePath() + ")");
    }

    public XmlHolder[] getXmlHolders() {
        // Returns a fresh array sized to the list, which is empty before any read; the holders
        // themselves are shared, not copied.
        final XmlHolder[] xmlHolders = new XmlHolder[xmlFiles.size()];
        xmlFiles.toArray(xmlHolders);
        return xmlHolders;
    }

    static Class loadClass(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
