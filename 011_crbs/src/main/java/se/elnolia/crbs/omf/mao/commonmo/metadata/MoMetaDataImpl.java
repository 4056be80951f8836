package se.elnolia.crbs.omf.mao.commonmo.metadata;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;

/**
 * This class holds the meta data for an MO Type
 * It includes the name of the Mo Type, its attributes, its fault indications
 * and specifies if the MO Type is system created or user created. A MO Type is
 * specified in an MO Type Definition.
 * 
 */
class MoMetaDataImpl implements MoMetaData{

	// Attributes of a definition
	private final String name;
	private String froPvVersion;
	private String froType;
	/**
	 * Defaults stay in place because the setters ignore null.
	 */
	private String productInventory = "NO_PI";
	private String serviceName = "NO_SERVICE";
	private int swRevision;
	private boolean implementedAsGenericMAO = false;
	/**
	 * Shared with the caller, not copied.
	 */
	private final Map attributes;   // Map of attribute names (key) to AttributeMetaData (value)
    private Map alarms;
    private final boolean systemCreated;
    private boolean hasMultipleParents = false;
    private boolean partlySystemCreated = false;
    private Struct replacedBy;
    private Struct replacing;
	@SuppressWarnings("unchecked")
	private final Map domainSpecificMap;

    /**
     * Creates the meta Data bean without alarms
     * 
     * @param name The name of the MO Type
     * @param attributes The Map containing the attribute definitions
     * @param systemCreated Set to <code>true</code> if the MO Type is system created. Otherwise <code>false</code>.
     * @param replacedBy a struct with the replacedBy data
     */
    public MoMetaDataImpl(String name, Map attributes, boolean systemCreated,
    		Struct replacedBy) {
		domainSpecificMap = new HashMap();
		this.name = name;
        this.attributes = attributes;
        this.systemCreated = systemCreated;
        // Starts non-null, so addAlarmMap merges unless setAlarmMap has stored null.
        this.alarms = new HashMap();
        this.replacedBy = replacedBy;
    }
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getAbsoluteCardinality(se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder)
	 */
	public int getAbsoluteCardinality(MoMetaDataFinder aFinder) throws MoAccessException, IOException {
		// Sums over every parent this type is defined under. Each entry contributes its max
		// cardinality, multiplied by the parent's own absolute cardinality when the parent is a
		// generic MAO and by 1 otherwise. Example: max 4 under a generic MAO parent whose absolute
		// cardinality is 3, plus max 2 under a plain parent, gives 4*3 + 2*1 = 14.
		int maxCardinality = 0;
		
		List childMetaDataList = getChildMetaData(aFinder);
		Iterator childIter = childMetaDataList.iterator();
		while (childIter.hasNext()) {
			ChildMetaData currentChild = (ChildMetaData) childIter.next();
			// The finder's list can hold entries for other names, so only entries for this type
			// are counted.
			if (currentChild.getName().equals(name)) {
				int cardinality = currentChild.getMaxCardinality();
				int parentCardinality = 1;
				String parentName = currentChild.getParentName();
				if (isGoamType(parentName, aFinder)) {
					
					MoMetaData parentMetaData = aFinder.getMoData(parentName);
					// Recursion has no depth guard, so a cycle of generic MAO parents never ends.
					// The product can overflow int when max cardinality is Integer.MAX_VALUE.
					parentCardinality = parentMetaData.getAbsoluteCardinality(aFinder);
				}
				cardinality = (parentCardinality * cardinality);
				maxCardinality += cardinality;
			}
		}
		return maxCardinality;
	}
	
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getAbsoluteCardinalityPerParent(java.lang.String, se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder)
	 */
	public int getAbsoluteCardinalityPerParent(String parent, MoMetaDataFinder aFinder) 
		throws MoAccessException, IOException {
		int maxCardinality = 0;
		
		List childMetaDataList = getChildMetaData(aFinder);
		Iterator childIter = childMetaDataList.iterator();
		while (childIter.hasNext()) {
			ChildMetaData currentChild = (ChildMetaData) childIter.next();
			// An entry for the given parent is counted only when its child name is this type too.
			// The result is 0 if none match.
			if (currentChild.getName().equals(name) && currentChild.getParentName().equals(parent)) {
				int cardinality = currentChild.getMaxCardinality();
				int parentCardinality = 1;
				String parentName = currentChild.getParentName();
				if (isGoamType(parentName, aFinder)) {
					MoMetaData parentMetaData = aFinder.getMoData(parentName);
					parentCardinality = parentMetaData.getAbsoluteCardinality(aFinder);
				}
				cardinality = (parentCardinality * cardinality);
				maxCardinality += cardinality;
			}
		}
		return maxCardinality;
	}
	
