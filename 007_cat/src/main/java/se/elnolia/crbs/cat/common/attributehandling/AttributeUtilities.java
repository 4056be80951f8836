package se.elnolia.crbs.cat.common.attributehandling;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.PrepareFailedException;
import se.elnolia.crbs.cat.common.validator.AbstractGenericAttributeValidatorMao;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.transactions.transactionlistener.TransactionTypeList;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;

/**
 * This class handles common attribute actions that can be performed
 */
public class AttributeUtilities {

   /*
    * Common attribute names.
    */
   private static final String CREATED_BY = "createdBy";

   private static final String TIME_OF_CREATION = "timeOfCreation";

   private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

   /*
    * Common anr attribute names that are derived from attribute values
    */

   private static final String ANR_CREATED = "anrCreated";

   private static final String TIME_OF_ANR_CREATION = "timeOfAnrCreation";

   private static final String CTRL_MODE = "ctrlMode";

   private static final Class THIS_CLASS = AttributeUtilities.class;

   private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

   private AttributeUtilities() {

   }

   // Outer instance used to create Pair instances
   private static AttributeUtilities theOne;

   // Must use single object for synchronized call
   private static final Object lock = new Object();

   /*
    * Common attribute names.
    */
   private static final String LAST_MODIFICATION = "lastModification";

   private static final String TIME_OF_LAST_MODIFICATION = "timeOfLastModification";

   public class Pair {

      public final String ldn;

      public final Object value;

      public Pair(String inLdn, Object inValue) {
         ldn = inLdn;
         value = inValue;
      }
   }

   /**
    * This method throws {@link PrepareFailedException} if a sibling does not have the same value of the attribute.
    * 
    * @param moIterator
    *           List of the sibling MOs.
    * @param mo
    *           MO to check
    * @param attributeName
    *           Attribute to check.
    * @param coordinator
    *           Current transaction coordinator.
    * @throws MoAccessException
    *            Exception to be thrown.
    * @throws PrepareFailedException
    *            Exception to be thrown.
    */
   public static void validateAttributeShouldBeSame(final MoIterator moIterator, final ManagedObject mo, final String attributeName,
         final Coordinator coordinator) throws MoAccessException, PrepareFailedException {
      validateAttribute(moIterator, mo, new String[] { attributeName }, true, coordinator);
   }

   /**
    * This method throws a {@link PrepareFailedException} if a sibling MO has the same values for all of the attributes.
    * As long as one attribute value differs from each sibling, no exception is thrown.
    * 
    * @param moIterator
    *           The sibling MO:s
    * @param mo
    *           MO to check
    * @param attributeNames
    *           Attributes to check.
    * @param coordinator
    *           Current transaction coordinator.
    * @throws MoAccessException
    *            Exception to be thrown.
    * @throws PrepareFailedException
    *            Exception thrown if multiple fields are checked for uniqueness and the siblings have the same value of all of them.
    */
   public static void validateSeveralAttributeCombinationShouldBeUnique(final MoIterator moIterator, final ManagedObject mo,
         final String[] attributeNames, final Coordinator coordinator) throws MoAccessException, PrepareFailedException {
      validateAttribute(moIterator, mo, attributeNames, false, coordinator);
   }

   /**
    * This method throws {@link PrepareFailedException} if siblings have the same value of attributes.
    * 
    * @param moIterator
    *           List of the sibling MOs.
    * @param mo
    *           MO to check
    * @param attributeName
    *           Attribute to check.
    * @param coordinator
    *           Current transaction coordinator.
    * @throws MoAccessException
    *            Exception to be thrown.
    * @throws PrepareFailedException
    *            Exception thrown if a sibling has the same value of the attribute.
    */
   public static void validateAttributeShouldBeUnique(final MoIterator moIterator, final ManagedObject mo, final String attributeName,
         final Coordinator coordinator) throws MoAccessException, PrepareFailedException {
      validateAttribute(moIterator, mo, new String[] { attributeName }, false, coordinator);

   }

