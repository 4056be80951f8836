/*
 * Keeps one boolean attribute of a managed object in a framework BooleanAttribute. init creates it
 * when the MO is created, or recover takes over the framework's instance at startup, and getValue
 * and setValue then read and write it. delete does nothing, because a boolean holds no references
 * to release.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.type;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class MaoBooleanAttribute implements LocalAttribute {
	/**
	 * Stays null until init or recover assigns it, so one of them must run before getValue or
	 * setValue.
	 */
	private transient BooleanAttribute attributeValue = null;
	private final transient String attributeName;
	private final transient boolean isAvcNotifier;

	public MaoBooleanAttribute(final String attributeName, final boolean isAvcNotifier) {
		super();
		this.attributeName = attributeName;
		this.isAvcNotifier = isAvcNotifier;
	}

	public void delete(ManagedObject myMo, Coordinator coord) throws MoAccessException {
		//Intentionally left empty
	}

	public Object getValue(final Coordinator aCoordinator) throws MoAccessException {
		return attributeValue.getValue(aCoordinator);
	}

	public void init(final AttrList attributes, final MoDataWrapper mMoData, final ManagedObject myMo,
			final Coordinator coord) throws MoAccessException {
		attributeValue = new BooleanAttribute(attributeName, isAvcNotifier, false);
		// A value is applied only when the creation list names this attribute. Otherwise the new
		// BooleanAttribute keeps its constructed state.
		if (attributes.contains(new String[] {attributeName})) {
			attributeValue.setValue((Boolean) attributes.getValue(attributes.indexOf(attributeName)));
		}
		// Registration happens whether or not a value was given, so the attribute always joins the
		// MO's persistent data that recover later hands back.
		mMoData.registerPersistentAttr(attributeValue);
	}

	public void recover(final Attribute newValue) {
		attributeValue = (BooleanAttribute) newValue;
	}

	public void setValue(final Object newValue, final Coordinator coord, final ManagedObject myMo)
			throws MoAccessException {
		// A non-Boolean argument fails this cast with ClassCastException before anything is
		// written.
		attributeValue.setValue((Boolean) newValue);
	}

	public String toString() {
		return new StringBuffer().append("Name: ").append(attributeName).append(" Value: ").append(attributeValue)
				.append(" AVCNotifier ").append(isAvcNotifier).toString();
	}

}
