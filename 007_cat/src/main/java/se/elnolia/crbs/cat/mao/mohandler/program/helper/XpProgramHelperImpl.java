/*
 * Finds or creates the XpProgram managed object that ties a given LoadModule to a radio unit,
 * identified by serial number, under the DeviceGroup child of one AuxPlugInUnit, and removes
 * disabled programs from that unit's subtree. getOrCreateXpProgramMo first searches the first
 * DeviceGroup child for a program whose LDN ends with the unit's serial number and whose load
 * module, file path, product data and start state all match the input. If none matches,
 * createXpProgramMo finds or creates the DeviceGroup, disables every existing program there,
 * deletes the one carrying the desired identity, and creates a new program. The AuxPlugInUnit and
 * MO factory context are fixed at construction and shared by every method, and every MO read or
 * write goes through the caller's Coordinator.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.cat.mao.xpprogram.XpProgramMaoImpl;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Class XpProgramHelperImpl implements the XpProgramHelper.
 */
public class XpProgramHelperImpl implements XpProgramHelper {

  /**
   * Appended to a new program's identity when the last existing program already has the desired
   * identity, and accepted as an alternative LDN ending when matching on serial number.
   */
  private static final String TOGGLE_SUFFIX = "_1";
  private static final String EMPTY_STRING = "";
  /**
   * Key of a non-MO attribute on the XpProgram holding the file path it recorded, compared with
   * the LoadModule's real file path.
   */
  private static final String LOAD_MODULE_FILE_PATH = "loadModuleFilePath";
  private static final Class THIS_CLASS = XpProgramHelperImpl.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Parent under whose first DeviceGroup child all XpPrograms are searched and created; also the
   * root for deleting disabled programs.
   */
  private final AuxPlugInUnitMao auxPlugInUnitMao;
  /**
   * Supplies the MO factories used to create DeviceGroup and XpProgram objects.
   */
  private final GenericMaoContext genericMaoContext;

  /**
   * Constructor: XpProgramHelperImpl()
   *
   * @param inputAuxPlugInUnitMao
   * @param inputGenericMaoContext
   */
  public XpProgramHelperImpl(final AuxPlugInUnitMao inputAuxPlugInUnitMao,
                             final GenericMaoContext inputGenericMaoContext) {
    auxPlugInUnitMao = inputAuxPlugInUnitMao;
    genericMaoContext = inputGenericMaoContext;
  }

  /**
   * Method getOrCreateXpProgramMo()
   *
   * @param localLoadModuleMo
   * @param ruDataHolder
   * @param localCoordinator
   *
   * @return mao
   *
   * @throws MoAccessException
   */
  @Override
  public XpProgramMoHolder getOrCreateXpProgramMo(
      final LoadModuleMoSU_Access localLoadModuleMo,
      final RuDataHolder ruDataHolder,
      final Coordinator localCoordinator
  ) throws MoAccessException {

    logger.traceEnter(THIS_CLASS, "getOrCreateXpProgramMo()");
    // Returns null both when nothing matches and when the search failed with a MoAccessException,
    // which getXpProgramMo logs; either case leads to creating a new program.
    XpProgramMaoImpl xpProgramMaoImpl = getXpProgramMo(localLoadModuleMo, ruDataHolder, localCoordinator);

    final XpProgramMoHolder xpProgramMoHolder;
    if (xpProgramMaoImpl == null) {
      logger.traceGeneral(THIS_CLASS, new StringBuffer()
                      .append("NO matching XpProgram found for LoadModule MO: ").append(localLoadModuleMo).toString()
      );
      // Any MoAccessException raised while creating propagates to the caller, so no holder is
      // built.
      xpProgramMaoImpl = createXpProgramMo(localLoadModuleMo, ruDataHolder, localCoordinator);
      logger.traceGeneral(THIS_CLASS, new StringBuffer()
                      .append("Created XpProgram ").append(xpProgramMaoImpl)
                      .append(" for LoadModule MO: ").append(localLoadModuleMo).toString()
      );
      // The holder's flag is true for a newly created program and false for a reused one.
      xpProgramMoHolder = new XpProgramMoHolder(true, xpProgramMaoImpl);
    } else {
      logger.traceGeneral(THIS_CLASS, new StringBuffer()
                      .append("Matched XpProgram ").append(xpProgramMaoImpl)
                      .append(" for LoadModule MO: ").append(localLoadModuleMo).toString()
      );
      xpProgramMoHolder = new XpProgramMoHolder(false, xpProgramMaoImpl);
    }
    logger.traceReturn(THIS_CLASS, new StringBuffer()
                    .append("getOrCreateXpProgramMo(")
                    .append(xpProgramMoHolder)
                    .append(")").toString()
    );

    return xpProgramMoHolder;
  }

