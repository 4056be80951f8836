package se.elnolia.crbs.cat.mao.rbsconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.node.Node;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationIpHelperImpl;
import se.elnolia.oss.Oss;

/**
 * The RBS integration under SOAM and CATOAM, as the node runs them. The Site Installation,
 * Summary, Site Basic, Site Equipment and licence key files are in the file-server folder
 * (node.fileserver.dir); the node's own files go to a home folder (UNIT_TEST mode).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RbsIntegrationTest {

    private static final String RBS_CONFIGURATION = IntegrationNode.RBS_CONFIGURATION;

    private static final String SECURITY = "ManagedElement=1,SystemFunctions=1,Security=1";

    private static final String START_PARAMETERS = "<AutoIntParameters><LogicalName>RBS01</LogicalName><VlanId>0</VlanId>"
            + "<OamHostIpAddress>10.1.1.10</OamHostIpAddress><OamSubnetmask>255.255.255.0</OamSubnetmask>"
            + "<DefaultRouter0>10.1.1.1</DefaultRouter0><WebServerAddresses>ip-10.0.0.9</WebServerAddresses>"
            + "<ActivateSecurity>false</ActivateSecurity><ActivateIpSecurity>true</ActivateIpSecurity>"
            + "<RbsIntegrationCode>RBS01-CODE</RbsIntegrationCode></AutoIntParameters>";

    private static IntegrationNode integration;

    private static Node node;

    @BeforeClass
    public static void startTheNode() throws Exception {
        integration = new IntegrationNode("RbsIntegrationTest");
        node = integration.node;
    }

    @Test
    public void a0_aSecondNtpServerMoBeforeTheIntegration() {
        // two NtpServer MOs and one address in the Site Basic file: the first MO still takes it (a_ checks)
        assertEquals("created ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=2",
                node.execute("create ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=2"));
    }

    @Test
    public void a_integrationWalksTheStatesMakesTheMosOfTheFilesAndUndoesAFailedStep() throws Exception {
        // the Site Equipment file on the server has an error at first
        IntegrationNode.copy("rbsconfiguration/BrokenSiteEquipment.xml", new File(integration.fileServer, "smrs/RBS01/SiteEquipment.xml"));
        // IP security is asked for; the IpSec MO is given an enabled licence, which the node refuses all the same
        assertEquals("created ManagedElement=1,IpSystem=1,IpSec=1",
                node.execute("create ManagedElement=1,IpSystem=1,IpSec=1 licenseState=1"));
        // the node's security stays below the minimum level at first
        assertEquals("set " + SECURITY, node.execute("set " + SECURITY + " operationalSecurityLevel=0"));
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION + " startRbsIntegration " + START_PARAMETERS));

        // the O&M IP host link that the integration made comes up, as the node's IP stack brings it up
        integration.waitFor("the O&M IpHostLink", new IntegrationNode.Condition() {
            public boolean holds() {
                return MoRepository.instance().lookup("ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1") != null;
            }
        });
        assertEquals("set ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1",
                node.execute("set ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1 operationalState=1"));
        assertEquals("set ManagedElement=1,IpOam=1,Ip=1", node.execute("set ManagedElement=1,IpOam=1,Ip=1 nodeIpAddress=10.1.1.10"));

        // the error stops the Site Equipment step with its reason
        integration.waitFor("the reason of the Site Equipment failure", new IntegrationNode.Condition() {
            public boolean holds() {
                return get("configFaultReason").contains("Existing Site Equipment xml file is not correct")
                        && get("progressReport").contains("Could not find the referenced RfBranch MO");
            }
        });
        // the operator puts a correct file on the server: the node fetches it again and goes on
        IntegrationNode.copy("rbsconfiguration/fileserver/smrs/RBS01/SiteEquipment.xml", new File(integration.fileServer, "smrs/RBS01/SiteEquipment.xml"));
        // the activation that leaves the node below the minimum level is tried again until it reaches it
        integration.waitFor("progressReport", "step=\"2200\" status=\"Retrying\"");
        assertEquals("set " + SECURITY, node.execute("set " + SECURITY + " operationalSecurityLevel=2 corbaSecurityActive=true"));
        integration.waitFor("progressReport", "step=\"2300\" status=\"Retrying\"");

        final String report = get("progressReport");
        assertTrue(report, report.contains("Successfully fetched SiteInstallation file from web server"));
        assertTrue(report, report.contains("Successfully read Summary file"));
        assertTrue(report, report.contains("is refused: this node takes no licence"));
        assertTrue(report, report.contains("Missing IPSec MO or wrong LicenseState on IPSec MO!"));
        assertTrue(report, report.contains("Successfully configured Radio Equipment"));
        assertTrue(report, report.contains("Successfully activated Site Basic configuration"));
        assertTrue(report, report.contains("Successfully activated node security"));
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
        // the default route (the start's, deleted and added again from the Site Installation file) and the Site Basic file's
        assertEquals("staticRoutes=[{indexOfStaticRoute=1,ipAddress=0.0.0.0,networkMask=0.0.0.0,nextHopIpAddr=10.1.1.1,routeMetric=16,"
                + "redistribute=false},{indexOfStaticRoute=2,ipAddress=10.20.0.0,networkMask=255.255.0.0,nextHopIpAddr=10.1.1.1,"
                + "routeMetric=10,redistribute=false}]", node.execute("get ManagedElement=1,IpOam=1,Ip=1,IpRoutingTable=1 staticRoutes"));
        assertEquals("serverAddress=10.0.0.123",
                node.execute("get ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1 serverAddress"));
        assertEquals("ossCorbaNameServiceAddress=127.0.0.1", node.execute("get " + RBS_CONFIGURATION + " ossCorbaNameServiceAddress"));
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
        integration.waitFor("configurationReport", "OSS NodeDiscovery failed! Retrying.");
        assertEquals("done", node.execute("action " + RBS_CONFIGURATION
                + " storeConfigurationReport smrs secret 10.0.0.5 /smrs/RBS01/ConfigurationReport.txt"));
        final File stored = new File(integration.fileServer, "smrs/RBS01/ConfigurationReport.txt");
        assertTrue(stored.isFile());
        // the steps the integration went through, from its IP connectivity to the notification of the OSS
        final String text = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("IpHostLink:create"));
        assertTrue(text, text.contains("AuxPlugInUnit:create"));
        assertTrue(text, text.contains("IpAccessHostEt:create"));
        assertTrue(text, text.contains("OSS NodeDiscovery failed! Retrying."));
    }

    @Test
    public void d_withTheOssTheIntegrationGoesOnToReadyForService() throws Exception {
        // the OSS stand-in comes up on this machine: the node's next try at 2300 reaches it
        final ByteArrayOutputStream oss = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(oss, true));
        try {
            Oss.start();
            integration.waitFor("progressReport", "Successfully created CV");
        } finally {
            System.setOut(out);
        }
        // the node's level is above the minimum and wanted ones that its ISCF gives
        assertTrue(oss.toString(), oss.toString().contains("wantedSecLevel=level_1 minimumSecLevel=level_1 reachedSecLevel=level_2"));
        // the OSS activates its planned configuration; the sector needs no S1 (no cells), and its
        // radio reports it operational
        assertEquals("set " + RBS_CONFIGURATION, node.execute("set " + RBS_CONFIGURATION + " rbsConfigLevel=12"));
        assertEquals("set " + RBS_CONFIGURATION, node.execute("set " + RBS_CONFIGURATION + " rbsConfigLevel=13"));
        integration.waitFor("progressReport", "S1 connection not needed");
        final String sector = node.execute("change ManagedElement=1,SectorEquipmentFunction=1 operationalState 1");
        assertTrue(sector, sector.startsWith("operationalState=1 reported"));
        integration.waitFor("progressReport", "All sectors without cells are up and available");
        // the OSS ends the integration
        assertEquals("set " + RBS_CONFIGURATION, node.execute("set " + RBS_CONFIGURATION + " rbsConfigLevel=26"));
        integration.waitFor("rbsConfigLevel", "rbsConfigLevel=27");
        final String report = get("progressReport");
        assertTrue(report, report.contains("OSS is done activating planned configuration"));
        assertTrue(report, report.contains("Node is ready for service"));
        // the platform keeps the CV made at the end; the one made at the start is found and deleted
        assertEquals("storedConfigurationVersions=[{name=Basic_CV,comment=Basic_CV},{name=RbsConfiguration_SiteEquipmentComplete,"
                + "comment=RbsConfiguration_SiteEquipmentComplete}]\nrollbackList=[RbsConfiguration_SiteEquipmentComplete,Basic_CV]",
                node.execute("get ManagedElement=1,SwManagement=1,ConfigurationVersion=1 storedConfigurationVersions rollbackList"));
    }

    @Test
    public void e_changeIpForOamSettingMovesTheOamAddressAsItsFileSaysAndTellsTheOss() throws Exception {
        final String[] files = {"smrs/RBS01/IpForOamSetting.xml", "smrs/RBS01/IpForOamSettingSummaryFile.xml"};
        for (int i = 0; i < files.length; i++) {
            IntegrationNode.copy("rbsconfiguration/fileserver/" + files[i], new File(integration.fileServer, files[i]));
        }
        // node.txt names the folder of the node's MOM from the repository's root; the tests run in 002_cat
        final String loadModule = MoRepository.instance().lookupType("LoadModule").nextMo().getLocalDistinguishedName();
        assertEquals("set " + loadModule, node.execute("set " + loadModule + " loadModuleFilePath=../stubs/target"));
        final String change = "action " + RBS_CONFIGURATION
                + " changeIpForOamSetting smrs secret ftp://10.0.0.5/smrs/RBS01/IpForOamSettingSummaryFile.xml SHA1=";
        final ByteArrayOutputStream oss = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(oss, true));
        try {
            // the IP file's hash given for the summary file's is refused
            final String refused = node.execute(change + sha1(files[0]) + " RBS01-CODE");
            assertTrue(refused, refused.contains("Hash check failed.") && refused.contains("IpForOamSettingSummaryFile.xml is "));
            assertEquals("done", node.execute(change + sha1(files[1]) + " RBS01-CODE"));
            integration.waitFor("the OSS told of the new address", new IntegrationNode.Condition() {
                public boolean holds() {
                    return oss.toString().contains("10.1.1.10 -> 10.3.3.10 reason=complete");
                }
            });
        } finally {
            System.setOut(out);
        }
        assertEquals("ipv4Addresses=[10.3.3.10]", node.execute("get ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1 ipv4Addresses"));
        assertEquals("defaultRouter0=10.3.3.1\nvid=3", node.execute("get ManagedElement=1,Equipment=1,Subrack=1,Slot=1,"
                + "PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1 defaultRouter0 vid"));
    }

    @Test
    public void f_aWebServerHostNameWithAHyphenIsKeptWhole() {
        assertEquals("web-server.example", FqdnOrIpAddress.split("fqdn-web-server.example")[0].getAddressValue());
    }

    @Test
    public void g_theAllOnesSubnetMaskIsAPrefixOf32() throws Exception {
        assertEquals(new Integer(32), RbsConfigurationIpHelperImpl.calculateNetworkPrefixLength("255.255.255.255"));
    }

    @Test
    public void h_anUpdateThatCannotBeParsedKeepsItsSmrsPasswordOutOfTheError() {
        // the update's closing of its element is missing
        final String result = node.execute("action " + RBS_CONFIGURATION + " updateRbsIntegrationParameters "
                + "\"<SmrsInfo smrsUserName='smrs' smrsPassword='update-secret' smrsServer='10.0.0.5'\"");
        assertTrue(result, result.contains("Failed to parse SMRS info"));
        assertFalse(result, result.contains("update-secret"));
    }

    /** The SHA-1 of a file on the file server, as colon-separated hex pairs. */
    private static String sha1(final String file) throws Exception {
        final byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                Files.readAllBytes(new File(integration.fileServer, file).toPath()));
        final StringBuffer hash = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hash.append(i == 0 ? "" : ":").append(String.format("%02x", new Object[] {new Integer(digest[i] & 0xff)}));
        }
        return hash.toString();
    }

    private static String get(final String attribute) {
        return integration.get(attribute);
    }
}
