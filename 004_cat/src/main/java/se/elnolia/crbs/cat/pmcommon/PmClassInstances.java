/*
 * Top-level container mapping class ids to PmClassInstance objects. getClassInstance is
 * get-or-create, addClassInstance always builds a new one, and listings sort by class id.
 * typeSafeClone wraps a clone of the map through the private constructor.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmClassInstanceIdMap;

public class PmClassInstances implements PmDeepCloneable {
    private final PmClassInstanceIdMap m_classInstanceIdMap;

    public PmClassInstances() {
        m_classInstanceIdMap = new PmClassInstanceIdMap();
    }

    /**
     * Used only by typeSafeClone to wrap the cloned map.
     */
    private PmClassInstances(PmClassInstanceIdMap classInstanceIdMap) {
	m_classInstanceIdMap = classInstanceIdMap;
    }

    public PmClassInstance getClassInstance(int moClassId) {
        PmClassInstance classInstance = m_classInstanceIdMap.get(moClassId);
        if (classInstance == null) {
            classInstance = new PmClassInstance(moClassId);
	    m_classInstanceIdMap.add(classInstance.moClassId, classInstance);
        }
	return classInstance;
    }

    /**
     * Unlike getClassInstance, this never looks up first. The add result is not checked, so the
     * fresh object is returned whatever the map did with it.
     */
    public PmClassInstance addClassInstance(int moClassId) {
        PmClassInstance classInstance = new PmClassInstance(moClassId);
        m_classInstanceIdMap.add(classInstance.moClassId, classInstance);
        return classInstance;
    }

    public boolean removeClassInstanceById(int moClassId) {
	// Passes on the map's result, false when removal did not happen.
	boolean result = m_classInstanceIdMap.remove(moClassId);
	return result;
    }

    public PmClassInstance findClassInstanceById(int moClassId) {
        return m_classInstanceIdMap.get(moClassId);
    }

    public PmClassInstance [] getClassInstances() {
	PmClassInstance[] result = m_classInstanceIdMap.getValues();
	Arrays.sort(result);
	return result;
    }    

    public PmClassInstances typeSafeClone() {
        PmClassInstances classInstances = new PmClassInstances(
                m_classInstanceIdMap.typeSafeClone());
	return classInstances;
    }

    public PmDeepCloneable deepClone() {
        return typeSafeClone();
    }

}
