/*
 * Validates attribute values of managed objects against their metadata types, with one visit
 * method per data type (boolean, enum, integer, long, MO reference, sequence, string, struct
 * reference). Each visit method first checks the Java class of the value and then the constraints
 * from the metadata: enum members, numeric ranges and resolution, string lengths, sequence lengths
 * and uniqueness, struct field names, or reference existence. A failure is traced through the
 * shared logger and reported by throwing, so a method that returns normally means the value was
 * accepted. Sequence and struct values are handled element by element: each element or member is
 * passed to a new AttributeMetaDataValidatorImpl built from the same MO type, metadata finder and
 * repository wrapper that this instance holds.
 */
package se.elnolia.crbs.omf.mao.commonmo.validation;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.mao.MoNotPossibleToReserveException;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.moframework.WrongAttributeTypeException;
import se.elnolia.cello.swmanagement.mom.LoadModule;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.EnumMemberMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.IntegerRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.LongRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StringRange;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StructMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BooleanDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.EnumDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.IntegerDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.LongDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StringDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.StructRefType;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class ValidatorAttributeVisitor implements AttributeVisitor {

   /**
    * Resolved once when the class loads through classForName, which turns a lookup failure into a
    * NoClassDefFoundError. It is passed to every trace call as the reporting class.
    */
   private static final Class THIS_CLASS = classForName("se.elnolia.crbs.omf.mao.commonmo.validation.ValidatorAttributeVisitor");
   private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
   /**
    * MO type this validator works for; it becomes the second argument of the integer and long
    * range exceptions and is passed on to the nested validators for sequences and structs.
    */
   private final String myMoType;
   /**
    * Source of the enum map, the struct map and per-type MO metadata used by the enum, struct and
    * reference checks.
    */
   private final MoMetaDataFinder moMetaDataFinder;
   /**
    * Used only to confirm that a referenced MO is present, by looking up its local distinguished
    * name.
    */
   private final MoRepositoryWrapper moRepositoryWrapper;
   
   
   public ValidatorAttributeVisitor( String moType, MoMetaDataFinder aMoMetaDataFinder, MoRepositoryWrapper aMoRepositoryWrapper ) {
      super();
      myMoType = moType;
      moMetaDataFinder = aMoMetaDataFinder;
      moRepositoryWrapper = aMoRepositoryWrapper;
   }

   /**
    * Bounds are inclusive. For a range of 1..10, the value 0 returns false and 10 returns true.
    * The caller must already have confirmed that the value is an Integer, because it is cast here.
    */
   private final boolean checkIntegerRange(Object attrValue, int minValue, int maxValue)
         throws ValueOutOfRangeException {
      boolean valueInRange = true;
      int intValue = (Integer) attrValue;
      if ((intValue < minValue) || (intValue > maxValue)) {
         valueInRange = false;
      }
      return valueInRange;
   }

   /**
    * Resolution is measured from a base minimum. With min 10 and resolution 5, the value 25 gives
    * (25-10)%5 = 0 and passes, while 23 gives 3 and throws. Java's % takes the sign of the
    * dividend, so 5 gives (5-10)%5 = 0 and passes this check; the range check then rejects it.
    */
   private final void checkIntegerResolution(String attrName, Object attrValue, int minValue,
         int resolution) throws WrongAttributeTypeException, ValueOutOfRangeException {
      int intValue = (Integer) attrValue;
      if (((intValue - minValue) % resolution) != 0) {
         String msg = "Parameter " + attrName + " = " + intValue
               + " is out of range (resolution).";
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ValueOutOfRangeException(attrName, msg);
      }
   }

   private void checkIntegerType(String attrName, Object attrValue)
         throws WrongAttributeTypeException {
      if (!(attrValue instanceof Integer)) {
         String msg = "Parameter " + attrName + " is of wrong type: " + attrValue.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new WrongAttributeTypeException(attrName, msg);
      }
   }

   /**
    * Compares the string's length, not its content, with inclusive bounds. With bounds 2..4, "ab"
    * passes and "abcde" fails.
    */
   private final boolean checkStringRange(Object attrValue, int minValue, int maxValue)
         throws ValueOutOfRangeException {
      boolean valueInRange = true;
      int stringLength = ((String) attrValue).length();
      if ((stringLength < minValue) || (stringLength > maxValue)) {
         valueInRange = false;
      }
      return valueInRange;
   }

   private void checkStringType(String attrName, Object attrValue)
         throws WrongAttributeTypeException {
      if (!(attrValue instanceof String)) {
         String msg = "Parameter " + attrName + " is of wrong type: " + attrValue.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new WrongAttributeTypeException(attrName, msg);
      }
   }
   private void checkStructRefType(String attributeName, Object attributeValue)
         throws WrongAttributeTypeException {
      if (!(attributeValue instanceof Struct)) {
         String msg = "Parameter is of wrong type: " + attributeValue.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new WrongAttributeTypeException(attributeName, msg);
      }
   }

   /**
    * Only the Java type is checked here; a boolean has no further constraint in the metadata.
    */
   public void visitBoolean(String attributeName, Object attributeValue, BooleanDataType dataType)
         throws WrongAttributeTypeException {
      if (!(attributeValue instanceof Boolean)) {
         String msg = "Parameter is of wrong type: " + attributeValue.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new WrongAttributeTypeException(attributeName, msg);
      }
   }

   /**
    * Accepts the value only if it equals the numeric value of some member of the named enum. The
    * members are found by enum name in the finder's enum map and scanned linearly until one
    * matches.
    */
   public void visitEnum(String attributeName, Object attributeValue, EnumDataType dataType)
         throws WrongAttributeTypeException, ProcessingFailureException,
         ValueOutOfRangeException {
      String enumName = dataType.getEnumName();
      checkIntegerType(attributeName, attributeValue);
      // all enum values are internally represented as Integer
      Integer newValue = (Integer) attributeValue;

      Map enumMembers = null;
      enumMembers = (Map) moMetaDataFinder.getEnumMap().get(enumName);

      // The map's keys are not used; only the member metadata values are compared, so each member
      // is matched by its numeric value alone.
      Iterator enumValueIter = enumMembers.values().iterator();
      boolean valueInRange = false;
      while (enumValueIter.hasNext()) {
         EnumMemberMetaData currentEnumMemberMetaData = (EnumMemberMetaData) enumValueIter.next();
         Integer currentEnumMemberValue = new Integer(currentEnumMemberMetaData.getValue());
         if (newValue.intValue() == currentEnumMemberValue.intValue()) {
            valueInRange = true;
            break;
         }
      }

      if (!valueInRange) {
         // Reached when no member matched. For example, 7 is rejected when the enum's members
         // carry the values 0, 1 and 2.
         throw new ValueOutOfRangeException(attributeName, "Value passed " + newValue.intValue());
      }
   }

   /**
    * An Integer with no ranges in its metadata is accepted as is. Otherwise it must pass the
    * resolution check, when a resolution is set, and then fall inside at least one range.
    */
   public void visitInteger(String attributeName, Object attributeValue, IntegerDataType dataType)
         throws WrongAttributeTypeException, ValueOutOfRangeException {

      checkIntegerType(attributeName, attributeValue);
      boolean valueInRange = false;

      if (dataType.hasRanges()) {
         List ranges = dataType.getRanges();

         // The resolution check runs before the ranges are scanned, so a value can fail on
         // resolution even when it lies inside a range. With ranges 0..10 and 20..30 and
         // resolution 5, the value 12 fails here, 15 passes here but matches no range, and 25
         // passes both.
         if (dataType.getResolution() > 0) {
            // resolution is counted from the minimum of the first range
            checkIntegerResolution(attributeName, attributeValue, (Integer) ((IntegerRange) ranges.get(0)).getMin(), dataType
                  .getResolution());
         }

         // Ranges are tried in list order, and the first range that contains the value ends the
         // scan.
         Iterator rangeIter = ranges.iterator();
         while (rangeIter.hasNext()) {
            IntegerRange currentRange = (IntegerRange) rangeIter.next();
            Integer currentMax = (Integer) currentRange.getMax();
            Integer currentMin = (Integer) currentRange.getMin();
            valueInRange = checkIntegerRange(attributeValue, currentMin, currentMax);
            if (valueInRange) {
               break;
            }
         }
      } else {
         // No ranges defined: any Integer is accepted.
         valueInRange = true;
      }

      if (!valueInRange) {
         String msg = "Parameter " + attributeName + " = " + attributeValue
               + " is out of range (boundary).";
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ValueOutOfRangeException(msg, myMoType);
      }
   }

   /**
    * Mirrors visitInteger for Long values: a type check, an optional resolution check from the
    * first range's minimum, then acceptance if any range contains the value.
    */
   public void visitLong(String attributeName, Object attributeValue, LongDataType dataType)
         throws WrongAttributeTypeException, ValueOutOfRangeException {
      checkLongType(attributeName, attributeValue);
      boolean valueInRange = false;
      if (dataType.hasRanges()) {
         List ranges = dataType.getRanges();

         if (dataType.getResolution() > 0) {
            // resolution is counted from the minimum of the first range
            checkLongResolution(attributeName, attributeValue, (Long) ((LongRange) ranges.get(0)).getMin(), dataType
                  .getResolution());
         }

         Iterator rangeIter = ranges.iterator();
         while (rangeIter.hasNext()) {
            LongRange currentRange = (LongRange) rangeIter.next();
            Long currentMax = (Long) currentRange.getMax();
            Long currentMin = (Long) currentRange.getMin();
            valueInRange = checkLongRange(attributeValue, currentMin, currentMax);
            if (valueInRange) {
               break;
            }
         }
      } else {
         valueInRange = true;
      }

      if (!valueInRange) {
         String msg = "Parameter " + attributeName + " = " + attributeValue
               + " is out of range (boundary).";
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ValueOutOfRangeException(msg, myMoType);
      }

   }

   /**
    * Inclusive long bounds. The caller has already confirmed that the value is a Long.
    */
   private boolean checkLongRange(Object attrValue, long minValue, long maxValue)
         throws ValueOutOfRangeException {
      boolean valueInRange = true;
      long longValue = ((Long) attrValue).longValue();
      if ((longValue < minValue) || (longValue > maxValue)) {
         valueInRange = false;
      }
      return valueInRange;
   }

   /**
    * Same rule as checkIntegerResolution, computed in long arithmetic from the first range's
    * minimum. The resolution itself stays an int.
    */
   private void checkLongResolution(String attrName, Object attrValue, long minValue, int resolution) throws WrongAttributeTypeException, ValueOutOfRangeException {
      long longValue = ((Long) attrValue).longValue();
      if(((longValue - minValue) % resolution) != 0) {
         String msg = "Parameter " + attrName + " = " + longValue + " is out of range (resolution).";
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ValueOutOfRangeException(attrName, "");
      }
   }

   private void checkLongType(String attributeName, Object attributeValue)
         throws WrongAttributeTypeException {
      if (!(attributeValue instanceof Long)) {
         String msg = "Parameter " + attributeName + " is of wrong type: " + attributeValue.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new WrongAttributeTypeException(attributeName, msg);
      }
   }

   /**
    * Validates a reference to another MO. The value must be Reservable or a LoadModule, must match
    * the referenced type unless that type is the generic "ManagedObject", must exist in the
    * repository, and must not be of a type whose metadata names a replacement.
    */
   public void visitMoRef(String attributeName, Object attributeValue, MoRefType dataType)
         throws MoAccessException, MoNotFoundException {
      // a null reference is accepted without further checks
      if (attributeValue != null) {
         if (!(attributeValue instanceof Reservable || attributeValue instanceof LoadModule)) {
            String msg = "Parameter " + attributeName +
                  " is of wrong type or does not exist (Not Reservable or LoadModule): " + attributeValue.getClass() + ".";
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new WrongAttributeTypeException(attributeName, msg);
         }

         // The metadata's referenced type is compared with the referenced object's own type
         // string. A referenced type of "ManagedObject" acts as a wildcard that accepts any type.
         ManagedObject moToReference = (ManagedObject) attributeValue;
         if ((!"ManagedObject".equals(dataType.getReferencedType()))
               && (!dataType.getReferencedType().equals(moToReference.getType()))) {
            String msg = "Parameter " + attributeName + " is of wrong type: " + attributeValue.getClass();
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new WrongAttributeTypeException(attributeName, msg);
         }
         String distName = moToReference.getLocalDistinguishedName();
         // A reference whose local distinguished name is not known to the repository is rejected
         // with MoNotFoundException, which carries that name.
         if (moRepositoryWrapper.lookup(distName) == null) {
            String msg = "MO: " + attributeName + " cannot be found!";
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new MoNotFoundException(distName);
         }

         MoMetaData moMetaData = moMetaDataFinder.getMoData(moToReference.getType());
         // A non-null getReplacedBy marks the referenced type as superseded, and referencing such
         // a type is refused. Types with no metadata are let through.
         if (moMetaData != null && moMetaData.getReplacedBy() != null) {
            String msg = "Reference to deprecatet MO: " + moToReference.getType() + " is not allowed";
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new MoNotPossibleToReserveException(msg, moToReference.getType());
         }
      }
   }

   /**
    * Validates a sequence in this order: normalize it to an Object array, enforce mandatory
    * non-emptiness, enforce the minimum and maximum lengths, validate each element against the
    * element type, reject duplicate MO references unless the type allows non-unique elements, and
    * finally reject a reference sequence made of a single null.
    */
   public void visitSeq(String attributeName, Object attributeValue,
                        boolean isMandatory, SeqDataType dataType) throws MoAccessException {
      final String msg = "visitSeq()";
      logger.traceEnter(THIS_CLASS, msg);

      // check sequence type
      Object[] objArray = null;
      // Primitive arrays, such as int[], are converted by the element type into an Object array so
      // that every later step can index Object elements uniformly.
      if (attributeValue instanceof Object[]) {
         objArray = (Object[]) attributeValue;
      } else {
         objArray = dataType.getSeqType().convertPrimArrayToObjArray(attributeValue, attributeName);
      }


      if (objArray instanceof Object[]) {
      } else {
         String errMsg = "Parameter " + attributeName
               + " is of wrong type: " + objArray.getClass();
         logger.traceAbnormal(THIS_CLASS, errMsg);
         throw new WrongAttributeTypeException(attributeName,errMsg);
      }

      Object[] attributeArray = objArray;

      // empty sequence and mandatory violated?
      if (isMandatory && (attributeArray.length < 1)) {
         throw new ProcessingFailureException("Parameter " + attributeName
               + " is mandatory but has an empty sequence.");
      }

      // sequence shorter than minimum allowed?
      if (attributeArray.length < dataType.getMinLength().intValue()) {
         throw new ProcessingFailureException("Parameter " + attributeName
               + " sequence length of " + attributeArray.length
               + " is under the minimum length (" + dataType.getMinLength() + ")");
      }
      // sequence longer than max allowed?
      boolean tooLongSequence = ((dataType.getMaxLength() != null)
            && (attributeArray.length > dataType.getMaxLength().intValue()));
      if (tooLongSequence) {
         throw new ProcessingFailureException("Parameter " + attributeName
               + " sequence length of " + attributeArray.length
               + " exceeds the maximum length (" + dataType.getMaxLength() + ")");
      }


      // traverse the sequence and check each item's type
      AttributeMetaDataValidator amdv = new AttributeMetaDataValidatorImpl(myMoType,moMetaDataFinder,moRepositoryWrapper);
      AttributeDataType seqEltType = dataType.getSeqType();
      for (int i = 0; i < attributeArray.length; i++) {
         amdv.checkAttribute(seqEltType, attributeName, attributeArray[i], isMandatory);
      }

      // check for duplicate references ?
      if (dataType.getSeqType() instanceof MoRefType && !dataType.isNonUnique()) {
         String genMsg = "checking for duplicate elements in sequence: " + attributeName;
         logger.traceGeneral(THIS_CLASS, genMsg);

         if (checkIfAttributeArrayHasDuplicates(attributeArray)) {
            throw new ProcessingFailureException("The sequence of references in " +
                  attributeName + " must not contain duplicate elements.");
         }
      }

      // This runs after the per-element checks. Those checks accept a null reference, so a
      // one-element sequence holding null is only rejected here.
      checkIfArrayHasOneNull(attributeName, attributeArray, attributeValue, dataType);

      logger.traceReturn(THIS_CLASS, msg);
   }

   /**
    * Rejects a sequence of MO references that consists of a single null element.
    *
    * @throws WrongAttributeTypeException
    */
   private void checkIfArrayHasOneNull(String attributeName, Object[] attributeArray, Object attributeValue, SeqDataType dataType) throws WrongAttributeTypeException {
      // Only exactly one element that is null triggers this. For example, [null] throws, while
      // [null, null] and [ref, null] are not rejected by this check.
      if(dataType.getSeqType() instanceof MoRefType && attributeArray.length == 1 && attributeArray[0]==null ) {
         String errmsg = "Parameter " + attributeName + " is of wrong type or does not exist (Not Reservable or LoadModule): "
          + attributeValue.getClass() + ".";
         logger.traceAbnormal(THIS_CLASS, errmsg);
         throw new WrongAttributeTypeException(attributeName,errmsg);
      }
   }

   /**
    * Pairwise scan that compares each element with every later one using equals, and returns true
    * at the first equal pair. For example, [a, b, a] returns true when i=0 and j=2. The cost is
    * quadratic in the sequence length.
    */
   private boolean checkIfAttributeArrayHasDuplicates(Object[] attributeArray) {
      // The outer index stops one before the end because the last element has no later element to
      // compare with.
      for (int i = 0; i < attributeArray.length - 1; i++) {
         // null elements are skipped here
         if (attributeArray[i] == null) {
            // A null at position i is skipped, so nulls are never reported as duplicates of each
            // other.
            continue;
         } else {
            for (int j = i + 1; j < attributeArray.length; j++) {
               if (attributeArray[i].equals(attributeArray[j])) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * A String with no ranges is accepted. With ranges, its length must fall within at least one
    * range.
    */
   public void visitString(String attributeName, Object attributeValue, StringDataType dataType)
         throws WrongAttributeTypeException, ValueOutOfRangeException {
      checkStringType(attributeName, attributeValue);

      boolean valueInRange = false;
      if (dataType.hasRanges()) {
         List ranges = dataType.getRanges();
         Iterator rangeIter = ranges.iterator();
         while (rangeIter.hasNext()) {
            StringRange currentRange = (StringRange) rangeIter.next();
            String currentMax = (String) currentRange.getMax();
            String currentMin = (String) currentRange.getMin();
            // A range's bounds are the lengths of its min and max strings, not their text. A range
            // from "a" to "abcd" therefore admits strings of length 1 to 4.
            valueInRange = checkStringRange(attributeValue, currentMin.length(), currentMax
                  .length());
            if (valueInRange) {
               break;
            }
         }
      }

      // The hasRanges guard is needed because valueInRange stays false when there are no ranges;
      // without it every unconstrained string would be rejected.
      if (!valueInRange && dataType.hasRanges()) {
         String msg = "Parameter " + attributeName + " = " + attributeValue
               + " is out of range (boundary).";
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ValueOutOfRangeException(msg,"");
      }

   }

   /**
    * Collects the member attribute names of the struct from its metadata. Values that are not
    * AttributeDataType are skipped, and only the filled slots, from index 0 upward, hold names.
    */
   private String[] extractAttributeNamesFromStructRefMom(StructMetaData structMetaData) {

      Iterator structMemberNameIter = structMetaData.getMembers().values().iterator();
      String[] structMemberNames = new String[structMetaData.getMembers().size()];
      int structMemberNamesIndex = 0;
      while (structMemberNameIter.hasNext()) {
         Object obj = structMemberNameIter.next();
         if (obj instanceof AttributeDataType) {
            AttributeDataType currentMemberData = (AttributeDataType) obj;
            structMemberNames[structMemberNamesIndex++] = currentMemberData.getAttributeName();
         }
      }
      return structMemberNames;
   }

   /**
    * Linear search for an exact, case-sensitive match; compareTo returning 0 means the two strings
    * are equal.
    */
   private boolean checkIfStringExistsInArray(String[] stringArray, String string) {
      boolean stringExists = false;
      for (int i = 0; i < stringArray.length; i++) {
         if (stringArray[i].compareTo(string) == 0) {
            stringExists = true;
            break;
         }
      }
      return stringExists;
   }

   /**
    * Every field name present in the given struct must be either a current member or a deprecated
    * member of the struct. The first unknown name causes a NoSuchFieldException that carries that
    * name.
    */
   private void checkIfStructAttributesExistInMom(String refStructName, Struct newStruct,
         StructMetaData structMetaData) throws se.elnolia.cello.moframework.NoSuchFieldException {

      String[] moStructAttributeNames = extractAttributeNamesFromStructRefMom(structMetaData);
      String[] newStructMemberNames = newStruct.getNames();
      String[] deprecatedMemberNames = structMetaData.getDeprecatedMemberNames();
      
      for (int i = 0; i < newStructMemberNames.length; i++) {
         if (!checkIfStringExistsInArray(moStructAttributeNames, newStructMemberNames[i]) && 
               ! checkIfStringExistsInArray(deprecatedMemberNames, newStructMemberNames[i])) {
            String msg = "Field with name " + newStructMemberNames[i]
                  + " does not exist in struct " + refStructName;
            logger.traceAbnormal(THIS_CLASS, msg);
            se.elnolia.cello.moframework.NoSuchFieldException nsf = new se.elnolia.cello.moframework.NoSuchFieldException(
                  newStructMemberNames[i]);
            throw nsf;
         }
      }
   }



   /**
    * Validates a struct value: it must be a Struct, must not carry more fields than the metadata
    * knows, and may only use known field names. Each current member is then validated through a
    * nested validator.
    */
   public void visitStructRef(String attributeName, Object attributeValue,
                              boolean isMandatory, StructRefType dataType) throws MoAccessException {

      logger.traceEnter(THIS_CLASS, "visitStructRef() attr:" + attributeName);

      String refStructName = dataType.getReferencedStruct();

      checkStructRefType(attributeName, attributeValue);

      Struct newValue = (Struct) attributeValue;
      StructMetaData structMetaData = null;
      // The struct metadata is found by the referenced struct's name in the finder's struct map.
      structMetaData = (StructMetaData) moMetaDataFinder.getStructmap().get(refStructName);

      // check if number of elements in struct attribute is greater than mom
      // (note that some may be deprecated)
      if (newValue.getNames().length > (structMetaData.getMembers().size() + structMetaData
            .getDeprecated().size())) {
         String msg = refStructName + ": Too many fields in struct parameter "
               + this.getClass();
         logger.traceAbnormal(THIS_CLASS, msg);
         throw new ProcessingFailureException( msg );
      }

      // check if struct field names exist in mim
      checkIfStructAttributesExistInMom(refStructName, newValue, structMetaData);

      // Only current members are iterated, so a deprecated field present in the value is accepted
      // by the name check but its value is never validated.
      Iterator structMemberIter = structMetaData.getMembers().values().iterator();

      AttributeMetaDataValidator amdv = new AttributeMetaDataValidatorImpl(myMoType,moMetaDataFinder,moRepositoryWrapper);
      while (structMemberIter.hasNext()) {
         AttributeDataType currentMemberData =
                                               (AttributeDataType) structMemberIter.next();

         try {
            Object currentMemberValue = newValue.getValue(currentMemberData.getAttributeName());
               // The mandatory flag of the struct attribute is reused for every member, so a
               // mandatory struct makes each member required.
               amdv.checkAttribute(currentMemberData, currentMemberData.getAttributeName(),
                  currentMemberValue, isMandatory);
         } catch (se.elnolia.cello.moframework.NoSuchFieldException nsf) {
            // a missing field is only tolerated when optional and defaulted
            if (isMandatory || !currentMemberData.hasDefaultValue()) {
               String msg = "No field with name " + currentMemberData.getAttributeName()
                     + " exists in struct " + refStructName;
               logger.traceAbnormal(THIS_CLASS, msg);
               throw nsf;
            }
         }
      }

      logger.traceReturn(THIS_CLASS, "visitStructRef() attr:" + attributeName);
   }

   /**
    * Used for the static class constant. A missing class is rethrown as a NoClassDefFoundError
    * with the original ClassNotFoundException as its cause.
    */
   static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