  /**
   * Method loadModuleReferencedFromXpProgram()
   *
   * @param runningSwProvided
   * @param localLoadModuleMo
   * @param xpProgramMaoImpl
   * @param localCoordinator
   *
   * @return true
   * @return false
   *
   * @throws MoAccessException
   */
  @Override
  public boolean loadModuleReferencedFromXpProgram(boolean runningSwProvided,
                                                    final LoadModuleMoSU_Access localLoadModuleMo,
                                                    final XpProgramMaoImpl xpProgramMaoImpl,
                                                    final Coordinator localCoordinator
  ) throws MoAccessException {

    logger.traceEnter(THIS_CLASS, "loadModuleReferencedFromXpProgram()");
    // Null when the program's identity cannot be split into number and revision;
    // doesXpProgramProductDataMatch then counts the product data as matching.
    final Struct xpProgramLmProductData = getXpProgramLoadModuleData(xpProgramMaoImpl);

    boolean result = false;
    // The load module the program currently references; its file path and product data must agree
    // with the input module for reuse.
    final LoadModuleMoSU_Access existingLoadModule = (LoadModuleMoSU_Access)xpProgramMaoImpl.getLoadModule(localCoordinator);
    final String existingLoadModuleFilePath = existingLoadModule.getRealLoadModuleFilePath(localCoordinator);

    final String inputLoadModuleFilePath = localLoadModuleMo.getRealLoadModuleFilePath(localCoordinator);
    // If this attribute is absent or null, equalsIgnoreCase below returns false and the program is
    // not reused.
    final String xpProgramLoadModuleFilePath = (String)xpProgramMaoImpl.getNonMOAttribute(
        LOAD_MODULE_FILE_PATH,
        localCoordinator
    );

    final Struct existingLoadModuleProductData = existingLoadModule.getProductData(localCoordinator);
    final Struct inputLoadModuleProductData = localLoadModuleMo.getProductData(localCoordinator);

    logger.traceDebug(THIS_CLASS, new StringBuffer()
                    .append("LoadModule.loadModuleFilePath: ").append(inputLoadModuleFilePath)
                    .append(", XpProgram.loadModuleFilePath: ").append(xpProgramLoadModuleFilePath)
                    .toString()
    );

    // All six tests must hold and are evaluated left to right with short-circuiting, so the
    // startState read in isEnabled happens only when every earlier test passes. Example: with no
    // running software provided and an existing path starting with "runningSW", the first test
    // fails and the rest are skipped.
    if (!lmFilePathIncompatibleWithRunningSw(runningSwProvided, existingLoadModuleFilePath) &&

            doesXpProgramProductDataMatch(xpProgramLmProductData, inputLoadModuleProductData) &&

            existingLoadModuleFilePath.equalsIgnoreCase(inputLoadModuleFilePath) &&

            inputLoadModuleFilePath.equalsIgnoreCase(xpProgramLoadModuleFilePath) &&

            StructHelper.areIdentical(existingLoadModuleProductData, inputLoadModuleProductData) &&

        isEnabled(xpProgramMaoImpl, localCoordinator)) {

      result = true;
    }
    logger.traceDebug(THIS_CLASS, new StringBuffer()
                              .append("loadModuleReferencedFromXpProgram(")
                              .append(localLoadModuleMo)
                              .append(", ")
                              .append(xpProgramMaoImpl)
                              .append(") returned: ")
                              .append(result)
                              .toString()
    );
    logger.traceReturn(THIS_CLASS, new StringBuffer()
                                       .append("loadModuleReferencedFromXpProgram(")
                                       .append(result)
                                       .append(")")
                                       .toString()
    );

    return result;
  }

