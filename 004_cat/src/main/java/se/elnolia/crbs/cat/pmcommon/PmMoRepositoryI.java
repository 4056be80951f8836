package se.elnolia.crbs.cat.pmcommon;

import se.elnolia.cello.moframework.ManagedObject;

/**
 * Interface for MO repository
 * 
 */
public interface PmMoRepositoryI {

	/**
	 * Implementations return null when no object matches the LDN.
	 */
	public ManagedObject lookup(String moLDN);
}
