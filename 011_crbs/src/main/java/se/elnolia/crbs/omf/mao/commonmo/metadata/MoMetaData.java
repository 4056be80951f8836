package se.elnolia.crbs.omf.mao.commonmo.metadata;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;

/**
 * This class holds the meta data for an MO Type.
 * It includes the name of the Mo Type, its attributes, its fault indications
 * and specifies if the MO Type is system created or user created. A MO Type is
 * specified in an MO Type Definition.
 * 
 */
public interface MoMetaData{
	
	/**
	 * This method calculates the absolute cardinality of an MO, recursing through
	 * parents that are implemented as generic MAOs.
	 *
	 * @param aFinder
	 * @return The absolute cardinality of an MO
	 * @throws MoAccessException
	 * @throws IOException
	 */
	public int getAbsoluteCardinality(MoMetaDataFinder aFinder) throws MoAccessException, IOException;
	
	/**
	 * Like getAbsoluteCardinality, but counts only child definitions whose parent is the given
	 * name.
	 */
	public int getAbsoluteCardinalityPerParent(String parent, MoMetaDataFinder aFinder)
		throws MoAccessException, IOException;
	
	/**
	 * Returns an alarm for the specified ID.
	 * 
	 * @param faultId the ID to fetch an alarm for.
	 * @return The {@link MaoFroAlarmObject} in the MO or <code>null</code> if there is no alarm with the ID.
	 */
	public MaoFroAlarmObject getAlarm(int faultId);
	
	/**
	 * Returns the attributes map for this object
	 * @return The attribute map (name->AttributeMetaData)
	 */
	public Map getAttributes();
	
	/**
	 * Returns the list of ChildMetaData representing the children of this MO
	 * 
	 * @param aFinder
	 * 			The finder containing all MO to be searched
	 * @return The list of children
	 * @throws MoAccessException
	 * 			If the child is not found
	 */
	public List getChildMetaData(MoMetaDataFinder aFinder) throws MoAccessException;
	
	/**
	 * Returns the FRO protocol version
	 * 
	 * @return the protocol version
	 */
	public String getFroProtocolVersion();
	
	/**
	 * Returns the FRO type
	 * 
	 * @return the fro type
	 */	
	public String getFroType();
	
	/**
	 * Returns the maximum cardinality for this MO as a child of the
	 * MO specified by <code>parentType</code>
	 * 
	 * @param parentType
	 * 			The name of the parent
	 * @param aFinder
	 * 			The finder containing all MO to be searched
	 * @return The maxcardinality, or -1 if the child is not defined for this parent
	 * @throws MoAccessException
	 * 			If the child meta data cannot be retrieved
	 */
	public int getMaxCardinality(String parentType, MoMetaDataFinder aFinder) throws MoAccessException;
	
	/**
	 * Returns the name of this MO Type
	 * 
	 * @return name of the MO Type 
	 */
	public String getName();
	
	/**
	 * Returns the Product Inventory Type
	 * 
	 * @return the PI Type
	 */
	public String getPiType();
	
	/**
	 * Returns the MO's Service.
	 * 
	 * @return the MO's Service.
	 */
	public String getServiceName();
	
	/**
	 * Returns the software release version (FRO module revision).
	 * 
	 * @return The release notation.
	 */
	public int getSwRevision();
	
	/**
	 * Retrieves the replaced by information from the definition 
	 * belonging to this MO Type.
	 * @return a struct with the replaceddBy information or null if
	 * no information is present.
	 */
	public Struct getReplacedBy();
	
	/**
	 * Retrieves the replacing information from the definition 
	 * belonging to this MO Type.
	 * @return a struct with the replacing information or null if
	 * no information is present.
	 */
	public Struct getReplacing();

	/**
	 * Returns domain specific value.
	 * 
	 * @param domainName The value to get. 
	 * @return The domain specific value.
	 */
	public String getDomainSpecific(String domainName);
	