  /**
   * Method lmFilePathIncompatibleWithRunningSw()
   *
   * @param runningSwProvided
   * @param runningSwPath
   *
   * @return true
   * @return false
   */
  private boolean lmFilePathIncompatibleWithRunningSw(boolean runningSwProvided, String runningSwPath) {

    // A path can be incompatible only when no running software was provided; otherwise every path
    // passes. Example: runningSwProvided false and path "runningSW/lm" gives true, blocking reuse.
    // startsWith is case-sensitive.
    boolean result = false;
    if (!runningSwProvided) {
      result = runningSwPath.startsWith("runningSW");
    }
    return result;
  }
  /**
   * Method doesXpProgramProductDataMatch()
   *
   * @param xpProgramLmProductData
   * @param existingLoadModuleProductData
   *
   * @return true
   * @return false
   */
  private boolean doesXpProgramProductDataMatch(Struct xpProgramLmProductData,
                                             Struct existingLoadModuleProductData) {

    // Starts true, so null XpProgram product data counts as a match, and an exception thrown
    // before the final comparison also leaves it true.
    boolean result = true;
    try {
      if (xpProgramLmProductData != null) {

        // toString on a missing productNumber value throws NullPointerException, which the catch
        // below absorbs.
        String xpProgramProductNumber = xpProgramLmProductData.getValue("productNumber").toString();
        // Both product numbers pass through the same two conversions, and both revisions through
        // the slash conversion only, so the two sides are compared in the same normalized form.
        xpProgramProductNumber = ProductNumberHelper.convertSlashToPercent(xpProgramProductNumber);
        xpProgramProductNumber = ProductNumberHelper.convertProductNumber(xpProgramProductNumber);

        logger.traceDebug(THIS_CLASS, new StringBuffer()
                                          .append("xpProgramProductNumber: ")
                                          .append(xpProgramProductNumber)
                                          .toString()
        );

        String xpProgramProductRevision = xpProgramLmProductData.getValue("productRevision").toString();
        xpProgramProductRevision = ProductNumberHelper.convertSlashToPercent(xpProgramProductRevision);

        logger.traceDebug(THIS_CLASS, new StringBuffer()
                                          .append("xpProgramProductRevision: ")
                                          .append(xpProgramProductRevision)
                                          .toString()
        );

        // Comes from the input LoadModule passed by loadModuleReferencedFromXpProgram, despite the
        // parameter name.
        String loadModuleProductNumber = existingLoadModuleProductData.getValue("productNumber").toString();
        logger.traceDebug(THIS_CLASS, new StringBuffer()
                                          .append("loadModuleProductNumber: ")
                                          .append(loadModuleProductNumber)
                                          .toString()
        );
        loadModuleProductNumber = ProductNumberHelper.convertSlashToPercent(loadModuleProductNumber);
        loadModuleProductNumber = ProductNumberHelper.convertProductNumber(loadModuleProductNumber);

        String loadModuleProductRevision = existingLoadModuleProductData.getValue("productRevision").toString();
        loadModuleProductRevision = ProductNumberHelper.convertSlashToPercent(loadModuleProductRevision);

        logger.traceDebug(THIS_CLASS, new StringBuffer()
                                          .append("loadModuleProductRevision: ")
                                          .append(loadModuleProductRevision)
                                          .toString()
        );

        // Both the normalized number and revision must match, case-insensitively.
        result = loadModuleProductNumber.equalsIgnoreCase(xpProgramProductNumber) && loadModuleProductRevision.equalsIgnoreCase(xpProgramProductRevision);

        logger.traceDebug(THIS_CLASS, new StringBuffer()
                                          .append("result: ")
                                          .append(result)
                                          .toString()
        );
      }
    } catch (Exception e) {
      logger.traceDebug(THIS_CLASS, new StringBuffer()
                                        .append("Not possible to get product data: ")
                                        .append(e)
                                        .toString()
      );
    }

    return result;
  }

