/*
 * Checks create, get, set, delete and list requests on SOAM MOs, and the MOM's refusals, against
 * one node started once for the class with a PDU PiuType. Tests share that node in any order, so
 * each uses its own cabinet or HwUnit id. A refusal answers with the exception's class name first
 * and must leave the MO tree as it was.
 */
package se.elnolia.crbs.supsys.cabinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.CABINET;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.supsys.SoamNode;

/** An MO of the SOAM MOM created, read, changed and deleted through its MAO, and the MOM's rules. */
public class MoManagementTest {

    private static final String HWUNIT = "ManagedElement=1,Equipment=1,HwUnit=PDU-1";

    private static Node node;

    @BeforeClass
    public static void startSoam() throws Exception {
        node = SoamNode.start();
        ok(node, "create ManagedElement=1,SwManagement=1,PiuType=PDU productName=PDU productData={productName=PDU}");
    }

    @Test
    public void cabinetIsCreatedReadChangedAndDeleted() {
        // A create answers "created " plus the MO's name; set and delete answer likewise with "set
        // " and "deleted ".
        assertEquals("created " + CABINET, node.execute("create " + CABINET + " climateSystem=1 userLabel=north"));
        // The cabinet parameters come from the cabinet type's extended profile; the second one is
        // the number of fan groups, which the cabinet creates.
        assertEquals("climateSystem=1\nuserLabel=north\nclimateControlMode=0",
                node.execute("get " + CABINET + " climateSystem userLabel climateControlMode"));
        assertTrue(node.execute("get " + CABINET + " cabinetParameters").startsWith("cabinetParameters=[1,3,30,40,0,"));
        // The list names the cabinet itself first and then the MOs under it, so 4 lines less 1
        // leaves the 3 children.
        assertEquals(3, node.execute("list " + CABINET).split("\n").length - 1);

        assertEquals("set " + CABINET, node.execute("set " + CABINET + " userLabel=south climateControlMode=1"));
        assertEquals("userLabel=south\nclimateControlMode=1", node.execute("get " + CABINET + " userLabel climateControlMode"));

        assertEquals("deleted " + CABINET, node.execute("delete " + CABINET));
        assertFalse(node.execute("list").contains(CABINET));
    }

    @Test
    public void wrongRequestsAreRefusedAndChangeNothing() {
        ok(node, "create ManagedElement=1,Equipment=1,Cabinet=2 userLabel=west");
        // A value outside the enum, in a set with a valid one: neither is set.
        assertTrue(node.execute("set ManagedElement=1,Equipment=1,Cabinet=2 userLabel=east climateSystem=7")
                .startsWith("se.elnolia.cello.moframework.ValueOutOfRangeException"));
        // climateSystem 0 is the value Cabinet=2 has had since create, where none was given.
        assertEquals("userLabel=west\nclimateSystem=0",
                node.execute("get ManagedElement=1,Equipment=1,Cabinet=2 userLabel climateSystem"));

        String hwUnit = "ManagedElement=1,Equipment=1,HwUnit=PDU-2";
        // HwUnit=PDU-2 lacks its piuType, which a create must carry.
        assertTrue(node.execute("create " + hwUnit).startsWith(
                "se.elnolia.cello.moframework.AttrMissingAtCreateException"));
        // BatteryBackup belongs under the EquipmentSupportFunction, not under Equipment.
        assertTrue(node.execute("create ManagedElement=1,Equipment=1,BatteryBackup=1").startsWith(
                "se.elnolia.cello.moframework.IllegalParentException"));
        // Only the one EquipmentSupportFunction is allowed, so a second is refused.
        assertTrue(node.execute("create ManagedElement=1,EquipmentSupportFunction=2").startsWith(
                "se.elnolia.cello.moframework.MoCanNotBeCreatedException"));
        // logicalName cannot be set on the EquipmentSupportFunction; it is copied there from the
        // ManagedElement.
        assertTrue(node.execute("set " + ESF + " logicalName=north").startsWith(
                "se.elnolia.crbs.omf.mao.commonmo.validation.MoAttrNotSettableException"));
        // piuType must refer to a PiuType, so a Cabinet reference is the wrong type.
        assertTrue(node.execute("create " + hwUnit + " piuType=ManagedElement=1,Equipment=1,Cabinet=2").startsWith(
                "se.elnolia.cello.moframework.WrongAttributeTypeException"));
        // None of the refused creates left a PDU-2 behind.
        assertFalse(node.execute("list").contains(hwUnit));
    }

    @Test
    public void aHwUnitTakesAtMostTwentyFourEFuses() {
        ok(node, "create " + HWUNIT + " piuType=ManagedElement=1,SwManagement=1,PiuType=PDU");
        for (int i = 1; i <= 24; i++) {
            // Ids 1 to 24 all succeed; the 25th create then hits the limit.
            ok(node, "create " + HWUNIT + ",EFuse=" + i);
        }
        assertTrue(node.execute("create " + HWUNIT + ",EFuse=25").startsWith(
                "se.elnolia.cello.moframework.MoCardinalityViolationException"));
    }
}
