package se.elnolia.crbs.omf.aue.step2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * For the upgrade tests: the upgrade LMs' jars as the node keeps them (<cxcNumber>_<cxcRevision>.jar,
 * '/' as '_', holding the LM's modification files), in a temporary folder that the settings of the
 * upgrade engine name, its logs beside them.
 */
public final class LoadModuleJars {

    private static File folder;

    private LoadModuleJars() {
    }

    /** The folder, made and named in the settings at the first call, before any upgrade runs. */
    public static synchronized File folder() throws IOException {
        // Made only once, so every jar and log of the test run lands in the same folder.
        if (folder == null) {
            folder = Files.createTempDirectory("lm").toFile();
            // Set on the first call, before any jar is written, so no jar goes anywhere else.
            System.setProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath", folder.getPath());
            System.setProperty("se.elnolia.crbs.omf.aue.LogFilePath", new File(folder, "upgrade.log").getPath());
            System.setProperty("se.elnolia.crbs.omf.aue.UpgradeLogFilePath", new File(folder, "upgradeLog.log").getPath());
        }
        return folder;
    }

    /** The LM's jar named by its properties file, with the XML files of its resource folder. */
    public static void write(String propertiesFile, String resourceFolder) throws Exception {
        write(propertiesFile, xmlFiles(resourceFolder));
    }

    /** The LM's jar named by its properties file, with the given entries (name to text). */
    public static void write(String propertiesFile, Map entries) throws IOException {
        final ResourceBundle bundle = ResourceBundle.getBundle(propertiesFile);
        // For example, cxcNumber A/1 with cxcRevision R1 gives A_1_R1.jar.
        final File jar = new File(folder(), bundle.getString("cxcNumber").replace('/', '_') + "_"
                + bundle.getString("cxcRevision") + ".jar");
        // An existing jar of the same name is truncated, so a later write for the same LM replaces
        // the earlier jar whole.
        final JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        try {
            for (Iterator i = entries.entrySet().iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry) i.next();
                out.putNextEntry(new JarEntry((String) entry.getKey()));
                // Written as UTF-8, the charset the texts are read in.
                out.write(((String) entry.getValue()).getBytes("UTF-8"));
            }
        } finally {
            out.close();
        }
    }

    /** The XML files of a resource folder on the class path (a folder or a jar's), by entry name. */
    public static Map xmlFiles(String resourceFolder) throws Exception {
        // A TreeMap keeps entries in name order, whatever order the jar or the folder lists them
        // in.
        final Map files = new TreeMap();
        final URL url = ClassLoader.getSystemResource(resourceFolder);
        // A jar's entries are matched by folder prefix. A plain folder is listed directly, and its
        // subfolders are not searched.
        if ("jar".equals(url.getProtocol())) {
            final JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                final JarEntry entry = (JarEntry) e.nextElement();
                if (entry.getName().startsWith(resourceFolder + "/") && entry.getName().endsWith(".xml")) {
                    files.put(entry.getName(), text(jar.getInputStream(entry)));
                }
            }
        } else {
            final File[] xml = new File(url.toURI()).listFiles();
            for (int i = 0; i < xml.length; i++) {
                if (xml[i].getName().endsWith(".xml")) {
                    files.put(resourceFolder + "/" + xml[i].getName(), new String(Files.readAllBytes(xml[i].toPath()), "UTF-8"));
                }
            }
        }
        return files;
    }

    /** A resource on the class path as a file of the folder (for paths that the node's MOs name). */
    public static String file(String resource) throws IOException {
        // Only the file name is kept, so two resources of the same name in different folders write
        // the same file.
        final File file = new File(folder(), new File(resource).getName());
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            Files.write(file.toPath(), text(in).getBytes("UTF-8"));
        } finally {
            in.close();
        }
        return file.getPath();
    }

    private static String text(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] chunk = new byte[4096];
        // read blocks until at least one byte or end of stream (-1), so the loop ends only at the
        // end of the stream.
        for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