  private Struct getXpProgramLoadModuleData(final XpProgramMaoImpl xpProgramMaoImpl) {

    Struct result = null;

    try {

      // Identity is the text after the last '=' in the LDN; empty means no '=' was found and no
      // data is built.
      String xpProgramIdentity = getXpProgramIdentity(xpProgramMaoImpl);
      if (!EMPTY_STRING.equals(xpProgramIdentity)) {

        // Splits on the first two underscores. Example: "P1_R2_S3" gives productNumber "P1" and
        // productRevision "R2", and the serial after the second underscore is ignored. Without a
        // second underscore, indexOf returns -1, substring throws, and the catch leaves the result
        // null.
        int index = xpProgramIdentity.indexOf('_');
        String productNumber = xpProgramIdentity.substring(0, index);
        xpProgramIdentity = xpProgramIdentity.substring(index + 1);

        index = xpProgramIdentity.indexOf('_');
        String productRevision = xpProgramIdentity.substring(0, index);

        final String[] structNames = new String[] {"productNumber", "productRevision"};
        // Only the number gets the slash conversion here; doesXpProgramProductDataMatch applies
        // its conversions again to both values.
        final String[] structValues = new String[] {ProductNumberHelper.convertSlashToPercent(productNumber),
                                                    productRevision};

        result = new StructImpl(structNames, structValues);
      }
    } catch (Exception e) { // NOPMD
    }

    return result;
  }

  private String getXpProgramIdentity(final XpProgramMaoImpl xpProgramMaoImpl) {

    String identity = EMPTY_STRING;
    final String ldn = xpProgramMaoImpl.getLocalDistinguishedName();
    // Example: "XpProgram=P1_R2_S3" yields "P1_R2_S3"; an LDN with no '=' yields the empty string.
    final int index = ldn.lastIndexOf('=');

    if (index > -1) {
      identity = ldn.substring(index + 1);
    }
    return identity;
  }

  /**
   * Method deleteDisabledPrograms()
   *
   * @param readLockNeeded
   * @param localCoordinator
   *
   * @throws MoAccessException
   */
  @Override
  public void deleteDisabledPrograms(final boolean readLockNeeded, final Coordinator localCoordinator)
      throws MoAccessException {
    // Starts the recursive scan at the AuxPlugInUnit, so programs at any depth below it are
    // examined.
    deleteDisabledPrograms(auxPlugInUnitMao, readLockNeeded, localCoordinator);
  }