   /**
    * Validate parameters at one check.
    * 
    * @param moIterator
    *           List of the sibling MOs.
    * @param mo
    *           MO to check
    * @param attributeNames
    *           Attributes to check.
    * @param shouldBeSame
    *           - If true then combination should be the same, otherwise not.
    * @param coordinator
    *           Current transaction coordinator
    * @throws MoAccessException
    *            Exception to be thrown.
    * @throws PrepareFailedException
    *            Exception to be thrown.
    */
   private static void validateAttribute(final MoIterator moIterator, final ManagedObject mo, final String[] attributeNames,
         boolean shouldBeSame, final Coordinator coordinator) throws MoAccessException, PrepareFailedException {
      if (moIterator != null) {
         logger.traceEnter(THIS_CLASS, new StringBuffer().append("validateAttribute(moIterator.size = ").append(moIterator.size()).append(", ")
               .append("mo = ").append(mo.getLocalDistinguishedName()).append(", attributeNames.length ").append(attributeNames.length).append(
                     ", shouldBeSame = ").append(shouldBeSame).append(")").toString());

         // All sibling validations share one static lock, so checks from concurrent transactions
         // run one at a time and never interleave their reads.
         synchronized (lock) {
            String calledFrom = shouldBeSame ? "validateAttributeShouldBeSame" : "validateAttributeShouldBeUnique";
            logger.traceEnter(THIS_CLASS, new StringBuffer().append("validateAttribute(siblings, moLdn=").append(
                  mo.getLocalDistinguishedName()).append("), called from: ").append(calledFrom).toString());

            // The iterator is drained here, so a caller needs a fresh iterator for every
            // validation call.
            while (moIterator != null && moIterator.hasMoreElements()) {
               ManagedObject sibling = (ManagedObject) moIterator.nextElement();
               String siblingLdn = sibling.getLocalDistinguishedName();
               // The MO is skipped by its LDN, so a modify that finds itself among its siblings is
               // not compared with its own values.
               if (siblingLdn.equals(mo.getLocalDistinguishedName())) {
                  continue;
               } else {
                  validateSiblingParameters(attributeNames, mo, sibling, shouldBeSame, coordinator);
               }
            }
            logger.traceReturn(THIS_CLASS, "validateAttribute()");
         }
      }
   }

   /**
    * Validate parameter combination.
    * 
    * @param attributeNames
    *           Attributes to check.
    * @param mo
    *           MO to check.
    * @param sibling
    *           Sibling MO to compare against.
    * @param shouldBeSame
    *           - If true then combination should be the same, otherwise unique.
    * @param coordinator
    *           Current transaction coordinator.
    * @throws MoAccessException
    *            Exception to be thrown.
    * @throws PrepareFailedException
    *            Exception to be thrown.
    */
   private static void validateSiblingParameters(final String[] attributeNames, final ManagedObject mo, final ManagedObject sibling,
         boolean shouldBeSame, final Coordinator coordinator) throws MoAccessException, PrepareFailedException {
      logger.traceEnter(THIS_CLASS, "validateSiblingParameters()");
      // One attribute gives a per-attribute message; several attributes are judged as a
      // combination, where the rule for failure differs between the same and unique modes.
      if (attributeNames.length == 1) {
         validateOutcomeOfSingleParam(attributeNames, shouldBeSame, mo, sibling, coordinator);
      } else {
         validatedOutcomeOfSeveralParameters(attributeNames, shouldBeSame, mo, sibling, coordinator);
      }
      logger.traceReturn(THIS_CLASS, "validateSiblingParameters()");
   }

   /**
    * Check outcome and throws {@link PrepareFailedException} if not compliant.
    * 
    * @param attributeNames
    *           Attributes to check.
    * @param shouldBeSame
    *           - If true then the value should be the same, otherwise unique.
    * @param mo
    *           MO to check.
    * @param sibling
    *           Sibling MO to compare against.
    * @param coordinator
    *           Current transaction coordinator.
    * @return True if compliant, otherwise false.
    * @throws MoAccessException
    *            the MoAccessException.
    * @throws PrepareFailedException
    *            the PrepareFailedException.
    */
   private static boolean validateOutcomeOfSingleParam(final String[] attributeNames, final boolean shouldBeSame, final ManagedObject mo,
         final ManagedObject sibling, final Coordinator coordinator) throws MoAccessException, PrepareFailedException {

      logger.traceEnter(THIS_CLASS, "validateOutcomeOfSingleParam()");

      final String attributeName = attributeNames[0];
      Object referenceValue = mo.getAttribute(attributeName, coordinator);
      Object siblingValue = sibling.getAttribute(attributeName, coordinator);

      // A false result always leads to the exception below, so this method only ever returns true.
      boolean compareIsOk = compareValue(shouldBeSame, referenceValue, siblingValue);

      if (!compareIsOk) {
         String message = null;
         if (shouldBeSame) {
            message = new StringBuffer().append("The values for attribute [").append(attributeName).append(
                  "] must be the same for all MOs of the type [").append(mo.getType()).append("]. The value [").append(
                  valueToString(referenceValue)).append("] for MO [").append(mo.getLocalDistinguishedName()).append("] does not match the value [")
                  .append(valueToString(siblingValue)).append("] for MO [").append(sibling.getLocalDistinguishedName()).append("]").toString();
         } else {
            message = new StringBuffer().append("The values for attribute [").append(attributeName).append(
                  "] must be unique among all MOs of the type [").append(mo.getType()).append("]. The value [").append(valueToString(referenceValue))
                  .append("] for MO [").append(mo.getLocalDistinguishedName()).append("] is the same as for MO [").append(
                        sibling.getLocalDistinguishedName()).append("]").toString();
         }
         logInfoAndThrowException(message);
      }
      logger.traceReturn(THIS_CLASS, new StringBuffer().append("validateOutcomeOfSingleParam(return ").append(compareIsOk).append(")").toString());
      return compareIsOk;
   }

