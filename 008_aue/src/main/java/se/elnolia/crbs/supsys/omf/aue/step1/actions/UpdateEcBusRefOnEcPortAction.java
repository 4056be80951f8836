/*
 * Copies the ecBusRef of every EcPort row into the AUE persistency table, keyed by that port's
 * ldn, so a later step can read it. createInstance takes the table handler from the context
 * attribute CURRENT_TABLE_HANDLER, reads the EcPort table and hands it to updateAllEcBusMaos only
 * when the table is non-null and has rows. Otherwise nothing is stored.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;

public class UpdateEcBusRefOnEcPortAction extends AbstractCreateInstanceAction {
   private static final Class THIS_CLASS = UpdateEcBusRefOnEcPortAction.class;

   /**
    * Static, so it is overwritten on each createInstance call and shared by all instances of this
    * class; updateAllEcBusMaos reads it.
    */
   private static TableHandler tableHandler;

   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

   private static final String ECPORT_MO_TYPE = "EcPort";

   private static final String ECPORT_ATT_ECBUSREF = "ecBusRef";

   @Override
   public void createInstance(AueContext aueContext) throws CrbsAueException {
      logger.traceEnter(THIS_CLASS, "createInstance()");

      tableHandler = (TableHandler) aueContext.getAttribute("CURRENT_TABLE_HANDLER");

      TableData ecPortTableData = null;

      try{
         ecPortTableData = tableHandler.getTableData(ECPORT_MO_TYPE);
         if (ecPortTableData != null && ecPortTableData.getNumberOfRecords() != 0) {
            logger.traceGeneral(THIS_CLASS, "Found ecPortTable data with " + ecPortTableData.getNumberOfRecords() + " rows.");
            updateAllEcBusMaos(ecPortTableData);
         }

         else {
         logger.traceGeneral(THIS_CLASS, "No ecPortTableData found.");
         }

      }catch(TableDataException e){
         // This also covers TableDataExceptions from storing, which updateAllEcBusMaos passes up.
         throw new CrbsAueException("Failed to find read " + ECPORT_MO_TYPE +" tabledata." ,e);
      }
      logger.traceReturn(THIS_CLASS, "createInstance()");
   }

   private void updateAllEcBusMaos(TableData ecPortTableData) throws TableDataException{

      logger.traceEnter(THIS_CLASS, "updateAllEcBusMaos()");

      // The ecBusRef and ldn arrays are paired by index, which assumes both columns list the rows
      // in the same order. The loop length comes from the ecBusRef array.
      Object[] ecBusRefValues = ecPortTableData.getAttributeValues(ECPORT_ATT_ECBUSREF);

      Object[] ldnValues = ecPortTableData.getAttributeValues("ldn");

      //Store every ecBusRefLdn and ecPortLdn in persistency table

      for (int i=0;i<ecBusRefValues.length;i++){

         // TableDataUtil turns the MO reference into an LDN before it is stored.
         String ecBusRdnVal = TableDataUtil.getLdnFromMoRef(ecBusRefValues[i].toString());
         String ecPortLdn =  ldnValues[i].toString();
         logger.traceGeneral(THIS_CLASS, "Passing EcPort LDN to step2: " + ecPortLdn);
         logger.traceGeneral(THIS_CLASS, "Passing EcBus LDN to step2: " + ecBusRdnVal);
         // The port's ldn is used as the MO name and "ecBusRef" as the attribute key, giving one
         // entry per port.
         tableHandler.storeInAuePersistency(ecPortLdn, ECPORT_ATT_ECBUSREF, ecBusRdnVal);
      }

      logger.traceReturn(THIS_CLASS, "updateAllEcBusMaos()");
   }
}
