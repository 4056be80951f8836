package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.node.Node;

/**
 * J12: the RBS integration under SOAM and CATOAM, as the node runs them. The Site Installation,
 * Summary, Site Basic, Site Equipment and licence key files are in the file-server folder
 * (node.fileserver.dir); the node's own files go to a home folder (UNIT_TEST mode).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RbsIntegrationTest {

    private static final String RBS_CONFIGURATION = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";

    private static final String START_PARAMETERS = "<AutoIntParameters><LogicalName>RBS01</LogicalName><VlanId>0</VlanId>"
            + "<OamHostIpAddress>10.1.1.10</OamHostIpAddress><OamSubnetmask>255.255.255.0</OamSubnetmask>"
            + "<DefaultRouter0>10.1.1.1</DefaultRouter0><WebServerAddresses>ip-10.0.0.9</WebServerAddresses>"
            + "<ActivateSecurity>false</ActivateSecurity><ActivateIpSecurity>true</ActivateIpSecurity>"
            + "<RbsIntegrationCode>RBS01-CODE</RbsIntegrationCode></AutoIntParameters>";

    private static final String[] FILE_SERVER = {"autobind", "smrs/RBS01/AutoIntegrationRbsSummaryFile.xml",
        "smrs/RBS01/SiteBasic.xml", "smrs/RBS01/SiteEquipment.xml", "smrs/RBS01/LicenseKeyFile.xml", "smrs/RBS01/ISCF.xml"};

    /**
     * The node's folders: in the build's output, and kept, as the node's threads write in them until
     * the JVM ends.
     */
    private static final File FOLDER = new File("target", "RbsIntegrationTest-" + System.currentTimeMillis()).getAbsoluteFile();

    private static File fileServer;

    private static Node node;

    private static File newFolder(final String name) {
        final File folder = new File(FOLDER, name);
        folder.mkdirs();
        return folder;
    }

    @BeforeClass
    public static void startTheNode() throws Exception {
        final File home = newFolder("home");
        copy("cabinet/RbsCabinetParametersLm.xml", new File(home, "cabinet/RbsCabinetParametersLm.xml"));
        fileServer = newFolder("fileserver");
        for (int i = 0; i < FILE_SERVER.length; i++) {
            copy("rbsconfiguration/fileserver/" + FILE_SERVER[i], new File(fileServer, FILE_SERVER[i]));
        }
        System.setProperty("UNIT_TEST", "true");
        System.setProperty("user.home", home.getPath());
        System.setProperty("node.fileserver.dir", fileServer.getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.supsys.omfapplication.OmfApplication",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication"});
        final String[] platform = read("rbsconfiguration/node.txt").split("\n");
        for (int i = 0; i < platform.length; i++) {
            if (platform[i].trim().length() > 0 && !platform[i].startsWith("#")) {
                final String result = node.execute(platform[i]);
                assertTrue(platform[i] + ": " + result, result.startsWith("created") || result.startsWith("set"));
            }
        }
    }

    @Test
    public void a_integrationWalksTheStatesMakesTheMosOfTheFilesAndUndoesAFailedStep() throws Exception {
        // the Site Equipment file on the server has an error at first
        copy("rbsconfiguration/BrokenSiteEquipment.xml", new File(fileServer, "smrs/RBS01/SiteEquipment.xml"));
        // IP security is asked for; the IpSec MO is given an enabled licence, which the node refuses all the same
        assertEquals("created ManagedElement=1,IpSystem=1,IpSec=1",
                node.execute("create ManagedElement=1,IpSystem=1,IpSec=1 licenseState=1"));
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startRbsIntegration " + START_PARAMETERS));

        // the O&M IP host link that the integration made comes up, as the node's IP stack brings it up
        waitFor("the O&M IpHostLink", new Condition() {
            public boolean holds() {
                return MoRepository.instance().lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1") != null;
            }
        });
        assertEquals("set ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1",
                node.execute("set ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1 operationalState=1"));
        assertEquals("set ManagedElement=1,IpOam=1,Ip=1", node.execute("set ManagedElement=1,IpOam=1,Ip=1 nodeIpAddress=10.1.1.10"));

        // the error stops the Site Equipment step with its reason
        waitFor("the reason of the Site Equipment failure", new Condition() {
            public boolean holds() {
                return get("configFaultReason").contains("Existing Site Equipment xml file is not correct")
                        && get("progressReport").contains("Could not find the referenced RfBranch MO");
            }
        });
        // the operator puts a correct file on the server: the node fetches it again and goes on
        copy("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml", new File(fileServer, "smrs/RBS01/SiteEquipment.xml"));
        waitFor("the notification of the OSS", new Condition() {
            public boolean holds() {
                return get("progressReport").contains("step=\"2300\" status=\"Retrying\"");
            }
        });

        final String report = get("progressReport");
        assertTrue(report, report.contains("Successfully fetched SiteInstallation file from web server"));
        assertTrue(report, report.contains("Successfully read Summary file"));
        assertTrue(report, report.contains("is refused: this node takes no licence"));
        assertTrue(report, report.contains("Missing IPSec MO or wrong LicenseState on IPSec MO!"));
        assertTrue(report, report.contains("Successfully configured Radio Equipment"));
        assertTrue(report, report.contains("Successfully activated Site Basic configuration"));
        assertEquals("progressLevel=80", node.execute("get " + RBS_CONFIGURATION + " progressLevel"));
        assertEquals("configFaultReason={faultReason=12,faultInformation=OSS NodeDiscovery failed! Retrying.}",
                node.execute("get " + RBS_CONFIGURATION + " configFaultReason"));

        // what the files describe: the radio unit and sector of the Site Equipment file (the RRU-2 of
        // the failed attempt is undone), the IP interface, IP host, routes and time of the Site Basic file
        final String mos = node.execute("list");
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1\n"));
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1,RiPort=DATA_1\n"));
        assertFalse(mos, mos.contains("AuxPlugInUnit=RRU-2"));
        assertTrue(mos, mos.contains("ManagedElement=1,SectorEquipmentFunction=1\n"));
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,Cabinet=1\n"));
        assertEquals("ipAddress=10.2.2.10\nipInterfaceMoRef=ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,"
                + "ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=2",
                node.execute("get ManagedElement=1,IpSystem=1,IpAccessHostEt=1 ipAddress ipInterfaceMoRef"));
        assertEquals("serverAddress=10.0.0.123",
                node.execute("get ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1 serverAddress"));
        assertEquals("ossCorbaNameServiceAddress=10.0.0.7", node.execute("get " + RBS_CONFIGURATION + " ossCorbaNameServiceAddress"));
        assertEquals("logicalName=RBS01", node.execute("get ManagedElement=1 logicalName"));
    }

    @Test
    public void b_setUniqueLogicalNameGivesTheLicensingItsName() {
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " setUniqueLogicalName RBS01-ULN"));
        assertEquals("uln=RBS01-ULN", node.execute("get ManagedElement=1,SystemFunctions=1,Licensing=1 uln"));
    }

    @Test
    public void c_storeConfigurationReportPutsTheReportOnTheSmrsServer() throws Exception {
        // the logger's own thread adds the report to the attribute, waiting while the integration's
        // transactions hold RbsConfiguration
        waitFor("the notification of the OSS in the configuration report", new Condition() {
            public boolean holds() {
                return get("configurationReport").contains("OSS NodeDiscovery failed! Retrying.");
            }
        });
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION
                + " storeConfigurationReport smrs secret 10.0.0.5 /smrs/RBS01/ConfigurationReport.txt"));
        final File stored = new File(fileServer, "smrs/RBS01/ConfigurationReport.txt");
        assertTrue(stored.isFile());
        // the steps the integration went through, from its IP connectivity to the notification of the OSS
        final String text = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("IpHostLink:create"));
        assertTrue(text, text.contains("AuxPlugInUnit:create"));
        assertTrue(text, text.contains("IpAccessHostEt:create"));
        assertTrue(text, text.contains("OSS NodeDiscovery failed! Retrying."));
    }

    private static String get(final String attribute) {
        return node.execute("get " + RBS_CONFIGURATION + " " + attribute);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(final String what, final Condition condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !condition.holds();) {
            assertTrue("no " + what + ": " + get("progressReport"), System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    private static String read(final String resource) throws IOException {
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Copies a resource to the file, whole at once, as a server replaces a file. */
    private static void copy(final String resource, final File file) throws IOException {
        file.getParentFile().mkdirs();
        final File part = new File(file.getPath() + ".part");
        final InputStream in = ClassLoader.getSystemResourceAsStream(resource);
        try {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
