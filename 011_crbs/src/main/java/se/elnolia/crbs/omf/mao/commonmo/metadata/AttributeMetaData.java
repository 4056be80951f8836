package se.elnolia.crbs.omf.mao.commonmo.metadata;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;

/**
 * This data holder interface contains meta data for an attribute.
 */
public interface AttributeMetaData {

	/** @return the data type for the attribute. */
	public AttributeDataType getData();
	
	/** @return the description of the attribute. */
	public String getDescription();

	/** @return the name of the attribute. */
	public String getName();

	/** @return a struct with the replaced by information. */
	public Struct getReplacedBy();

	/** @return a struct with the replacing information. */
	public Struct getReplacing();

	/** @return the domain specific value for the attribute. */
	public String getDomainSpecific(String domainPrefix);
		
	/** @return if this attribute is kept local or not. */
	public boolean isLocalStored();

	/** @return if this attribute is marked mandatory or not. */
	public boolean isMandatory();

	/** @return if this attribute is marked noNotification or not. */
	public boolean isNoNotification();

	/** @return if this attribute is marked nonPersistent or not. */
	public boolean isNonPersistent();	

	/** @return if this attribute is marked as a Performance Management attribute or not. */
	public boolean isPmAttribute();
	
	/** @return if this attribute is marked as a Flex Performance Management attribute or not. */
	public boolean isPmFlexAttribute();
	
	/** @return if this attribute is marked readOnly or not. */
	public boolean isReadOnly();

	/** @return if this attribute is marked requiredRemotelyAtCreate or not. */
	public boolean isRequiredRemotelyAtCreate();
	
	/** @return if this attribute is marked restricted or not. */
	public boolean isRestricted();

	/** @return if this attribute is marked uniqueInNode or not. */
	public boolean isUniqueInNode();
	
	/** @return if this attribute is marked systemWriteableOnly or not. */
	public boolean isSystemWriteableOnly();

	/** Sets the local store property of the attribute */
	public void setLocalStored();
	
	/** Sets the required remotely at create property of the attribute */
	public void setRequiredRemotelyAtCreate();
	
	/** Sets the system writeable only property of the attribute */
	public void setSystemWriteableOnly();
	
	/** Sets the unique in node property of the attribute */
	public void setUniqueInNode();

	/** Sets the replaced by property of the attribute */
	public void setReplacedBy(Struct replacedBy);

	/** Sets the replacing property of the attribute */
	public void setReplacing(Struct replacing);

	/** Stores the domain specific value for the attribute with 
	 * consideration of the provided domain prefix.
	 * 
	 */
	public void storeDomainSpecific(String domainPrefix, String memberSpecific);
}