    /**
	 * Checks whether an MO is a GenericOAM managed object or not.
	 * 
	 * @param moName the MO Type name
	 * @param aFinder the selected finder
	 * @return boolean reflecting if the MO is a GenericOAM managed object 
	 */
    private boolean isGoamType(String moName, MoMetaDataFinder aFinder) {
		// A type missing from the finder's map counts as not generic, so its cardinality factor
		// stays 1.
		final MoMetaData moMetaData = (MoMetaData) aFinder.getMoMap().get(moName);
		return moMetaData == null ? false : moMetaData.isImplementedAsGenericMAO();
	} 

    /**
     * Returns an alarm for the specified ID.
     * 
     * @param faultId the ID to fetch an alarm for.
     * @return The {@link MaoFroAlarmObject} in the MO or <code>null</code> if there is no alarm with the ID.
     */
    public MaoFroAlarmObject getAlarm(int faultId) {
        // Keys are boxed Integers, so the map passed to setAlarmMap must use Integer keys.
        return (MaoFroAlarmObject) alarms.get(new Integer(faultId));
    }
    
    /**
     * Returns the attributes map for this object
     * 
     * @return The attribute map
     */
    public Map getAttributes() {
        return attributes;
    }
    
	/**
	 * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getChildMetaData(se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder)
	 */
	public List getChildMetaData(MoMetaDataFinder aFinder) throws MoAccessException {
		return aFinder.getChildMetaData(name);
	}

    /**
     * Returns the FRO protocol version
     * 
     * @return the protocol version number for this MO Type
     */
    public String getFroProtocolVersion() {
        return froPvVersion;
    }
    
    /**
     * Returns the FRO type for this MO Type
     * 
     * @return The fro type.
     */
    public String getFroType() {
        return froType;
    }
    
    /**
     * Returns the maximum cardinality for this MO as a child of the
     * MO specified by <code>parentType</code>
     * 
     * @param parentType The name of the parent
     * @return The maxcardinality, or -1 if the child is not defined for this parent
     */
    public int getMaxCardinality(String parentType, MoMetaDataFinder aFinder) throws MoAccessException {
    	// Takes the first entry whose parent matches, without checking the child name.
    	int maxCardinality = -1;  
		
    	List childMetaDataList = getChildMetaData(aFinder);
		Iterator childIter = childMetaDataList.iterator();
		while (childIter.hasNext()) {
			ChildMetaData currentChild = (ChildMetaData) childIter.next();
			if (currentChild.getParentName().equals(parentType)) {
				maxCardinality = currentChild.getMaxCardinality();
				break;
			}
		}
		return maxCardinality;
	}
    
	/**
     * Returns the name of this MO Type
     * 
     * @return name of the MO Type 
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the Product Inventory Type
     * 
     * @return the PI Type
     */
    public String getPiType() {
        return productInventory;
    }
    
    /**
     * Returns the MO's Service.
     * 
     * @return the MO's Service.
     */
    public String getServiceName() {
    	return serviceName;
    }
    
    /** 
     * Returns the software release version (FRO module revision).
     * 
     * @return The release notation.
     */
    public int getSwRevision() {
    	return swRevision;
    }

    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getReplacedBy()
     */
    public Struct getReplacedBy() {
		return replacedBy;
	}

    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getReplacing()
     */
    public Struct getReplacing() {
		return replacing;
	}
    
    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#getDomainSpecific(java.lang.String)
     */
    public String getDomainSpecific(String domainName) {
		return (String) domainSpecificMap.get(domainName);
	}    
    
    
    /**
     * Returns true if this object has multiple parents.
     * 
     * @return true if this object has multiple parents.
     */
    public boolean isHasMultipleParents() {
    	return hasMultipleParents;
    }
	
    /**
     * Returns boolean value telling if the MoType is implemented by a generic MAO.
     * 
     * @return true if the MO is implemented by a generic MAO.
     */
    public boolean isImplementedAsGenericMAO() {
    	return implementedAsGenericMAO;
    }
    
