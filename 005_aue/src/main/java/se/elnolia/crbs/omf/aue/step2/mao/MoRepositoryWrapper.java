package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.moframework.MoIterator;

/**
 * Wraps type lookups in the MO repository.
 */
public interface MoRepositoryWrapper {
  /**
   * Lookup the MO model type
   * @param moType the &lt;MO Type&gt;
   * @return an iterator over the MOs of the type
   */
  MoIterator lookupType(final String moType);
}
