package se.elnolia.cello.moframework;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: MoFactoryMgr, the registry of the MO factories, one per MO class.
 */
public class MoFactoryMgr {

    private static final MoFactoryMgr INSTANCE = new MoFactoryMgr();

    private final Map factories = new HashMap();

    public static MoFactoryMgr instance() {
        return INSTANCE;
    }

    public synchronized void register(MoFactory factory, String moType) {
        factories.put(moType, factory);
        if (factory instanceof ContextAwareMoFactory) {
            ((ContextAwareMoFactory) factory).setMaoContext(InitialMaoContext.instance());
        }
    }

    public synchronized MoFactory lookup(String moType) {
        return (MoFactory) factories.get(moType);
    }
}
