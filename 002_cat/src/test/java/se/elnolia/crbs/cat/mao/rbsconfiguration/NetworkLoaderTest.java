package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * J12: an integration started by startNetworkLoader (its own node: the node runs one integration)
 * fetches its files from the file server named in the GUI data, then pauses before its initial
 * software installation until startAutoIntegration resumes it.
 */
public class NetworkLoaderTest {

    private static final String RBS_CONFIGURATION = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";

    private static final File FOLDER = new File("target", "NetworkLoaderTest-" + System.currentTimeMillis()).getAbsoluteFile();

    private Node node;

    @Test
    public void theIntegrationPausesBeforeItsInitialSoftwareInstallationUntilStartAutoIntegration() throws Exception {
        final File cabinet = new File(FOLDER, "home/cabinet/RbsCabinetParametersLm.xml");
        cabinet.getParentFile().mkdirs();
        final InputStream in = ClassLoader.getSystemResourceAsStream("cabinet/RbsCabinetParametersLm.xml");
        try {
            Files.copy(in, cabinet.toPath());
        } finally {
            in.close();
        }
        copy(Paths.get(ClassLoader.getSystemResource("rbsconfiguration/fileserver").toURI()), new File(FOLDER, "fileserver").toPath());
        System.setProperty("UNIT_TEST", "true");
        System.setProperty("user.home", new File(FOLDER, "home").getPath());
        System.setProperty("node.fileserver.dir", new File(FOLDER, "fileserver").getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.supsys.omfapplication.OmfApplication",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        final String[] platform = read("rbsconfiguration/node.txt").split("\n");
        for (int i = 0; i < platform.length; i++) {
            if (platform[i].trim().length() > 0 && !platform[i].startsWith("#")) {
                node.execute(platform[i]);
            }
        }

        // no integration waits for it yet
        final String refused = node.execute("action " + RBS_CONFIGURATION + " startAutoIntegration");
        assertTrue(refused, refused.indexOf("Node in wrong state") >= 0);

        // the GUI data name the local file server; the Site Installation file comes with the action
        final String sif = read("rbsconfiguration/fileserver/autobind");
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startNetworkLoader"
                + " \"<GuiData><LocalFileServer username='smrs' password='secret' ipAddress='10.0.0.5'/></GuiData>\" \""
                + sif.substring(sif.indexOf("<RbsSiteInstallationFile")).replace('"', '\'').replace('\n', ' ') + "\""));
        waitFor("<AutoIntegrationCanBeStarted value=\"true\"/>");
        String report = get("progressReport");
        assertTrue(report, report.indexOf("Successfully read Summary file") >= 0);
        assertFalse(report, report.indexOf("step=\"420\"") >= 0);

        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startAutoIntegration"));
        waitFor("Successfully activated Site Basic configuration");
        report = get("progressReport");
        assertTrue(report, report.indexOf("step=\"420\" status=\"Skipped\"") >= 0);
        assertTrue(report, report.indexOf("Successfully configured Radio Equipment") >= 0);
    }

    private String get(final String attribute) {
        return node.execute("get " + RBS_CONFIGURATION + " " + attribute);
    }

    private void waitFor(final String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; get("progressReport").indexOf(text) < 0;) {
            assertTrue("no " + text + ": " + get("progressReport"), System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static String read(final String resource) throws Exception {
        return new String(Files.readAllBytes(Paths.get(ClassLoader.getSystemResource(resource).toURI())), StandardCharsets.UTF_8);
    }

    /** Copies a folder of this part's test resources. */
    private static void copy(final Path from, final Path to) throws Exception {
        final Stream files = Files.walk(from);
        try {
            for (final Iterator i = files.iterator(); i.hasNext();) {
                final Path file = (Path) i.next();
                final Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        } finally {
            files.close();
        }
    }
}
