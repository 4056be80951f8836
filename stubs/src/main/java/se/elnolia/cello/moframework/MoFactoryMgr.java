package se.elnolia.cello.moframework;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: MoFactoryMgr, the registry of the MO factories, one per MO class.
 * An MO class that no load module registered and that the platform types is the platform's own.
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
        MoFactory factory = (MoFactory) factories.get(moType);
        // a class that the platform itself serves (typed in its packages) has the platform's factory
        return factory != null ? factory : se.elnolia.cello.node.PlatformMo.factory(moType);
    }
}
