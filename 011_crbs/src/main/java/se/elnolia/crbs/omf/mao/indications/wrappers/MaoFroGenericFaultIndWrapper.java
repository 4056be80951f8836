/*
 * Exposes the two reads callers need from a fault indication: its parameters, decoded through a
 * tag name dictionary, and its FRO type.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;

public interface MaoFroGenericFaultIndWrapper {
    public Map getParameters(TagNameDictionary dict) throws IllegalParameterValueException, TagNameDictionaryException;

    public int getFroType();
}
