/*
 * Sets the climate regulation attribute to one fixed value on every cabinet whose product name
 * matches a single supported cabinet type, then records those cabinets for a later step.
 * createInstance reads the Cabinet table and passes it to findCabinets, which parses each row's
 * productData to get a product name and collects the ldn of every matching row. If nothing matches
 * and the table has exactly one row, the ManagedElement product name decides whether that row is
 * included. The collected LDNs drive one ChangeAttributeValueAction per cabinet, and informStep2
 * then writes the same list, with the value, to the AUE persistency table through the inherited
 * tableHandler.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.ChangeAttributeValueAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.util.FroStruct;
import se.elnolia.crbs.omf.aue.step1.actions.util.NameTypeValue;
import se.elnolia.crbs.omf.aue.step1.actions.util.ParseException;
import se.elnolia.crbs.omf.aue.step1.actions.util.XmlTag;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

public class UpdateClimateRegulationSystemAction extends
      AbstractCreateInstanceAction {

   private static final Class THIS_CLASS = UpdateClimateRegulationSystemAction.class;

   private static final AbstractLogger logger = LoggingService
         .getLogger(THIS_CLASS.getName());

   /**
    * Key under which informStep2 stores the cabinet list; it is stored with an empty MO name.
    */
   private static final String AUE_PERSISTENCY_KEY = "UpdateClimateRegulationSystemAttrData";

   private static final String CABINET = "Cabinet";

   private static final String PRODUCT_DATA = "productData";

   private static final String PRODUCT_NAME = "productName";

   private static final String CLIMATE_REGULATION_NAME = "climateRegulationSystem";

   private static final String CABINET6120_PRODUCT_NAME = "RBS6120";

   /**
    * Value written to climateRegulationSystem on each matched cabinet and repeated in every
    * persistency entry.
    */
   private static final String CABINET6120_REGULATION = "1";

   private static final String LDN = "ldn";

   @Override
   public void createInstance(AueContext aueContext) throws CrbsAueException {

      logger.traceEnter(THIS_CLASS, "convert()");


      // Set climate regulation on the supported cabinets
      // Cabinet 6120

      // Find cabinets: Look in Cabinet table
      TableData cabinetTableData = getTableData(tableHandler, CABINET);
      // Matching uses filterCabinetType and lower-casing on both sides, so a difference only in
      // letter case still counts as a match.
      List<String> cabinetArrayList = findCabinets(cabinetTableData, CABINET6120_PRODUCT_NAME);

      // Find cabinets: Look in ManagedElement if not found in Cabinet table
      if (cabinetArrayList.isEmpty() && (cabinetTableData.getNumberOfRecords() == 1)) {

         logger.info(THIS_CLASS, "Looking at ManagedElement to find cabinet productName");

         CabinetParametersHelper cPH = new CabinetParametersHelper();
         String managedElemProductName = cPH.getProductNameFromManagedElementMO(aueContext);
         logger.info(THIS_CLASS, "ManagedElement productName: " + managedElemProductName);

         // Here filterCabinetType is applied only to the ManagedElement value; the constant is
         // just lower-cased.
         if (cPH.filterCabinetType(managedElemProductName).toLowerCase().equals(CABINET6120_PRODUCT_NAME.toLowerCase())) {
            // add to list of cabinets

            try {
               // Record 0 is the only row, because of the size check above; its ldn is added
               // without checking that row's own product name.
               cabinetArrayList.add((String) cabinetTableData.getRecordMap(0).get(LDN));
            } catch (TableDataException e) {
               throw new CrbsAueException(e.getMessage(), e);
            }
         }
      }

      // Runs even with an empty list, in which case the loop changes nothing.
      changeRegulationOnCabinets(aueContext,
            cabinetArrayList,
            CABINET6120_REGULATION);

      // With an empty list an empty string is stored, so the persistency key is written on every
      // run.
      informStep2(cabinetArrayList,
            CABINET6120_REGULATION);

      logger.traceReturn(THIS_CLASS, "convert()");
   }

   /**
    * Walks every Cabinet row in order, reads its productName from the productData struct, and
    * returns the ldn of each row whose filtered, lower-cased name equals that of productName. A
    * parse or read failure on any row aborts the whole search with a CrbsAueException.
    */
   private List<String> findCabinets(TableData cabinetTableData, String productName) throws CrbsAueException {

      logger.traceEnter(THIS_CLASS, "findCabinets()");

      ArrayList<String> cabinetArrayList = new ArrayList<String>();

      //For all rows in table - loop through
      for(int row=0;row<cabinetTableData.getNumberOfRecords();row++){

         Map<String, Object> cabinetRecordMap;
         try {
            cabinetRecordMap = cabinetTableData.getRecordMap(row);
         } catch (TableDataException e) {
            throw new CrbsAueException(e.getMessage(), e);
         }


         //For each row in for loop
         String cabinetProductName = "";

         // Read only for the log line below; it does not affect matching.
         String climateRegulationSystemValue = "";

         String productDataValue = (String) cabinetRecordMap.get(PRODUCT_DATA);

         try {
            FroStruct fro = new FroStruct(tableHandler);
            fro.parse(productDataValue);
            XmlTag[] xmlTags = fro.getXmlTags();

            // The tag name is compared case-insensitively, and if several tags are named
            // productName, the last one wins. Every tag is cast to NameTypeValue.
            for (int i = 0; i < xmlTags.length; i++) {
               if (((NameTypeValue) xmlTags[i]).getName().toLowerCase().equals(PRODUCT_NAME.toLowerCase())) {
                  cabinetProductName = ((NameTypeValue) xmlTags[i]).getValue();
               }
            }

            if (cabinetRecordMap.containsKey(CLIMATE_REGULATION_NAME)) {
               climateRegulationSystemValue = cabinetRecordMap.get(CLIMATE_REGULATION_NAME).toString();
            }

         } catch (ParseException e) {
            throw new CrbsAueException(e.getMessage(), e);
         }

         logger.info(THIS_CLASS, "findCabinets(): Found Cabinet - " +
               "productName: " + cabinetProductName + ", " +
               "climateRegulationSystem: " +climateRegulationSystemValue);

         CabinetParametersHelper cPH = new CabinetParametersHelper();

         // A row without a productName tag is compared using an empty string.
         if (cPH.filterCabinetType(cabinetProductName).toLowerCase().equals(cPH.filterCabinetType(productName).toLowerCase())) {
            logger.info(THIS_CLASS, "findCabinets(): productName matches with " + productName);
            // add to list of cabinets
            cabinetArrayList.add((String) cabinetRecordMap.get(LDN));

         } else {
            logger.info(THIS_CLASS, "findCabinets(): productName do not match with " + productName);
         }


      }

      logger.info(THIS_CLASS, "findCabinets(): cabinetArrayList.size: " + cabinetArrayList.size());


      logger.traceReturn(THIS_CLASS, "findCabinets()");

      return cabinetArrayList;
   }

   /**
    * Changes the cabinets one at a time, addressing each one by the RDN value of its ldn and
    * passing no old value. The first failing change stops the loop, and changes already made are
    * left in place.
    */
   private void changeRegulationOnCabinets(AueContext aueContext,
         List<String> cabinetArrayList, String value) throws CrbsAueException {

      logger.traceEnter(THIS_CLASS, "changeRegulationOnCabinets()");

      for (String cabinetLdn : cabinetArrayList) {

         ChangeAttributeValueAction changeAttributeValueAction = getChangeAttributeValueAction(
               CABINET,
               CLIMATE_REGULATION_NAME,
               value,
               null,
               LdnUtil.getRdnValue(cabinetLdn));

         try {

            logger.info(THIS_CLASS, "Changing climateRegulationSystem on cabinetLdn: " + cabinetLdn + " to " + value);

            // Each exception type is rewrapped in a new CrbsAueException with the same message.
            changeAttributeValueAction.convert(aueContext);
         } catch (TableAlreadyExistsException e) {
            throw new CrbsAueException(e.getMessage(), e);
         } catch (NoSuchTableException e) {
            throw new CrbsAueException(e.getMessage(), e);
         } catch (CrbsAueException e) {
            throw new CrbsAueException(e.getMessage(), e);
         }

      }

      logger.traceReturn(THIS_CLASS, "changeRegulationOnCabinets()");
   }

   /**
    * Builds a ChangeAttributeValueAction with the arguments "Mo", "attribute"
    * and "newAttributeValue"; "oldAttributeValue" and "rdnValue" are only
    * set when not null.
    */
   private ChangeAttributeValueAction getChangeAttributeValueAction(String mo,
         String attribName, String newAttValue, String oldAttValue,
         String rdnVal) {

      logger.traceEnter(THIS_CLASS, "getChangeAttributeValueAction()");

      Map<String, String> moActionArgs = new HashMap<String, String>();
      moActionArgs.put("Mo", mo);
      moActionArgs.put("attribute", attribName);
      moActionArgs.put("newAttributeValue", newAttValue);
      if (oldAttValue != null) {
         moActionArgs.put("oldAttributeValue", oldAttValue);
      }
      if (rdnVal != null) {
         moActionArgs.put("rdnValue", rdnVal);
      }

      ChangeAttributeValueAction changeAttAction = new ChangeAttributeValueAction();
      changeAttAction.setMoActionArgs(moActionArgs);

      logger.traceReturn(THIS_CLASS, "getChangeAttributeValueAction()");

      return changeAttAction;
   }

   /**
    * Stores the cabinets and their climate regulation in the AUE persistency table.
    *    - Format per cabinet: <cabinet LDN>;<climate regulation>
    *    - Colons ":" as delimiters between cabinet entries
    */
   private void informStep2(List<String> cabinetArrayList, String cabinetRegulationValue) throws CrbsAueException {

      StringBuffer stringBuffer = new StringBuffer();

      Iterator<String> it = cabinetArrayList.iterator();
      while(it.hasNext()){
         // Example: cabinets ["A","B"] with value "1" give "A;1" and "B;1", stored as "A;1:B;1".
         String cabinetString = it.next() + ";" + cabinetRegulationValue;
         // The colon is added only before the second and later entries, so the string has no
         // leading delimiter.
         String colon = (stringBuffer.length()>0) ? ":" : "";
         stringBuffer.append(colon + cabinetString);
      }

      try {
         // Mo is empty
         logger.info(THIS_CLASS, "informStep2, storeing in Auepersistency: " + stringBuffer.toString());

         tableHandler.storeInAuePersistency("", AUE_PERSISTENCY_KEY, stringBuffer.toString());

      } catch (TableDataException e) {
         throw new CrbsAueException(e.getMessage(), e);
      }

   }

   /**
    * Wraps a TableDataException so the message names the table that could not be read.
    */
   private TableData getTableData(TableHandler tableHandler,
         String tableName) throws CrbsAueException {
      try {
         return tableHandler.getTableData(tableName);
      } catch (TableDataException e) {
         throw new CrbsAueException("It is not possible to get the table data: "
               + tableName, e);
      }
   }
}
