/*
 * Drives support-system equipment MOs through text requests on one SOAM node that the whole class
 * shares, started once with a PDU PiuType and two cabinets. MO state carries over between tests,
 * which may run in any order, so each test works on its own ids: battery backups 1 versus 2 and 3,
 * and HwUnits PDU-1, PDU-2 and PDU-3. An answer is a plain string, "done" or a read value on
 * success, while a refusal begins with the exception's class name, which SoamNode.ok fails on.
 */
package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;

/** Support-system equipment MOs, their MAOs' own rules, and actions that reach the FROs. */
public class SupportSystemEquipmentTest {

    /**
     * Prefix of a battery backup under the EquipmentSupportFunction; callers append the id, so
     * BATTERY + "2" names BatteryBackup=2.
     */
    private static final String BATTERY = ESF + ",BatteryBackup=";

    private static final String HWUNIT = "ManagedElement=1,Equipment=1,HwUnit=PDU-";

    private static Node node;

    @BeforeClass
    public static void startSoam() throws Exception {
        node = SoamNode.start();
        // A HwUnit must name a PiuType at create, so PDU is made before any test runs.
        ok(node, "create ManagedElement=1,SwManagement=1,PiuType=PDU productName=PDU productData={productName=PDU}");
        ok(node, "create ManagedElement=1,Equipment=1,Cabinet=1");
        ok(node, "create ManagedElement=1,Equipment=1,Cabinet=2");
    }

    @Test
    public void batteryBackupAndEFuseActionsRunThroughToTheirFros() {
        ok(node, "create " + BATTERY + "1 controlDomainRef=[ManagedElement=1,Equipment=1,Cabinet=1] testStartDay=12");
        ok(node, "set " + BATTERY + "1 testStartTime=03:45 testStartMonths=[4,10]");
        // A get answers with one name=value line per asked attribute, in the order asked, so the
        // value given at create and those from the later set all show.
        assertEquals("testStartDay=12\ntestStartTime=03:45\ntestStartMonths=[4,10]",
                node.execute("get " + BATTERY + "1 testStartDay testStartTime testStartMonths"));
        assertEquals("done", node.execute("action " + BATTERY + "1 startBatteryTest true"));
        assertEquals("result: {}", node.execute("action " + BATTERY + "1 readBatteryTestStatus"));

        ok(node, "create " + HWUNIT + "1 piuType=ManagedElement=1,SwManagement=1,PiuType=PDU");
        // The unit type went to the HwUnit's FRO at create and is read back from it.
        assertEquals("unitType=PDU", node.execute("get " + HWUNIT + "1 unitType"));
        // The EFuse is a child of the HwUnit, so it can only be made after the unit exists.
        ok(node, "create " + HWUNIT + "1,EFuse=1");
        assertEquals("done", node.execute("action " + HWUNIT + "1,EFuse=1 setOutput 1"));
        assertEquals("done", node.execute("action " + HWUNIT + "1 restartUnit"));
    }

    @Test
    public void theMaosRefuseWhatTheirRulesForbid() {
        ok(node, "create " + BATTERY + "2 controlDomainRef=[ManagedElement=1,Equipment=1,Cabinet=2]");
        // A cabinet is controlled by one battery backup at most.
        assertTrue(node.execute("create " + BATTERY + "3 controlDomainRef=[ManagedElement=1,Equipment=1,Cabinet=2]")
                .contains("already referred to from another BatteryBackup"));
        // The 31st is no test day in April, and the hours end at 23.
        assertTrue(node.execute("set " + BATTERY + "2 testStartDay=31 testStartMonths=[4]").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));
        assertTrue(node.execute("set " + BATTERY + "2 testStartTime=24:00").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));
        // The hour needs two digits: 3:45 is refused, while 03:45 was accepted for
        // BatteryBackup=1.
        assertTrue(node.execute("set " + BATTERY + "2 testStartTime=3:45").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));
        // BatteryBackup=2 was created with none of these, so they are its defaults, untouched by
        // the refused sets, including the testStartMonths=[4] sent with the bad day.
        assertEquals("testStartDay=25\ntestStartTime=01:00\ntestStartMonths=[3,9]",
                node.execute("get " + BATTERY + "2 testStartDay testStartTime testStartMonths"));

        ok(node, "create " + HWUNIT + "2 piuType=ManagedElement=1,SwManagement=1,PiuType=PDU");
        ok(node, "create " + HWUNIT + "2,EFuse=1");
        assertTrue(node.execute("action " + HWUNIT + "2,EFuse=1 setLoadType 2").startsWith(
                "se.elnolia.crbs.supsys.efuse.ParamNotSupportedException"));
        // A BatteryBackup is out of range as a HwUnit's positionRef.
        assertTrue(node.execute("set " + HWUNIT + "2 positionRef=" + BATTERY + "2").startsWith(
                "se.elnolia.cello.moframework.ValueOutOfRangeException"));
    }

    /**
     * The HwUnit's program actions reach the platform's program handling: the unit's disabled
     * programs are removed, and its programs are prepared for the load modules of its PiuType's
     * repertoire.
     */
    @Test
    public void hwUnitProgramActionsWorkOnTheUnitsPrograms() {
        String sw = "ManagedElement=1,SwManagement=1";
        String unit = HWUNIT + "3";
        ok(node, "create " + unit + " piuType=" + sw + ",PiuType=PDU");
        for (int i = 1; i <= 3; i++) {
            ok(node, "create " + sw + ",LoadModule=CXP" + i);
        }
        // The PDU repertoire lists only CXP2 and CXP3, so CXP1, loaded by Program=1, is outside
        // it.
        ok(node, "create " + sw + ",Repertoire=PDU piuTypeList=[" + sw + ",PiuType=PDU] loadModuleList=[" + sw
                + ",LoadModule=CXP2," + sw + ",LoadModule=CXP3]");
        // With startState 1, Program=1 survives the first removeDisabledPrograms, while Program=2
        // at 0 is removed.
        ok(node, "create " + unit + ",Program=1 loadModule=" + sw + ",LoadModule=CXP1 startState=1");
        ok(node, "create " + unit + ",Program=2 loadModule=" + sw + ",LoadModule=CXP2 startState=0");

        assertEquals("done", node.execute("action " + unit + " removeDisabledPrograms"));
        assertEquals(unit + "\n" + unit + ",Program=1", node.execute("list " + unit));
        assertEquals("done", node.execute("action " + unit + " reconfigureProgramPrepare"));
        // Prepare adds a Program named after each repertoire load module, CXP2 and CXP3, and keeps
        // Program=1.
        assertEquals(unit + "\n" + unit + ",Program=1\n" + unit + ",Program=CXP2\n" + unit + ",Program=CXP3",
                node.execute("list " + unit));
        // Program=1's load module is not in the repertoire and it now reads startState=0, so the
        // second removal takes it.
        assertEquals("startState=0", node.execute("get " + unit + ",Program=1 startState"));
        assertEquals("done", node.execute("action " + unit + " removeDisabledPrograms"));
        assertEquals(unit + "\n" + unit + ",Program=CXP2\n" + unit + ",Program=CXP3", node.execute("list " + unit));
    }
}
