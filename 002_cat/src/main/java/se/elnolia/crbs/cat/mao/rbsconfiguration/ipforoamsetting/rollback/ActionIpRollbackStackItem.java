/*
 * Rollback entry that undoes a change by invoking a named IP OAM action with stored arguments. The
 * constructor keeps the action name and parallel arrays of attribute names and values. doRollback
 * selects a handler by the action name, ignoring case, and each handler pulls its arguments out of
 * the arrays and calls the matching method of the configuration service singleton. An unknown
 * action, missing arguments, mismatched arrays and RbsConfigurationFailedException from the
 * service are each traced and reported as a false result.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ActionIpRollbackStackItem extends AbstractIpRollbackStackItem {
   private static final Class THIS_CLASS =
         ActionIpRollbackStackItem.class;

   private static final AbstractLogger logger = LoggingService.getLogger();

   /**
    * Names the action that doRollback performs; only three names are recognised.
    */
   private final String actionName;
   /**
    * Parallel arrays in which the name at index i describes the value at index i. The static route
    * handlers reject them when the lengths differ.
    */
   private final String[] attributeNames;
   private final Object[] attributeValues;

   /**
    * Constructor.
    * 
    * @param inLdn The LDN of the MO the action is performed on.
    * @param inActionName The action name. For example actionDeleteStaticRoute.
    * @param inAttributeNames Attribute names of the action.
    * @param inAttributeValues Attribute values used for rollback.
    */
   public ActionIpRollbackStackItem(final String inLdn,
         final String inActionName, final String[] inAttributeNames,
         final Object[] inAttributeValues) {

      super(inLdn);

      this.actionName = inActionName;
      this.attributeNames = inAttributeNames;
      this.attributeValues = inAttributeValues;
   }

   @Override
   public boolean doRollback() {
      logger.traceEnter(THIS_CLASS, "doRollback()");

      String ldn = getLdn();
      boolean success = true;

      // Matching ignores case, so "ActionAddStaticRoute" selects the same handler.
      if (actionName.equalsIgnoreCase("actionAddStaticRoute")) {
         success = rollbackActionAddStaticRoute();
      }
      else if (actionName.equalsIgnoreCase("actionDeleteStaticRoute")) {
         success = rollbackActionDeleteStaticRoute();
      }
      else if (actionName.equalsIgnoreCase("actionChangeNodeInterfaceName")) {
         success = rollbackActionChangeNodeInterfaceName();
      }
      else {
         // An unrecognised action fails at once and returns false without the trace of a normal
         // return.
         logErrorMessage(ldn, "The action " + actionName +
               " is not supported for rollback.");
         return false;
      }

      logger.traceReturn(THIS_CLASS, "doRollback()");

      return success;
   }

   private boolean rollbackActionAddStaticRoute() {
      logger.traceEnter(THIS_CLASS, "rollbackActionAddStaticRoute()");

      String ipAddress = null;
      String subnetMask = null;
      String hopIpAddress = null;
      Integer routeMetric = null;
      // redistribute defaults to false when it is absent or given as null, while the other four
      // arguments must all be present.
      boolean redistribute = false;

      if (attributeNames.length == attributeValues.length) {
         for (int i = 0; i < attributeNames.length; i++) {
            String attributeName = attributeNames[i];
            Object attributeValue = attributeValues[i];

            // Each recognised name is cast to its expected type (String, Integer or Boolean), so a
            // value of another type raises ClassCastException. A repeated name keeps the last
            // value. The networkMask entry supplies the subnet mask argument.
            if (attributeName.equals("ipAddress")) {
               ipAddress = (String) attributeValue;
            }
            else if (attributeName.equals("networkMask")) {
               subnetMask = (String) attributeValue;
            }
            else if (attributeName.equals("nextHopIpAddr")) {
               hopIpAddress = (String) attributeValue;
            }
            else if (attributeName.equals("routeMetric")) {
               routeMetric = (Integer) attributeValue;
            }
            else if (attributeName.equals("redistribute")) {
               if (attributeValue != null) {
                  redistribute = (Boolean) attributeValue;
               }
            }
            else {
               // Unknown names are traced and skipped, so extra attributes do not stop the
               // rollback.
               logger.traceAbnormal(THIS_CLASS, "Unsupported attribute " +
                     attributeName + " with value " + attributeValue +
                     " detected. Ignoring this attribute.");
            }
         }

         // Example: non-null values for ipAddress, networkMask, nextHopIpAddr and routeMetric are
         // enough. If routeMetric is omitted, the handler logs that attributes were missing and
         // returns false.
         if (ipAddress != null && subnetMask != null &&
               hopIpAddress != null && routeMetric != null) {

            IpOamConfigurationService configurationService =
                  IpOamConfigurationServiceImpl.getInstance();
            try {
               configurationService.performActionAddStaticRoute(ipAddress,
                     subnetMask, hopIpAddress, routeMetric, redistribute);
            }
            catch (RbsConfigurationFailedException e) {
               // A service failure is logged with its message and turned into a false result
               // rather than rethrown.
               logErrorMessage(getLdn(), e.getMessage());

               return false;
            }

            logger.traceReturn(THIS_CLASS, "rollbackActionAddStaticRoute()");

            return true;
         }
         else {
            logErrorMessage(getLdn(), "All attributes were not found in the input.");
            return false;
         }
      }
      else {
         logErrorMessage(getLdn(), "attributeNames and attributeValues are not " +
               "of equal length.");

         return false;
      }
   }

   private boolean rollbackActionDeleteStaticRoute() {
      logger.traceEnter(THIS_CLASS, "rollbackActionDeleteStaticRoute()");

      String nextHopIpAddress = null;
      String destinationIpAddress = null;

      if (attributeNames.length == attributeValues.length) {
         for (int i = 0; i < attributeNames.length; i++) {
            String attributeName = attributeNames[i];
            Object attributeValue = attributeValues[i];

            // Only the next hop and the destination ipAddress are needed to remove a route; every
            // other name is traced and ignored.
            if (attributeName.equals("nextHopIpAddr")) {
               nextHopIpAddress = (String) attributeValue;
            }
            else if (attributeName.equals("ipAddress")) {
               destinationIpAddress = (String) attributeValue;
            }
            else {
               logger.traceAbnormal(THIS_CLASS, "Unsupported attribute " +
                     attributeName + " with value " + attributeValue +
                     " detected. Ignoring this attribute.");
            }
         }

         if (nextHopIpAddress != null && destinationIpAddress != null) {

            IpOamConfigurationService configurationService =
                  IpOamConfigurationServiceImpl.getInstance();
            try {
               // The service takes the destination first, then the next hop.
               configurationService.performActionDeleteStaticRoute(
                     destinationIpAddress, nextHopIpAddress);
            }
            catch (RbsConfigurationFailedException e) {
               logErrorMessage(getLdn(), e.getMessage());

               return false;
            }

            logger.traceReturn(THIS_CLASS, "rollbackActionDeleteStaticRoute()");

            return true;
         }
         else {
            logErrorMessage(getLdn(), "All attributes were not found in the input.");
            return false;
         }
      }
      else {
         logErrorMessage(getLdn(), "attributeNames and attributeValues are not " +
               "of equal length.");

         return false;
      }
   }

   private boolean rollbackActionChangeNodeInterfaceName() {

      logger.traceEnter(THIS_CLASS, "rollbackActionChangeNodeInterfaceName");

      IpOamConfigurationService configurationService =
            IpOamConfigurationServiceImpl.getInstance();
      try {
         // Only the first value is used, as the node interface name to set; the attribute names
         // are not consulted.
         configurationService.changeNodeInterfaceName((String) attributeValues[0]);
      }
      catch (RbsConfigurationFailedException e) {
         logErrorMessage(getLdn(), e.getMessage());

         return false;
      }

      logger.traceReturn(THIS_CLASS, "rollbackActionChangeNodeInterfaceName");

      return true;
   }

   private void logErrorMessage(final String ldn, final String reason) {
      // Every failure message names the action, the MO LDN and the specific reason in one trace
      // line.
      String errorMsg = "Could not perform action " + actionName + " on MO " +
            ldn + " in rollback. " + reason;

      logger.traceAbnormal(THIS_CLASS, errorMsg);
   }

   @Override
   public String toString() {
      // The attribute lines come from the base helper, so they are empty when the arrays differ in
      // length.
      return
         "Action " + actionName + " on MO " + getLdn() +
         " with attributes " + getAttributesAsString(attributeNames, attributeValues);
   }
}
