/*
 * Hands out wrappers for fault-ceased indications. Normally each call builds a new wrapper around
 * the given signal, but once a test wrapper is set, every later call returns that same object.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultCeasedInd;

public final class MaoFroGenericFaultCeasedIndWrapperFactory {
    private static boolean testMode = false;

    private static MaoFroGenericFaultCeasedIndWrapper wrapper;

    private MaoFroGenericFaultCeasedIndWrapperFactory() {
        super();
    }

    public static MaoFroGenericFaultCeasedIndWrapper createMaoFroGenericFaultCeasedIndWrapper(
            final MaoFroGenericFaultCeasedInd signal) {
        // Nothing resets testMode after the setter runs, so from then on the signal argument is
        // ignored.
        if (!testMode) {
            wrapper = new MaoFroGenericFaultCeasedIndWrapperImpl(signal);
        }
        return wrapper;
    }

    public static void setMaoFroGenericFaultCeasedIndWrapper(final MaoFroGenericFaultCeasedIndWrapper newWrapper) {
        testMode = true;
        wrapper = newWrapper;
    }
}
