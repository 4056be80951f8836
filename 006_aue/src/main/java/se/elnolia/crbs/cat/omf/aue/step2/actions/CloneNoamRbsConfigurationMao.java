/*
 * Conversion action that ensures the RbsConfiguration MO at one fixed LDN exists in the converted
 * data. It first requires at least one NodeManagementFunction MO, then scans the existing
 * RbsConfiguration MOs for that LDN. If none matches, it creates the MO through Step2Util and
 * copies onto it every persistent attribute of the MO the action was invoked with, except froid.
 * If a match is found, nothing is changed.
 */
package se.elnolia.crbs.cat.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Util;

public class CloneNoamRbsConfigurationMao implements MoDataAction {

    static Class cloneNoamRbsConfiguration_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.actions.CloneNoamRbsConfigurationMao");

    private static final Class THIS_CLASS = cloneNoamRbsConfiguration_class == null ? (cloneNoamRbsConfiguration_class = loadClass("se.elnolia.crbs.cat.omf.aue.step2.actions.CloneNoamRbsConfigurationMao"))
            : cloneNoamRbsConfiguration_class;

    /** Logging */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private static final String NODE_MANAGEMENT_FUNCTION = "NodeManagementFunction";

    private static final String RBS_CONFIGURATION = "RbsConfiguration";

    /**
     * The only LDN this action checks for and creates; existing MOs are compared against it
     * ignoring case.
     */
    private static final String RBS_CONFIGURATION_LDN = "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1";

    @Override
    public void perform(final MoDataWrapper moDataWrapper, final ConverterContext converterContext, final Coordinator coordinator) throws CrbsAueException {

        logger.traceEnter(THIS_CLASS, "perform()");
        // Runs first, so a missing parent type ends the action with CrbsAueException before any
        // lookup or creation.
        assertNodeManagementFunctionExists(converterContext);
        MoDataAccessor moDataAccessor = converterContext.getMoDataAccessor();
        Collection< MoDataWrapper> mos = converterContext.getMoDataAccessor().getByType(RBS_CONFIGURATION);
        // Only an exact, case-insensitive LDN match counts. For example, if the only MO is
        // "ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=2", moExist stays false and
        // a clone is made.
        boolean moExist = false;
        for (Iterator<MoDataWrapper> iter = mos.iterator(); iter.hasNext();) {
            MoDataWrapper mdw = iter.next();

            if (mdw.getLocalDistinguishedName().equalsIgnoreCase(RBS_CONFIGURATION_LDN)) {
                moExist = true;
                break;
            }
        }
        if (moExist) {
            logger.traceDebug(THIS_CLASS, "perform() no RbsConfiguration cloned as it already exists");
        } else {
            logger.traceDebug(THIS_CLASS, "perform() clone RbsConfiguration");
            // The clone is always created at RBS_CONFIGURATION_LDN, whatever LDN the source MO
            // has.
            MoDataWrapper clone = Step2Util.createMo(moDataAccessor, RBS_CONFIGURATION_LDN, coordinator, converterContext);
            logger.traceEnter(THIS_CLASS, "perform() created MoData");
            // Copy every persistent attribute except froid to the new MO
            Enumeration attrEnumer = moDataWrapper.getAllPersistentAttributes();
            while (attrEnumer.hasMoreElements()) {
                Attribute attr = (Attribute)attrEnumer.nextElement();
                // froid is skipped by a case-insensitive name check, so "FROID" is skipped too;
                // every other persistent attribute is registered on the clone.
                if (!"froid".equalsIgnoreCase(attr.getName())) {
                    clone.registerPersistentAttr(attr);
                    logger.traceEnter(THIS_CLASS, "perform() cloned " + attr.getName());
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "perform()");
    }

    /**
     * Checks only that some NodeManagementFunction exists, not that it is the one with id 1 named
     * in RBS_CONFIGURATION_LDN; an empty collection raises CrbsAueException.
     */
    private void assertNodeManagementFunctionExists(final ConverterContext converterContext) throws CrbsAueException {
        Collection<MoDataWrapper> mos = converterContext.getMoDataAccessor().getByType(NODE_MANAGEMENT_FUNCTION);
        if (mos.isEmpty()) {
            throw new CrbsAueException("Can't create RbsConfiguration as parent NodeManagementFunction does'nt exist");
        }
    }

    /**
     * Resolves a class by name for the static fields above; a ClassNotFoundException leaves as a
     * NoClassDefFoundError carrying it as the cause.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError().initCause(exception);
            }
        } catch (Throwable x) {
            throw rethrow(x);

        }
    }

    static private <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
