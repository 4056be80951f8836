/*
 * Base for entries on the IP OAM configuration rollback stack. Each entry holds the LDN of the
 * affected MO and the configuration service singleton captured at construction. Subclasses
 * implement doRollback to undo their change and toString to describe it. Two static helpers format
 * attributes as "name: value" lines for those descriptions.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The generic representation for items on the IP OAM configuration rollback stack.
 */
public abstract class AbstractIpRollbackStackItem {

   private static final Class THIS_CLASS =
         AbstractIpRollbackStackItem.class;

   private static final AbstractLogger logger = LoggingService
         .getLogger(THIS_CLASS.getName());

   private final String ldn;
   private final IpOamConfigurationService configurationService;

   /**
    * Constructor.
    * 
    * @param inLdn The LDN of the MO affected by the rollback operation.
    */
   public AbstractIpRollbackStackItem(final String inLdn) {
      logger.traceEnter(THIS_CLASS, "AbstractIpRollbackStackItem()");

      this.ldn = inLdn;
      // The service is fetched once per item here, and subclasses reach it through
      // getConfigurationService.
      this.configurationService = IpOamConfigurationServiceImpl.getInstance();

      logger.traceReturn(THIS_CLASS, "AbstractIpRollbackStackItem()");
   }

   /**
    * Get the LDN of the MO affected by the rollback operation.
    * 
    * @return The LDN of the MO affected by the rollback operation.
    */
   public String getLdn() {
      return ldn;
   }

   protected IpOamConfigurationService getConfigurationService() {
      return configurationService;
   }

   protected static String getAttributesAsString(
         final String[] attributeNames, final Object[] attributeValues) {
      StringBuffer sb = new StringBuffer();

      // Names and values are paired by index, so output is produced only when both arrays have the
      // same length; otherwise an empty string is returned.
      if (attributeNames.length == attributeValues.length) {
         for (int i = 0; i < attributeNames.length; i++) {
            sb.append(attributeNames[i] + ": " + attributeValues[i] + "\n");
         }
      }

      return sb.toString();
   }

   protected static String getAttributesAsString(final AttrList attributeList) {
      StringBuffer sb = new StringBuffer();

      for (int i = 0, size = attributeList.size(); i < size; i++) {
         try {
            Object value = attributeList.getValue(i);
            String name = attributeList.getName(i);
            
            sb.append(name + ": " + value + "\n");
         }
         catch (MoAccessException e) {
            return "ERROR: " + e.toString();
         }
      }

      return sb.toString();
   }

   /**
    * Returns whether the undo succeeded.
    */
   public abstract boolean doRollback();
   public abstract String toString();

}
