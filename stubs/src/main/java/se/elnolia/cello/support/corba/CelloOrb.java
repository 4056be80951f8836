package se.elnolia.cello.support.corba;

import java.util.Properties;

import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/*
 * Stand-in of the node platform: CelloOrb, the node's CORBA ORB, the served ORB (glassfish-corba-orb)
 * as Impl: its work_pending answers, as the node's ORB does (the served one does not implement it).
 * Where ORB.init fails there is none (null), as on a node whose ORB is down.
 */
public final class CelloOrb {

    private static final CelloOrb INSTANCE = new CelloOrb();

    private ORB orb;

    private CelloOrb() {
    }

    public static CelloOrb instance() {
        return INSTANCE;
    }

    public synchronized ORB getOrb() {
        if (orb == null) {
            try {
                final Properties props = new Properties();
                props.setProperty("org.omg.CORBA.ORBClass", Impl.class.getName());
                // a server that refuses the connection fails the call within a second (the served
                // ORB's own default retries it for a minute)
                props.setProperty("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "250:1000:100:1000");
                orb = ORB.init(new String[0], props);
            } catch (final INITIALIZE noOrb) {
                return null;
            }
        }
        return orb;
    }

    public POA getRootPOA() {
        final ORB theOrb = getOrb();
        if (theOrb == null) {
            return null;
        }
        try {
            return POAHelper.narrow(theOrb.resolve_initial_references("RootPOA"));
        } catch (final org.omg.CORBA.ORBPackage.InvalidName e) {
            return null;
        }
    }

    /** The served ORB; its requests run on its own threads, so none waits for perform_work. */
    public static final class Impl extends com.sun.corba.ee.impl.orb.ORBImpl {
        public synchronized boolean work_pending() {
            if (orbIsShutdown()) {
                throw new BAD_INV_ORDER();
            }
            return false;
        }
    }
}
