package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import se.elnolia.cello.node.Node;

/**
 * The node of the integration tests, started as RbsIntegrationTest, NetworkLoaderTest and
 * ProductionTestConfigurationTest need it: SOAM and CATOAM, the platform MOs of node.txt, the file
 * server's files in its folder (node.fileserver.dir) and the node's own files in a home folder
 * (UNIT_TEST mode). The folders are in the build's output, and kept, as the node's threads write in
 * them until the JVM ends.
 */
final class IntegrationNode {

    static final String RBS_CONFIGURATION = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";

    /**
     * Each path is both the resource under rbsconfiguration/fileserver and the file under the
     * file-server folder; autobind sits at the root, the rest under smrs/RBS01.
     */
    private static final String[] FILE_SERVER = {"autobind", "smrs/RBS01/AutoIntegrationRbsSummaryFile.xml",
        "smrs/RBS01/SiteBasic.xml", "smrs/RBS01/SiteEquipment.xml", "smrs/RBS01/LicenseKeyFile.xml", "smrs/RBS01/ISCF.xml"};

    final File folder;

    final File fileServer;

    final Node node;

    IntegrationNode(final String test) throws Exception {
        // The timestamp keeps the folders of each run and each test apart, as they are never
        // deleted.
        folder = new File("target", test + "-" + System.currentTimeMillis()).getAbsoluteFile();
        final File home = new File(folder, "home");
        copy("cabinet/RbsCabinetParametersLm.xml", new File(home, "cabinet/RbsCabinetParametersLm.xml"));
        fileServer = new File(folder, "fileserver");
        for (int i = 0; i < FILE_SERVER.length; i++) {
            copy("rbsconfiguration/fileserver/" + FILE_SERVER[i], new File(fileServer, FILE_SERVER[i]));
        }
        // Set before Node.start so the node starts with them; they are JVM-wide, so a second
        // IntegrationNode in the same JVM would replace them.
        System.setProperty("UNIT_TEST", "true");
        System.setProperty("user.home", home.getPath());
        System.setProperty("node.fileserver.dir", fileServer.getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.supsys.omfapplication.OmfApplication",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        // Blank lines and lines with # in the first column are skipped; every other line is a
        // command whose answer must start with created or set.
        final String[] platform = read("rbsconfiguration/node.txt").split("\n");
        for (int i = 0; i < platform.length; i++) {
            if (platform[i].trim().length() > 0 && !platform[i].startsWith("#")) {
                final String result = node.execute(platform[i]);
                assertTrue(platform[i] + ": " + result, result.startsWith("created") || result.startsWith("set"));
            }
        }
    }

    /** An attribute of RbsConfiguration, as the node prints it. */
    String get(final String attribute) {
        return node.execute("get " + RBS_CONFIGURATION + " " + attribute);
    }

    interface Condition {
        boolean holds();
    }

    void waitFor(final String what, final Condition condition) throws InterruptedException {
        // Polls every 100 ms for up to 60 s; on timeout the failure shows the progress report,
        // which tells where the integration stopped.
        for (long end = System.currentTimeMillis() + 60000; !condition.holds();) {
            assertTrue("no " + what + ": " + get("progressReport"), System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /** Waits until the RbsConfiguration attribute holds the text. */
    void waitFor(final String attribute, final String text) throws InterruptedException {
        waitFor(text, new Condition() {
            public boolean holds() {
                return get(attribute).contains(text);
            }
        });
    }

    static String read(final String resource) throws IOException {
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the platform's default charset.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Copies a resource to the file, whole at once, as a server replaces a file. */
    static void copy(final String resource, final File file) throws IOException {
        file.getParentFile().mkdirs();
        // The bytes go first to a .part file in the same folder, which keeps the atomic move on
        // one file system.
        final File part = new File(file.getPath() + ".part");
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        // The file appears whole in one step, so a node polling the folder never reads half of it.
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
