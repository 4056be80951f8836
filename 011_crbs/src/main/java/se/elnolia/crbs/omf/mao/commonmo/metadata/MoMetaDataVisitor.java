package se.elnolia.crbs.omf.mao.commonmo.metadata;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.transaction.Coordinator;

/**
 * This interface defines a validation interface.
 * The interface is called by the MOM Meta Data for
 * an MO Type when the types of the attributes are validated.
 * 
 */
public interface MoMetaDataVisitor {

	/**
	 * This method makes a check on a particular attribute in an MO 
	 * It is called while checking all attributes in the calling MO
	 * 
	 * @param attrValueName the name of the attribute
	 * @param attrValue the attribute value
	 * @param metaData the attribute meta data object
	 * @param aCoordinator the transaction coordinator
	 */
	public void validateAttribute(String attrValueName, Object attrValue, 
			AttributeMetaData metaData, Coordinator aCoordinator);
	
	/**
	 * This method makes a check on a particular value in an MO 
	 * It is called at create time.
	 * 
	 * @param attrList the values at create
	 * @param real <code>true</code> if real attr list else observable attr.
	 * @param aCoordinator the transaction coordinator
	 */
	public void verifyAtCreate(AttrList attrList, boolean real, Coordinator aCoordinator);

}
