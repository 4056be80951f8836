package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.moframework.MoIterator;

/**
 * This is a wrapper interface for looking up managed objects by type.
 *
 */
public interface MoRepositoryWrapper
{
  /**
   * Lets lookups go through an interface so the repository can be replaced.
   */
  public MoIterator lookupType(String typeName);
}
