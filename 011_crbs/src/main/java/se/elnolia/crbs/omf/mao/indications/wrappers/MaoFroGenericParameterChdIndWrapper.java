/*
 * Exposes the one read callers need from a parameter-changed indication: its parameters, decoded
 * through a tag name dictionary.
 */
package se.elnolia.crbs.omf.mao.indications.wrappers;

import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;

public interface MaoFroGenericParameterChdIndWrapper {
    public Map getParameters(TagNameDictionary dict) throws IllegalParameterValueException, TagNameDictionaryException;
}
