package se.elnolia.crbs.supsys.cabinet;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.CabinetParametersHelper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.helper.EquipmentSupportFunctionHelper;

public class CabinetMaoImpl extends GenericMao {

  private static final String moType = "Cabinet";

  public static final String ATTRIBUTE_CABINET_PARAMETERS = "cabinetParameters";

  public static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";

  public static final String ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";

  public static final String ATTRIBUTE_CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";

  /**
   * These are climateRegulationSystem values. They reach the profile lookup as strings "0" to "3".
   */
  public static final int NA_CLIMATE_REGULATION = 0;

  public static final int DAC_CLIMATE_REGULATION = 1;

  public static final int TS_CLIMATE_REGULATION = 2;

  public static final int HEX_CLIMATE_REGULATION = 3;

  public static final String ATTRIBUTE_CLIMATE_SYSTEM = "climateSystem";

  public static final String ATTRIBUTE_PRODUCT_DATA = "productData";

  public static final String ATTRIBUTE_PRODUCTION_DATE = "productionDate";

  public static final String ATTRIBUTE_PRODUCT_NAME = "productName";

  public static final String ATTRIBUTE_PRODUCT_NUMBER = "productNumber";

  public static final String ATTRIBUTE_PRODUCT_REVISION = "productRevision";

  public static final String ATTRIBUTE_SERIAL_NUMBER = "serialNumber";

  public static final int CLIMATE_PRODUCT_NAME_MAX_LENGTH = 12;

  /**
   * These are climateSystem values. Only EXTENDED_CLIMATE_SYSTEM selects the extended profile;
   * every other value falls back to standard.
   */
  public static final int STANDARD_CLIMATE_SYSTEM = 0;

  public static final int EXTENDED_CLIMATE_SYSTEM = 1;

  protected static final String ATTRIBUTE_SUPPORT_SYSTEM_CONTROL = "supportSystemControl";

  protected static final String ATTRIBUTE_CLIMATE_CONTROL_MODE = "climateControlMode";

  /**
   * This is the timeout passed when the parameterChanged handlers create their own transaction.
   */
  private static final int TRANSACTION_TIMEOUT = 120;

