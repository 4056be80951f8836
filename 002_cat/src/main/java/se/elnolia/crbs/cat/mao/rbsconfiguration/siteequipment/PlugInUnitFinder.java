package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The purpose of this class is to find the suitable PlugInUnit MO.
 *
 */
public class PlugInUnitFinder {
  /** The class name of this class */
  private static final Class THIS_CLASS = PlugInUnitFinder.class;

  /** The injected logger */
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());


  private PlugInUnitFinder() {
    // Prevent instanciation.
  }

  /**
   * Returns a ManagedObject
   * corresponding to the String given as parameter<br>
   * Accepts:
   * RRU..., RD..., Radio... (AuxPlugInUnit-ID)
   * XMU03-subrack-slot, BB_R...
   * RU-subrack-slot
   * IRU-subrack-slot
   * XMU-subrack-slot
   * DU-PiuID
   * 
   * @param unitRDN
   * @param moWrapper
   * @return the found MO
   * @throws RbsConfigurationFailedException
   */
  public static ManagedObject findPlugInUnit(String unitRDN, MoRepositoryWrapper moWrapper)
      throws RbsConfigurationFailedException {

    String unitLDN = "";

    // The order of the checks matters: "RD" must come before "RU"-style names, and "XMU03" before
    // "XMU", or the longer prefixes would fall into the wrong branch.
    if (unitRDN.startsWith("RRU") ||
        unitRDN.startsWith("RD") ||
        unitRDN.startsWith("Radio")) {
      unitLDN = new StringBuffer()
          .append("ManagedElement=1,Equipment=1,AuxPlugInUnit=")
          .append(unitRDN)
          .toString();
    } else if (unitRDN.startsWith("XMU03") || unitRDN.startsWith("BB_R"))
    {
      unitLDN = decodeXMU03toLDN(unitRDN);
    } else if (unitRDN.startsWith("RU") || unitRDN.startsWith("IRU") || unitRDN.startsWith("XMU")) {
      unitLDN = decodeXRUtoLDN(unitRDN);
    } else if (unitRDN.startsWith("DU")) {
      unitLDN = decodeDUtoLDN(unitRDN);
    } else {
      String msg = new StringBuffer()
          .append("Unknown PlugInUnit: ")
          .append(unitRDN)
          .toString();
      throw new RbsConfigurationFailedException(msg);
    }

    // A decoder that returns null or an empty string goes on to the lookup, and whatever the
    // lookup gives for it (typically null) ends in the "Could not find" exception below.
    ManagedObject auxMo = moWrapper.lookup(unitLDN);

    if (auxMo == null) {
      String msg = new StringBuffer()
          .append("Could not find the MO ")
          .append(unitLDN).toString();
      throw new RbsConfigurationFailedException(msg);
    }
    return auxMo;
  }

  /**
   * The method decodes the XMU, IRU and RU LDN's.
   * Example: "RU-1-1" is translated to: "ManagedElement=1,Equipment=1,RbsSubrack=1,RbsSlot=1,AuxPlugInUnit=RU-1-1"
   * 
   * The method is a protected method to limit the unit test scope.
   * 
   * @param unitRDN
   * @return the LDN, or null if the RDN could not be decoded
   */
  protected static String decodeXRUtoLDN(String unitRDN) {

    // Example: "RU-1-3" gives subrack "1" and slot "3". A fourth part such as "RU-1-3-2" is
    // dropped from the slot but kept whole in the AuxPlugInUnit id.
    int firstSeparator = unitRDN.indexOf('-');
    int secondSeparator = unitRDN.indexOf('-', firstSeparator + 1);
    int thirdSeparator = unitRDN.indexOf('-', secondSeparator + 1);

    String rbsSubrackId;
    String rbsSlotId;

    try {
      // With fewer than two '-' separators, substring throws and the method returns null.
      rbsSubrackId = unitRDN.substring(firstSeparator + 1, secondSeparator);

      if (thirdSeparator == -1) {
        rbsSlotId = unitRDN.substring(secondSeparator + 1);
      } else {
        rbsSlotId = unitRDN.substring(secondSeparator + 1, thirdSeparator);
      }
      return new StringBuffer()
          .append("ManagedElement=1,Equipment=1,")
          .append("RbsSubrack").append("=").append(rbsSubrackId).append(",")
          .append("RbsSlot").append("=").append(rbsSlotId).append(",")
          .append("AuxPlugInUnit").append("=").append(unitRDN)
          .toString();
    } catch (Exception e) {
      logger.traceAbnormal(THIS_CLASS, new StringBuffer()
          .append("Unexepected exception. ")
          .append(e)
          .toString());
    }
    return null;
  }

  /**
   * The method decodes the XMU03 and BB_R LDN's. Without a second separator the unit is placed
   * directly under Equipment, otherwise under its RbsSubrack and RbsSlot.
   * 
   * @param unitRDN
   * @return the LDN, or null if the RDN could not be decoded
   */
  protected static String decodeXMU03toLDN(String unitRDN) {
    int firstSeparator = unitRDN.indexOf('-');
    int secondSeparator = unitRDN.indexOf('-', firstSeparator + 1);
    String rbsSubrackId;
    String rbsSlotId;

    // Example: "XMU03-2" has no second '-' and maps straight under Equipment, while "XMU03-1-4"
    // gets RbsSubrack=1 and RbsSlot=4.
    if (secondSeparator == -1) {
      // It is plug in fixed in XMU3 and not the sub rack xMU
      return new StringBuffer()
          .append("ManagedElement=1,Equipment=1,")
          .append("AuxPlugInUnit").append("=").append(unitRDN).toString();
    } else {
      try {
        // The slot takes everything after the second '-', including any further separators.
        rbsSubrackId = unitRDN.substring(firstSeparator + 1, secondSeparator);
        rbsSlotId = unitRDN.substring(secondSeparator + 1);

        return new StringBuffer()
            .append("ManagedElement=1,Equipment=1,")
            .append("RbsSubrack").append("=").append(rbsSubrackId).append(",")
            .append("RbsSlot").append("=").append(rbsSlotId).append(",")
            .append("AuxPlugInUnit").append("=").append(unitRDN)
            .toString();
      } catch (Exception e) {
        logger.traceAbnormal(THIS_CLASS, new StringBuffer()
            .append("Unexepected exception. ")
            .append(e)
            .toString());
      }
    }
    return null;
  }

  /**
   * The method decodes the DU LDN's.
   * Example:
   * "DU-1" is translated to: "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1"
   * 
   * The method is a protected method to limit the unit test scope.
   * 
   * @param unitRDN
   * @return the LDN, or an empty string if the PIU id is not positive
   * @throws RbsConfigurationFailedException
   */
  protected static String decodeDUtoLDN(String unitRDN) throws RbsConfigurationFailedException {

    String duLDN = "";
    int firstSeparator = unitRDN.indexOf('-');
    int secondSeparator = unitRDN.indexOf('-', firstSeparator + 1);
    // The PIU id becomes the Slot; the Subrack and PlugInUnit ids are always 1. Example: "DU-2-x"
    // gives Slot=2.
    int piuID = 0;

    try {
      if (secondSeparator == -1) {
        piuID = Integer.parseInt(unitRDN.substring(firstSeparator + 1));
      } else {
        piuID = Integer.parseInt(unitRDN.substring(firstSeparator + 1, secondSeparator));
      }
      // Zero or negative ids return an empty LDN rather than throwing.
      if (piuID > 0) {
        duLDN = new StringBuffer()
            .append("ManagedElement=1,Equipment=1,")
            .append("Subrack").append("=").append("1").append(",")
            .append("Slot").append("=").append(piuID).append(",")
            .append("PlugInUnit").append("=").append("1").toString();
      }
      return duLDN;
    } catch (Exception e) {
      String msg = new StringBuffer().append("PlugInUnit ")
          .append(unitRDN)
          .append(" not found!")
          .toString();
      throw new RbsConfigurationFailedException(msg);
    }
  }

}
