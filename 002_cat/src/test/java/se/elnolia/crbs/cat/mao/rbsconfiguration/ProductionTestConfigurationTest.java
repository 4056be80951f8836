package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/**
 * J12: startProductionTestConfiguration on a node fresh from the factory (its own node: an
 * integration started on the node of RbsIntegrationTest would run beside it). The production test
 * configuration file is checked against its schema and parsed; a wrong one is refused with its
 * reason, a right one has the node configured from the Site Basic and Site Equipment files given.
 */
public class ProductionTestConfigurationTest {

    private static final String RBS_CONFIGURATION = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";

    private static final File FOLDER = new File("target", "ProductionTestConfigurationTest-" + System.currentTimeMillis()).getAbsoluteFile();

    private Node node;

    @Test
    public void aWrongFileIsRefusedWithItsReasonAndARightOneConfiguresTheNode() throws Exception {
        copy("cabinet/RbsCabinetParametersLm.xml", "home/cabinet/RbsCabinetParametersLm.xml");
        System.setProperty("UNIT_TEST", "true");
        System.setProperty("user.home", new File(FOLDER, "home").getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.supsys.omfapplication.OmfApplication",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        final InputStream in = ClassLoader.getSystemResourceAsStream("rbsconfiguration/node.txt");
        final String[] platform = new String(readAll(in), StandardCharsets.UTF_8).split("\n");
        for (int i = 0; i < platform.length; i++) {
            if (platform[i].trim().length() > 0 && !platform[i].startsWith("#")) {
                node.execute(platform[i]);
            }
        }

        // a cell without a transport network; the node then removes the files it was given
        assertEquals("done", startProductionTestConfiguration("BrokenProductionTestConfiguration.xml"));
        waitFor("configFaultReason", "Invalid NPC Configuration file: TransportNetwork");
        for (long end = System.currentTimeMillis() + 60000; new File(FOLDER, "SiteEquipment.xml").exists();) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(100);
        }

        assertEquals("done", startProductionTestConfiguration("ProductionTestConfiguration.xml"));
        waitFor("rbsConfigLevel", "rbsConfigLevel=8");
        assertEquals("logicalName=NPC01", node.execute("get ManagedElement=1 logicalName"));
        final String mos = node.execute("list");
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1\n"));
        assertTrue(mos, mos.contains("ManagedElement=1,SectorEquipmentFunction=1"));
        assertEquals("serverAddress=10.0.0.123",
                node.execute("get ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1 serverAddress"));
    }

    private String startProductionTestConfiguration(final String file) throws Exception {
        copy("rbsconfiguration/fileserver/smrs/RBS01/SiteBasic.xml", "SiteBasic.xml");
        copy("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml", "SiteEquipment.xml");
        copy("rbsconfiguration/" + file, file);
        return node.execute("action " + RBS_CONFIGURATION + " startProductionTestConfiguration " + new File(FOLDER, "SiteBasic.xml")
                + " " + new File(FOLDER, "SiteEquipment.xml") + " " + new File(FOLDER, file) + " NPC01");
    }

    private void waitFor(final String attribute, final String text) throws InterruptedException {
        String value = "";
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && value.indexOf(text) < 0;) {
            Thread.sleep(100);
            value = node.execute("get " + RBS_CONFIGURATION + " " + attribute);
        }
        assertTrue(value, value.indexOf(text) >= 0);
    }

    private static byte[] readAll(final InputStream in) throws Exception {
        try {
            final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(final String resource, final String file) throws Exception {
        final File to = new File(FOLDER, file);
        to.getParentFile().mkdirs();
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }
}
