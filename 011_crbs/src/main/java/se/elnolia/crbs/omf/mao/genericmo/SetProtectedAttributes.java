/*
 * Declares setters for read-only and restricted attributes, each in a single-name form and a
 * parallel-array form applied under a Coordinator.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

public interface SetProtectedAttributes {
	/**
	 * The array forms match names to values by index and may also throw
	 * ProcessingFailureException, which the single forms do not declare.
	 */
	public void setReadOnlyAttributes(String[] aAttrNames, Object[] aNewValue,
			Coordinator aCoordinator) throws MoAccessException,
			ProcessingFailureException;
	public void setReadOnlyAttribute(final String aAttrName,
			final Object aNewValue, final Coordinator aCoordinator)
			throws MoAccessException;

	public void setRestrictedAttributes(String[] aAttrName, Object[] aNewValue,
			Coordinator aCoordinator) throws MoAccessException,
			ProcessingFailureException;

	public void setRestrictedAttribute(String aAttrName, Object aNewValue,
			Coordinator aCoordinator) throws MoAccessException;

}
