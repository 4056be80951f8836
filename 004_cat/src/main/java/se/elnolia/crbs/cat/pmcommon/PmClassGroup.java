/*
 * Groups instance groups under one class id. getInstanceGroup is get-or-create keyed on a long
 * instance id, and instances sort by moClassId. typeSafeClone builds a new group from
 * typeSafeClone of the map.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmInstanceGroupMap;

public class PmClassGroup implements Comparable, PmDeepCloneable {

    public final int moClassId;

    private final PmInstanceGroupMap instanceGroupMap;

    public PmClassGroup(int clsId) {
	moClassId = clsId;

	instanceGroupMap = new PmInstanceGroupMap();
    }

    public PmClassGroup(int clsId, PmInstanceGroupMap groupMap) {
	moClassId = clsId;
	instanceGroupMap = groupMap;
    }

    /**
     * Creates and stores an empty PmInstanceGroup on first use of an id, so it never returns null.
     */
    public PmInstanceGroup getInstanceGroup(long moInstanceId) {
        PmInstanceGroup instanceGroup = instanceGroupMap.get(moInstanceId);
	
        if (instanceGroup == null) {
	    instanceGroup = new PmInstanceGroup(moInstanceId);
            instanceGroupMap.add(instanceGroup.moInstanceId, instanceGroup);
        }

	return instanceGroup;
    }

    public PmInstanceGroup [] getInstanceGroups() {
	PmInstanceGroup[] result = instanceGroupMap.getValues();
	Arrays.sort(result);
	return result;
    }

    /**
     * Any other type compares as -1.
     */
    public int compareTo(Object other) {
	if (other instanceof PmClassGroup) {
	    PmClassGroup o = (PmClassGroup) other;

	    if (moClassId < o.moClassId) return -1;
	    if (moClassId > o.moClassId) return 1;
	    return 0;
	} else return -1;
    }

    public PmClassGroup typeSafeClone() {
	PmClassGroup classGroup = new PmClassGroup(moClassId,
						   instanceGroupMap.typeSafeClone());

	return classGroup;
    }

    public PmDeepCloneable deepClone() {
	return(typeSafeClone());
    }

}
