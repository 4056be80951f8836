package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * A ManagedObject wrapper which holds the LDN String of a ManagedObject, so that the actual
 * ManagedObject can be resolved from the repository at a later time.
 */
public class StringReplacingManagedObject {

  private String ldn;

  public StringReplacingManagedObject(final String inLdn) {
    // The null LDN is rejected here, which lets equals and hashCode dereference ldn without a null
    // check.
    if (inLdn == null) {
      throw new IllegalArgumentException("The input LDN is not allowed to be null.");
    }
    ldn = inLdn;
  }

  public String getLdn() {
    return ldn;
  }

  /**
   * The MO is looked up again on every call and is never cached.
   */
  public ManagedObject getMo(final MoRepositoryWrapper moRepositoryWrapper) {
    return moRepositoryWrapper.lookup(ldn);
  }

  @Override
  public boolean equals(final Object otherObject) {
    if (otherObject == null || !(otherObject instanceof StringReplacingManagedObject)) {
      return false;
    }
    return ldn.equals(((StringReplacingManagedObject) otherObject).getLdn());
  }

  @Override
  public String toString() {
    return new StringBuffer().append("StringReplacingManagedObject with LDN=").append(ldn)
        .toString();
  }

  @Override
  public int hashCode() {
    return ldn.hashCode();
  }
}