	/**
	 * Returns if this object has multiple parents.
	 * 
	 * @return <code>true</code> if this object has multiple parents,
	 * 			<code>false</code> if it has not.
	 */
	public boolean isHasMultipleParents();
	
	
	/**
	 * Returns boolean value telling if the MoType is implemented by a 
	 * generic JAVA MAO.
	 * @return true if the MO is implemented by a generic MAO.
	 */
	public boolean isImplementedAsGenericMAO();

	/**
	 * Returns boolean value telling if the MO Type is partly system created
	 * Partly system created means that one or more of the attribute can be written
	 * to only by a Domain Supervision or an Operation and Maintenance.
	 * 
	 * @return boolean value telling if the MO Type is partly system created
	 */
	public boolean isPartlySystemCreated(); 
	
	/**
	 * Returns boolean value telling if the MO Type is system created
	 * System Created means that the operator cannot create instances of this MO Type.
	 * Only a Domain Supervision or Operation and Maintenance role can create a System 
	 * Created MO Type.
	 * 
	 * @return boolean value telling if the MO Type is system created
	 */
	public boolean isSystemCreated();

	/**
	 * Sets alarms applicable for this MO.
	 * 
	 * @param alarmMap The alarms to be added.
	 */
	public void setAlarmMap(Map alarmMap);
	
	/**
	 * Sets the FRO protocol version.
	 * 
	 * @param oamFroPv the protocol version number 
	 */
	public void setFroProtocolVersion(String oamFroPv);
	
	/**
	 * Sets the FRO type (oam or pi fro pair).
	 * 
	 * @param froType The oam fro type.
	 */
	public void setFroType(String froType);
	
	/**
	 * Sets the MO's Product Inventory Type.
	 * 
	 * @param string the MO's PI type.
	 */
	public void setPiType(String string);
	
	/**
	 * Sets the service name
	 * @param serviceName
	 */ 
	public void setServiceName(String serviceName);
	
	/**
	 * Sets the software release version the FRO module belongs to.
	 * 
	 * @param swRev The release version the FRO module belongs to.
	 */
	public void setSwRevision(int swRev);
	
	/**
	 * Sets the replaced by information to this MO Type.
	 * @param replacedBy a struct with the replacedBy information.
	 */
	public void setReplacedBy(Struct replacedBy);
	
	/**
	 * Sets the replacing information to this MO Type.
	 * @param replacing a struct with the replacing information.
	 */
	public void setReplacing(Struct replacing);

	/**
	 * Sets that the implementation is done via a generic MAO.
	 * 
	 * @param newVal. Default false.
	 */
	public void setImplementedAsGenericMAO(boolean newVal);
	
	/**
	 * Sets multiple parents to the MO.
	 * 
	 * @param newVal. Default is <code>false</code>.
	 */
	public void setHasMultipleParents(boolean newVal);
	
	/**
	 * Sets to be partly system created.
	 * 
	 * @param newVal. Default is <code>false</code>.
	 */
	public void setPartlySystemCreated(boolean newVal);
	
	/**
	 * Stores a meta data for a nonMOM attribute.
	 * 
	 * @param theName  Name of an attribute.
	 * @param metaData  The meta data of the attribute.
	 */	
	public void storeNonMomAttribute(String theName, AttributeMetaData metaData);
	
	/**
	 * Stores a value specific for a domain.
	 * 
	 * @param domainName  The domain name to store the value under.
	 * @param domainSpecific  The domain specific value.
	 */
	public void storeDomainSpecific(String domainName, String domainSpecific);
	
	/**
	 * Adds a number of alarms applicable for this MO. If there is an existing map these are added to this.
	 * Else it becomes equivalent to <code>setAlarmMap(alarmMap)</code>.
	 * 
	 * @param alarmMap The alarms to be added.
	 */
	public void addAlarmMap(Map alarmMap);
}