   /**
    * 
    * This method compares referenceValue and siblingValue and returns versus shouldBeSame input parameter.
    * 
    * @param shouldBeSame
    *           If true the values should be the same, otherwise they should differ.
    * @param referenceValue
    *           Value of the MO to check.
    * @param siblingValue
    *           Value of the sibling.
    * @return True if the values meet the requirement, otherwise false.
    */
   protected static boolean compareValue(final boolean shouldBeSame, final Object referenceValue, final Object siblingValue) {
      logger.traceEnter(THIS_CLASS, new StringBuffer().append("compareValue(shouldBeSame[").append(shouldBeSame).append("], referenceValue[").append(
            referenceValue).append("], siblingValue[").append(siblingValue).append("])").toString());
      boolean okCombination = true;
      // Arrays are compared element by element through compareValue, so nested arrays and structs
      // inside arrays follow the same rules as top-level values.
      if ((referenceValue instanceof Object[]) && (siblingValue instanceof Object[])) {
         okCombination = compareStructValues(shouldBeSame, referenceValue, siblingValue);
      } else if (referenceValue instanceof Struct && siblingValue instanceof Struct) {
         okCombination = compareStructs(shouldBeSame, referenceValue, siblingValue);
      } else {
         okCombination = compareNonStruct(shouldBeSame, referenceValue, siblingValue);
      }

      logger.traceReturn(THIS_CLASS, new StringBuffer().append("compareValue(Result[").append(okCombination).append("])").toString());
      return okCombination;
   }

   /**
    * With equal lengths, the first element pair that breaks the rule decides the result in same
    * mode. In unique mode the arrays conflict only when every element at the same index matches:
    * [1,2] against [1,3] passes because index 1 differs.
    */
   private static boolean compareStructValues(final boolean shouldBeSame, final Object referenceValue, final Object siblingValue) {
      final Object[] refArray = (Object[]) referenceValue;
      final Object[] sibArray = (Object[]) siblingValue;
      boolean okCombination = true;
      final boolean sameSize = refArray.length == sibArray.length;
      if (sameSize) {
         okCombination = shouldBeSame || refArray.length == 0;
         for (int i = 0; i < refArray.length; i++) {
            if (compareValue(shouldBeSame, refArray[i], sibArray[i]) != shouldBeSame) {
               okCombination = !shouldBeSame;
               break;
            }
         }
      } else {
         if (shouldBeSame) {
            okCombination = false;
         }
      }
      return okCombination;
   }

   private static boolean compareStructs(boolean shouldBeSame, final Object referenceValue, final Object siblingValue) {
      logger.traceEnter(THIS_CLASS, "compareStructs()");
      boolean structsAreOk = true;
      final boolean structsAreEqual = StructImpl.compareStructs((Struct) referenceValue, (Struct) siblingValue);
      // The result is true when struct equality agrees with the mode: equal structs pass only in
      // same mode, and differing structs pass only in unique mode.
      if ((shouldBeSame && !structsAreEqual) || (!shouldBeSame && structsAreEqual)) {
         structsAreOk = false;
      }
      logger.traceReturn(THIS_CLASS, "compareStructs()");
      return structsAreOk;
   }

