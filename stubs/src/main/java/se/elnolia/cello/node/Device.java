package se.elnolia.cello.node;

import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.faultmanagement.AlarmManager;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandler;
import se.elnolia.cello.indications.fropxy.MaoFroIndicationHandlerFactoryImpl;
import se.elnolia.cello.mao.FroInfo;
import se.elnolia.cello.maofro.proxy.MaoFroGenericProxy;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.ManagedObjectBase;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.MoRepository;

/*
 * Stand-in of the node platform: the devices' side of the node, for the node's requests
 *
 *   fault <LDN> <faultId> [description ...]   the FRO of the MO reports the fault (fault indication)
 *   cease <LDN> <faultId>                     the FRO of the MO reports that the fault has ceased
 *   alarms                                    the node's alarm list: the alarms raised and not ceased
 *   change <LDN> <attribute> <number>         the FRO of the MO changes a value it keeps (e.g. its
 *                                             operationalState) and reports it (parameter changed)
 *
 * A fault indication carries the fault id, the FRO's next event id and the description, as the
 * "data" parameter that the MO's indication subscriber reads.
 */
final class Device {

    private static int lastEventId;

    private Device() {
    }

    static String run(List words) throws Exception {
        String verb = (String) words.get(0);
        if (verb.equals("alarms")) {
            StringBuffer result = new StringBuffer();
            for (Iterator it = AlarmManager.getReporter().getActiveAlarms().iterator(); it.hasNext();) {
                result.append(result.length() == 0 ? "" : "\n").append(it.next());
            }
            return result.toString();
        }
        String ldn = (String) words.get(1);
        ManagedObject mo = MoRepository.instance().lookup(ldn);
        if (mo == null) {
            throw new MoNotFoundException("No MO " + ldn);
        }
        String froType = MaoFroGenericProxy.froTypeOf(mo.getType());
        if (froType == null || !(mo instanceof FroInfo)) {
            throw new IllegalArgumentException(ldn + " has no functional resource");
        }
        int froId = ((FroInfo) mo).getFroId(null);
        MaoFroIndicationHandler handler = MaoFroIndicationHandlerFactoryImpl.instance().create(
                ((ManagedObjectBase) mo).getServiceName(), Integer.parseInt(froType, 16));
        if (verb.equals("change")) {
            int value = Integer.parseInt((String) words.get(3));
            MaoFroGenericProxy.keep(mo.getType(), froId, (String) words.get(2), value);
            handler.parameterChdInd(froId, "<mim version=\"R1A\"><class ldn=\"" + xml(ldn) + "\">"
                    + attr((String) words.get(2), "S32", value) + "</class></mim>");
            return words.get(2) + "=" + value + " reported by FRO " + froType + ":" + froId + " of " + ldn;
        }
        int faultId = Integer.parseInt((String) words.get(2));
        String description = String.join(" ", words.subList(3, words.size())).replaceAll("^\"(.*)\"$", "$1");
        String data = "<mim version=\"R1A\"><class ldn=\"" + xml(ldn) + "\">" + attr("faultId", "S32", faultId)
                + attr("eventId", "S32", nextEventId()) + attr("faultDescription", "STRING", description) + "</class></mim>";
        if (mo.getType().equals("AlarmPort")) {
            // an alarm port's fault is its external alarm input turning active, its cease turning inactive
            MaoFroGenericProxy.keep(mo.getType(), froId, "activeExternalAlarm", verb.equals("fault") ? 1 : 0);
        }
        if (verb.equals("fault")) {
            handler.faultInd(froId, data);
        } else {
            handler.faultCeasedInd(froId, data);
        }
        return verb + " " + faultId + " sent by FRO " + froType + ":" + froId + " of " + ldn;
    }

    private static synchronized int nextEventId() {
        return ++lastEventId;
    }

    private static String attr(String name, String type, Object value) {
        return "<attr name=\"" + name + "\" type=\"" + type + "\" value=\"" + xml(String.valueOf(value)) + "\"/>";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
