/*
 * Adapts a fault indication signal to the wrapper interface by passing both reads straight to the
 * signal.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultInd;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;

public class MaoFroGenericFaultIndWrapperImpl implements MaoFroGenericFaultIndWrapper {
    private MaoFroGenericFaultInd maoFroGenericFaultInd = null;

    /**
     * Leaves no signal set. Both reads below dereference the signal, so they need one supplied
     * through the other constructor.
     */
    public MaoFroGenericFaultIndWrapperImpl() {
        super();
    }

    /**
     * Protected; the factory uses it to wrap each incoming signal.
     */
    protected MaoFroGenericFaultIndWrapperImpl(final MaoFroGenericFaultInd signal) {
        super();
        maoFroGenericFaultInd = signal;
    }

    @Override
    public int getFroType() {
        return maoFroGenericFaultInd.getFroType();
    }

    @Override
    public Map getParameters(final TagNameDictionary dict) throws IllegalParameterValueException, TagNameDictionaryException {
        // The dictionary is passed through unchanged, and both declared exceptions come from the
        // signal's own getParameters.
        return maoFroGenericFaultInd.getParameters(dict);
    }
}