   private static boolean compareNonStruct(final boolean shouldBeSame, final Object referenceValue, final Object siblingValue) {
      logger.traceEnter(THIS_CLASS, "compareNonStruct()");
      boolean valuesAreOk = true;
      if (shouldBeSame) {
         if (siblingValue == null) { // Cant be the same
            valuesAreOk = false;
         } else {
            if (!referenceValue.equals(siblingValue)) { // Not same as the sibling
               valuesAreOk = false;
            }
         }
      } else {
         // In unique mode a sibling with no value (null) conflicts only when the MO has no value
         // either.
         if (siblingValue == null) {
            valuesAreOk = referenceValue != null;
         } else if (referenceValue.equals(siblingValue)) { // Not unique
            valuesAreOk = false;
         }
      }
      logger.traceReturn(THIS_CLASS, "compareNonStruct()");
      return valuesAreOk;
   }

   /**
    * Check outcome and throws {@link PrepareFailedException} if not compliant.
    * 
    * @param attributeNames
    *           Attributes to check.
    * @param shouldBeSame
    *           - If true then combination should be the same, otherwise unique.
    * @param mo
    *           MO to check.
    * @param sibling
    *           Sibling MO to check against.
    * @param coordinator
    *           Current transaction coordinator.
    * @throws NoSuchAttributeException
    *            the NoSuchAttributeException.
    * @throws MoAccessException
    *            the MoAccessException.
    * @throws PrepareFailedException
    *            the PrepareFailedException.
    */
   private static void validatedOutcomeOfSeveralParameters(final String[] attributeNames, boolean shouldBeSame, final ManagedObject mo,
         final ManagedObject sibling, final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException, PrepareFailedException {

      logger.traceEnter(THIS_CLASS, "validatedOutcomeOfSeveralParameters()");

      int numberOfBadCombinations = 0;
      StringBuffer moAttributes = new StringBuffer();
      StringBuffer siblingAttributes = new StringBuffer();
      // Every attribute is read and compared, even after a conflict is found, so that both message
      // strings list all attribute values.
      for (int i = 0; i < attributeNames.length; i++) {
         Object referenceValue = mo.getAttribute(attributeNames[i], coordinator);
         Object siblingValue = sibling.getAttribute(attributeNames[i], coordinator);
         if (!compareValue(shouldBeSame, referenceValue, siblingValue)) {
            numberOfBadCombinations++;
         }
         moAttributes.append(new StringBuffer().append("[").append(attributeNames[i]).append(" = ").append(valueToString(referenceValue)).append("] ")
               .toString());
         siblingAttributes.append(new StringBuffer().append("[").append(attributeNames[i]).append(" = ").append(valueToString(siblingValue)).append(
               "] ").toString());

      }

      boolean outCome = true;
      String message = null;
      // In same mode, one differing attribute is enough to fail.
      if (shouldBeSame) {
         if (numberOfBadCombinations > 0) {
            message = new StringBuffer().append("The combination of attributes [").append(moAttributes).append("] for MO [").append(
                  mo.getLocalDistinguishedName()).append("] should be the same as for the other MOs of same type. Values [").append(siblingAttributes)
                  .append("]").toString();
            logInfoAndThrowException(message);
         }
      } else {
         // In unique mode, the check fails only when every attribute conflicts. With three
         // attributes, 3 conflicts throw, while 2 conflicts plus 1 difference pass, because one
         // differing value makes the combination unique.
         if (numberOfBadCombinations == attributeNames.length) {
            message = new StringBuffer().append("The combination of attributes [").append(moAttributes).append("] for MO [").append(
                  mo.getLocalDistinguishedName()).append("] is not unique, they are already used by another MO [").append(
                  sibling.getLocalDistinguishedName()).append("]").toString();
            logInfoAndThrowException(message);
         }
      }

      logger.traceReturn(THIS_CLASS, "validatedOutcomeOfSeveralParameters(return true)");
   }

   /**
    * Finds a sibling whose attribute value differs from the reference value.
    * 
    * @param cellIterator
    * @param ldn
    * @param referenceValue
    * @param attributeName
    * @param coordinator
    * @return The first differing sibling, or null if none.
    * @throws NoSuchAttributeException
    * @throws MoAccessException
    */
   public static Pair isAttributeSameAsSiblings(MoIterator cellIterator, String ldn, Object referenceValue, String attributeName,
         Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
      logger.traceEnter(THIS_CLASS, "isAttributeSameAsSiblings()");
      // Passing false selects the "should be same" comparison, so the result is the first sibling
      // whose value differs, or null.
      Pair returnValue = validateAttribute(false, cellIterator, ldn, referenceValue, attributeName, coordinator);
      logger.traceReturn(THIS_CLASS, "isAttributeSameAsSiblings()");
      return returnValue;
   }

   /**
    * Finds a sibling whose attribute value equals the reference value.
    * 
    * @param cellIterator
    * @param ldn
    * @param referenceValue
    * @param attributeName
    * @param coordinator
    * @return The first sibling with the same value, or null if none.
    * @throws NoSuchAttributeException
    * @throws MoAccessException
    */
   public static Pair isAttributUnique(MoIterator cellIterator, String ldn, Object referenceValue, String attributeName, Coordinator coordinator)
         throws NoSuchAttributeException, MoAccessException {
      logger.traceEnter(THIS_CLASS, "isAttributUnique()");
      // Passing true selects the uniqueness comparison, so the result is the first sibling holding
      // an equal value, or null.
      Pair returnValue = validateAttribute(true, cellIterator, ldn, referenceValue, attributeName, coordinator);
      logger.traceReturn(THIS_CLASS, "isAttributUnique()");
      return returnValue;
   }

   /**
    * Validates if the attribute shall be same or unique.
    * 
    * @param shouldBeUnique
    * @param cellIterator
    * @param ldn
    * @param referenceValue
    * @param attributeName
    * @param coordinator
    * @return The first conflicting sibling, or null if none.
    * @throws NoSuchAttributeException
    * @throws MoAccessException
    */

   private static Pair validateAttribute(boolean shouldBeUnique, MoIterator cellIterator, String ldn, Object referenceValue, String attributeName,
         Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
      logger.traceEnter(THIS_CLASS, new StringBuffer().append("validateAttribute(shouldBeUnique=").append(shouldBeUnique).append(")").toString());
      // null means no conflicting neighbor
      Pair returnValue = null;
      // A null iterator yields null, which means no conflict. The loop stops at the first
      // conflicting sibling, so later siblings are not read.
      while (cellIterator != null && cellIterator.hasMoreElements()) {
         ManagedObject cell = (ManagedObject) cellIterator.nextElement();
         String cellLdn = cell.getLocalDistinguishedName();
         if (cellLdn.equals(ldn)) {
            continue; // for instance if checking for uniqueness at modify , the MO will found it self as not
            // unique without this continue.
         }
         Object cellValue = cell.getAttribute(attributeName, coordinator);
         returnValue = compareShouldBeUnique(shouldBeUnique, referenceValue, cellValue, cellLdn);
         if (returnValue != null) {
            break;
         }
      }
      logger.traceReturn(THIS_CLASS, "validateAttribute()");
      return returnValue;

   }

   /**
    * Compares the reference value with a neighbor's value.
    * 
    * @param shouldBeUnique
    * @param referenceValue
    * @param cellValue
    * @param cellLdn
    * @return A pair for the neighbor if it conflicts, otherwise null.
    */
   private static Pair compareShouldBeUnique(final boolean shouldBeUnique, final Object referenceValue, final Object cellValue, final String cellLdn) {
      logger.traceEnter(THIS_CLASS, "compareShouldBeUnique()");
      Pair returnValue = null;
      if (shouldBeUnique) {
         boolean compare = false;
         // Only the reference value's type picks struct comparison, and the sibling value is cast
         // to Struct without a check of its own.
         if (referenceValue instanceof Struct) {
            compare = StructImpl.compareStructs((Struct) referenceValue, (Struct) cellValue);
         } else {
            compare = referenceValue.equals(cellValue);
         }
         // In unique mode an equal value is the conflict. In same mode, below, a differing value
         // is the conflict. Either way the sibling's LDN and value are returned.
         if (compare) { // same value neigbor found (not unique)
            returnValue = getPair(cellLdn, cellValue);
         }
      } else {// should be same
         boolean compare = true;
         if (referenceValue instanceof Struct) {
            compare = StructImpl.compareStructs((Struct) referenceValue, (Struct) cellValue);
         } else {
            compare = referenceValue.equals(cellValue);
         }
         if (!(compare)) {
            // not same as the neigbor
            returnValue = getPair(cellLdn, cellValue);
         }
      }
      logger.traceReturn(THIS_CLASS, "compareShouldBeUnique():");
      return returnValue;
   }

   /**
    * This method checks a existing MO iterator if one of the objects have the same values of the attributes as the attributes and values given as
    * input params.
    * <p>
    * If one is found, a pair with its LDN is returned.
    * 
    * @param ldn
    *           LDN of the MO.
    * @param it
    *           Iterator of existing objects.
    * @param moAttributeNames
    *           The attributes of the free MO.
    * @param moAttributeValues
    *           The attribute values of the free MO.
    * @param coordinator
    *           Current transaction coordinator.
    * @return A pair with the LDN of the found object, or null.
    * @throws NoSuchAttributeException
    *            the NoSuchAttributeException.
    * @throws MoAccessException
    *            the MoAccessException.
    */
   public static Pair validateAttributeUniqueCombination(final String ldn, final MoIterator it, final String[] moAttributeNames,
         final Object[] moAttributeValues, final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
      logger.traceEnter(THIS_CLASS, "validateAttributeUniqueCombination()");
      // null means no problem
      Pair pair = null;
      // Arrays of different length are logged and give null, which callers cannot tell apart from
      // "no matching sibling".
      if (moAttributeNames.length != moAttributeValues.length) {
         logger.traceError(THIS_CLASS, "Invalid Parameter: attributeNames and attributeValues must have identical size.");
         logger.traceReturn(THIS_CLASS, "validateAttributeUniqueCombination()");
         return pair;
      }
      // Unlike the other checks, this loop has no null check on the iterator.
      while (it.hasMoreElements()) {
         ManagedObject sibling = (ManagedObject) it.nextElement();
         if (ldn.equals(sibling.getLocalDistinguishedName())) {
            continue; // for instance if checking for uniqueness we might find ourselves as not
            // unique without this continue, if we are modifying the attributes (if that is supported)
         }
         int numberOfMatches = getNumberOfMatches(moAttributeNames, sibling, moAttributeValues, coordinator);
         // A sibling conflicts only when all attributes match. With empty arrays the count is 0 ==
         // 0, so the first sibling that is not the MO itself is reported.
         if (numberOfMatches == moAttributeNames.length) {
            // if here we have found a neighbor that has the same combination
            pair = getPair(sibling.getLocalDistinguishedName(), null);
            break;
         }
      }
      logger.traceReturn(THIS_CLASS, "validateAttributeUniqueCombination()");
      return pair;
   }

   /**
    * Compares two similar managed objects to find out how many attributes match between them.
    * 
    * @param moAttributeNames
    *           An array of attributes to match between the objects.
    * @param sibling
    *           The existing neighbor MO.
    * @param moAttributeValues
    *           The attributes values from the new MO.
    * @param coordinator
    *           The coordinator.
    * @return How many attributes that matched out of the originally specified ones.
    * @throws NoSuchAttributeException
    *            NoSuchAttributeException.
    * @throws MoAccessException
    *            MoAccessException.
    */
   private static int getNumberOfMatches(final String[] moAttributeNames, final ManagedObject sibling, final Object[] moAttributeValues,
         final Coordinator coordinator) throws NoSuchAttributeException, MoAccessException {
      logger.traceEnter(THIS_CLASS, "getNumberOfMatches()");
      int numberOfMatches = 0;
      for (int i = 0; i < moAttributeNames.length; i++) {
         Object siblingValue = sibling.getAttribute(moAttributeNames[i], coordinator);
         // Struct comparison is used only when both sides are structs. Otherwise the given value's
         // equals decides the match, so that value must not be null.
         if (moAttributeValues[i] instanceof Struct && siblingValue instanceof Struct) {
            if (StructImpl.compareStructs((Struct) moAttributeValues[i], (Struct) siblingValue)) {
               numberOfMatches++;
            }
         } else if (moAttributeValues[i].equals(siblingValue)) {
            numberOfMatches++;
         }
      }
      logger.traceReturn(THIS_CLASS, "getNumberOfMatches()");
      return numberOfMatches;
   }

   /**
    * Use this method instead of the pair constructor, since only one instance of the outer class can exist.
    * 
    * @param ldn
    *           The ldn of the sibling.
    * @param value
    *           The sibling's attribute value, may be null.
    * @return instance of inner class.
    */
   public static Pair getPair(String ldn, Object value) {
      logger.traceEnter(THIS_CLASS, "getPair()");

      // Pair is an inner class and needs an enclosing instance. One shared instance is created
      // lazily under the lock and reused for every pair.
      synchronized (lock) {
         if (theOne == null) {
            theOne = new AttributeUtilities();
         }
      }

      logger.traceReturn(THIS_CLASS, "getPair()");

      return theOne.new Pair(ldn, value);
   }

   /**
    * Derive value for anr attribute.
    * 
    * @param mo
    *           The MO to read from.
    * @param attrName
    *           Name of the derived anr attribute.
    * @param coordinator
    *           Current transaction coordinator.
    * @return The value, or null for an unknown attribute name.
    * @throws MoAccessException
    *            Exception.
    * @throws NoSuchAttributeException
    *            Exception.
    */
   public static Object getAnrAttributeValue(final AbstractGenericAttributeValidatorMao mo, final String attrName, final Coordinator coordinator)
         throws NoSuchAttributeException, MoAccessException {

      Object returnAttributeValue = null;

      // An attribute name other than the three derived ones yields null.
      if (ANR_CREATED.equals(attrName)) {
         Integer createdBy = (Integer) mo.getAttribute(CREATED_BY, coordinator);
         returnAttributeValue = convertCreatedByToAnrCreated(createdBy);
      } else if (TIME_OF_ANR_CREATION.equals(attrName)) {
         returnAttributeValue = handleTimeOfAnrCreated(mo, coordinator);
      } else if (CTRL_MODE.equals(attrName)) {
         returnAttributeValue = handleCtrlMode(mo, coordinator);
      }

      return returnAttributeValue;
   }

   /**
    * Convert integer provided by <code>CREATED_BY</code> to boolean, true when it is 0.
    * 
    * @param createdByAnr
    *           .
    * @return Value of boolean
    */
   private static Boolean convertCreatedByToAnrCreated(final Integer createdByAnr) {
      logger.traceDebug(THIS_CLASS, "convertCreatedByToAnrCreated() executed");
      // A createdBy of 0 maps to true, and any other value maps to false.
      return (createdByAnr.intValue() == 0);
   }

   /**
    * Sets the creation attributes and, if lastModification is not negative, the last modification attributes.
    * 
    * @param moToSet
    *           The MO in which the attribute is defined.
    * @param createdBy
    *           the createdBy value.
    * @param lastModification
    *           the lastModification value, negative to leave it unset.
    * @param coordinator
    *           and coordinator...
    * @throws MoAccessException
    *            the MoAccessException.
    */
   public static void setInitialTimeParameters(final GenericMao moToSet, final int createdBy, final int lastModification, final Coordinator coordinator)
         throws MoAccessException {
      logger.traceEnter(THIS_CLASS, "setInitialTimeParameters()");

      // The creation time is the current wall-clock time formatted as yyyy-MM-dd HH:mm:ss.
      moToSet.setReadOnlyAttribute(TIME_OF_CREATION, DateTimeHelper.dateToString(System.currentTimeMillis(), YYYY_MM_DD_HH_MM_SS), coordinator);
      moToSet.setReadOnlyAttribute(CREATED_BY, new Integer(createdBy), coordinator);
      // A negative lastModification leaves both modification attributes untouched. Otherwise the
      // modification time starts as an empty string until the first real modification.
      if (lastModification >= 0) {
         moToSet.setReadOnlyAttribute(LAST_MODIFICATION, new Integer(lastModification), coordinator);
         moToSet.setReadOnlyAttribute(TIME_OF_LAST_MODIFICATION, "", coordinator);
      }
      logger.traceReturn(THIS_CLASS, "setInitialTimeParameters()");
   }

   /**
    * Updates the modification attributes when an attribute other than the time attributes is set.
    * 
    * @param attributeName
    * @param moToSet
    * @param operator_id
    * @param coordinator
    * @throws MoAccessException
    */
   public static void setModificationAttribute(final String attributeName, final GenericMao moToSet, final int operator_id, final Coordinator coordinator)
         throws MoAccessException {
      logger.traceEnter(THIS_CLASS, "setModificationAttribute()");
      boolean otherAttribute = false;
      // Setting one of the four bookkeeping attributes does not count as a modification, so
      // writing them here or from setInitialTimeParameters does not re-stamp them.
      if (!attributeName.equals(TIME_OF_LAST_MODIFICATION) && !attributeName.equals(LAST_MODIFICATION) && !attributeName.equals(TIME_OF_CREATION)
            && !attributeName.equals(CREATED_BY)) {
         otherAttribute = true;
      }

      if (otherAttribute) {
         moToSet.setReadOnlyAttribute(TIME_OF_LAST_MODIFICATION, DateTimeHelper.dateToString(System.currentTimeMillis(), YYYY_MM_DD_HH_MM_SS),
               coordinator);
         // In non-blocking transactions only the modification time is updated; the operator value
         // in lastModification is left as it was.
         if (!TransactionTypeList.getInstance().isNonBlocking(coordinator)) {
            final Integer operator_modification = new Integer(operator_id);
            moToSet.setReadOnlyAttribute(LAST_MODIFICATION, operator_modification, coordinator);
         }
      }
      logger.traceReturn(THIS_CLASS, "setModificationAttribute()");

   }

   public static void setModificationAttrAtDelete(final GenericMao moToSet, final Coordinator coordinator) throws MoAccessException {
      logger.traceEnter(THIS_CLASS, "setModificationAttrAtDelete()");
      // The delete operator value 5 is written only for blocking transactions, while the
      // modification time is always stamped.
      if (!TransactionTypeList.getInstance().isNonBlocking(coordinator)) {
         final Integer operator_delete = new Integer(5);
         moToSet.setReadOnlyAttribute(LAST_MODIFICATION, operator_delete, coordinator);
      }
      moToSet.setReadOnlyAttribute(TIME_OF_LAST_MODIFICATION, DateTimeHelper.dateToString(System.currentTimeMillis(), YYYY_MM_DD_HH_MM_SS), coordinator);
      logger.traceReturn(THIS_CLASS, "setModificationAttrAtDelete()");
   }

   /**
    * This method will check the case of the input argument and make any necessary conversions, such as string representations of structs etc.
    * 
    * @param value
    *           Value to convert to string.
    * @return String representation of the value.
    * @throws NotHandledAttributeTypeException
    *            the NotHandledAttributeTypeException
    * @throws MoNotFoundException
    *            the MoNotFoundException
    * @throws NoSuchFieldException
    *            the NoSuchFieldException
    */
   public static String valueToString(final Object value) throws NotHandledAttributeTypeException, MoNotFoundException,
         se.elnolia.cello.moframework.NoSuchFieldException {
      String returnValue = "";
      // Array elements are joined with a trailing space after each one, for example {"a","b"}
      // gives "a b ". An empty array gives "".
      if (value instanceof Object[]) {
         final Object[] valueArray = (Object[]) value;
         for (int i = 0; i < valueArray.length; i++) {
            returnValue = new StringBuffer().append(returnValue).append(valueToString(valueArray[i])).toString();
            returnValue = new StringBuffer().append(returnValue).append(" ").toString();
         }
      } else if (value instanceof Struct) {
         final Struct struct = (Struct) value;
         final String[] names = struct.getNames();
         // Struct fields are rendered in getNames order as [x=1:y=2].
         String s = "[";
         for (int i = 0; i < names.length; i++) {
            if (i > 0) {
               s = new StringBuffer().append(s).append(":").toString();
            }
            s = new StringBuffer().append(s).append(names[i]).append("=").append(struct.getValue(names[i])).toString();
         }
         s = new StringBuffer().append(s).append("]").toString();
         returnValue = s;
      } else {
         // Any other value uses its own toString, and null gives "null".
         returnValue = String.valueOf(value);
      }
      return returnValue;
   }

   private static String handleTimeOfAnrCreated(final GenericMao moToSet, final Coordinator coordinator) throws MoAccessException,
         NoSuchAttributeException {
      logger.traceEnter(THIS_CLASS, "handleTimeOfAnrCreated()");
      String result = "";
      Integer createdByValue = (Integer) moToSet.getAttribute(CREATED_BY, coordinator);
      // The creation time is returned only when createdBy is 0; otherwise the result is an empty
      // string.
      if (convertCreatedByToAnrCreated(createdByValue)) {
         result = (String) moToSet.getAttribute(TIME_OF_CREATION, coordinator);
      }
      logger.traceReturn(THIS_CLASS, "handleTimeOfAnrCreated()");
      return result;
   }

   private static Integer handleCtrlMode(final GenericMao moToSet, final Coordinator coordinator) throws MoAccessException, NoSuchAttributeException {
      logger.traceEnter(THIS_CLASS, "handleCtrlMode()");
      Integer createdByValue = (Integer) moToSet.getAttribute(CREATED_BY, coordinator);
      final Integer createByOperator = new Integer(2);
      Integer returnAttributeValue;
      // A createdBy of 2 gives a ctrlMode of 0. Any other value, including null, gives 1.
      if (createByOperator.equals(createdByValue)) {
         final Integer ctrlModeManual = new Integer(0);
         returnAttributeValue = ctrlModeManual;
      } else {
         final Integer ctrlModeAuto = new Integer(1);
         returnAttributeValue = ctrlModeAuto;
      }
      logger.traceReturn(THIS_CLASS, "handleCtrlMode()");
      return returnAttributeValue;
   }

   /**
    * The message is logged at info level before the exception, so a rejected prepare leaves a log
    * record with the same text.
    */
   private static void logInfoAndThrowException(String message) throws PrepareFailedException {
      logger.info(THIS_CLASS, message);
      throw new PrepareFailedException(message);
   }
}
