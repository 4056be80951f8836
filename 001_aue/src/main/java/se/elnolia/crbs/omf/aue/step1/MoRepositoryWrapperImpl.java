package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;

/**
 * Implementation of MoRepositoryWrapper that will delegate to the MoRepository.
 *
 */
public class MoRepositoryWrapperImpl implements MoRepositoryWrapper
{
  public MoRepositoryWrapperImpl()
  {
  }

  public MoIterator lookupType(final String typeToLookup)
  {
    // Each call goes to the MoRepository singleton.
    return MoRepository.instance().lookupType(typeToLookup);
  }
}