  private static final Class THIS_CLASS = CabinetMaoImpl.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
      .getName());

  protected static final String MO_TYPE = "Cabinet";

  public static final String XML_FILE_NAME = "RbsCabinetParametersLm.xml";

  /**
   * When true, preSet validates external sets. It is false only during
   * setAttributeWithoutValidationInPreSet.
   */
  private boolean validateInPreSet = true;

  public CabinetMaoImpl(ManagedObject mo, AttrList initialAttributeValues,
      String moId, GenericMaoContext genericMaoContext,
      Integer positionInParentChildList, Coordinator coordinator,
      InitialMaoContext initialContext) throws MoAccessException {
    super(mo, initialAttributeValues, moId, moType, genericMaoContext,
        positionInParentChildList, coordinator, initialContext);

    logger.traceEnter(THIS_CLASS, "Constructor used at create");
    logger.traceReturn(THIS_CLASS, "Constructor used at create");
  }

  public CabinetMaoImpl(MoDataWrapper moDataWrapper, String path,
      GenericMaoContext genericMaoContext, InitialMaoContext initialContext)
      throws MoNameAlreadyTakenException, MoAccessException {
    super(moDataWrapper, path, genericMaoContext, initialContext);

    logger.traceEnter(THIS_CLASS, "Constructor used at restore");
    logger.traceReturn(THIS_CLASS, "Constructor used at restore");
  }

  /**
   * The superclass is notified first. Afterwards, changes to climateSystem, productData and
   * climateRegulationSystem each trigger their own update, and each update runs in its own
   * transaction. For the two Integer attributes, attrValue must be an Integer.
   */
  public void parameterChanged(String attrName, Object attrValue) {
    super.parameterChanged(attrName, attrValue);

    logger.traceEnter(THIS_CLASS, "parameterChanged()");
    logger.traceGeneral(THIS_CLASS, "Changed parameter: " + attrName);

    if (ATTRIBUTE_CLIMATE_SYSTEM.equals(attrName)) {
      parameterChangedClimateSystem((Integer) attrValue);
    } else if (ATTRIBUTE_PRODUCT_DATA.equals(attrName)) {
      parameterChangedProductData();
    } else if (ATTRIBUTE_CLIMATE_REGULATION_SYSTEM.equals(attrName)) {
      parameterChangedClimateRegulationSystem((Integer) attrValue);
    }

    logger.traceReturn(THIS_CLASS, "parameterChanged()");
  }

  /**
   * This runs in a new transaction with a timeout of TRANSACTION_TIMEOUT (120). An
   * MoAccessException rolls the transaction back. Commit and rollback failures are logged rather
   * than rethrown, so the caller never sees a failure.
   */
  private void parameterChangedProductData() {
    logger.traceEnter(THIS_CLASS, "parameterChangedProductData()");

    try {
      Control control = genericMaoContext.getTransactionServicesFactory()
          .getCppTransactionFactory().create(TRANSACTION_TIMEOUT);

      try {
        updateCabinetParametersProfilesAndCabinetParameters(control
            .getCoordinator());
        control.getTerminator().commit();
      } catch (MoAccessException e) {
        control.getTerminator().rollback();
        logger
            .traceError(
                THIS_CLASS,
                "Unable to update CabinetParameters according to changed ProductData attribute, exception caught: "
                    + ExceptionHelper.getExceptionMessage(e));
      }
    } catch (TransactionRolledBackException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ProductData attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    } catch (InactiveTransactionException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ProductData attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    }
    logger.traceReturn(THIS_CLASS, "parameterChangedProductData()");
  }

  /**
   * The value passed in is compared with the stored value. The attribute is re-set only when they
   * differ, which drives postSet and so reselects cabinetParameters. The set bypasses the preSet
   * validation. attrValue must be non-null, since equals is called on it.
   */
  private void parameterChangedClimateSystem(Integer attrValue) {
    logger.traceEnter(THIS_CLASS, "parameterChangedClimateSystem()");

    try {
      Control control = genericMaoContext.getTransactionServicesFactory()
          .getCppTransactionFactory().create(TRANSACTION_TIMEOUT);

      try {
        Integer oldClimateSystem = (Integer) getAttribute(
            ATTRIBUTE_CLIMATE_SYSTEM, control.getCoordinator());
        // Check if value identical to old value
        if (attrValue.equals(oldClimateSystem)) {
          logger.traceGeneral(THIS_CLASS,
              "No change in attribute value of climateSystem: " + attrValue);
        } else {
          logger.traceGeneral(THIS_CLASS,
              "Change in attribute value of climateSystem from: "
                  + oldClimateSystem + " to: " + attrValue);

          // Value changed, set the attribute again so that the cabinet
          // parameters are updated for the new climate system
          setAttributeWithoutValidationInPreSet(ATTRIBUTE_CLIMATE_SYSTEM,
              attrValue, control.getCoordinator());
        }

        control.getTerminator().commit();
      } catch (MoAccessException e) {
        control.getTerminator().rollback();
        logger
            .traceError(
                THIS_CLASS,
                "Unable to update CabinetParameters according to changed ClimateSystem attribute, exception caught: "
                    + ExceptionHelper.getExceptionMessage(e));
      }
    } catch (TransactionRolledBackException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ClimateSystem attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    } catch (InactiveTransactionException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ClimateSystem attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    }

    logger.traceReturn(THIS_CLASS, "parameterChangedClimateSystem()");
  }

  /**
   * This follows the same pattern as parameterChangedClimateSystem. Re-setting
   * climateRegulationSystem leads postSet to recompute both profiles and cabinetParameters.
   */
  private void parameterChangedClimateRegulationSystem(Integer attrValue) {
    logger.traceEnter(THIS_CLASS, "parameterChangedClimateRegulationSystem()");

    try {
      Control control = genericMaoContext.getTransactionServicesFactory()
          .getCppTransactionFactory().create(TRANSACTION_TIMEOUT);

      try {
        Integer oldClimateRegulationSystem = (Integer) getAttribute(
            ATTRIBUTE_CLIMATE_REGULATION_SYSTEM, control.getCoordinator());
        // Check if value identical to old value
        if (attrValue.equals(oldClimateRegulationSystem)) {
          logger
              .traceGeneral(THIS_CLASS,
                  "No change in attribute value of climateRegulationSystem: "
                      + attrValue);
        } else {
          logger
              .traceGeneral(
                  THIS_CLASS,
                  "Change in attribute value of climateRegulationSystem from: "
                      + oldClimateRegulationSystem + " to: " + attrValue);

          // Value changed, set the attribute again so that the cabinet
          // parameters and profiles are updated
          setAttributeWithoutValidationInPreSet(
              ATTRIBUTE_CLIMATE_REGULATION_SYSTEM, attrValue,
              control.getCoordinator());
        }

        control.getTerminator().commit();
      } catch (MoAccessException e) {
        control.getTerminator().rollback();
        logger
            .traceError(
                THIS_CLASS,
                "Unable to update CabinetParameters according to changed ClimateRegulationSystem attribute, exception caught: "
                    + ExceptionHelper.getExceptionMessage(e));
      }
    } catch (TransactionRolledBackException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ClimateRegulationSystem attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    } catch (InactiveTransactionException e) {
      logger
          .traceError(
              THIS_CLASS,
              "Unable to update CabinetParameters according to changed ClimateRegulationSystem attribute. TransactionRolledBack exception: "
                  + ExceptionHelper.getExceptionMessage(e));
    }

    logger.traceReturn(THIS_CLASS, "parameterChangedClimateRegulationSystem()");
  }

  /**
   * If the initial attributes do not contain climateSystem, STANDARD_CLIMATE_SYSTEM (0) is
   * assumed. The value is unboxed, so a null Integer in the list would throw.
   */
  public void postCreate(AttrList initialAttributes, Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(this.getClass(), "postCreate()");
    super.postCreate(initialAttributes, coordinator);

    int climateSystem = STANDARD_CLIMATE_SYSTEM;

    int i_climateSystem = initialAttributes
        .indexOf(ATTRIBUTE_CLIMATE_SYSTEM);
    if (i_climateSystem >= 0) {
      climateSystem = ((Integer) initialAttributes.getValue(i_climateSystem))
          .intValue();
    }

    // After creation, the profiles are filled and the cabinetParameters
    // are selected based on the climateSystem
    updateCabinetParametersProfilesAndCabinetParameters(climateSystem,
        coordinator);

    logger.traceReturn(this.getClass(), "postCreate()");
  }

  /**
   * Only validation happens here; the incoming value is returned unchanged. Attribute names are
   * matched ignoring case. preSet only checks values; postSet applies the side effects.
   */
  public Object preSet(String attrName, Map getAttributeValues,
      Object newValue, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "preSet() -- parameter: " + attrName);

    if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_SYSTEM)) {
      preSetClimateSystem(coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
      preSetClimateControlMode(coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_PRODUCT_DATA)) {
      // newValue is cast to Struct. preSetProductData reads productName from it before checking
      // the validation flag, so a missing name fails even when validation is skipped.
      preSetProductData((Struct)newValue, coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM)) {
      preSetClimateRegulationSystem(coordinator);
    }

    logger.traceReturn(THIS_CLASS, "preSet()");

    return newValue;
  }

  private void setAttributeWithoutValidationInPreSet(String attrName,
      Object value, Coordinator coordinator) throws MoAccessException {

    logger.traceEnter(THIS_CLASS,
        "setAttributeWithoutValidationInPreSet() -- attrName: " + attrName);

    // Set this flag to false to prevent preconditions to be run when setting
    // the attribute in own mao code
    validateInPreSet = false;
    try {
      setAttribute(attrName, value, coordinator);
    } finally {
      // Set the flag back to original value
      validateInPreSet = true;
    }

    logger.traceReturn(THIS_CLASS, "setAttributeWithoutValidationInPreSet()");
  }

  /**
   * Changing cabinetParameters adjusts the FanGroup children. Changing climateSystem reselects
   * cabinetParameters from the profiles. Changing productData or climateRegulationSystem rebuilds
   * both profiles and then cabinetParameters.
   */
  public void postSet(String attrName, Object newValue, Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "postSet() -- parameter: " + attrName);

    if (attrName.equalsIgnoreCase(ATTRIBUTE_CABINET_PARAMETERS)) {
      postSetCabinetParameters(newValue, coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_SYSTEM)) {
      postSetClimateSystem((Integer) newValue, coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_CONTROL_MODE)) {
      postSetClimateControlMode((Integer) newValue, coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_PRODUCT_DATA)) {
      postSetProductData(coordinator);
    } else if (attrName.equalsIgnoreCase(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM)) {
      postSetClimateRegulationSystem((Integer) newValue, coordinator);
    }

    logger.traceReturn(THIS_CLASS, "postSet()");
  }

  public void delete(Coordinator coordinator) throws MoAccessException,
      ProcessingFailureException {
    // Delete all FanGroup children before deleting the cabinet
    deleteFanGroups(0, this.getChildren().size(), coordinator);
    super.delete(coordinator);
  }

  private void deleteFanGroups(int desiredNbrOfFanGroups,
      int currentNbrOfFanGroups, Coordinator coordinator)
      throws MoHasChildrenException, MoAccessException {
    logger.traceEnter(this.getClass(),
        "deleteFanGroups() - Wanted noOfGroups: " + desiredNbrOfFanGroups);

    // First delete the highest numbered MO and then continue downwards
    for (int i = currentNbrOfFanGroups; i > desiredNbrOfFanGroups; i--) {
      // A fresh iterator is taken for every number because each delete changes the child list. The
      // inner loop stops at the first match, so at most one child is deleted per number.
      MoIterator childIterator = this.getChildren();
      while (childIterator.hasMoreElements()) {
        ManagedObject child = childIterator.nextMo();
        // FanGroup children are matched by the relative name "FanGroup=<n>", compared ignoring
        // case. Numbering runs from the highest (currentNbrOfFanGroups) down to
        // desiredNbrOfFanGroups+1, so with 5 current and 2 wanted it looks for FanGroup=5, 4 and
        // 3.
        String rdnFanGroupNumber = new String("FanGroup=" + i);
        if (rdnFanGroupNumber.equalsIgnoreCase(child.getRelativeDistinguishedName())) {
          child.delete(coordinator);

          break;// Stop looking for specific MO
        }
      }
    }

    // Error correcting, look under cabinet to see if more FanGroups should be
    // deleted
    if (desiredNbrOfFanGroups != this.getChildren().size()) {
      // This loop ends only when getChildren().size() actually drops after each delete. With
      // desiredNbrOfFanGroups 0 it removes every child, FanGroup or not.
      while (this.getChildren().size() > desiredNbrOfFanGroups) {
        MoIterator childIterator = this.getChildren();
        childIterator.nextMo().delete(coordinator);
      }
    }

    logger.traceReturn(THIS_CLASS, "deleteFanGroups()");
  }

  private void createFanGroups(int wantedNoOfGroups, Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(this.getClass(),
        "createFanGroups() - Wanted noOfGroups: " + wantedNoOfGroups);

    // Create the needed number of FanGroup children and keep adding them until
    // wanted number is reached
    MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder()
        .getMoData("FanGroup");
    MaoFactory maoFactory = genericMaoContext.getMaoFactoryFactory()
        .getMoFactory(moMetaData);
    // The same empty initial attribute list is reused for every FanGroup that is created.
    AttrList initialValues = new AttrListImpl(genericMaoContext
        .getMoRepositoryWrapper());
    int i = 1;
    // The loop ends when the number of children reaches wantedNoOfGroups. Every existing child is
    // counted, not only FanGroups. Numbers already taken are skipped, so the new groups fill gaps
    // first. For example, with FanGroup=2 existing and 3 wanted, FanGroup=1 and FanGroup=3 are
    // created.
    while (this.getChildren().size() < wantedNoOfGroups) {
      // Check first if the MO with that number already exists
      if (genericMaoContext
          .getMoRepositoryWrapper()
          .lookup(getLocalDistinguishedName() + "," + "FanGroup=" + i) == null) {
        // Create the FanGroup MO
        ManagedObject positionInChildList = null;
        maoFactory
            .createMo(this, initialValues, Integer.toString(i),
                positionInChildList, coordinator);
      }
      i++; // Try the next number
    }

    logger.traceReturn(THIS_CLASS, "createFanGroups()");
  }

  private void preSetClimateSystem(Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "preSetClimateSystem()");

    if (validateInPreSet) {
      logger.traceGeneral(THIS_CLASS, "Attribute will be validated");
      // Support System contol
      if (!EquipmentSupportFunctionHelper.isSupportSystemControl(
          genericMaoContext, coordinator)) {
        throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_SYSTEM, MO_TYPE,
            "Attribute " + ATTRIBUTE_CLIMATE_SYSTEM
                + " cannot be set in a Secondary Node.");
      }
    } else {
      logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
    }

    logger.traceReturn(THIS_CLASS, "preSetClimateSystem()");
  }

  private void preSetClimateControlMode(Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "preSetClimateControlMode()");

    if (validateInPreSet) {
      logger.traceGeneral(THIS_CLASS, "Attribute will be validated");
      // Support System contol
      if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coordinator)) {
        throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_CONTROL_MODE,
            MO_TYPE, "Attribute " + ATTRIBUTE_CLIMATE_CONTROL_MODE + " cannot be set in a Secondary Node.");
      }
    } else {
      logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
    }

    logger.traceReturn(THIS_CLASS, "preSetClimateControlMode()");
  }

  /**
   * The checks run in this order: support system control, a productName that is not blank after
   * trimming, a trimmed length of at most 12, then a name supported by CabinetParametersHelper.
   * For example, "  ABC  " trims to length 3 and passes the length check.
   */
  private void preSetProductData(Struct newValue, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "preSetProductData() -- productData: " + newValue);

    String productName = (String) newValue.getValue(ATTRIBUTE_PRODUCT_NAME);
    if (validateInPreSet) {
      logger.traceGeneral(THIS_CLASS, "Attribute will be validated");
      // Support System contol
      if (!EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coordinator)) {
        throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE,
            "Attribute " + ATTRIBUTE_PRODUCT_DATA + " cannot be set in a Secondary Node.");
      }

      if (productName.trim().equals("")) {

        throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE,
            "Attribute " + ATTRIBUTE_PRODUCT_DATA + " cannot contain an empty productName.");
      }

      // Check climate product name max length
      if (productName.trim().length() > CLIMATE_PRODUCT_NAME_MAX_LENGTH) {
        throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE, "Length of " + "attribute " + ATTRIBUTE_PRODUCT_NAME+" from "
            + "MO " + MO_TYPE + " is limited to " + Integer.toString(CLIMATE_PRODUCT_NAME_MAX_LENGTH) + " characters.");
      }
      // Verify that the product name is supported
      if (!CabinetParametersHelper.isValidProductName(productName, genericMaoContext)) {
        throw new ValueOutOfRangeException(ATTRIBUTE_PRODUCT_DATA, MO_TYPE, "The " + ATTRIBUTE_PRODUCT_NAME + " [" + productName
            + "] in attribute " + ATTRIBUTE_PRODUCT_DATA + " is not supported.");
      }
    } else {
      logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
    }

    logger.traceReturn(THIS_CLASS, "preSetProductData()");
  }

  private void preSetClimateRegulationSystem(Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "preSetClimateRegulationSystem()");

    if (validateInPreSet) {
      logger.traceGeneral(THIS_CLASS, "Attribute will be validated");
      // Support System control
      if (!EquipmentSupportFunctionHelper.isSupportSystemControl(
          genericMaoContext, coordinator)) {
        // Unlike the other preSet checks, this exception is built without MO_TYPE.
        throw new ValueOutOfRangeException(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM,
            "Attribute " + ATTRIBUTE_CLIMATE_REGULATION_SYSTEM
                + " cannot be set in a Secondary Node.");
      }
    } else {
      logger.traceGeneral(THIS_CLASS, "Attribute validation skipped.");
    }

    logger.traceReturn(THIS_CLASS, "preSetClimateRegulationSystem()");
  }

  private void postSetCabinetParameters(Object newValue, Coordinator coordinator) throws MoAccessException, MoHasChildrenException {
    logger.traceEnter(this.getClass(), "postSetCabinetParameters()");

    if (EquipmentSupportFunctionHelper.isSupportSystemControl(genericMaoContext, coordinator)) {
      // Adjusted to fit Integer[] as well as int[]; the second value is the
      // number of fan groups
      int wantedNoOfGroups = (newValue instanceof Integer[]) ? ((Integer[]) newValue)[1]
          .intValue()
          : ((int[]) newValue)[1];
      int currentNoOfGroups = this.getChildren().size();
      // Creation only adds and deletion only removes, so an equal count leaves the children
      // unchanged.
      if (wantedNoOfGroups > currentNoOfGroups) {
        createFanGroups(wantedNoOfGroups, coordinator);
      } else if (wantedNoOfGroups < currentNoOfGroups) {
        deleteFanGroups(wantedNoOfGroups, currentNoOfGroups, coordinator);
      }
    }

    logger.traceReturn(THIS_CLASS, "postSetCabinetParameters()");
  }

  private void postSetClimateSystem(Integer newValue, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "postSetClimateSystem()");

    updateCabinetParameters(newValue,coordinator);

    logger.traceReturn(THIS_CLASS, "postSetClimateSystem()");
  }

  private void postSetClimateControlMode(Integer newValue, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "postSetClimateControlMode()");

    mirrorClimateControlModeToClimate(newValue, coordinator);

    logger.traceReturn(THIS_CLASS, "postSetClimateControlMode()");
  }

  /**
   * A product data attribute have been changed. This method
   * will update the cabinet parameters profiles and the current cabinet
   * parameters.
   *
   * @param coordinator transaction control coordinator
   * @throws MoAccessException when retrieving the attributes fails.
   */
  private void postSetProductData(Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "postSetProductData()");

    updateCabinetParametersProfilesAndCabinetParameters(coordinator);

    logger.traceReturn(THIS_CLASS, "postSetProductData()");
  }

  private void postSetClimateRegulationSystem(Integer newValue, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "postSetClimateRegulationSystem()");

    // Update the cabinet parameters, profiles and values
    updateCabinetParametersProfilesAndCabinetParameters(newValue, coordinator);

    logger.traceReturn(THIS_CLASS, "postSetClimateRegulationSystem()");
  }

  private void mirrorClimateControlModeToClimate(Integer newValue, Coordinator coordinator) throws MoAccessException {
    ManagedObject climateMo = (new CabinetHelper(genericMaoContext)).getClimateForCabinet(this, coordinator);

    // The Climate MO is written only when it exists and its climateControlMode differs from the
    // new value. That avoids a redundant set. The cast assumes the Climate attribute is non-null.
    if (climateMo != null && !((Integer) climateMo.getAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, coordinator)).equals(newValue)) {
      climateMo.setAttribute(ATTRIBUTE_CLIMATE_CONTROL_MODE, newValue, coordinator);
    }
  }

  /**
   * Updates the current cabinet parameters. If the climate system is extended,
   * the current cabinet parameters are set to the value of the cabinet parameters
   * extended profile, otherwise to the value of the standard profile.
   * Profiles are not updated.
   *
   * @param climateSystem the climate system value used to select the profile.
   * @param coordinator transaction control coordinator.
   * @throws MoAccessException when retrieving the attributes fails.
   */
  private void updateCabinetParameters(int climateSystem, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParameters()");

    Integer[] cabinetParameters;
    if (climateSystem == EXTENDED_CLIMATE_SYSTEM) {
      logger.traceGeneral(THIS_CLASS, "Selecting cabinetParameters from cabinetParametersProfileExtended.");
      cabinetParameters = (Integer[]) getAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED, coordinator);
    } else {
      logger.traceGeneral(THIS_CLASS, "Selecting cabinetParameters from cabinetParametersProfileStandard.");
      cabinetParameters = (Integer[]) getAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD, coordinator);
    }
    setAttribute(ATTRIBUTE_CABINET_PARAMETERS, cabinetParameters, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParameters()");
  }

  /**
   * The cabinet parameters profiles and the current cabinet parameters will be updated.
   * The cabinet parameters will be selected according to the cabinet parameters profile,
   * defined by the given climate system value (standard/extended).
   * Profiles will be updated depending on the product name and the current
   * climate regulation system.
   *
   * @param climateSystem climate system value, which will be used in selecting the parameters from the profile.
   * @param coordinator transaction control coordinator
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfilesAndCabinetParameters(int climateSystem, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersAndCabinetParametersProfiles()");

    String productName = getProductNameForCabinetParametersSelection(coordinator);
    String climateRegulationSystem = getClimateRegulationSystem(coordinator);

    updateCabinetParametersProfilesAndCabinetParameters(climateSystem, climateRegulationSystem, productName, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
    }

  /**
   * The cabinet parameters profiles and the current cabinet parameters will be updated.
   * According to product name attribute in ProductData, profiles will be updated with the appropriate value, also depending on the
   * climateRegulationSystem attribute. The climate system defines which of the two profiles will be
   * used to select the current cabinet parameters.
   *
   * @param coordinator transaction control coordinator
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfilesAndCabinetParameters(Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersAndCabinetParametersProfiles()");

    String productName = getProductNameForCabinetParametersSelection(coordinator);
    int climateSystem = getClimateSystem(coordinator);
    String climateRegulationSystem = getClimateRegulationSystem(coordinator);

    updateCabinetParametersProfilesAndCabinetParameters(climateSystem, climateRegulationSystem, productName, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
  }

  /**
   * The cabinet parameters profiles and the current cabinet parameters will be updated.
   * Profiles will be updated with the appropriate value for the given product name, also depending on the
   * climateRegulationSystem attribute. The climate system defines which of the two profiles will be
   * used to select the current cabinet parameters.
   *
   * @param productName used to choose the cabinet parameters profiles values.
   * @param coordinator transaction control coordinator
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfilesAndCabinetParameters(String productName, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersAndCabinetParametersProfiles()");

    int climateSystem = getClimateSystem(coordinator);
    String climateRegulationSystem = getClimateRegulationSystem(coordinator);

    updateCabinetParametersProfilesAndCabinetParameters(climateSystem, climateRegulationSystem, productName, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
  }

  /**
   * The cabinet parameters profiles and the current cabinet parameters will be updated.
   * According to product name attribute in ProductData and the given climate regulation system,
   * profiles will be updated with the appropriate value. The climate system defines which of the two profiles will be
   * used to select the current cabinet parameters.
   *
   * @param climateRegulationSystem used to choose the cabinet parameters profiles values.
   * @param coordinator transaction control coordinator
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfilesAndCabinetParameters(Integer climateRegulationSystem, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersAndCabinetParametersProfiles()");

    int climateSystem = getClimateSystem(coordinator);
    String productName = getProductNameForCabinetParametersSelection(coordinator);

    // The Integer is turned into its string form to match the string-based overload. A null here
    // would throw.
    updateCabinetParametersProfilesAndCabinetParameters(climateSystem, climateRegulationSystem.toString(), productName, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
  }


  /**
   * The cabinet parameters profiles and the current cabinet parameters will be updated.
   * The profiles are chosen from the product name and the climate regulation system.
   * The climate system defines which of the two profiles will be used to select the current cabinet parameters.
   *
   * @param climateSystem used to select the current cabinet parameters from the profiles.
   * @param climateRegulationSystem used to choose the cabinet parameters profiles values.
   * @param productName used to choose the cabinet parameters profiles values.
   * @param coordinator transaction control coordinator.
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfilesAndCabinetParameters(int climateSystem, String climateRegulationSystem, String productName, Coordinator coordinator) throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersAndCabinetParametersProfiles()");

    // The profiles must be written before cabinetParameters is selected, because
    // updateCabinetParameters reads the profile attributes back. Reversing the order would copy
    // the old profile.
    updateCabinetParametersProfiles(productName, climateRegulationSystem, coordinator);
    updateCabinetParameters(climateSystem, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersAndCabinetParametersProfiles()");
  }

  /**
   * The cabinet parameters profiles will be updated according to:
   * - a product name value
   * - a climate regulation system value
   *
   * @param productName used to choose the profiles values
   * @param climateRegulationSystem used to choose the profiles values
   * @param coordinator transaction control coordinator
   * @throws MoAccessException
   */
  private void updateCabinetParametersProfiles(String productName,
      String climateRegulationSystem, Coordinator coordinator)
      throws MoAccessException {
    logger.traceEnter(this.getClass(), "updateCabinetParametersProfiles()");

    Integer[] cabinetParametersProfileStandard;
    Integer[] cabinetParametersProfileExtended;
    cabinetParametersProfileStandard = CabinetParametersHelper
        .getCabinetParametersProfileStandard(productName,
            climateRegulationSystem, genericMaoContext, coordinator);
    cabinetParametersProfileExtended = CabinetParametersHelper
        .getCabinetParametersProfileExtended(productName,
            climateRegulationSystem, genericMaoContext, coordinator);

    // Update the cabinetParametersProfileStandard and cabinetParametersProfileExtended
    setAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_STANDARD,
        cabinetParametersProfileStandard, coordinator);
    setAttribute(ATTRIBUTE_CABINET_PARAMETERS_PROFILE_EXTENDED,
        cabinetParametersProfileExtended, coordinator);

    logger.traceReturn(THIS_CLASS, "updateCabinetParametersProfiles()");
  }

  /**
   * If productData's name is not a supported product name, the name is taken from the
   * ManagedElement instead. That way the profile lookup always gets a name the helper accepts,
   * whatever is stored here.
   */
  private String getProductNameForCabinetParametersSelection(Coordinator coordinator) throws MoAccessException {
    Struct productData = (Struct) getAttribute(ATTRIBUTE_PRODUCT_DATA,coordinator);
    String productName = (String) productData.getValue(ATTRIBUTE_PRODUCT_NAME);
    String productNameForCabinetParametersSelection = "";
    if (CabinetParametersHelper.isValidProductName(productName, genericMaoContext)) {// Valid
      // productName
      productNameForCabinetParametersSelection = productName;
    } else { // Invalid productName: get the name from ManagedElement
      String productNameValidForSelection = CabinetParametersHelper
          .getProductNameFromManagedElementMO(genericMaoContext, coordinator);
      productNameForCabinetParametersSelection = productNameValidForSelection;
    }
    return productNameForCabinetParametersSelection;
  }

  /**
   * Unboxing throws if the stored climateSystem is null.
   */
  private int getClimateSystem(Coordinator coordinator) throws MoAccessException {
    return (Integer) getAttribute(ATTRIBUTE_CLIMATE_SYSTEM, coordinator);
  }

  /**
   * climateRegulationSystem is handed to the profile helpers as its decimal string, for example 2
   * becomes "2".
   */
  private String getClimateRegulationSystem(Coordinator coordinator) throws MoAccessException {
    return ((Integer)getAttribute(ATTRIBUTE_CLIMATE_REGULATION_SYSTEM, coordinator)).toString();
  }

}
