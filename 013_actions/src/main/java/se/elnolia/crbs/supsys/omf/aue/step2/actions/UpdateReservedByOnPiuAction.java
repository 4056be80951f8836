/*
 * Adds to each PlugInUnit's reservedByList a reference to every EcBus whose ecBusConnectorRef
 * points at that PlugInUnit. Existing entries are kept: perform reuses the unit's current list, or
 * creates one if it is absent. The helper appends only EcBus LDNs that a case-insensitive scan
 * does not already find in the list. The list is then re-registered on the wrapper and written
 * through the coordinator, one PlugInUnit at a time. A null accessor or a null collection is only
 * logged.
 */
package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Enumeration;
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

public class UpdateReservedByOnPiuAction implements MoDataAction {

  private static final Class THIS_CLASS = UpdateReservedByOnPiuAction.class;

  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * These names are the exact attribute and type strings handed to getAttribute and getByType.
   */
  private static final String ECBUS_ATT_CONNECTOR_REF = "ecBusConnectorRef";
  private static final String PIU_ATT_RESERVEDBY = "reservedByList";
  private static final String PIU_MO_TYPE = "PlugInUnit";
  private static final String ECBUS_MO_TYPE = "EcBus";

  /**
   * Adds every EcBus whose connector refers to a PlugInUnit to the
   * reservedByList attribute of that PlugInUnit.
   */
  public void perform(final MoDataWrapper moDataWrapper,
      final ConverterContext converterContext, final Coordinator coordinator)
      throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "perform()");

    // Each pass holds the list belonging to the PlugInUnit currently being processed.
    SequenceAttribute reservedByAttr = null;

    final MoDataAccessor moDataAccessor = converterContext
        .getMoDataAccessor();

    if (moDataAccessor == null) {
      logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
    } else {

      logger.traceGeneral(THIS_CLASS, "Accessing MOs of type " + PIU_MO_TYPE);

      // Get List of MoDataWrappers of type PIU_MO_TYPE
      Collection<MoDataWrapper> piuMosCollection = moDataAccessor
          .getByType(PIU_MO_TYPE);

      if (piuMosCollection != null) {
        Iterator<MoDataWrapper> it = piuMosCollection.iterator();

        logger.traceGeneral(THIS_CLASS, "Iterate over all MOs of type "
            + PIU_MO_TYPE);
        while (it.hasNext()) {
          final MoDataWrapper piuMoDataWrapper = it.next();
          logger.traceGeneral(THIS_CLASS, "Creating ReservedBy attribute");
          // The current list is reused rather than replaced, so references added earlier survive.
          // The cast requires that the attribute, if present, is a SequenceAttribute.
          reservedByAttr = (SequenceAttribute) piuMoDataWrapper
              .getAttribute(PIU_ATT_RESERVEDBY);
          if (reservedByAttr == null) {
            // A PlugInUnit without reservedByList gets a new list, registered below.
            reservedByAttr = new SequenceAttribute(PIU_ATT_RESERVEDBY, true);
          }

          logger.traceGeneral(THIS_CLASS, "Find and Assert ReservedBy Attribute");
          // Every EcBus is scanned again for each PlugInUnit, so the cost is PlugInUnit count
          // times EcBus count.
          addReferencesToReservedByAttribute(converterContext, reservedByAttr,
              piuMoDataWrapper.getLocalDistinguishedName());

          logger.traceGeneral(THIS_CLASS,
              "deregister and register Attribute: " + PIU_ATT_RESERVEDBY);
          // The same list object, or the new one, is removed and registered again as a persistent
          // attribute.
          piuMoDataWrapper.deregisterAttribute(PIU_ATT_RESERVEDBY);
          piuMoDataWrapper.registerPersistentAttr(reservedByAttr);
          try {
            // This write runs once per PlugInUnit. A failure ends the loop, so later units are
            // left unprocessed.
            piuMoDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
          } catch (AueException e) {
            // The exception is rewrapped into the declared CrbsAueException, keeping the message
            // and the stack trace.
            CrbsAueException cause = new CrbsAueException(e.getMessage());
            cause.setStackTrace(e.getStackTrace());
            throw cause;
          }
        }
      } else {
        logger.traceGeneral(THIS_CLASS, "ecBusMosCollection  is null");
      }
    }
    logger.traceReturn(THIS_CLASS, "perform()");
  }

  /**
   * Appends to reservedByAttr each EcBus whose connector LDN equals piuLdn, skipping any EcBus
   * already present. Entries are added to the list in place.
   */
  private void addReferencesToReservedByAttribute(
      final ConverterContext converterContext, SequenceAttribute reservedByAttr,
      final String piuLdn) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS, "addReferencesToReservedByAttribute()");
    Collection<MoDataWrapper> ecBusMosCollection = null;

    ReferenceAttribute ecBusRefAttr = null;

    final MoDataAccessor moDataAccessor = converterContext
        .getMoDataAccessor();

    if (moDataAccessor == null) {
      logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
    } else {

      logger.traceGeneral(THIS_CLASS, "Accessing MOs of type " + ECBUS_MO_TYPE);

      // Get List of MoDataWrappers of type ECBUS_MO_TYPE
      ecBusMosCollection = moDataAccessor.getByType(ECBUS_MO_TYPE);

      if (ecBusMosCollection != null) {
        logger.traceGeneral(THIS_CLASS, "Iterate over MOs");

        for (final Iterator iterator = ecBusMosCollection.iterator(); iterator
            .hasNext();) {
          // The connector comparison below uses String.equals and is case-sensitive, while the
          // duplicate check that follows ignores case.
          final MoDataWrapper ecBusMoDataWrapper = (MoDataWrapper) iterator.next();

          logger.traceGeneral(THIS_CLASS, "Extract attribute "
              + ECBUS_ATT_CONNECTOR_REF + " where ldn match the Cabinet: " + piuLdn);

          // Extract ecBusConnector attribute from EcBus Mo
          ecBusRefAttr = (ReferenceAttribute) ecBusMoDataWrapper
              .getAttribute(ECBUS_ATT_CONNECTOR_REF);

          // Compare the connector ldn with the PlugInUnit ldn
          if (ecBusRefAttr != null && ecBusRefAttr.getReferenceAsLDN().equals(piuLdn)) {

            // Running this check before each add means that an entry differing only in letter case
            // counts as present. Elements appended earlier in the same call are also seen by later
            // checks.
            if (!findEcBusRefInReservedBy(
                ecBusMoDataWrapper.getLocalDistinguishedName(), reservedByAttr)) {
              // The new reference has an empty name and the EcBus LDN, matching the form that
              // findEcBusRefInReservedBy compares against.
              logger.traceGeneral(THIS_CLASS,
                  "Add HwUnit Ldn to Cabinet attribute ReservedBy");
              // Add the EcBus to the PlugInUnit attribute reservedByList
              // unless it is already there
              reservedByAttr.addElement(new ReferenceAttribute("",
                  ecBusMoDataWrapper.getLocalDistinguishedName(), true));
            }
          }
        }
      } else {
        // The list is left as it was, and perform still re-registers it and writes it.
        logger.traceGeneral(THIS_CLASS, "ecPortMoCollection is null");
      }
    }
    // Callers see the outcome only through the mutated reservedByAttr, since the method returns
    // nothing.
    logger.traceReturn(THIS_CLASS, "addReferencesToReservedByAttribute()");
  }

  /**
   * This is a linear scan that returns on the first match. An empty list returns false, which lets
   * the caller add the EcBus.
   */
  @SuppressWarnings("unchecked")
  private boolean findEcBusRefInReservedBy(final String ecBusLdn,
      final SequenceAttribute reservedByAttr) {
    Enumeration<ReferenceAttribute> refEnum = null;
    refEnum = reservedByAttr.elements();
    while (refEnum.hasMoreElements()) {
      final ReferenceAttribute reservedByRef = (ReferenceAttribute) refEnum
          .nextElement();
      // Both sides are lowercased on every comparison, so an element whose LDN and ecBusLdn differ
      // only in case count as equal.
      if (reservedByRef.getReferenceAsLDN().toLowerCase().equals(ecBusLdn.toLowerCase())) {
        return true;
      }
    }
    // Reached only when no element matched.
    return false;
  }
}
