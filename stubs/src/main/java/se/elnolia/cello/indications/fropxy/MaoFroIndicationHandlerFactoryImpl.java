package se.elnolia.cello.indications.fropxy;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in of the node platform: MaoFroIndicationHandlerFactoryImpl, with only what the load modules call.
 */
public final class MaoFroIndicationHandlerFactoryImpl {

    private static final MaoFroIndicationHandlerFactoryImpl INSTANCE = new MaoFroIndicationHandlerFactoryImpl();

    /** One handler per service and FRO type. */
    private final Map handlers = new HashMap();

    private MaoFroIndicationHandlerFactoryImpl() {
    }

    public static MaoFroIndicationHandlerFactoryImpl instance() {
        return INSTANCE;
    }

    /** The handler of the service's FROs of that type; the same one each time it is asked for. */
    public synchronized MaoFroIndicationHandler create(final String serviceName, final int froType) {
        final String key = serviceName + ":" + froType;
        MaoFroIndicationHandler handler = (MaoFroIndicationHandler) handlers.get(key);
        if (handler == null) {
            handler = new MaoFroIndicationHandler(serviceName, froType);
            handlers.put(key, handler);
        }
        return handler;
    }
}