  /**
   * Returns an XpProgramMaoImpl if found, or null if not found.
   *
   * @param localLoadModuleMo
   * @param ruDataHolder
   * @param localCoordinator
   * @return
   */
  private XpProgramMaoImpl getXpProgramMo(final LoadModuleMoSU_Access localLoadModuleMo,
                                          final RuDataHolder ruDataHolder,
                                          final Coordinator localCoordinator) {
    logger.traceEnter(THIS_CLASS, "getXpProgramMo()");
    XpProgramMaoImpl localXpProgramMo = null;

    final String runningLmcInfo = auxPlugInUnitMao.getRunningLmcInfo();
    // Running software counts as provided unless the info equals this marker string, ignoring
    // case; a null info also counts as provided because equalsIgnoreCase(null) is false.
    boolean runningSwProvided = !"NoRuNnInGLmCiNfOsPeCiFiEd".equalsIgnoreCase(runningLmcInfo);
    try {
      // Copies the children into an array before scanning; a null child iterator gives an empty
      // array.
      final ManagedObject[] children = getChildren(auxPlugInUnitMao);
      // xpProgram MO will be under DeviceGroup
      for (int i = 0; i < children.length; i++) {
        // Only the first DeviceGroup child, matched ignoring case, is searched; the loop stops
        // after it even if nothing matched.
        if ("DeviceGroup".equalsIgnoreCase(children[i].getType())) {
          final MoIterator grandChildIterator = children[i].getChildren();
          localXpProgramMo = getXpProgramMoUnderDeviceGroupMo(
              localLoadModuleMo, ruDataHolder, runningSwProvided, grandChildIterator, localCoordinator);
          break;
        }
      }

    } catch (final MoAccessException mae) {
      // The failure is logged and swallowed, so the method returns null and the caller creates a
      // new program.
      logger.traceError(THIS_CLASS, new StringBuffer()
          .append("Failed to retrieve existing XpProgram MO for LoadModule MO: ")
          .append(StringHelper.doubleQuote(localLoadModuleMo.toString())).toString(), mae);
    }
    // Applied whether or not a match was found: without running software info, a LoadModuleMo
    // input gets a fixed marker user label; a failure to set it is only logged.
    if (!runningSwProvided
        && (localLoadModuleMo instanceof LoadModuleMo)) {
      final LoadModuleMo tmpLoadModule = (LoadModuleMo)localLoadModuleMo;
      try {
        // mark the load module with a special user label when no running software is specified
        tmpLoadModule.setUserLabel("DoReAlLyUsErAaLfIlPaTh", localCoordinator);
      } catch (final MoAccessException ignore) {
        logger.traceError(THIS_CLASS, new StringBuffer().append("Failed to set userLabel on LoadModule MO: ")
            .append(tmpLoadModule.getLocalDistinguishedName()).toString());
      }
    }
    logger.traceReturn(THIS_CLASS, new StringBuffer()
                       .append("getXpProgramMo(")
                       .append(localXpProgramMo)
                       .append(")").toString()
    );
    return localXpProgramMo;
  }

  private XpProgramMaoImpl getXpProgramMoUnderDeviceGroupMo(
      final LoadModuleMoSU_Access localLoadModuleMo,
      final RuDataHolder ruDataHolder,
      boolean runningSwProvided,
      final MoIterator grandChildIterator,
      final Coordinator localCoordinator
  ) throws MoAccessException {

    XpProgramMaoImpl localXpProgramMo = null;
    // The first grandchild that passes both the serial-number filter and the full reference check
    // wins; a MoAccessException here propagates to getXpProgramMo's catch.
    while (grandChildIterator.hasMoreElements()) {

      final ManagedObject grandChild = grandChildIterator.nextMo();
      // The cheap LDN suffix test runs first, so the MO reads in loadModuleReferencedFromXpProgram
      // happen only for candidates of this unit.
      if (checkGrandChildAndSerialNumber(grandChild, ruDataHolder)) {

        if (loadModuleReferencedFromXpProgram(
            runningSwProvided, localLoadModuleMo, (XpProgramMaoImpl)grandChild, localCoordinator)) {
          localXpProgramMo = (XpProgramMaoImpl)grandChild;
          break;
        }
      }
    }
    return localXpProgramMo;
  }

