package se.elnolia.crbs.supsys.equipmentsupportfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.supsys.SoamNode;

/**
 * An attribute value change of the ManagedElement reaches the EquipmentSupportFunction that
 * subscribes to it, and a fault that a BatteryBackup's FRO reports is raised and cleared as an
 * alarm as alarmDefinitions.xml defines it; an AlarmPort's fault is the external alarm that 011
 * makes of the port's own attributes.
 */
public class AlarmAndNotificationTest {

    private static final String BATTERY = ESF + ",BatteryBackup=1";

    private static final String PORT = "ManagedElement=1,Equipment=1,ExternalNode=1,AlarmPort=";

    @Test
    public void changesReachSubscribersAndFaultsBecomeAlarms() throws Exception {
        Node node = SoamNode.start();
        ok(node, "set ManagedElement=1 productName=RBS6102 logicalName=north");
        // The copy to the EquipmentSupportFunction arrives asynchronously. Poll every 100 ms for
        // up to 10 s and keep the last answer for the assert.
        String copied = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            copied = node.execute("get " + ESF + " productNameME logicalName");
            if (copied.equals("productNameME=RBS6102\nlogicalName=north")) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("productNameME=RBS6102\nlogicalName=north", copied);

        ok(node, "create " + BATTERY);
        // Fault id 1 on the MO, with the text the alarm carries.
        ok(node, "fault " + BATTERY + " 1 \"string 2 low\"");
        // MAJOR (3), ENVIRONMENTAL_ALARM (2), BATTERY_FAILURE (105), as 011 computes them from alarmDefinitions.xml
        String alarm = "BatteryBackup " + BATTERY + " Battery Failure \\(3, 2, 105, \\d{14}\\) string 2 low";
        String alarms = node.execute("alarms");
        // \d{14} takes any 14 digits in that place, so the assert is independent of when the test
        // runs.
        assertTrue(alarms, alarms.matches(alarm));
        // fault 5 is defined for HwUnit, not for BatteryBackup: no alarm
        ok(node, "fault " + BATTERY + " 5");
        // Ignored faults leave the alarm list as it was.
        assertEquals(alarms, node.execute("alarms"));
        ok(node, "cease " + BATTERY + " 1");
        // Ceasing fault 1 clears its alarm; no alarms remain.
        assertEquals("", node.execute("alarms"));

        ok(node, "create ManagedElement=1,Equipment=1,ExternalNode=1");
        ok(node, "create " + PORT + "1 alarmSlogan=\"generator fault\" perceivedSeverity=2 probableCause=54");
        ok(node, "create " + PORT + "2");
        ok(node, "fault " + PORT + "1 7");
        // The same fault on both ports gives two alarms, each built from its own port's
        // attributes.
        ok(node, "fault " + PORT + "2 7");
        // the port's CRITICAL (2), EXTERNAL_DEVICE_PROBLEM (54) and its EQUIPMENT_ALARM (3), its slogan; a port
        // with none set: MINOR (4), cause 550 unknown, so 011's EXTERNAL_EQUIPMENT_FAILURE (602), ENVIRONMENTAL_ALARM (2)
        alarms = node.execute("alarms");
        assertTrue(alarms, alarms.matches("AlarmPort " + PORT + "1 External Alarm \\(2, 3, 54, \\d{14}\\) generator fault\n"
                + "AlarmPort " + PORT + "2 External Alarm \\(4, 2, 602, \\d{14}\\)"));
        ok(node, "cease " + PORT + "1 7");
        // Ceasing port 1 removes only the first line; port 2's alarm stays. This relies on port
        // 1's alarm being listed first.
        assertEquals(alarms.substring(alarms.indexOf('\n') + 1), node.execute("alarms"));
    }
}
