/*
 * Keeps one shared list of VLAN ids and a cursor that hands them out one at a time, and stores
 * both in the configuration store so the position survives a restart. instance(mao) creates the
 * single object, which loads the stored value. setVlanIds and setParameter replace the list and
 * reset the cursor to zero, and getNextVlanId moves the cursor forward. Each change rewrites the
 * stored "ids#cursor" string, or removes it when the list is empty. MUTEX guards the list and the
 * cursor, while INSTANCE_MUTEX guards the singleton reference that delete clears.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import java.util.ArrayList;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class VlanIds extends AbstractParameters {

	private final static Class THIS_CLASS= VlanIds.class;
	private final static AbstractLogger logger= LoggingService.getLogger(VlanIds.class.getName());
	//Parameter name
	protected final static String VLAN_IDS= "VlanIds";
	/**
	 * Separates the comma list from the cursor in the stored string, so "10,20,30#1" means the
	 * next id handed out is 20.
	 */
	private final String NEXT_VLANID_DELIMETER= "#";

	private final static Object INSTANCE_MUTEX= new Object();
	private static VlanIds instance= null;
	private final Object MUTEX= new Object();
	private int[] vlanIds= null;
	private int nextVlanId= 0;

	/**
	 * Creates the object on the first call only; later calls ignore the argument and return the
	 * existing object.
	 */
	public synchronized static VlanIds instance(RbsConfigurationMao rbsConfigurationMaoIn)  {
		logger.traceEnter(THIS_CLASS, "instance()");
		synchronized(INSTANCE_MUTEX) {
			if (instance == null) {
				instance= new VlanIds(rbsConfigurationMaoIn);
			}
		}
		logger.traceReturn(THIS_CLASS, "instance()");
		return instance;
	}
	
	/**
	 * Returns null until instance(mao) has run, and again after delete.
	 */
	public static VlanIds instance(){
		return instance;
	}

	private VlanIds(RbsConfigurationMao rbsConfigurationMaoIn) {
		super(rbsConfigurationMaoIn, new String[]{});
		retrievePersistently();
	}

	public void delete(Coordinator coordinator) {
		synchronized(INSTANCE_MUTEX) {
			super.delete(coordinator);
			// An empty list also resets the cursor and removes the stored attribute through
			// storePersistently, so a later instance(mao) starts out empty.
			setVlanIds(new int[]{});
			instance= null;
		}
	}
	
	public void delete(){
		delete(null);
	}

	@Override
	public String toString() {
		return "VlanIds=" + toStringInt();
	}

	/**
	 * 
	 * @param vlanIdsIn the vlanIds to set
	 */
	public void setVlanIds(int[] vlanIdsIn) {
		logger.traceEnter(THIS_CLASS, "setVlanIds()");
		synchronized(MUTEX) {
			// A null argument becomes an empty list; any other array is kept as given, so the
			// caller's later changes to it show through without being stored.
			this.vlanIds= (vlanIdsIn == null? new int[]{} : vlanIdsIn);
			nextVlanId= 0; // reset pointer to first vlanId in list
			storePersistently();
		}
		logger.traceReturn(THIS_CLASS, "setVlanIds()");
	}
	
	protected boolean setParameter(String paramName, String paramValue) {
		logger.traceEnter(THIS_CLASS, "setParameter() " + paramName + "=\"" + paramValue + "\"");
		boolean result= false;
		synchronized(MUTEX) {
			if (VLAN_IDS.equals(paramName)) {
				// Every piece must parse as an int, or Integer.parseInt throws
				// NumberFormatException before setVlanIds runs and the old list stays.
				String[] vlanIdsStr= split(paramValue);
				int[] tempVlanIds= new int[vlanIdsStr.length];
				for (int i=0; i < vlanIdsStr.length; i++) {
					tempVlanIds[i]= Integer.parseInt(vlanIdsStr[i]);
				}
				setVlanIds(tempVlanIds);
				result= true;
			}
		}
		logger.traceReturn(THIS_CLASS, "setParameter()");
		return result;
	}

	/**
	 * Hands out the held array itself, so changes made by the caller alter the list without being
	 * stored.
	 */
	public int[] getVlanIds() {
		synchronized(MUTEX) {
			return vlanIds;
		}
	}

	public boolean hasNextVlanId() {
		logger.traceEnter(THIS_CLASS, "hasNextVlanId()");
		boolean result;
		synchronized(MUTEX) {
			result= (nextVlanId < vlanIds.length);
		}
		logger.traceReturn(THIS_CLASS, "hasNextVlanId() " + result);
		return result;
	}

	public int getNextVlanId() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "getNextVlanId()");
		int result;
		synchronized(MUTEX) {
			// hasNextVlanId takes MUTEX again, which works because Java monitors are reentrant.
			if (hasNextVlanId()) {
				// The moved cursor is stored at once, so after a restart the ids already handed
				// out are not handed out again.
				result= vlanIds[nextVlanId++]; //retrieve next vlan id in list and increment to next vlan id in list
				storePersistently();
			} else {
				// Reached once the cursor equals the list length, so callers check hasNextVlanId
				// first.
				throw new RbsConfigurationFailedException("Internal error, there is no more vlanIds in list");
			}
		}
		logger.traceReturn(THIS_CLASS, "getNextVlanId() " + result);
		return result;
	}

	protected void retrievePersistently() {
		logger.traceEnter(THIS_CLASS, "retrievePersistently()");
		String vlanIdsString= notNull((String)rbsConfigurationMao.retrievePersistently(VLAN_IDS));

		ArrayList vlanIdList= new ArrayList();
		// A blank stored value leaves an empty list and the cursor at 0.
		if ((vlanIdsString != null) && (vlanIdsString.trim().length() > 0)) {
			int nextVlanIdDelimeterPos= vlanIdsString.indexOf(NEXT_VLANID_DELIMETER);
			int delimeterPos= -1;
			// For "10,20#1" the first pass cuts up to the comma at 2 and gives "10". The second
			// finds no comma and cuts from 3 up to '#' at 5, giving "20", and the loop ends.
			do {
				int prevDelimeterPos= delimeterPos;
				delimeterPos= vlanIdsString.indexOf(",", prevDelimeterPos + 1);
				String tmpVlanId= vlanIdsString.substring(prevDelimeterPos + 1, (delimeterPos == -1? nextVlanIdDelimeterPos : delimeterPos)).trim();
				// Empty pieces, such as those between ",,", are skipped.
				if (tmpVlanId.length() > 0) {
					vlanIdList.add(Integer.valueOf(tmpVlanId));
				}
			} while (delimeterPos != -1);
			nextVlanId= Integer.parseInt(vlanIdsString.substring(nextVlanIdDelimeterPos + 1));
		}
		StringBuffer trace= new StringBuffer();
		vlanIds= new int[vlanIdList.size()];
		for (int i = 0; i < vlanIdList.size(); i++) {
			vlanIds[i]= (Integer)vlanIdList.get(i);
			trace.append((i == 0? "" : ",") + vlanIds[i]);
		}
		trace.append(NEXT_VLANID_DELIMETER + nextVlanId);
		logger.traceReturn(THIS_CLASS, "retrievePersistently() " + trace);
	}

	private void storePersistently() {
		logger.traceEnter(THIS_CLASS, "storePersistently()");
		// store VlanIds and nextVlanId persistently (0,1,2,3#2)
		if (vlanIds.length == 0) {
			//Delete value permanently
			rbsConfigurationMao.removeAdditionalAttribute(VLAN_IDS, null);
		} else {
			// A failed store is only logged, and the list and cursor keep their new values in
			// memory.
			try {
				rbsConfigurationMao.storePersistently(VLAN_IDS, toStringInt());
			} catch (MoAccessException hopfullyWontHappen) {
				logger.traceError(THIS_CLASS, "Failed to store VlanIds persistently");
			}
		}
		logger.traceReturn(THIS_CLASS, "storePersistently()");
	}

	/**
	 * Builds the same "ids#cursor" form that retrievePersistently parses; toString reuses it.
	 */
	private String toStringInt() {
		StringBuffer vlanIdsSb= new StringBuffer();
		for (int i=0; i < vlanIds.length; i++) {
			vlanIdsSb.append((i == 0? "" : ",") + vlanIds[i]);
		}
		vlanIdsSb.append(NEXT_VLANID_DELIMETER + nextVlanId);
		return vlanIdsSb.toString();
	}
}
