/*
 * Rebuilds the reservedBy list on each EcBus managed object from scratch, so that it holds the
 * local distinguished name of every EcPort whose ecBusRef points at that EcBus. perform gets all
 * EcBus wrappers from the converter context's MoDataAccessor. For each one, the helper scans all
 * EcPort wrappers and appends matching references to a fresh SequenceAttribute. The new list then
 * replaces the old attribute on the wrapper, and the change is written through the given
 * coordinator, one EcBus at a time. A null accessor or a null collection is only logged, and the
 * objects are left unchanged.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class UpdateReservedByOnEcBusAction implements MoDataAction {

  private static final Class THIS_CLASS = UpdateReservedByOnEcBusAction.class;

  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * These names are passed verbatim to getByType and getAttribute, so lookups depend on these
   * exact strings.
   */
  private static final String ECPORT_ATT_ECBUSREF = "ecBusRef";
  private static final String ECBUS_ATT_RESERVEDBY = "reservedBy";
  private static final String ECBUS_MO_TYPE = "EcBus";
  private static final String ECPORT_MO_TYPE = "EcPort";

  /**
   * Rebuilds the reservedBy attribute of every EcBus from the EcPorts
   * referring to it.
   */
  public void perform(final MoDataWrapper moDataWrapper,
      final ConverterContext converterContext, final Coordinator coordinator)
      throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "perform()");

    // This is reassigned on every pass, so no references carry over from one EcBus to the next.
    SequenceAttribute reservedByAttr = null;

    final MoDataAccessor moDataAccessor = converterContext
        .getMoDataAccessor();

    if (moDataAccessor == null) {
      logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
    } else {

      logger.traceGeneral(THIS_CLASS, "Accessing MOs of type " + ECBUS_MO_TYPE);

      // Get List of MoDataWrappers of type ECBUS_MO_TYPE
      Collection<MoDataWrapper> ecBusMosCollection = moDataAccessor
          .getByType(ECBUS_MO_TYPE);

      if (ecBusMosCollection != null) {
        Iterator<MoDataWrapper> it = ecBusMosCollection.iterator();

        logger.traceGeneral(THIS_CLASS, "Iterate over all MOs of type "
            + ECBUS_MO_TYPE);
        while (it.hasNext()) {
          final MoDataWrapper ecBusMoDataWrapper = it.next();
          logger.traceGeneral(THIS_CLASS, "Creating ReservedBy attribute");
          // The list starts empty each time, so the result does not depend on the previous value.
          // For example, an EcBus referenced by ports P1 and P2 ends with exactly [P1, P2], and a
          // port that no longer refers to it drops out.
          reservedByAttr = new SequenceAttribute(ECBUS_ATT_RESERVEDBY, true);

          logger.traceGeneral(THIS_CLASS, "Find and Assert ReservedBy Attribute");
          // Each call rescans every EcPort, so the work is EcBus count times EcPort count. With 4
          // buses and 10 ports, that is 40 attribute checks.
          addReferencesToReservedByAttribute(converterContext, reservedByAttr,
              ecBusMoDataWrapper.getLocalDistinguishedName());
          logger.traceGeneral(THIS_CLASS,
              "deregister and register Attribute: " + ECBUS_ATT_RESERVEDBY);
          // Whatever reservedBy the EcBus had is dropped, and the rebuilt list is registered in
          // its place.
          ecBusMoDataWrapper.deregisterAttribute(ECBUS_ATT_RESERVEDBY);
          // Assert the updated attribute into the ecBusMoDataWrapper
          ecBusMoDataWrapper.registerPersistentAttr(reservedByAttr);
          try {
            // The write happens inside the loop. If it fails, the remaining EcBus objects are not
            // processed, while writes for earlier ones have already gone to the coordinator.
            ecBusMoDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
          } catch (AueException e) {
            // The AueException becomes the CrbsAueException that perform declares, keeping the
            // message and the original stack trace but not chaining the exception itself.
            CrbsAueException cause = new CrbsAueException(e.getMessage());
            cause.setStackTrace(e.getStackTrace());
            throw cause;
          }
        }
      } else {
        logger.traceAbnormal(THIS_CLASS, "ecBusMosCollection  is null");
      }
    }
  }

  /**
   * Appends a reference for each EcPort whose ecBusRef LDN equals ecBusLdn. The match uses
   * String.equals, so it is case-sensitive. The EcPort collection is fetched again on every call.
   */
  private void addReferencesToReservedByAttribute(
      final ConverterContext converterContext, SequenceAttribute reservedByAttr,
      final String ecBusLdn) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "updateEcBusReservedBy()");
    Collection<MoDataWrapper> ecPortMosCollection = null;

    ReferenceAttribute ecBusRefAttr = null;

    final MoDataAccessor moDataAccessor = converterContext
        .getMoDataAccessor();

    if (moDataAccessor == null) {
      logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
    } else {

      logger.traceGeneral(THIS_CLASS, "Accessing MOs of type " + ECPORT_MO_TYPE);

      // Get List of MoDataWrappers of type ECPORT_MO_TYPE
      ecPortMosCollection = moDataAccessor.getByType(ECPORT_MO_TYPE);

      if (ecPortMosCollection != null) {
        logger.traceGeneral(THIS_CLASS, "Iterate over MOs");

        for (final Iterator iterator = ecPortMosCollection.iterator(); iterator
            .hasNext();) {
          final MoDataWrapper ecPortMoDataWrapper = (MoDataWrapper) iterator.next();

          logger.traceGeneral(THIS_CLASS, "Extract attribute "
              + ECPORT_ATT_ECBUSREF + " where ldn match the EcBus: " + ecBusLdn);

          // Extract EcBusRef attribute from EcPort Mo
          ecBusRefAttr = (ReferenceAttribute) ecPortMoDataWrapper
              .getAttribute(ECPORT_ATT_ECBUSREF);

          // Compare ldns with the local EcBus ldn
          if (ecBusRefAttr != null && ecBusRefAttr.getReferenceAsLDN() != null
              && ecBusRefAttr.getReferenceAsLDN().equals(ecBusLdn)) {
            // An EcPort with no ecBusRef attribute, or a reference with a null LDN, is skipped by
            // the condition above. A match adds a reference with an empty name and the port's LDN.
            logger.traceGeneral(THIS_CLASS,
                "Add EcPort Ldn to EcBus attribute ReservedBy");
            // The EcPort refers to this EcBus, so add it to the
            // EcBus attribute ReservedBy
            reservedByAttr.addElement(new ReferenceAttribute("", ecPortMoDataWrapper
                .getLocalDistinguishedName(), true));
          }
        }
      } else {
        // In this case reservedByAttr stays empty, and perform still registers and writes it, so
        // the EcBus ends up with an empty reservedBy.
        logger.traceAbnormal(THIS_CLASS, "ecPortMoCollection is null");
      }
    }
    // The trace reports the same method name as the entry trace, so entry and return pair up in
    // the log.
    logger.traceReturn(THIS_CLASS, "updateEcBusReservedBy()");
  }
}
