package se.elnolia.crbs.omf.mao.commonmo.metadata;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.metadata.factory.AttributeDataTypeFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;

/**
 * This class holds the meta data for an Attribute represented as a managed object.
 * 
 */
class AttributeMetaDataImpl implements AttributeMetaData {

	public static final AttributeDataTypeFactory adtFactory = new AttributeDataTypeFactory();
	// Attributes of a definition
	private final String name;
	private final String description;
	private final boolean mandatory;
	private final boolean noNotification;
	private final boolean nonPersistent;
	private final boolean readOnly;
	private final boolean restricted;

	/**
	 * Keys are domain names and values their strings; a domain never stored reads back as null.
	 */
	@SuppressWarnings("unchecked")
	private final Map domainSpecificMap;

	/**
	 * These flags start false and can only be switched on, never back off.
	 */
	private boolean isLocal = false;
	private boolean requiredRemotelyAtCreate = false;
	private boolean uniqueInNode = false;
	private boolean systemWriteableOnly = false;
	private final AttributeDataType data;
	private Struct replacedBy;
	private Struct replacing;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The name of the attribute
	 * @param description
	 *            A description of the attribute
	 * @param mandatory
	 *            Whether the attribute is mandatory
	 * @param noNotification
	 *            No notification will be sent for this attribute
	 * @param nonPersistent
	 *            Keep the attribute in memory only
	 * @param readOnly
	 *            It is not possible to change the value of this attribute
	 * @param restricted
	 *            It is not possible to change the value of this attribute after
	 *            MO creation
	 * @param data
	 *            The type of the attribute
	 * @param replacedBy
	 *            a struct with replacedBy data
	 */	
	AttributeMetaDataImpl(String name, String description, 
			boolean mandatory, 
			boolean noNotification, 
			boolean nonPersistent, 
			boolean readOnly,
			boolean restricted, 
			AttributeDataType data, 
			Struct replacedBy) {
		// The map starts empty per instance; replacing starts null and is set only through
		// setReplacing.
		this.domainSpecificMap  = new HashMap();
		this.name = name;
		this.description = description;
		this.mandatory = mandatory;
		this.noNotification = noNotification;
		this.nonPersistent = nonPersistent;
		this.readOnly = readOnly;
		this.restricted = restricted;
		this.data = data;
		this.replacedBy = replacedBy;		
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getData()
	 */
	public AttributeDataType getData() {
		return data;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getReplacedBy()
	 */
	public Struct getReplacedBy() {
		return replacedBy;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getReplacing()
	 */
	public Struct getReplacing() {
		return replacing;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#getDomainSpecific(java.lang.String)
	 */
	public String getDomainSpecific(String domainName) {
		return (String) domainSpecificMap.get(domainName);
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isLocalStored()
	 */
	public boolean isLocalStored() {
		return isLocal;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isMandatory()
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isNoNotification()
	 */
	public boolean isNoNotification() {
		return noNotification;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isNonPersistent()
	 */
	public boolean isNonPersistent() {
		return nonPersistent;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isPmAttribute()
	 */
	public boolean isPmAttribute() {
		// Decided by the attribute name alone, through Definitions, not by a stored flag.
		return Definitions.isPmAttribute(getName());
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isPmFlexAttribute()
	 */
	public boolean isPmFlexAttribute() {
		return Definitions.isPmFlexAttribute(getName());
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isReadOnly()
	 */
	public boolean isReadOnly() {
		return readOnly;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isRequiredRemotelyAtCreate()
	 */
	public boolean isRequiredRemotelyAtCreate() {
		return requiredRemotelyAtCreate;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isRestricted()
	 */
	public boolean isRestricted() {
		return restricted;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isSystemWriteableOnly()
	 */
	public boolean isSystemWriteableOnly() {
		return systemWriteableOnly;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#isUniqueInNode()
	 */
	public boolean isUniqueInNode() {
		return uniqueInNode;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setLocalStored()
	 */
	public void setLocalStored() {
		isLocal = true;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setRequiredRemotelyAtCreate()
	 */
	public void setRequiredRemotelyAtCreate() {
		requiredRemotelyAtCreate = true;		
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setSystemWriteableOnly()
	 */
	public void setSystemWriteableOnly() {
		systemWriteableOnly = true;		
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setUniqueInNode()
	 */
	public void setUniqueInNode() {
		uniqueInNode = true;		
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setReplacedBy(se.elnolia.cello.moframework.Struct)
	 */
	public void setReplacedBy(Struct replacedBy) {
		this.replacedBy = replacedBy;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#setReplacing(se.elnolia.cello.moframework.Struct)
	 */
	public void setReplacing(Struct replacing) {
		this.replacing = replacing;
	}

	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData#storeDomainSpecific(java.lang.String, java.lang.String)
	 */
	public void storeDomainSpecific(String doaminName, String doaminSpecific) {
		// A second store for the same domain replaces the earlier value.
		this.domainSpecificMap.put(doaminName, doaminSpecific);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer().append(name).append(" Mandatory: ").append(mandatory) //$NON-NLS-1$
			.append(" No Notification: ").append(noNotification)                		//$NON-NLS-1$ 
			.append(" Non Persistent: ").append(nonPersistent)        					//$NON-NLS-1$
			.append(" Read Only: ").append(readOnly)                        			//$NON-NLS-1$
			.append(" Restricted: ").append(restricted)                 				//$NON-NLS-1$
			.append(" Data: ").append(data).append(" Replaced by: ").append(replacedBy) //$NON-NLS-1$ //$NON-NLS-2$
			.append(" Replacing: ").append(replacing).toString();                             			   		   										 
	}


}
