package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import org.junit.Test;

import se.elnolia.cello.node.Node;

/** Turning support-system control off removes what the node no longer controls. */
public class SupportSystemControlTest {

    @Test
    public void controlOffRemovesTheControlledEquipmentAndRefusesNewOnes() throws Exception {
        // A node of its own: turning control off removes MOs that other tests would need.
        Node node = SoamNode.start();
        ok(node, "create ManagedElement=1,SwManagement=1,PiuType=PSU productName=PSU productData={productName=PSU}");
        ok(node, "create ManagedElement=1,Equipment=1,HwUnit=PSU-1 piuType=ManagedElement=1,SwManagement=1,PiuType=PSU");
        // The HwUnit must exist first, since energyMeterListRef names it.
        ok(node, "create " + ESF + ",EnergyMeasurement=1 energyMeterListRef=[ManagedElement=1,Equipment=1,HwUnit=PSU-1]");
        ok(node, "create " + ESF + ",BatteryBackup=1");

        // The energy measurement refers to the HwUnit, so it goes first.
        assertEquals("set " + ESF, node.execute("set " + ESF + " supportSystemControl=false"));
        // One LDN per line, as the node lists them after control went off.
        String mos = node.execute("list");
        assertFalse(mos, mos.contains("HwUnit") || mos.contains("EnergyMeasurement") || mos.contains("BatteryBackup"));
        // Without control the cabinet type's default external nodes stand in.
        assertTrue(mos, mos.contains("ManagedElement=1,Equipment=1,ExternalNode=2"));
        // The refusal comes back as result text, not as a thrown exception.
        assertTrue(node.execute("create " + ESF + ",BatteryBackup=1").contains(
                "MO cannot be created unless EquipmentSupportFunction.supportSystemControl is set to true"));
    }
}
