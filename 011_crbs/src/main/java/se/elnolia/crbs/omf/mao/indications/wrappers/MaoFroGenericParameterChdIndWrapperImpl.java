/*
 * Adapts a parameter-changed indication signal to the wrapper interface by passing getParameters
 * straight to the signal.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.proxy.MaoFroGenericParameterChdInd;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;

public class MaoFroGenericParameterChdIndWrapperImpl implements MaoFroGenericParameterChdIndWrapper {
    private MaoFroGenericParameterChdInd maoFroGenericParameterChdInd = null;

    /**
     * Leaves no signal set. getParameters dereferences the signal, so it needs one supplied
     * through the other constructor.
     */
    public MaoFroGenericParameterChdIndWrapperImpl() {
        super();
    }

    /**
     * Protected; the factory uses it to wrap each incoming signal.
     */
    protected MaoFroGenericParameterChdIndWrapperImpl(final MaoFroGenericParameterChdInd signal) {
        super();
        maoFroGenericParameterChdInd = signal;
    }

    @Override
    public Map getParameters(final TagNameDictionary dict) throws IllegalParameterValueException, TagNameDictionaryException {
        return maoFroGenericParameterChdInd.getParameters(dict);
    }
}
