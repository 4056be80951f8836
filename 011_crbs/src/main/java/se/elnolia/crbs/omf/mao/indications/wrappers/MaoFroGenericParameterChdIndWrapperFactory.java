/*
 * Hands out wrappers for parameter-changed indications. Each call builds a new wrapper around the
 * signal until a test wrapper is set, and after that every call returns that same object.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import se.elnolia.cello.maofro.proxy.MaoFroGenericParameterChdInd;

public final class MaoFroGenericParameterChdIndWrapperFactory {
    private static boolean testMode = false;

    private static MaoFroGenericParameterChdIndWrapper wrapper;

    private MaoFroGenericParameterChdIndWrapperFactory() {
        super();
    }

    public static MaoFroGenericParameterChdIndWrapper createMaoFroGenericParameterChdIndWrapper(final MaoFroGenericParameterChdInd signal) {
        // testMode is never cleared once set, so the signal passed in later is ignored.
        if (!testMode) {
            wrapper = new MaoFroGenericParameterChdIndWrapperImpl(signal);
        }
        return wrapper;
    }

    public static void setMaoFroGenericParameterChdIndWrapper(final MaoFroGenericParameterChdIndWrapper newWrapper) {
        testMode = true;
        wrapper = newWrapper;
    }
}
