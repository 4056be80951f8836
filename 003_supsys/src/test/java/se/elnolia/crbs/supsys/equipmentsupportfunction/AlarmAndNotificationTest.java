package se.elnolia.crbs.supsys.equipmentsupportfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.crbs.supsys.SoamNode;

/**
 * J4: an attribute value change of the ManagedElement reaches the EquipmentSupportFunction that
 * subscribes to it, and a fault that a BatteryBackup's FRO reports is raised and cleared as an
 * alarm as alarmDefinitions.xml defines it.
 */
public class AlarmAndNotificationTest {

    private static final String BATTERY = ESF + ",BatteryBackup=1";

    @Test
    public void changesReachSubscribersAndFaultsBecomeAlarms() throws Exception {
        Node node = SoamNode.start();
        ok(node, "set ManagedElement=1 productName=RBS6102 logicalName=north");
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
        ok(node, "fault " + BATTERY + " 1 \"string 2 low\"");
        // MAJOR (2), ENVIRONMENTAL_ALARM (2), BATTERY_FAILURE (105), as 011 computes them from alarmDefinitions.xml
        String alarm = "BatteryBackup " + BATTERY + " Battery Failure \\(2, 2, 105, \\d{14}\\) string 2 low";
        String alarms = node.execute("alarms");
        assertTrue(alarms, alarms.matches(alarm));
        // fault 5 is defined for HwUnit, not for BatteryBackup: no alarm
        ok(node, "fault " + BATTERY + " 5");
        assertEquals(alarms, node.execute("alarms"));
        ok(node, "cease " + BATTERY + " 1");
        assertEquals("", node.execute("alarms"));
    }
}
