/*
 * Registry of class counter definitions, indexed by class id and by class name.
 * getClassCounterDefinition is get-or-create keyed on the id, and it files each new entry in both
 * indexes. getClassCounterDefs returns the entries sorted by class id.
 */
package se.elnolia.crbs.cat.pmcommon;

import java.util.Arrays;

import se.elnolia.crbs.cat.pmcommon.PmMaps.PmClassCounterDefinitionIdMap;
import se.elnolia.crbs.cat.pmcommon.PmMaps.PmClassCounterDefinitionNameMap;

public class PmClassCounterDefinitions {

    private final PmClassCounterDefinitionIdMap classCounterIdMap;
    private final PmClassCounterDefinitionNameMap classCounterNameMap;

    public PmClassCounterDefinitions() {
        classCounterIdMap = new PmClassCounterDefinitionIdMap();
        classCounterNameMap = new PmClassCounterDefinitionNameMap();
    }

    /**
     * The limit and name are used only when the id is new. After (5, 100, "A"), a call with (5,
     * 200, "B") returns the entry with 100 and "A", and "B" is never indexed.
     */
    public PmClassCounterDefinition getClassCounterDefinition(int moClassId,
            long maxNumberOfMoInstances, String moClassName) {
        PmClassCounterDefinition classCounterDef = classCounterIdMap
                .get(moClassId);
        if (classCounterDef == null) {
            classCounterDef = new PmClassCounterDefinition(moClassId,
                    maxNumberOfMoInstances, moClassName);

            // The add results are not checked; the new definition is returned either way.
            classCounterIdMap.add(classCounterDef.moClassId, classCounterDef);
            classCounterNameMap
                    .add(classCounterDef.moClassName, classCounterDef);
        }

	return classCounterDef;
    }

    public PmClassCounterDefinition findClassCounterDefinitionById(
            int moClassId) {
        return classCounterIdMap.get(moClassId);
    }

    public PmClassCounterDefinition findClassCounterDefinitionByName(
            String moClassName) {
        return classCounterNameMap.get(moClassName);
    }
    
    public PmClassCounterDefinition [] getClassCounterDefs() {
	PmClassCounterDefinition[] result = classCounterIdMap.getValues();
	Arrays.sort(result);
	return result;
    }  
}
