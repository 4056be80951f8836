package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import java.util.Locale;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.mao.auxpluginunit.RevisionHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Implementation of the PiuTypeHelper interface.
 * 
 */
public class PiuTypeHelperImpl implements PiuTypeHelper {

  private static final Class THIS_CLASS = PiuTypeHelperImpl.class;
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /*
   * (non-Javadoc)
   * 
   * @see
   * se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelper#getPiuTypeForHwPid
   * (se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder,
   * se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext)
   */
  @Override
  public PiuTypeMoSU_Access getPiuTypeForHwPid(
      final RuDataHolder ruDataHolder,
      final GenericMaoContext genericMaoContext) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "getPiuTypeForHwPid()");

    PiuTypeMoSU_Access result = null;

    // The repository is searched on every call; nothing is cached between lookups.
    final MoIterator piuTypeIterator = genericMaoContext
        .getMoRepositoryWrapper().lookupType("PiuType");
    if ((piuTypeIterator == null) || (piuTypeIterator.size() == 0)) {
      logger.traceDebug(THIS_CLASS, "No \"PiuType\" found.");
    } else {
      // The first PiuType that matches wins and the scan stops, so if two PiuTypes match the same
      // product number and revision, repository order decides which one is returned.
      while (piuTypeIterator.hasMoreElements()) {
        final PiuTypeMoSU_Access piuTypeMo = (PiuTypeMoSU_Access) piuTypeIterator
            .nextMo();
        // The product data struct is read with a null argument, and its "productNumber" and
        // "productRevision" values are cast to String.
        final Struct piuTypeProductData = piuTypeMo.getProductData(null);
        if (piuTypeMatchesHwPid(piuTypeProductData, ruDataHolder)) {
          result = piuTypeMo;
          break;
        }
      }
    }

    // A null result is a normal outcome, not an error, and the caller has to handle it.
    if (result == null) {
      logger.traceGeneral(THIS_CLASS,
          "Found no match for HW PID: " + ruDataHolder.getHwPidString());
    } else {
      logger.traceGeneral(THIS_CLASS, "Found PiuType, \""
          + result.getLocalDistinguishedName()
          + "\" that matches the HW PID: " + ruDataHolder.getHwPidString());
    }

    logger.traceReturn(THIS_CLASS, "getPiuTypeForHwPid(" + result + ")");
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelper#
   * getGenericPiuTypeForHwPid
   * (se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder,
   * se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext)
   */
  @Override
  public PiuTypeMoSU_Access getGenericPiuTypeForHwPid(
      final RuDataHolder ruDataHolder,
      final GenericMaoContext genericMaoContext) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "getGenericPiuTypeForHwPid()");

    PiuTypeMoSU_Access result = null;

    final MoIterator piuTypeIterator = genericMaoContext
        .getMoRepositoryWrapper().lookupType("PiuType");
    if ((piuTypeIterator == null) || (piuTypeIterator.size() == 0)) {
      logger.traceDebug(THIS_CLASS, "No \"PiuType\" found when"
          + " looking for a generic PiuType.");
    } else {
      // As in the exact lookup, the first generic PiuType that matches is returned and the scan
      // stops there.
      while (piuTypeIterator.hasMoreElements()) {
        final PiuTypeMoSU_Access piuType = (PiuTypeMoSU_Access) piuTypeIterator
            .nextMo();
        final Struct piuTypeProductData = piuType.getProductData(null);
        if (productNameMatchesHwPid(piuTypeProductData, ruDataHolder)) {
          result = piuType;
          break;
        }
      }
    }

    if (result == null) {
      logger.traceGeneral(THIS_CLASS,
          "Found no match for HW PID: " + ruDataHolder.getHwPidString());
    } else {
      logger.traceGeneral(THIS_CLASS, "Found Generic PiuType, \""
          + result.getLocalDistinguishedName()
          + "\" that matches the HW PID: " + ruDataHolder.getHwPidString());
    }

    logger
        .traceReturn(THIS_CLASS, "getGenericPiuTypeForHwPid(" + result + ")");
    return result;
  }

  /**
   * Checks if a PiuType MO matches the product number and product revision
   * from a PIU, specified with a RU data holder.
   * 
   * @param piuTypeProductData
   *          The product data for the PiuType MO to be checked if it matches
   *          the PIU RU data. It is a struct containing the attributes
   *          "productNumber", "productRevision", ... etc.
   * @param ruDataHolder
   *          The PIU specification.
   * 
   * @return true if the product number and product revision of the PiuType MO
   *         matches the product number and product revision from the PIU,
   *         specified with a RU data holder.
   */
  private boolean piuTypeMatchesHwPid(final Struct piuTypeProductData,
      final RuDataHolder ruDataHolder) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "piuTypeMatchesHwPid()");

    final String ruProductNumber = ruDataHolder.getProductNumber();
    String piuTypeProductNumber = (String) piuTypeProductData
        .getValue("productNumber");
    // Blanks are removed here and again inside productNumbersMatch; doing it twice gives the same
    // result, since the step is idempotent.
    piuTypeProductNumber = ProductNumberHelper
        .convertProductNumber(piuTypeProductNumber);
    // The revision is compared only when the product numbers are equal, because the &&
    // short-circuits.
    final String ruProductRevision = ruDataHolder.getProductRevision();
    final String piuTypeProductRevision = (String) piuTypeProductData
        .getValue("productRevision");
    // The RU value is passed as the first argument, so a null RU revision throws in
    // productRevisionsMatch before any parsing happens.
    final boolean result = productNumbersMatch(ruProductNumber,
        piuTypeProductNumber)
        && productRevisionsMatch(ruProductRevision, piuTypeProductRevision);

    logger.traceReturn(THIS_CLASS, "piuTypeMatchesHwPid(" + result + ")");
    return result;
  }

  /**
   * Checks if a PiuType MO has information that shows that it is a generic PIU
   * MO (O = *) AND it matches the product name from a PIU, specified with a RU
   * data holder.
   * 
   * @param piuTypeProductData
   *          The product data for the PiuType MO to be checked if it matches
   *          the PIU RU data. It is a struct containing the attributes
   *          "productNumber", "productRevision", ... etc.
   * @param ruDataHolder
   *          The PIU specification.
   * 
   * @return true if the PiuType MO is a generic PIU (O = *), AND the product
   *         name of the PiuType MO matches the product name from the PIU,
   *         specified with a RU data holder.
   */
  private boolean productNameMatchesHwPid(final Struct piuTypeProductData,
      final RuDataHolder ruDataHolder) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "productNameMatchesHwPid()");

    // These debug lines build their strings on every call, even when debug tracing is off.
    logger.traceDebug(THIS_CLASS, new StringBuffer("PiuType product data: ")
        .append(Lib.toString(piuTypeProductData)).toString());
    logger.traceDebug(THIS_CLASS, new StringBuffer("RU data: ").append(
        ruDataHolder).toString());

    final String ruProductName = ruDataHolder.getProductName();
    final String piuTypeProductName = (String) piuTypeProductData
        .getValue("productName");
    String piuTypeProductNumber = (String) piuTypeProductData
        .getValue("productNumber");
    piuTypeProductNumber = ProductNumberHelper
        .convertProductNumber(piuTypeProductNumber);
    final String piuTypeProductRevision = (String) piuTypeProductData
        .getValue("productRevision");

    // The piu type product number used for a generic piu type is defined as:
    //
    // <common piu type name>+preInstalledSW
    // f ex: VU3360preInstalledSW, DUS41preInstalledSW etc
    final String genericProductNumber = new StringBuffer().append(
        piuTypeProductName).append("preInstalledSW").toString();

    // A PiuType counts as generic only if all three hold: the name prefix matches, the product
    // number equals the name plus "preInstalledSW" (blanks removed, case ignored), and the
    // revision is "*". For example, name "DUS41" with number "DUS 41preInstalledSW" and revision
    // "*" qualifies.
    final boolean result = productNamesMatch(ruProductName, piuTypeProductName)
        && productNumbersMatch(piuTypeProductNumber, genericProductNumber)
        && "*".equalsIgnoreCase(piuTypeProductRevision);

    logger.traceReturn(THIS_CLASS, new StringBuffer()
        .append("productNameMatchesHwPid(").append(result).append(")")
        .toString());
    return result;
  }

  /**
   * Determines if PIU product names match.
   * 
   * @param inputPuProductName
   * @param inputPiuTypeProductName
   * 
   * @return <code>true</code> if both names are longer than three letters and
   *         have the same first three letters (case insensitive), e.g. DUS or
   *         VU0 etc. Otherwise <code>true</code> if inputPuProductName starts
   *         with inputPiuTypeProductName (case insensitive).
   */
  private boolean productNamesMatch(final String inputPuProductName,
      final String inputPiuTypeProductName) {
    boolean result = false;
    // When both names are longer than three characters, only the first three are compared; for
    // example, "DUS31" matches "DUS41". Otherwise the whole PiuType name must be a prefix of the
    // RU name, so an empty PiuType name matches any RU name. A null name on either side throws.
    if ((inputPuProductName.length() > 3)
        && (inputPiuTypeProductName.length() > 3)) {
      final String inputPuProductNameFirstThreeLetters = inputPuProductName
          .substring(0, 3);
      final String inputPiuTypeProductNameFirstThreeLetters = inputPiuTypeProductName
          .substring(0, 3);
      // Both strings are exactly three characters here, so this startsWith acts as an equality
      // check.
      result = inputPuProductNameFirstThreeLetters.toLowerCase(Locale
          .getDefault()).startsWith(
          inputPiuTypeProductNameFirstThreeLetters.toLowerCase(Locale
              .getDefault()));
    } else {
      result = inputPuProductName.toLowerCase(Locale.getDefault()).startsWith(
          inputPiuTypeProductName.toLowerCase(Locale.getDefault()));
    }

    return result;
  }

  /**
   * Compares two product revisions for equality, first as plain strings
   * (case insensitive) and otherwise as parsed revisions.
   * 
   * @param productRevisionOne
   *          First product revision in the comparison.
   * @param productRevisionTwo
   *          Second product revision in the comparison.
   * @return true if the product revisions are equal.
   */
  protected boolean productRevisionsMatch(final String productRevisionOne,
      final String productRevisionTwo) {
    boolean match = false;
    // The cheap case-insensitive string check runs before parsing. A null first argument throws
    // here, while a null second argument falls through to parsing.
    if (productRevisionOne.equalsIgnoreCase(productRevisionTwo)) {
      match = true;
    } else {
      try {
        final RevisionHolder revisionOne = new RevisionHolder(
            productRevisionOne);
        final RevisionHolder revisionTwo = new RevisionHolder(
            productRevisionTwo);
        match = revisionOne.equals(revisionTwo);
      } catch (RevisionHolder.RevisionParseException rpe) {
        match = false;
      }
    }
    return match;
  }

  /**
   * Compares two product numbers for equality.
   * 
   * @param productNumberOne
   *          first product number in the comparison
   * @param productNumberTwo
   *          second product number in the comparison
   * @return true if the product numbers match otherwise false
   */
  protected boolean productNumbersMatch(final String productNumberOne,
      final String productNumberTwo) {
    // Only blanks are removed; "/" and "%" are kept, so "ROJ 1/2" and "ROJ1%2" do not match.
    final String localProductNumberOne = ProductNumberHelper
        .convertProductNumber(productNumberOne);
    final String localProductNumberTwo = ProductNumberHelper
        .convertProductNumber(productNumberTwo);
    final boolean result = localProductNumberOne.equalsIgnoreCase(localProductNumberTwo);
    return result;
  }
}
