/*
 * Starts the SOAM application on a node with no MOs made beforehand, after putting a PM counter
 * registration service in the service repository, and checks what start creates and registers. The
 * service writes one entry per MO class it is handed into REGISTERED, which the second test reads.
 * Both tests use the node and the list that the @BeforeClass step left.
 */
package se.elnolia.crbs.supsys.omfapplication;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmCounterRegistration;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmMoClassCounterType;

/**
 * SOAM started as the node does it, with a PM application's counter registration
 * service present.
 */
public class OmfApplicationTest {

    private static final List<String> REGISTERED = new ArrayList<String>();

    private static Node node;

    @BeforeClass
    public static void startSoam() throws Exception {
        // Added before Node.start so SOAM finds it when it starts; the registrations checked later
        // happen then.
        ServiceLocatorFacade.getRepository().addService(new PmCounterRegistration() {
            public boolean registerCounters(PmMoClassCounterType[] pmCounters) {
                for (int i = 0; i < pmCounters.length; i++) {
                    // Each entry is the class name and its counter count, such as
                    // EnergyMeasurement:5.
                    REGISTERED.add(pmCounters[i].getMoClassName() + ":" + pmCounters[i].getPmCounters().length);
                }
                return true;
            }
        }, PmCounterRegistration.class, null);
        node = Node.start("se.elnolia.crbs.supsys.omfapplication.OmfApplication");
    }

    /** The SOAM MOM is read and its system-created MOs are made at start. */
    @Test
    public void startMakesTheSystemCreatedMos() {
        assertEquals("ManagedElement=1\nManagedElement=1,EquipmentSupportFunction=1\n"
                + "ManagedElement=1,SupportSystemConfiguration=1", node.execute("list"));
        assertEquals("supportSystemControl=true",
                node.execute("get ManagedElement=1,EquipmentSupportFunction=1 supportSystemControl"));
    }

    /** The PM counters are registered and the RAT/FDN update thread fills in the FDN. */
    @Test
    public void countersAreRegisteredAndTheUpdateThreadRuns() throws Exception {
        assertEquals("[EnergyMeasurement:5, BatteryBackup:4]", REGISTERED.toString());
        String fdn = null;
        // The FDN is filled in by a separate thread, so it is polled every 100 ms for up to 10
        // seconds; if it never appears, the final assert shows the last value read.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            fdn = node.execute("get ManagedElement=1,EquipmentSupportFunction=1 fullDistinguishedName");
            if (fdn.equals("fullDistinguishedName=ManagedElement=1")) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("fullDistinguishedName=ManagedElement=1", fdn);
    }
}
