package se.elnolia.crbs.cat.pmapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.cello.pms.generic.MeasuredData;
import se.elnolia.cello.pms.generic.PmsPortalImpl;
import se.elnolia.crbs.cat.pmcommon.PmClassCounter;

/**
 * The PM application, started with SOAM and CATOAM under the node stand-in, takes their counter
 * registrations and runs a session with the PM counter aggregator: instant counters of MOs made by
 * requests, and the counters reported at the end of a granularity period.
 */
public class PmApplicationTest {

    private static final String BATTERY = "ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1";

    @Test
    public void countersOfMosMadeByRequestsAreFetchedAndReported() throws Exception {
        Node node = Node.start(new String[] { "se.elnolia.crbs.cat.pmapplication.PmApplication",
            "se.elnolia.crbs.supsys.omfapplication.OmfApplication",
            "se.elnolia.crbs.cat.omfapplication.CatOmfApplication" });
        assertEquals("created " + BATTERY, node.execute("create " + BATTERY));

        // The next request, as README pipes them: the new MO is a measurement object once it is made.
        // One value for each of the counter's 8 bins, as SOAM registered it.
        assertEquals("pmBatteryDischargeTimeDistr=[0,0,0,0,0,0,0,0]",
            node.execute("get " + BATTERY + " pmBatteryDischargeTimeDistr"));

        // CATOAM's counters on an MO of each class they were registered for: pmBitError has 6 values.
        String piu = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";
        String[] mos = { "ManagedElement=1,Equipment=1", "ManagedElement=1,Equipment=1,Subrack=1",
            "ManagedElement=1,Equipment=1,Subrack=1,Slot=1", piu, piu + ",RiPort=A", piu + ",RiPort=B",
            "ManagedElement=1,Equipment=1,RiLink=1 riPortRef1=" + piu + ",RiPort=A riPortRef2=" + piu + ",RiPort=B" };
        for (int i = 0; i < mos.length; i++) {
            node.execute("create " + mos[i]);
        }
        assertEquals("pmBitError=[0,0,0,0,0,0]\npmSfpVoltage=0", node.execute("get " + piu + ",RiPort=A pmBitError pmSfpVoltage"));
        assertEquals("pmLinkDelayHigh=0", node.execute("get ManagedElement=1,Equipment=1,RiLink=1 pmLinkDelayHigh"));

        PmsPortalImpl pms = (PmsPortalImpl) PmsPortalImpl.getPortal();
        pms.endOfGranularityPeriod();
        MeasuredData[] report = pms.getReport(1, 10000);
        assertNotNull("no report for the first granularity period", report);
        MeasuredData battery = null;
        for (int i = 0; i < report.length; i++) {
            if (Arrays.asList(report[i].getMoInstanceIds()).contains(BATTERY)) {
                battery = report[i];
            }
        }
        assertNotNull(BATTERY + " not reported", battery);
        assertArrayEquals(new String[] { "pmBatteryTemperatureDistr", "pmBatteryDischargeTimeDistr",
            "pmBatteryMainLoadUnderVoltDiscTimeDistr", "pmBatteryDepthOfDischargeDistr" },
            battery.getPdfCounterNames());
        Object[] bins = battery.getPdfCounterValues(BATTERY);
        assertEquals(17, ((long[]) bins[0]).length);
        assertEquals(7, ((long[]) bins[3]).length);
        assertEquals(0, ((long[]) bins[3])[6]);
    }

    /** A counter activation that ends while another waits leaves the next one's job timer running. */
    @Test
    public void theNextQueuedJobKeepsItsJobTimer() {
        final List<String> timerCalls = new ArrayList<String>();
        PmApplicationController.Callback callback = (PmApplicationController.Callback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { PmApplicationController.Callback.class },
            (p, method, args) -> {
                if (method.getName().endsWith("JobTimer")) {
                    timerCalls.add(method.getName());
                }
                return Boolean.TRUE;
            });
        PmApplicationController controller = new PmApplicationController(callback);
        controller.init();
        controller.startupComplete();
        controller.activateScannerCounters(new PmClassCounter[0]);
        controller.activateScannerCounters(new PmClassCounter[0]);
        controller.allSessionsAreDoneUpdatingActive();

        assertEquals(Arrays.asList("applicationController_startJobTimer", "applicationController_cancelJobTimer",
            "applicationController_startJobTimer"), timerCalls);
    }
}
