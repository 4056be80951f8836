package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MibMgr, holds the node's Mib.
 */
public class MibMgr {

    private static final MibMgr INSTANCE = new MibMgr();

    private Mib mib = new Mib();

    private int mibId = 1;

    public static MibMgr instance() {
        return INSTANCE;
    }

    public synchronized Mib getMib() {
        return mib;
    }

    public synchronized int getMibId() {
        return mibId;
    }

    public synchronized void registerMib(Mib newMib) {
        mib = newMib;
        mibId++;
    }
}
