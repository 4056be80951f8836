package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The <code>PiuTypeFinder</code> is responsible to find the correct PiuType: <br>
 * - for a plugin unit that does not have a productData attribute <br>
 * - when there are several PiuTypes with the same product name <br>
 * - to setup special corner cases as for the radio units. <br>
 */
public class PiuTypeFinder {

  /** The class name of this class */
  private final static Class THIS_CLASS = PiuTypeFinder.class;

  /** The injected logger */
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  private PiuTypeFinder() {
    // Prevent instantiation
  }

  /**
   * For any other plugin unit than the radio units (incl Slave DU): Iterate all piuType objects and find
   * the one with the same name as the product name. If the one with the same name is found, the one that uses
   * the least amounts of moConfiguration parameters will be used.
   * 
   * If a PiuType with the same product name has NO mo configuration, that one is picked.
   * 
   * @param productName
   *          the product name.
   * @param aMoRepository
   *          the MO repository
   * @param coordinator
   *          the transaction coordinator
   * @return the correct PiuTypeAccess
   */
  public static final PiuTypeAccess findPiuType(String productName, MoRepositoryWrapper aMoRepository,
      Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, new StringBuffer().append("findPiuType(productName) - productName = ")
        .append(productName).toString());
    PiuTypeAccess result = null;
    // The fixed names are matched case-insensitively and before the generic search, so a PiuType
    // whose productName is one of them is never picked by product name.
    if (isRadioUnit(productName)) {
      // The lookups below use fixed LDNs; when the MO is absent the lookup result (typically null)
      // is returned as is.
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRU_*");
    } else if (isRemoteRadioUnit(productName)) {
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRRU_*");
    } else if (isIndoorRadioUnit(productName)) {
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSIRU_*");
    } else if (isRadioDotUnit(productName)) {
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSRD_*");
    } else if (isXmuRadioUnit(productName)) {
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSXMU_*");
    } else if (isXmu03RadioUnit(productName)) {
      result = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=INITIALRBSXMU03_*");
    } else if (isSlaveDigitalUnit(productName)) {
      result = getSlaveDuPiuType(aMoRepository, coordinator);
    } else {
      // Only reached for names that match none of the special cases; a null or empty iterator
      // leaves the result null and logs a report entry.
      MoIterator piuTypes = aMoRepository.lookupType("PiuType");

      if (piuTypes != null && piuTypes.hasMoreElements()) {
        result = findPiuTypeWithLeastAmountOfConfiguredChildren(productName, coordinator, piuTypes);

      } else {
        ConfigurationReportLoggerFactory.getLogger().logInformation(
            "Site Equipment",
            new StringBuffer()
                .append("Did not find a suitable PiuType with correct relations for product ")
                .append(productName).toString());
      }
    }
    // The RDN is only read for tracing, so a null result is still returned to the caller, who must
    // handle it.
    String resultRdn = (result == null ? "No PiuType found!" : result.getRelativeDistinguishedName());
    logger.traceReturn(THIS_CLASS, new StringBuffer().append("findPiuType(productName) - result = ")
        .append(resultRdn).toString());
    return result;
  }

  /**
   * Picks the matching PiuType with the fewest moConfiguration entries. Example: matches with 3, 1
   * and 2 entries give the one with 1. On a tie the first one seen is kept, because the comparison
   * is strict.
   */
  private static PiuTypeAccess findPiuTypeWithLeastAmountOfConfiguredChildren(String productName,
      Coordinator coordinator, MoIterator piuTypes) {
    PiuTypeAccess result = null;
    // -1 marks that no match has been seen yet, so the first match is always taken.
    int resultChildren = -1;

    while (piuTypes.hasMoreElements()) {
      PiuTypeAccess piuType = (PiuTypeAccess) piuTypes.nextElement();
      try {
        // A null productName throws NullPointerException here, which the catch below does not
        // handle.
        if (productName.equalsIgnoreCase((String) piuType.getProductData(coordinator).getValue(
            ("productName")))) {
          Struct[] moConfiguration = piuType.getMoConfiguration(coordinator);
          // A null moConfiguration counts as fewer children than any array, even an empty one, so
          // it ends the search at once.
          if (moConfiguration != null) {
            if ((moConfiguration.length < resultChildren) || (resultChildren == -1)) {
              result = piuType;
              resultChildren = moConfiguration.length;
            }
          } else {
            // Take the object with no children
            result = piuType;
            break;
          }
        }
      } catch (MoAccessException mae) {
        ConfigurationReportLoggerFactory.getLogger().logInformation(
            "Configuration failure",
            new StringBuffer().append("Could not retrieve the productName from piuType: ")
                .append(piuType.toString()).toString());
      }
    }
    return result;
  }

  private static boolean isRadioUnit(String productName) {
    return "RU".equalsIgnoreCase(productName);
  }

  private static boolean isRemoteRadioUnit(String productName) {
    return "RRU".equalsIgnoreCase(productName);
  }

  private static boolean isIndoorRadioUnit(String productName) {
    return "IRU".equalsIgnoreCase(productName);
  }

  private static boolean isRadioDotUnit(String productName) {
    return "RD".equalsIgnoreCase(productName);
  }

  private static boolean isXmuRadioUnit(String productName) {
    return "XMU".equalsIgnoreCase(productName);
  }

  private static boolean isXmu03RadioUnit(String productName) {
    return "XMU03".equalsIgnoreCase(productName);
  }

  private static boolean isSlaveDigitalUnit(String productName) {
    return "SLAVE_DU".equalsIgnoreCase(productName);
  }

  /*
   * For Slave DU, the PiuType is selected based on the Master DU (DU-1) PiuType:
   * 1) Master PiuType: KDU137624/1_* or KDU137624/11_*
   * Slave DU PiuType: KDU137624/11_*
   * 2) Master PiuType: KDU137624/3_* or KDU137624/31_*
   * Slave DU PiuType: KDU137624/31_*
   * Otherwise, or if the selected PiuType is not found, the Master PiuType is used.
   */
  private static PiuTypeAccess getSlaveDuPiuType(MoRepositoryWrapper aMoRepository, Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "getSlaveDuPiuType()");
    PiuTypeAccess masterPiuType = null;
    PiuTypeAccess slavePiuType = null;

    // Get the DU-1 PiuType
    try {
      // The master is always the DU in slot 1, as decodeDUtoLDN maps "DU-1" to Slot=1.
      ManagedObject masterPiu = PlugInUnitFinder.findPlugInUnit("DU-1", aMoRepository);
      try {
        masterPiuType = (PiuTypeAccess) ((PlugInUnitMo) masterPiu).getPiuType(coordinator);
      } catch (MoAccessException e) {
        // Failed to get the master piu type
        logger.traceError(THIS_CLASS, "Cannot get DU-1 PiuType.");
      }
    } catch (RbsConfigurationFailedException e1) {
      // Master PlugInUnit not found
      logger.traceError(THIS_CLASS, "Cannot get DU-1 PlugInUnit Mo");
    }
    // Falls back to the master PiuType, or null when DU-1 or its PiuType could not be read.
    slavePiuType = masterPiuType;
    if (masterPiuType != null) {
      String masterPiuTypeName = masterPiuType.getRelativeDistinguishedName();
      // The id is the text after the first '='; if there is no '=', indexOf gives -1 and the whole
      // RDN is used.
      int idx = masterPiuTypeName.indexOf("=");
      String masterPiuTypeId = masterPiuTypeName.substring(idx + 1);
      PiuTypeAccess piuType = null;
      // Use masterPiuTypeId to select the slave PiuType
      if (masterPiuTypeId.equals("KDU137624/3_*") || masterPiuTypeId.equals("KDU137624/31_*")) {
        piuType = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=KDU137624/31_*");
      } else if (masterPiuTypeId.equals("KDU137624/1_*") || masterPiuTypeId.equals("KDU137624/11_*")) {
        piuType = (PiuTypeAccess) aMoRepository.lookup("ManagedElement=1,SwManagement=1,PiuType=KDU137624/11_*");
      }

      // When the chosen slave PiuType is missing from the repository, the master PiuType is kept.
      if (piuType != null) {
        slavePiuType = piuType;
      }
    }
    logger.traceReturn(THIS_CLASS, "getSlaveDuPiuType()");
    return slavePiuType;
  }
}
