/*
 * Defines one managed-object class: its id, instance limit, name and counter definitions. Each
 * counter is indexed twice, by id and by name, so it can be found either way. Instances order by
 * moClassId, and typeSafeClone builds a copy from typeSafeClone of both maps.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmCounterDefinitionIdMap;
import se.elnolia.crbs.cat.pmcommon.PmMaps.PmCounterDefinitionNameMap;

public class PmClassCounterDefinition implements
        Comparable, PmDeepCloneable {

    public final int moClassId;
    public final long maxNumberOfMoInstances;
    public final String moClassName;

    private final PmCounterDefinitionIdMap counterIdMap;
    private final PmCounterDefinitionNameMap counterNameMap;

    public PmClassCounterDefinition(int clsId,
            long clsMaxInstances,
            String clsName) {
        moClassId = clsId;
        maxNumberOfMoInstances = clsMaxInstances;
        moClassName = clsName;

        counterIdMap = new PmCounterDefinitionIdMap();
        counterNameMap = new PmCounterDefinitionNameMap();
    }

    /**
     * Stores the given maps as they are; typeSafeClone uses this to wrap its cloned maps.
     */
    public PmClassCounterDefinition(int clsId,
            long clsMaxInstances,
            String clsName,
            PmCounterDefinitionIdMap idMap,
            PmCounterDefinitionNameMap nameMap) {
        moClassId = clsId;
        maxNumberOfMoInstances = clsMaxInstances;
        moClassName = clsName;

        counterIdMap = idMap;
        counterNameMap = nameMap;
    }

    public boolean addCounterDefinition(PmCounterDefinition counterDef) {
        // True only if both indexes accept the definition; && skips the name insert when the id
        // insert fails.
        return (counterIdMap.add(counterDef.counterId, counterDef)) &&
	       (counterNameMap.add(counterDef.counterName, counterDef));
    }

    public PmCounterDefinition findCounterDefinitionById(int counterId) {
        return counterIdMap.get(counterId);
    }

    public PmCounterDefinition findCounterDefinitionByName(String counterName) {
        return counterNameMap.get(counterName);
    }

    public PmCounterDefinition[] getCounterDefs() {
	PmCounterDefinition[] result = counterIdMap.getValues();
	// Sorted by the definitions' natural order, not by the map's iteration order.
	Arrays.sort(result);
	return result;
    }

    /**
     * Orders by moClassId alone; any other type compares as -1, so the order is not symmetric
     * across types.
     */
    public int compareTo(Object other) {
        if (other instanceof PmClassCounterDefinition) {
            PmClassCounterDefinition o = (PmClassCounterDefinition) other;

            if (moClassId < o.moClassId)
                return -1;
            if (moClassId > o.moClassId)
                return 1;
            return 0;
        } else
            return -1;
    }

    public PmClassCounterDefinition typeSafeClone() {
        PmClassCounterDefinition classCounterDef = new PmClassCounterDefinition(
                moClassId, maxNumberOfMoInstances, moClassName,
                counterIdMap.typeSafeClone(), counterNameMap.typeSafeClone());
	
	return classCounterDef;
    }

    public PmDeepCloneable deepClone() {
        return typeSafeClone();
    }

}
