package se.elnolia.crbs.supsys.omf.aue.step1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;

import com.polyhedra.sql.Connection;
import com.polyhedra.sql.DriverManager;
import org.junit.Test;

import se.elnolia.cello.aueframework.collector.CollectorFramework;
import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Upgrade step 1 for the support system, as the README's upgrade: after SOAM MOs are made by requests, the upgrade
 * framework runs CrbsSsAue1's step 1 (as the node's upgrade request does) over the modification files in
 * the LM's jar, the LM's own and the one the user adds; the FRO tables and the AUE persistency it leaves
 * show what each of the files' actions did.
 */
public class CrbsSsAue1Test {

    private static final String STEP1 = "se.elnolia.crbs.supsys.omf.aue.step1.CrbsSsAue1";

    private static final File JAR_DIR = new File(System.getProperty("java.io.tmpdir"), "crbsSsAue1-lm");

    private static final String EQUIPMENT = "ManagedElement=1,Equipment=1";

    private static final String PIU_TYPE = "ManagedElement=1,SwManagement=1,PiuType=";

    private static final String BATTERY = "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1";

    private static Node node;

    /** The README's support-system tree: an RBS6601 with two SUPs, a PDU, a PSU, an SAU and an EcBus. */
    @BeforeClass
    public static void startNode() throws Exception {
        JAR_DIR.mkdirs();
        System.setProperty("se.elnolia.crbs.omf.aue.JarFileLocationPath", JAR_DIR.getPath());
        node = Node.start(new String[] {"se.elnolia.crbs.omf.aue.step1.sequencer.RbsAueStep1SequencerImpl",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication"});
        for (String request : Files.readAllLines(Paths.get("../008_aue/src/test/resources/upgrade/supportSystem.txt"))) {
            if (request.length() > 0 && !request.startsWith("#")) {
                String out = node.execute(request);
                assertTrue(out, out.startsWith("created") || out.startsWith("set"));
            }
        }
    }

    /**
     * The LM's jar as the node keeps it, <cxcNumber>_<cxcRevision>.jar: reset.xml and the given
     * modification files (the shipped one when none is given).
     */
    private static void installJar(String... modificationFiles) throws Exception {
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(JAR_DIR, "CXC1729046_26_R24C.jar")));
        jar.putNextEntry(new JarEntry("crbsSsAue1/reset.xml"));
        jar.write(Files.readAllBytes(new File(ClassLoader.getSystemResource("crbsSsAue1/reset.xml").toURI()).toPath()));
        for (int i = 0; i < Math.max(1, modificationFiles.length); i++) {
            jar.putNextEntry(new JarEntry("crbsSsAue1/modification" + i + ".xml"));
            jar.write((modificationFiles.length == 0 ? shipped() : modificationFiles[i]).getBytes("UTF-8"));
        }
        jar.close();
    }

    private static String shipped() throws Exception {
        return new String(Files.readAllBytes(new File(ClassLoader.getSystemResource(
                "crbsSsAue1/SupSysAue_A_2_0_to_A_3_0.xml").toURI()).toPath()), "UTF-8");
    }

    /** The user's own modification file, which the README adds to the LM's jar. */
    private static String site() throws Exception {
        return new String(Files.readAllBytes(new File(ClassLoader.getSystemResource(
                "crbsSsAue1/SupSysAue_A_2_0_to_A_3_0_site.xml").toURI()).toPath()), "UTF-8");
    }

