/*
 * Rejects the AccessControlList entry in the configuration data when the node already has an
 * AccessControlList MO whose AccessControlListId equals the id the helper returns for that MO
 * type. The inherited constructor fills accessControlListDataLdn and the shared services before
 * checkConsistency runs. When the data has no AccessControlList entry, the check only logs and
 * returns without reading the node.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AccessControlListDataConsistencyChecker extends ConsistencyChecker {

    /**
     * Static but set again by every constructor call, so all instances share the last class
     * reference and logger assigned.
     */
    private static Class THIS_CLASS;

    private static AbstractLogger logger;

    private String faultMsg;

    public AccessControlListDataConsistencyChecker() {
        THIS_CLASS = AccessControlListDataConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "checkConsistency()");

        // A null LDN means the map built from the configuration data has no AccessControlList key,
        // so there is nothing to compare.
        if (accessControlListDataLdn == null) {
            logger.info(THIS_CLASS, "No AccessControlList data found in the XML-file. "
                    + "Skipping consistency check for this MO.");
            logger.traceReturn(THIS_CLASS, "checkConsistency()");
            return;
        }

        // When the node lookup yields null, no id comparison is made and the check passes.
        String accessControlListLdn = ipOamService.findTrafficMoWithMoType("AccessControlList");
        if (accessControlListLdn != null) {
            String accessControlListIdOnNode;
            try {
                accessControlListIdOnNode = (String) ipOamService.getAttribute(
                        accessControlListLdn, "AccessControlListId");
            } catch (MoAccessException e) {
                // A failed node read is wrapped with the shared slogan and the original
                // MoAccessException as the cause.
                faultMsg = new StringBuffer().append("Could not access the MO ")
                        .append(accessControlListLdn).append(".").toString();
                throw new RbsConfigurationFailedException(slogan, faultMsg, e);
            }

            // Equal ids mean applying the data would give two AccessControlList MOs the same
            // identity, so the check fails.
            if (accessControlListIdOnNode.equals(ipOamHelper.getId("AccessControlList"))) {
                faultMsg = "The AccessControlList MO has the same ID as another AccessControlList MO.";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
        }
        logger.info(THIS_CLASS, "checkConsistency() passed");
        logger.traceReturn(THIS_CLASS, "checkConsistency()");
    }
}
