package se.elnolia.cello.support.corba;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/*
 * Stand-in of the node platform: CelloOrb, the node's CORBA ORB. It is the ORB that ORB.init
 * gives; where this machine has no ORB implementation there is none (null), as on a node whose
 * ORB is down.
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
                orb = ORB.init(new String[0], null);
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
}