  private boolean checkGrandChildAndSerialNumber(final ManagedObject grandChild,
                                                 final RuDataHolder ruDataHolder) {
    final String ldn = grandChild.getLocalDistinguishedName();
    // Both sides are lowercased with the default locale for a case-insensitive suffix test.
    // Example: serial "AB12" accepts LDNs ending in "ab12" or "ab12_1".
    final String ldnNoCaps = ldn.toLowerCase(Locale.getDefault());
    final String ruSerialNoCaps = ruDataHolder.getSerialNumber().toLowerCase(Locale.getDefault());

    return ((grandChild instanceof XpProgramMaoImpl)
            && (ldnNoCaps.endsWith(ruSerialNoCaps)
            || ldnNoCaps.endsWith(ruSerialNoCaps + TOGGLE_SUFFIX)));
  }

  /**
   * Copies the iterator's MOs into an array; a null iterator gives an empty array.
   */
  private ManagedObject[] getChildren(final AuxPlugInUnitMao anAuxPlugInUnitMao) {

    final List childrensList = new ArrayList<>();
    final MoIterator childIterator = anAuxPlugInUnitMao.getChildren();
    if (childIterator != null) {
      while (childIterator.hasMoreElements()) {
        childrensList.add(childIterator.nextMo());
      }
    }

    final ManagedObject[] children = new ManagedObject[childrensList.size()];
    childrensList.toArray(children);

    return children;
  }

  private boolean isEnabled(
      final XpProgramMaoImpl xpProgramMo,
      final Coordinator localCoordinator
  ) throws MoAccessException {

    final Integer startState = (Integer)xpProgramMo.getAttribute("startState", localCoordinator);
    // Only startState 1 counts as enabled; createXpProgramMo sets 0 to disable programs, and
    // deleteDisabledPrograms removes those with 0.
    final boolean enabled = (startState.intValue() == 1);
    logger.traceGeneral(
        THIS_CLASS,
        new StringBuffer()
            .append("isEnabled(")
            .append(xpProgramMo)
            .append(") returned: ")
            .append(enabled)
            .toString()
    );

    return enabled;
  }

