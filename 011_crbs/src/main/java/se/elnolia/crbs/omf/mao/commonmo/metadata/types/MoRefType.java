/*
 * Describes an attribute that references another managed object. It records the referenced MO type
 * plus a list of further types the reference may point at, and reports the Java return type
 * "ManagedObject". Validation goes through the visitor's visitMoRef.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

public class MoRefType extends AbstractAttributeDataType{
	private final String refMoType;
	/**
	 * Filled by the three-argument constructor and by addPossibleReferenceMoType. The getter
	 * returns this same list, not a copy.
	 */
	private final List possibleRefMoTypes = new ArrayList();

	/**
	 * This form sets no default and leaves the possible-type list empty.
	 */
	public MoRefType(String refmoType, String attributeName) {
		refMoType = refmoType;
		javaReturnType = "ManagedObject";
		froDataType = "MANAGED_OBJECT";
		this.attributeName = attributeName;
	}
	
	/**
	 * This form seeds the possible-type list with the referenced type itself and stores the given
	 * default.
	 */
	public MoRefType(String refmoType, String attributeName, String defaultValue) {
		refMoType = refmoType;
		possibleRefMoTypes.add(refmoType);
		javaReturnType = "ManagedObject";
		froDataType = "MANAGED_OBJECT";
		this.attributeName = attributeName;
		this.defaultValue = defaultValue;
	}
	
    public void accept(AttributeVisitor visitor, String attribName, Object attribValue, boolean isMandatory)
            throws MoAccessException {
        visitor.visitMoRef(attribName, attribValue, this);
    }

	public void addPossibleReferenceMoType(String inMoType)
	{
		possibleRefMoTypes.add(inMoType);
	}
	
	public List getPossibleRefMoTypes()
	{
		return possibleRefMoTypes;
	}
	
	public String getReferencedType()
	{
		return refMoType;
	}
}
