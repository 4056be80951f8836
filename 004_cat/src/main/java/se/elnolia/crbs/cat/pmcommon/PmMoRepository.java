package se.elnolia.crbs.cat.pmcommon;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoRepository;

/**
 * Access to the MO repository
 * 
 */
public class PmMoRepository extends PmBase implements PmMoRepositoryI {

	/**
	 * Look up a managed object by its LDN
	 * 
	 * @param moLDN
	 *            the LDN of the managed object
	 * @return managed object, or <B>null</B> if not found
	 */
	public ManagedObject lookup(String moLDN) {
		enter("lookup");
		// The singleton may be unavailable, so it is checked before use instead of being
		// dereferenced.
		MoRepository repo = MoRepository.instance();
		ManagedObject mo = null;
		if (repo != null) {
			mo = repo.lookup(moLDN);
			if (mo != null) {
				general("Found MO: " + moLDN + " in MoRepository");
			} else {
				error("Failed to lookup MO: " + moLDN + " in MoRepository");
			}
		} else {
			error("Failed to get MoRepository instance");
		}
		// The result is null both when the repository is missing and when the LDN is not found.
		// Callers cannot tell the two apart except from the log.
		return mo;
	}

}
