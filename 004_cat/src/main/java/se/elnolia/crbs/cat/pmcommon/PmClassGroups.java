/*
 * Get-or-create registry of PmClassGroup objects keyed by class id, with a sorted listing.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmClassGroupMap;

public class PmClassGroups {
    private final PmClassGroupMap classGroupMap;

    public PmClassGroups() {
	classGroupMap = new PmClassGroupMap();
    }

    public PmClassGroup getClassGroup(int moClassId) {
        PmClassGroup classGroup = classGroupMap.get(moClassId);
	
        if (classGroup == null) {
	    classGroup = new PmClassGroup(moClassId);
            classGroupMap.add(classGroup.moClassId, classGroup);
        }

	return classGroup;
    }

    /**
     * Sorted by PmClassGroup.compareTo, which is by moClassId.
     */
    public PmClassGroup [] getClassGroups() {
	PmClassGroup[] result = classGroupMap.getValues();
	Arrays.sort(result);
	return result;
    }
    
}
