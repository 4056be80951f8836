/*
 * Sets the restart counter limit on the Program managed objects whose load module is one of the
 * LTE MP load modules, inside the caller's transaction coordinator. Programs are looked up by type
 * through the inherited context, each one's load module product number is matched against the
 * defined list, and the limit is written to the matches. Failures on single programs are logged
 * rather than thrown, and a final count check logs a warning if the number updated differs from
 * the list length.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.equipment.ProgramMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.productinventory.ProductData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class RbsConfigurationConfigHelper extends AbstractRbsConfigurationHelper {

  private static final Class THIS_CLASS = RbsConfigurationConfigHelper.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * @param productNumber
   * @return true if the product number contains one of the LTE MP load module product numbers
   */
  private boolean isIncludedInLteLoadmoduleList(final String productNumber) {
    // Matching is by substring, so a product number that contains a listed number as any part also
    // counts.
    boolean result = false;
    for (int i = 0; i < RbsConfigurationDefinitions.LTE_MP_LOADMODULE_PRODUCT_NUMBERS.length; i++) {
      if (productNumber.indexOf(RbsConfigurationDefinitions.LTE_MP_LOADMODULE_PRODUCT_NUMBERS[i]) != -1) {
        result = true;
        break;
      }
    }
    return result;
  }

  public void setLteMpProgramsRestartCounterLimit(final int restartCounterLimit,
      final Coordinator coordinator) {

    logger.traceEnter(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");

    int resettedAttributes = 0;
    MoIterator moIter = genericMaoContext.getMoRepositoryWrapper().lookupType("Program");
    String productNumber = null;
    // A null iterator skips all work, including the final count check, so nothing is logged in
    // that case.
    if (moIter != null) {
      while (moIter.hasMoreElements()) {
        ProgramMo program = (ProgramMo) moIter.nextElement();
        // Catching per program keeps the loop going, so one unreadable Program does not stop the
        // others from being updated.
        try {
          ProductData loadModule = (ProductData) program.getLoadModule(coordinator);
          productNumber = loadModule.getProductNumber(coordinator);
          if (isIncludedInLteLoadmoduleList(productNumber)) {
            try {
              program.setRestartCounterLimit(restartCounterLimit, coordinator);
              resettedAttributes++;
            } catch (MoAccessException mae) {
              String msg =
                  "Could not set restartCounterLimit to " + restartCounterLimit
                      + " for LTE Program MO connected to LoadModule " + productNumber
                      + ": " + mae.getVariablesAsString();
              logger.traceAbnormal(THIS_CLASS, msg);
            }
          }

        } catch (MoAccessException mae) {
          String msg =
              "Could not retrieve necessary information from Program MO  "
                  + program.getLocalDistinguishedName() + ". Original exception: "
                  + mae.getVariablesAsString();
          logger.traceAbnormal(THIS_CLASS, msg);
        }
      }
      // Only successful writes are counted, so with three listed numbers and two Programs updated,
      // 2 != 3 logs the warning, as would four updates.
      if (resettedAttributes != RbsConfigurationDefinitions.LTE_MP_LOADMODULE_PRODUCT_NUMBERS.length) {
        String msg =
            "Attribute restartCounterLimit could not be reset for all LTE programs on the MP";
        logger.traceAbnormal(THIS_CLASS,
          "Attribute restartCounterLimit could not be reset for all LTE programs on the MP");
      }
    }

    logger.traceReturn(THIS_CLASS, "setLteMpProgramsRestartCounterLimit()");

  }

  /**
   * @see se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper#getHelperName()
   */
  @Override
  public String getHelperName() {
    return getClass().getName();
  }

}
