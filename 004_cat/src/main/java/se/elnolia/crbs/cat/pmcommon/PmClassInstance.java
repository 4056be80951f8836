/*
 * Holds the instances of one class, each indexed by numeric id and by name. addInstance keeps both
 * indexes in step, and removeInstanceByName removes from both. Listing sorts by the instances'
 * natural order; instances of this type order by moClassId.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmInstanceIdMap;
import se.elnolia.crbs.cat.pmcommon.PmMaps.PmInstanceNameMap;

public class PmClassInstance implements
        Comparable, PmDeepCloneable {

    public final int moClassId;

    private final PmInstanceIdMap instanceIdMap;
    private final PmInstanceNameMap instanceNameMap;

    public PmClassInstance(int clsId) {
        moClassId = clsId;
        instanceIdMap = new PmInstanceIdMap();
        instanceNameMap = new PmInstanceNameMap();
    }

    public PmClassInstance(int clsId, PmInstanceIdMap idMap,
            PmInstanceNameMap nameMap) {
        moClassId = clsId;
        instanceIdMap = idMap;
        instanceNameMap = nameMap;
    }

    public boolean addInstance(PmInstance instance) {
        // If the id insert succeeds and the name insert fails, the id insert is undone.
        if (!instanceIdMap.add(instance.moInstanceId, instance))
            return false;
        if (!instanceNameMap.add(instance.moInstanceName, instance)) {
            instanceIdMap.remove(instance.moInstanceId);
            return false;
        }
        return true;
    }

    /**
     * The name resolves the instance, whose own id and name then key both removals. && skips the
     * name removal when the id removal returns false. Unknown names give false.
     */
    public boolean removeInstanceByName(String instanceName) {
        PmInstance instance = instanceNameMap
                .get(instanceName);
        if (instance == null)
            return false;
        else
            return instanceIdMap.remove(instance.moInstanceId)
                    && instanceNameMap.remove(instance.moInstanceName);
    }

    public PmInstance findInstanceById(long moInstanceId) {
        return instanceIdMap.get(moInstanceId);
    }

    public PmInstance findInstanceByName(String instanceName) {
        return instanceNameMap.get(instanceName);
    }

    public PmInstance[] getInstances() {
	PmInstance[] result = instanceIdMap.getValues();
	Arrays.sort(result);
	return result;
    }

    public int compareTo(Object other) {
        if (other instanceof PmClassInstance) {
            PmClassInstance o = (PmClassInstance) other;

            if (moClassId < o.moClassId)
                return -1;
            if (moClassId > o.moClassId)
                return 1;
            return 0;
        } else
            return -1;
    }

    /**
     * Built from typeSafeClone of both maps through the three-argument constructor.
     */
    public PmClassInstance typeSafeClone() {
        PmClassInstance classInstance = new PmClassInstance(moClassId,
                instanceIdMap.typeSafeClone(), instanceNameMap
                        .typeSafeClone());

	return classInstance;
    }

    public PmDeepCloneable deepClone() {
        return typeSafeClone();
    }

}
