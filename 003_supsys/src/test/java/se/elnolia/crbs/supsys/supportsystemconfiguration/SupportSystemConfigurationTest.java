/*
 * Runs the configureSupportSystem action with XML files from the test classpath on one SOAM node
 * shared by the class, then checks the MOs and attribute values it leaves. The start step provides
 * PSU and BFU PiuTypes and a PlugInUnit for the files to refer to. The tests share the node in any
 * order. A refused file answers with SupportSystemConfigurationFailedException's class name and
 * the reason.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.supsys.SoamNode;

/** The support system configured from a support-system XML file. */
public class SupportSystemConfigurationTest {

    /**
     * Ends with a space so the file path can be appended as the action's argument.
     */
    private static final String CONFIGURE = "action ManagedElement=1,SupportSystemConfiguration=1 configureSupportSystem ";

    private static Node node;

    @BeforeClass
    public static void startSoam() throws Exception {
        node = SoamNode.start();
        ok(node, "create ManagedElement=1,SwManagement=1,PiuType=PSU productName=PSU productData={productName=PSU}");
        ok(node, "create ManagedElement=1,SwManagement=1,PiuType=BFU productName=BFU productData={productName=BFU}");
        ok(node, "create ManagedElement=1,Equipment=1,Subrack=1");
        ok(node, "create ManagedElement=1,Equipment=1,Subrack=1,Slot=1");
        ok(node, "create ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1");
    }

    private static String file(String name) {
        // Resolves /supsys/<name> on the test classpath to a file path; for a missing resource,
        // getResource returns null and this line throws.
        return SupportSystemConfigurationTest.class.getResource("/supsys/" + name).getPath();
    }

    @Test
    public void theFileIsAppliedOrRefusedWithItsReason() {
        assertEquals("done", node.execute(CONFIGURE + file("SupportSystem.xml")));
        List<String> mos = Arrays.asList(node.execute("list").split("\n"));
        // Names are relative to ManagedElement=1; the loop adds that prefix before looking each
        // one up in the list.
        String[] made = { "Equipment=1,Cabinet=1", "Equipment=1,Cabinet=1,FanGroup=2", "EquipmentSupportFunction=1,Climate=1",
            "EquipmentSupportFunction=1,PowerSupply=1", "EquipmentSupportFunction=1,BatteryBackup=1",
            "EquipmentSupportFunction=1,PowerDistribution=1", "Equipment=1,ExternalNode=1", "Equipment=1,HwUnit=PSU-1",
            "Equipment=1,HwUnit=PSU-1,EcPort=1", "Equipment=1,HwUnit=BFU-1", "Equipment=1,EcBus=1" };
        for (int i = 0; i < made.length; i++) {
            assertTrue(made[i], mos.contains("ManagedElement=1," + made[i]));
        }
        // The battery backup's attributes come from the file, including its cabinet as control
        // domain.
        assertEquals("batteryType=1\ntestStartDay=10\ntestStartMonths=[4,10]\ncontrolDomainRef=[ManagedElement=1,Equipment=1,Cabinet=1]",
                node.execute("get " + ESF + ",BatteryBackup=1 batteryType testStartDay testStartMonths controlDomainRef"));
        assertEquals("administrativeState=1\npositionRef=ManagedElement=1,Equipment=1,Cabinet=1",
                node.execute("get ManagedElement=1,Equipment=1,HwUnit=BFU-1 administrativeState positionRef"));

        String refused = node.execute(CONFIGURE + file("BrokenSupportSystem.xml"));
        assertTrue(refused, refused.startsWith(SupportSystemConfigurationFailedException.class.getName()));
        // The reason names the attribute and echoes the value it could not map, TYPE99.
        assertTrue(refused, refused.contains("The PowerSystem attribute batteryType was not recognized. (Input was TYPE99)"));
    }

    @Test
    public void aMultiCabinetFileSetsEachCabinetAndUnitFromItsOwnEntry() {
        String slot = "ManagedElement=1,Equipment=1,Subrack=1,Slot=";
        ok(node, "create ManagedElement=1,Equipment=1,Cabinet=3");
        ok(node, "create " + slot + "2");
        ok(node, "create " + slot + "2,PlugInUnit=2");
        ok(node, "create " + slot + "3");
        // PlugInUnit=12 also has a 2 in its id, and it must get a position other than Cabinet=4.
        ok(node, "create " + slot + "3,PlugInUnit=12");
        assertEquals("done", node.execute(CONFIGURE + file("MultiCabinetSupportSystem.xml")));
        // Cabinet=3 existed before the action and still takes its values from the file.
        assertEquals("climateSystem=1\nsmokeDetector=true",
                node.execute("get ManagedElement=1,Equipment=1,Cabinet=3 climateSystem smokeDetector"));
        // DU-2 is the PlugInUnit with id 2, not the one with id 12.
        assertEquals("positionRef=ManagedElement=1,Equipment=1,Cabinet=4", node.execute("get " + slot + "2,PlugInUnit=2 positionRef"));
        assertFalse(node.execute("get " + slot + "3,PlugInUnit=12 positionRef").contains("Cabinet=4"));
    }

    @Test
    public void aFileThatFailsHalfwayLeavesNothingBehind() {
        String refused = node.execute(CONFIGURE + file("UnknownUnitSupportSystem.xml"));
        assertTrue(refused, refused.contains("Unable to find a PiuType that matches the productname SAU"));
        // ExternalNode=7 comes from the same file, and the failure leaves it unmade.
        assertFalse(node.execute("list").contains("ExternalNode=7"));
    }
}
