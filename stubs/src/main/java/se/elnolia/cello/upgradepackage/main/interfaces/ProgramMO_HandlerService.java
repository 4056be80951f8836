package se.elnolia.cello.upgradepackage.main.interfaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactoryMgr;
import se.elnolia.cello.moframework.MoFilter;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: the program handling of the upgradeable plug-in units, the
 * service (ProgramMO_HandlerExternalFactory) that the node registers at start. It works on the
 * platform's Program MOs under a unit, inside the caller's transaction. A Program is disabled
 * when its startState is 0 (or unset); the load modules that a unit is to run are those in the
 * loadModuleList of the Repertoires whose piuTypeList holds the unit's PiuType.
 */
public class ProgramMO_HandlerService implements ProgramMO_HandlerExternalFactory {

    public ProgramMO_Handler getProgramMO_Handler(final UpgradeablePlugInUnit plugInUnit) {
        final ManagedObject unit = (ManagedObject) plugInUnit;
        return new ProgramMO_Handler() {

            /** Deletes the unit's disabled Programs. */
            public void removeDisabledPrograms(Coordinator coordinator) throws MoAccessException {
                ManagedObject[] programs = programs(unit);
                for (int i = 0; i < programs.length; i++) {
                    Object startState = programs[i].getAttribute("startState", coordinator);
                    if (!(startState instanceof Number) || ((Number) startState).intValue() == 0) {
                        programs[i].delete(coordinator);
                    }
                }
            }

            /**
             * Prepares the unit's programs for the load modules it is to run: a Program (started,
             * startState 1) for each that has none; a Program of any other load module is disabled.
             */
            public void reconfigurePrograms(Coordinator coordinator) throws MoAccessException {
                List loadModules = loadModules(plugInUnit.getPiuType(coordinator), coordinator);
                ManagedObject[] programs = programs(unit);
                for (int i = 0; i < programs.length; i++) {
                    if (!loadModules.remove(programs[i].getAttribute("loadModule", coordinator))) {
                        programs[i].setAttribute("startState", new Integer(0), coordinator);
                    }
                }
                for (int i = 0; i < loadModules.size(); i++) {
                    ManagedObject loadModule = (ManagedObject) loadModules.get(i);
                    AttrListImpl attributes = new AttrListImpl();
                    attributes.addElement("loadModule", loadModule);
                    attributes.addElement("startState", new Integer(1));
                    MoFactoryMgr.instance().lookup("Program").createMo(unit, attributes,
                            loadModule.getNamingAttributeValue(), null, coordinator);
                }
            }
        };
    }

    /** The load modules of the Repertoires that serve the PiuType. */
    private static List loadModules(ManagedObject piuType, Coordinator coordinator) throws MoAccessException {
        List loadModules = new ArrayList();
        for (MoIterator repertoires = MoRepository.instance().lookupType("Repertoire"); repertoires.hasMoreElements();) {
            ManagedObject repertoire = repertoires.nextMo();
            if (piuType != null && list(repertoire, "piuTypeList", coordinator).contains(piuType)) {
                List more = list(repertoire, "loadModuleList", coordinator);
                more.removeAll(loadModules);
                loadModules.addAll(more);
            }
        }
        return loadModules;
    }

    private static List list(ManagedObject mo, String attribute, Coordinator coordinator) throws MoAccessException {
        Object value = mo.getAttribute(attribute, coordinator);
        return value instanceof Object[] ? new ArrayList(Arrays.asList((Object[]) value)) : new ArrayList();
    }

    /** The unit's Programs. */
    private static ManagedObject[] programs(ManagedObject unit) {
        MoIterator mos = MoRepository.instance().select(unit, 1, new MoFilter() {
            public boolean accept(ManagedObject mo) {
                return mo.getType().equals("Program");
            }
        });
        List result = new ArrayList();
        while (mos.hasMoreElements()) {
            result.add(mos.nextMo());
        }
        return (ManagedObject[]) result.toArray(new ManagedObject[result.size()]);
    }
}
