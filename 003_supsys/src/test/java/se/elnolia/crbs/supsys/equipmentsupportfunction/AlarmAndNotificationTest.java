package se.elnolia.crbs.supsys.equipmentsupportfunction;

import static org.junit.Assert.assertEquals;
import static se.elnolia.crbs.supsys.SoamNode.ESF;
import static se.elnolia.crbs.supsys.SoamNode.ok;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import se.elnolia.cello.faultmanagement.Alarm;
import se.elnolia.cello.faultmanagement.AlarmManager;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandler;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandlerFactoryImpl;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.node.Node;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactoryImpl;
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
        int froId = ((GenericMao) MoRepository.instance().lookup(BATTERY)).getFroId(null);
        Map signal = new HashMap();
        signal.put("faultId", Integer.valueOf(1));
        signal.put("eventId", Integer.valueOf(7));
        List data = new XmlPackFactoryImpl().getXmlPack().packSetAttributes(signal, BATTERY);
        String fault = ((StringParameter) data.get(0)).getValue();
        MaoFroIndicationHandler fro = MaoFroIndicationHandlerFactoryImpl.instance().create("SupportSystemControl", 0x2C01);

        fro.faultInd(froId, fault);
        List alarms = AlarmManager.getReporter().getActiveAlarms();
        assertEquals(1, alarms.size());
        Alarm alarm = (Alarm) alarms.get(0);
        assertEquals(BATTERY + " Battery Failure 2", alarm.getRefObject() + " " + alarm.getSpecificProblem() + " "
                + alarm.getPerceivedSeverity());

        fro.faultCeasedInd(froId, fault);
        assertEquals(0, AlarmManager.getReporter().getActiveAlarms().size());
    }
}
