/*
 * Hands out wrappers for fault indications. Each call builds a new wrapper around the signal until
 * a test wrapper is set, and after that every call returns that same object.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultInd;

public final class MaoFroGenericFaultIndWrapperFactory {
    private static boolean testMode = false;

    private static MaoFroGenericFaultIndWrapper wrapper;

    private MaoFroGenericFaultIndWrapperFactory() {
        super();
    }

    public static MaoFroGenericFaultIndWrapper createMaoFroGenericFaultIndWrapper(final MaoFroGenericFaultInd signal) {
        // testMode is never cleared once set, so the signal passed in later is ignored.
        if (!testMode) {
            wrapper = new MaoFroGenericFaultIndWrapperImpl(signal);
        }
        return wrapper;
    }

    public static void setMaoFroGenericFaultIndWrapper(final MaoFroGenericFaultIndWrapper newWrapper) {
        testMode = true;
        wrapper = newWrapper;
    }
}