    /**
     * Returns boolean value telling if the MO Type is partly system created
     * Partly system created means that the operator cannot in general create instances of this MO Type.
     * He can do this only in special cases when the Domain Supervision gives permission.
     * 
     * @return boolean value telling if the MO Type is partly system created
     */
    public boolean isPartlySystemCreated() {
    	return partlySystemCreated;
    }
    
   /**
     * Returns boolean value telling if the MO Type is system created
     * System Created means that the operator cannot create instances of this MO Type.
     * Only a Domain Supervision or Operation and Maintenance role can create a System 
     * Created MO Type.
     * 
     * @return boolean value telling if the MO Type is system created
     */
    public boolean isSystemCreated() {
        return systemCreated;
    }
     
    /**
     * Sets alarms applicable for this MO.
     * 
     * @param alarmMap The alarms to be added.
     */
    public void setAlarmMap(Map alarmMap) {
    	this.alarms = alarmMap;
    }
    
    /**
     * Sets the FRO protocol version.
     * 
     * @param oamFroPv the protocol version number 
     */
    public void setFroProtocolVersion(String oamFroPv) {
    	this.froPvVersion = oamFroPv;
    }
    
    /**
     * Sets the FRO type (oam or pi fro pair).
     * 
     * @param froType The oam fro type.
     */
    public void setFroType(String froType) {
    	this.froType = froType;
    }
    
    /**
     * Sets that the MoType has multiple parents.
     * 
     * @param newVal. Default is false.
     */
    public void setHasMultipleParents(boolean newVal) {
    	this.hasMultipleParents = newVal;
    }
    
    /**
     * Sets that the implementation is done via a generic MAO
     * 
     * @param newVal. Default false.
     */
    public void setImplementedAsGenericMAO(boolean newVal){
    	this.implementedAsGenericMAO = newVal;
    }
    
    /**
     * Sets to be partly system created.
     * 
     * @param newVal. Default is false.
     */
    public void setPartlySystemCreated(boolean newVal) {
    	this.partlySystemCreated = newVal;
    }

    /**
     * Sets the MO's Product Inventory Type.
     * 
     * @param string the MO's PI type.
     */
    public void setPiType(String string) {
        // Null leaves the current value, "NO_PI" by default, unchanged.
        if (string != null) productInventory = string;
    }

    /**
     * Sets the service name
     * @param serviceName
     */ 
    public void setServiceName(String serviceName){
    	// Null leaves the current value, "NO_SERVICE" by default, unchanged.
    	if(serviceName != null) this.serviceName = serviceName;
    }
    
    /**
     * Sets the software release version the FRO module belongs to.
     * 
     * @param swRev The release version the FRO module belongs to.
     */
    public void setSwRevision(int swRev) {
    	this.swRevision = swRev;
    }
    
    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#setReplacedBy(se.elnolia.cello.moframework.Struct)
     */
    public void setReplacedBy(Struct replacedBy) {
		this.replacedBy = replacedBy;
	}

    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#setReplacing(se.elnolia.cello.moframework.Struct)
     */
    public void setReplacing(Struct replacing) {
		this.replacing = replacing;
	}

    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#storeNonMomAttribute(java.lang.String, se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData)
     */
    public void storeNonMomAttribute(String theName, AttributeMetaData metaData) {
        // Writes into the map given at construction and replaces any entry with the same name.
        attributes.put(theName, metaData);
    }

    /**
     * @see se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData#storeDomainSpecific(java.lang.String, java.lang.String)
     */
    public void storeDomainSpecific(String doaminName, String doaminSpecific) {
		this.domainSpecificMap.put(doaminName, doaminSpecific);
	}
	
	/**
     * Adds a number of alarms applicable for this MO. If there is an existing map these are added to this.
     * Else it becomes equivalent to <code>setAlarmMap(alarmMap)</code>.
     * 
     * @param alarmMap The alarms to be added.
     */
    public void addAlarmMap(Map alarmMap) {
    	// Adopts the given map itself rather than copying it, so later merges change the caller's
    	// map.
    	if (this.alarms == null) {
    		setAlarmMap(alarmMap);
    	} else {
    		this.alarms.putAll(alarmMap);
    	}
	}

}
