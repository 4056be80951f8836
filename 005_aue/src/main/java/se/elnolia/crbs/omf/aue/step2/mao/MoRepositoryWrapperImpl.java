package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;

/**
 * Delegates type lookups to the MO repository instance.
 */
public class MoRepositoryWrapperImpl implements MoRepositoryWrapper {

    /**
     * Lookup the MO model type
     * 
     * @param moType the &lt;MO Type&gt;
     * @return an iterator over the MOs of the type
     */
    public MoIterator lookupType(final String moType) {
    	// Every lookup goes through the repository singleton; callers can swap this wrapper
    	// through the factory to avoid it.
    	return MoRepository.instance().lookupType(moType);
    }

}
