package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.cello.moframework.AttrNotSettableException;
import se.elnolia.cello.moframework.ManagedObject;

/**
 * AttrNotSettableException that also records a "reason" variable.
 */
public class MoAttrNotSettableException extends AttrNotSettableException {

	private static final long serialVersionUID = 1L;

	/**
	 * Construct a MoAttrNotSettableException object.
	 * 
	 * @param managedObject
	 *            The Managed Object
	 * @param attributeName
	 *            The name of the attribute
	 * @param reason
	 *            The reason why the attribute is not settable
	 */
	public MoAttrNotSettableException(final ManagedObject managedObject, final String attributeName, final String reason) {
		// Builds from an MO instance rather than a type name.
		super(managedObject, attributeName);
		addVariableValue("reason", reason);
	}

	/**
	 * Construct a MoAttrNotSettableException object.
	 * 
	 * @param moType
	 *            The type of the Managed Object
	 * @param attributeName
	 *            The name of the attribute
	 * @param reason
	 *            The reason why the attribute is not settable
	 */

	public MoAttrNotSettableException(final String moType, final String attributeName, final String reason) {
		// The superclass takes the attribute name first, then the MO type, the reverse of this
		// constructor's order.
		super(attributeName, moType);
		addVariableValue("reason", reason);
	}

}
