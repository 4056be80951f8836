package se.elnolia.cello.node;

import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: the actions of its ConfigurationVersion MO. It keeps the configuration
 * versions (CVs) made, by name, in storedConfigurationVersions (a struct of name and comment each), the
 * last created in lastCreatedCv, the startable one in startableConfigurationVersion and the rollback list,
 * first CV first, in rollbackList; it saves no configuration in them. Each action sets these attributes
 * in the action's transaction, so they roll back with it.
 */
final class ConfigurationVersionActions implements PlatformActions {

    public Object invoke(PlatformMo mo, String operation, Object[] args) throws Throwable {
        Coordinator coordinator = (Coordinator) args[args.length - 1];
        if (operation.equals("actionCreate")) {
            // actionCreate(name, comment, momVersion, momName, stateComment)
            List cvs = without(mo.list("storedConfigurationVersions"), args[0]);
            cvs.add(new StructImpl(new String[] {"name", "comment"}, new Object[] {args[0], args[1]}));
            mo.set("storedConfigurationVersions", cvs.toArray(new Struct[cvs.size()]), coordinator);
            mo.set("lastCreatedCv", args[0], coordinator);
        } else if (operation.equals("actionDelete")) {
            List cvs = without(mo.list("storedConfigurationVersions"), args[0]);
            mo.set("storedConfigurationVersions", cvs.toArray(new Struct[cvs.size()]), coordinator);
        } else if (operation.equals("actionSetStartable")) {
            mo.set("startableConfigurationVersion", args[0], coordinator);
        } else if (operation.equals("actionSetFirstRollbackList") || operation.equals("actionRemoveFromRollbackList")) {
            List names = mo.list("rollbackList");
            names.remove(args[0]);
            if (operation.equals("actionSetFirstRollbackList")) {
                names.add(0, args[0]);
            }
            mo.set("rollbackList", names.toArray(new String[names.size()]), coordinator);
        } else {
            return NOT_HANDLED;
        }
        return null;
    }

    /** The stored CVs but the one of that name. */
    private static List without(List cvs, Object name) throws Throwable {
        for (Iterator it = cvs.iterator(); it.hasNext();) {
            if (((Struct) it.next()).getValue("name").equals(name)) {
                it.remove();
            }
        }
        return cvs;
    }
}