  /**
   * Creates and returns a new XpProgramMaoImpl MO.
   *
   * @param localLoadModuleMo
   * @param ruDataHolder
   * @param localCoordinator
   *
   * @return
   */
  protected XpProgramMaoImpl createXpProgramMo(final LoadModuleMoSU_Access localLoadModuleMo,
                                               final RuDataHolder ruDataHolder,
                                               final Coordinator localCoordinator
  ) throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "createXpProgramMo()");

    final Struct loadModuleStruct = localLoadModuleMo.getProductData(localCoordinator);
    final String loadModuleProductNumber = (String)loadModuleStruct.getValue("productNumber");
    final String loadModuleProductRevision = (String)loadModuleStruct.getValue("productRevision");

    // Same layout that getXpProgramLoadModuleData parses back. Example: number "P1", revision
    // "R2", serial "S3" give "P1_R2_S3".
    final String desiredIdentity = loadModuleProductNumber + "_" + loadModuleProductRevision + "_" + ruDataHolder.getSerialNumber();

    final MoIterator auxPlugInUnitMoIterator = auxPlugInUnitMao.getChildren();

    ManagedObject deviceGroupMo = null;
    // First two characters of the trimmed, lowercased product name, e.g. " Ru12" gives "ru"; used
    // only if a DeviceGroup has to be created, but computed first, so a name shorter than two
    // characters throws here.
    String deviceGroupIdentity = ruDataHolder.getProductName().toLowerCase().trim().substring(0, 2);
    while (auxPlugInUnitMoIterator.hasMoreElements()) {
      final ManagedObject childObject = auxPlugInUnitMoIterator.nextMo();
      // Matches the type case-sensitively, unlike the search in getXpProgramMo, and takes the
      // first DeviceGroup found.
      if ("DeviceGroup".equals(childObject.getType())) {
        deviceGroupMo = childObject;
        logger.traceGeneral(
            THIS_CLASS,
            new StringBuffer().append("We found a DeviceGroup MO: \"")
                .append(deviceGroupMo)
                .append("\"")
                .toString()
        );
        break;
      }
    }
    // cardinality counts existing programs; childProgramMo ends up holding the last program seen,
    // the only one createXpProgramIdentity compares against.
    int cardinality = 0;
    XpProgramMaoImpl childProgramMo = null;
    if (deviceGroupMo == null) {
      logger.traceDebug(THIS_CLASS,
                        new StringBuffer()
                            .append("No child of type DeviceGroup found for: ")
                        .append(auxPlugInUnitMao.getLocalDistinguishedName())
                        .toString()
      );
      final AttrList attributes = new AttrListImpl();
      final MoFactory moFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup(
          "DeviceGroup");
      // A new DeviceGroup has no programs, so cardinality stays 0 and childProgramMo stays null on
      // this path.
      deviceGroupMo = moFactory.createMo(auxPlugInUnitMao, attributes, deviceGroupIdentity, null, localCoordinator);

      logger.traceGeneral(
          THIS_CLASS,
          new StringBuffer()
              .append("Created DeviceGroup MO: \"")
              .append(deviceGroupMo)
              .append("\"")
              .toString()
      );

    } else {
      logger.traceDebug(THIS_CLASS,
                        new StringBuffer()
                            .append("Found child of type DeviceGroup for: ")
                            .append(auxPlugInUnitMao.getLocalDistinguishedName())
                            .toString()
      );
      final MoIterator deviceGroupMoIterator = deviceGroupMo.getChildren();
      // disable existing programs and delete the one with the desired identity
      while (deviceGroupMoIterator.hasMoreElements()) {
        final ManagedObject childObject = deviceGroupMoIterator.nextMo();
        if (childObject instanceof XpProgramMaoImpl) {
          childProgramMo = (XpProgramMaoImpl)childObject;
          cardinality++;
          childProgramMo.setStartState(0, localCoordinator);
          deleteXpProgramWithSameName(desiredIdentity, childProgramMo, localCoordinator);
        }
      }
    }
    // More than one existing program is only logged as an error; creation continues.
    if (cardinality > 1) {
      logger.traceError(THIS_CLASS, new StringBuffer().append("The cardinality is already reached for this DeviceGroup: ")
                                                      .append(deviceGroupMo).toString());
    }

    // The label uses the radio unit's product number and revision, not the load module's.
    final String userLabel = "XpProgram for RU: " + ruDataHolder.getProductNumber() + "_"
        + ruDataHolder.getProductRevision();

    // Adds the suffix only when the last program seen has exactly the desired identity, ignoring
    // case.
    final String newXpProgramIdentity = createXpProgramIdentity(childProgramMo, desiredIdentity);
    final AttrListImpl attributes = new AttrListImpl();
    // The new program references the input load module, which loadModuleReferencedFromXpProgram
    // later reads back through getLoadModule.
    attributes.addElement("loadModule",
                          localLoadModuleMo);
    attributes.addElement("userLabel",
                          userLabel);

    final MoFactory moFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup("XpProgram");
    final XpProgramMaoImpl xpProgram =
        (XpProgramMaoImpl)moFactory.createMo(deviceGroupMo,
                                              attributes,
                                              newXpProgramIdentity,
                                              null,
                                              localCoordinator
                                         );

    logger.traceGeneral(
        THIS_CLASS,
        new StringBuffer()
            .append("Created XpProgram MO: \"")
            .append(xpProgram)
            .append("\" with\nattributes:\n\t")
            .append(Lib.toString(attributes))
            .toString()
    );

    logger.traceReturn(THIS_CLASS, new StringBuffer()
                                   .append("createXpProgramMo(")
                                   .append(xpProgram)
                                   .append(")")
                                   .toString()
    );

    return xpProgram;
  }

  private void deleteXpProgramWithSameName(String desiredIdentity, XpProgramMaoImpl childProgramMo,
      Coordinator localCoordinator) throws MoAccessException {
    // Compares the RDN value of the program's LDN with the desired identity, ignoring case.
    String existingProgramName = LdnHelper.getRdnAttributeValue(
        childProgramMo.getLocalDistinguishedName());
    if (existingProgramName.equalsIgnoreCase(desiredIdentity)) {
      childProgramMo.delete(localCoordinator);
    }
  }

  /**
   * Check if an xpProgramMao with the exact same Identity as 'desiredIdentity' exists.
   * If it exists, return desiredIdentity with a '_1' added as postfix.
   *
   * @param existingXpProgramMo
   * @param desiredIdentity
   * @return
   */
  private String createXpProgramIdentity(final XpProgramMaoImpl existingXpProgramMo,
                                         final String desiredIdentity) {
    logger.traceEnter(THIS_CLASS, "createXpProgramIdentity()");
    // Example: desired "P1_R2_S3" and last existing "p1_r2_s3" give "P1_R2_S3_1"; last existing
    // "P1_R2_S3_1" keeps "P1_R2_S3", so consecutive creations alternate between the two names.
    String identity = desiredIdentity;
    if (existingXpProgramMo != null) {
      String existingIdentity = getXpProgramIdentity(existingXpProgramMo);
      if (desiredIdentity.equalsIgnoreCase(existingIdentity)) {
        identity += TOGGLE_SUFFIX;
      }
    }
    logger.traceReturn(THIS_CLASS, new StringBuffer()
                                       .append("createXpProgramIdentity(")
                                       .append(identity)
                                       .append(")")
                                       .toString()
    );

    return identity;
  }

  /**
   * Deletes disabled programs recursively under the given parent
   *
   * @param parent
   * @param readLockNeeded
   * @param localCoordinator
   * @throws MoAccessException
   */
  private void deleteDisabledPrograms(final ManagedObject parent,
                                      final boolean readLockNeeded,
                                      final Coordinator localCoordinator)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "deleteDisabledPrograms()");
    // Deletions wait until this parent's children have all been iterated, and each child's subtree
    // is processed by recursion before the child itself is checked.
    final List xpProgramsToBeDeleted = new ArrayList();

    final MoIterator children = parent.getChildren();
    if (children != null) {
      while (children.hasMoreElements()) {
        final ManagedObject childMo = children.nextMo();
        deleteDisabledPrograms(childMo, readLockNeeded, localCoordinator);
        if (childMo instanceof GenericProgramBase) {
          final GenericProgramBase xpProgram = (GenericProgramBase)childMo;
          // The coordinator is passed only when readLockNeeded is true, otherwise null; a start
          // state of 0 marks the program for deletion.
          if (xpProgram.getStartState(readLockNeeded ? localCoordinator
                                                     : null) == 0) {

            xpProgramsToBeDeleted.add(childMo);
          }
        }
      }
    }

    for (int i = 0; i < xpProgramsToBeDeleted.size(); i++) {
      final ManagedObject xpProgram = (ManagedObject)xpProgramsToBeDeleted.get(i);
      logger.traceGeneral(
          THIS_CLASS,
          new StringBuffer()
              .append("Deleting disabled program: \"")
              .append(xpProgram.getLocalDistinguishedName())
              .append("\" under parent: \"")
              .append(parent.getLocalDistinguishedName())
              .append("\"")
              .toString()
      );
      // Each deletion runs under the caller's coordinator; a MoAccessException stops the loop and
      // propagates, leaving later programs in the list undeleted.
      xpProgram.delete(localCoordinator);
      logger.traceDebug(THIS_CLASS,
                        new StringBuffer()
                            .append("Deleted disabled program: \"")
                            .append(xpProgram.getLocalDistinguishedName())
                            .append("\" under parent: \"")
                            .append(parent.getLocalDistinguishedName())
                            .append("\"")
                            .toString()
      );
    }
    logger.traceReturn(THIS_CLASS, "deleteDisabledPrograms()");
  }
}
