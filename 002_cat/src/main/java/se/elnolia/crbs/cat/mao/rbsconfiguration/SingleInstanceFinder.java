/*
 * Finds, among all RbsConfiguration MOs in the repository, the one placed directly under a
 * NodeManagementFunction MO, and returns null when none matches.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SingleInstanceFinder {

    private static final Class THIS_CLASS = SingleInstanceFinder.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private SingleInstanceFinder() {
        // static helper, not instantiated
    }

    /**
     * Finds the RbsConfiguration MO whose parent is a NodeManagementFunction
     * MO.
     *
     * @return the found instance, or null if there is none
     */
    public static RbsConfigurationMao getRbsConfigurationInstance(final MoRepositoryWrapper moRepositoryWrapper) {
        logger.traceEnter(THIS_CLASS, "getRbsConfigurationInstance()");
        RbsConfigurationMao result = null;
        final MoIterator moIt = moRepositoryWrapper.lookupType("RbsConfiguration");
        // A null iterator counts as no match, and the loop reads every element instead of stopping
        // at the first match, so the last matching MO is returned.
        while ((moIt != null) && moIt.hasMoreElements()) {
            final ManagedObject mo = moIt.nextMo();
            // The cast expects every matching MO to implement RbsConfigurationMao; any other MO
            // type makes it throw ClassCastException.
            if (mo.getParent().getType().equals("NodeManagementFunction")) {
                result = (RbsConfigurationMao) mo;
            }
        }
        logger.traceReturn(THIS_CLASS, "getRbsConfigurationInstance()");

        return result;
    }
}
