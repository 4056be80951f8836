/*
 * Declares the operations a remote attribute manager offers for a managed object: setting and
 * reading attributes, sending actions, creating and deleting the object, and clearing. Every
 * operation except clear takes a transaction Coordinator.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;

public interface RemoteAttributeManager {
	public void setAttributes(final Coordinator coord, final Map attributes, final MoValidator moValidator, final Map context) throws MoAccessException;

	public Map getAttributes(final String[] names, final Coordinator coord) throws MoAccessException;

	public Object getAttribute(final String name, final Coordinator coord) throws MoAccessException;

	/**
	 * Only the confirmed action returns a result map and declares TransactionRequiredException.
	 */
	public Map sendActionWithCfm(final String name, final Coordinator coord, final Map params) throws TransactionRequiredException, MoAccessException;

	public void sendActionWithoutCfm(final String name, final Coordinator coord, final Map params) throws MoAccessException;

	public int createMo(final Coordinator coord, final AttrList attrList) throws MoAccessException;

	public void deleteMo(final AttrList attrList, final Coordinator coord) throws MoAccessException;

	public void clear();
}