    /** Step 1 as on a node that has not been upgraded yet (the node keeps its performed upgrades in its database). */
    private static String collect() throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:polyhedra://localhost");
        connection.createStatement().executeUpdate("DROP TABLE IF EXISTS performedUpgrades");
        connection.close();
        return CollectorFramework.collect(STEP1);
    }

    private static String row(String tables, String ldn) {
        for (String line : tables.split("\n")) {
            if (line.contains("ldn=" + ldn + ",") || line.endsWith("ldn=" + ldn)) {
                return line;
            }
        }
        return "";
    }

    @Test
    public void collectsTheMosChangedAsTheModificationFileSays() throws Exception {
        installJar(shipped(), site());
        String tables = collect();
        assertTrue(tables, row(tables, BATTERY).startsWith("apc_frodata_BatteryBackup_A_3_0:"));
        assertTrue(tables, row(tables, BATTERY).contains("batterytestinterval=0"));
        String cabinet = "value=\"" + EQUIPMENT + ",Cabinet=1\"";
        // HwUnit=SCU is renamed last, with its ports; AlarmPort=17 of the SUP is gone
        assertEquals(tables, "", row(tables, EQUIPMENT + ",HwUnit=SCU") + row(tables, EQUIPMENT + ",HwUnit=SUP,AlarmPort=17"));
        assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=SUP").contains(cabinet));
        assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=SUP,ControlPort=1").length() > 0);
        assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=SAU-1").contains(cabinet));
        assertTrue(tables, row(tables, BATTERY).contains(cabinet));
        String port = row(tables, EQUIPMENT + ",HwUnit=SUP-2,EcPort=1");
        assertTrue(tables, port.contains("hubposition=AUX NA") && port.contains("\"froType\" type=\"S32\" value=\"117702672\""));
        assertTrue(tables, tables.contains("name=" + EQUIPMENT + ",HwUnit=SCU,EcPort=1ecBusRef, value=" + EQUIPMENT + ",EcBus=1"));
        assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=PDU-1,EFuse=24").length() > 0);
        assertTrue(tables, tables.contains("name=update24efuses, value=PDU-1,17 "));
        assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=PSU-1,EnergyMeter=1").length() > 0);
        assertTrue(tables, tables.contains("name=UpdateClimateRegulationSystemAttrData, value=" + EQUIPMENT + ",Cabinet=1;1"));
        assertTrue(tables, tables.contains("name=ChangeHwuRdnValueActionShouldRun, value=yes"));
    }

    @Test
    public void aNodeWithoutBfuAndPduHasItsBatteryBackupsKeptForStep2ByLdn() throws Exception {
        installJar();
        assertTrue(collect().contains("name=mosToRemove, value=\n"));
        node.execute("delete " + EQUIPMENT + ",HwUnit=PDU-1,EFuse=1");
        node.execute("delete " + EQUIPMENT + ",HwUnit=PDU-1");
        try {
            String tables = collect();
            assertTrue(tables, tables.contains("name=mosToRemove, value=" + BATTERY + "\n"));
        } finally {
            node.execute("create " + EQUIPMENT + ",HwUnit=PDU-1 piuType=" + PIU_TYPE + "PDU");
            node.execute("create " + EQUIPMENT + ",HwUnit=PDU-1,EFuse=1");
        }
    }

    /** A node whose support system is not controlled gets the cabinet's default number of ExternalNodes (two). */
    @Test
    public void aNodeWithoutSupportSystemControlGetsItsMissingExternalNode() throws Exception {
        installJar("<ModificationFile fromVersion=\"A.2.0\" toVersion=\"A.3.0\" sequenceNumber=\"0\"><Mo name="
                + "\"EquipmentSupportFunction\"><MoAction name=\"ChangeAttributeValueAction\" layer=\"FRO\"><Arg name="
                + "\"attribute\" value=\"supportSystemControl\"/><Arg name=\"newAttributeValue\" value=\"0\"/></MoAction>"
                + "</Mo></ModificationFile>", shipped());
        String tables = collect();
        assertTrue(tables, row(tables, EQUIPMENT + ",ExternalNode=2").endsWith("informationonly=1"));
        assertTrue(tables, tables.contains("name=ldnsOfExternalNodesToCreate, value=" + EQUIPMENT + ",ExternalNode=2"));
    }

    @Test
    public void aModificationFileMistakeEndsStep1WithTheCodesException() throws Exception {
        String[] mistakes = {"value=\"S32\"", "value=\"FLOAT\"", "Incorrect MOM type specified",
            "<Arg name=\"newName\" value=\"controlMode\"/>", "", "new attribute name is not specified",
            "RemoveSuperfluousAlarmPortsAction\"", "RemoveAlarmPortsAction\"", "Cannot construct instance"};
        for (int i = 0; i < mistakes.length; i += 3) {
            installJar(shipped().replace(mistakes[i], mistakes[i + 1]), site().replace(mistakes[i], mistakes[i + 1]));
            try {
                collect();
                fail(mistakes[i + 1]);
            } catch (CrbsAueException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(mistakes[i + 2]));
            }
        }
    }

    /**
     * A dual box (an RBS6601 with two SUPs and one Cabinet with an extended climate system) gets its
     * second Cabinet and EcBus in the FRO tables, with the FRO attributes the old node's tables hold.
     */
    @Test
    public void aDualBoxNodeGetsItsSecondCabinetAndEcBus() throws Exception {
        installJar();
        node.execute("set " + EQUIPMENT + ",Cabinet=1 climateSystem=1");
        try {
            String tables = collect();
            assertTrue(tables, tables.contains("name=isDualBox, value=true"));
            assertTrue(tables, row(tables, EQUIPMENT + ",Cabinet=2").startsWith("apc_frodata_Cabinet_A_3_0: froid=1,")
                    && row(tables, EQUIPMENT + ",Cabinet=2").contains("climatesystem=0"));
            assertTrue(tables, row(tables, EQUIPMENT + ",EcBus=2").contains("connectiontype=AUX"));
            assertTrue(tables, row(tables, EQUIPMENT + ",HwUnit=SUP-2,EcPort=1").contains("value=\"" + EQUIPMENT + ",EcBus=2\""));
        } finally {
            node.execute("set " + EQUIPMENT + ",Cabinet=1 climateSystem=0");
        }
    }

    /** An MO type deleted from the FRO tables takes its instances' children with it (an ExternalNode's AlarmPort). */
    @Test
    public void deletingAllInstancesOfAnMoTypeDeletesTheirChildren() throws Exception {
        installJar("<ModificationFile fromVersion=\"A.2.0\" toVersion=\"A.3.0\" sequenceNumber=\"0\"><Mo name=\"ExternalNode\">"
                + "<MoAction name=\"DeleteAllMoInstancesAction\" layer=\"FRO\"/></Mo></ModificationFile>");
        node.execute("create " + EQUIPMENT + ",ExternalNode=1,AlarmPort=1");
        try {
            String tables = collect();
            assertEquals(tables, "", row(tables, EQUIPMENT + ",ExternalNode=1,AlarmPort=1"));
        } finally {
            node.execute("delete " + EQUIPMENT + ",ExternalNode=1,AlarmPort=1");
        }
    }

    /** A copy from the MOs that fails (here: an attribute the HwUnits lack) ends step 1 with the code's exception. */
    @Test
    public void aFailedCopyFromTheMosEndsStep1WithTheCodesException() throws Exception {
        installJar("<ModificationFile fromVersion=\"A.2.0\" toVersion=\"A.3.0\" sequenceNumber=\"0\"><Mo name=\"HwUnit\">"
                + "<MoAction name=\"CopyMaoAttributeToFroAction\" layer=\"FRO\"><Arg name=\"fromMo\" value=\"HwUnit\"/><Arg name="
                + "\"fromAttr\" value=\"noSuchAttribute\"/><Arg name=\"toAttr\" value=\"copied\"/><Arg name=\"type\" value=\"STRING\"/>"
                + "</MoAction></Mo></ModificationFile>");
        try {
            fail(collect());
        } catch (CrbsAueException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Could not copy attribute"));
        }
    }

    @Test
    public void aSequenceThatEndsAtTheNodesVersionIsNotRunAgain() throws Exception {
        String done = shipped().replace("fromVersion=\"A.2.0\" toVersion=\"A.3.0\" sequenceNumber=\"1\"",
                "fromVersion=\"A.1.0\" toVersion=\"A.2.0\" sequenceNumber=\"0\"").replace("batteryTestInterval", "done");
        installJar(done, shipped());
        String tables = collect();
        assertTrue(tables, tables.contains("batterytestinterval=0"));
        assertFalse(tables, tables.contains("done="));
    }
}
