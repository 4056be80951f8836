package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataFilter;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Step2 action to remove superfluous AlarmPorts detected by the Step1 action.
 */
public class RemoveSuperfluousAlarmPortsAction  implements MoDataAction {


    private static final Class THIS_CLASS = RemoveSuperfluousAlarmPortsAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Name of the variable used to communicate between Step1 and Step2
     */
    protected static final String REMOVE_MO_ALARM_PORT_STEP2_ACTION =  "alarmPortsToRemove";

    /*************************************************
     * PUBLIC METHODS
     *************************************************/

    /**
     * Remove superfluous AlarmPort according to list read from the Step1 action.
     *
     * @param moDataWrapper   the mo data wrapper
     * @param iaContext
     * @param coordinator
     * @throws CrbsAueException
     */
    @Override
    public void perform(
            final MoDataWrapper moDataWrapper,
            final ConverterContext iaContext,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        // Each stored "HwUnitId,AlarmPortId" entry comes back as a full LDN; an empty or missing
        // persisted value yields an empty array, so the loop deletes nothing.
        String[] alarmToRemove = getLdnsOfAlarmPortsToRemoveFromStep1(iaContext);

        for (int i = 0; i < alarmToRemove.length; i++) {
            // Entries are already whitespace-free because the tokenizer splits on whitespace; the
            // trim only guards the comparison in deleteMo, which needs an exact match.
            String alarmPortLdn = alarmToRemove[i].trim();
            deleteMo(iaContext, alarmPortLdn, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "perform()");
    }

    /*************************************************
     * PRIVATE METHODS
     *************************************************/

    /**
     * Read from the AuePersistency table the list of the AlarmPort Ids detected by the Step1.
     *
     * @return string array
     * @throws CrbsAueException
     */
    private String[] getLdnsOfAlarmPortsToRemoveFromStep1(final ConverterContext iaContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getLdnsOfAlarmPortsToRemoveFromStep1()");

        String[] alarmPortLdnsArray = new String[0];
        final Step2Handler step2Handler = (Step2Handler) iaContext.getAttribute("CURRENT_STEP2_HANDLER");
        // The empty first argument reads the list stored by Step1 under the global key rather than
        // under one MO's LDN.
        String alarmToRemove = step2Handler.retrieveFromAuePersistency("", REMOVE_MO_ALARM_PORT_STEP2_ACTION);
        if ((alarmToRemove == null) || (alarmToRemove.length() == 0)) {
            logger.traceDebug(THIS_CLASS, "No AlarmPorts to remove.");
        } else {
            List<String> list = new ArrayList<>();
            //alarmToRemove string holds whitespace separated entries of the format "HwUnitId,AlarmPortId"
            //from which it has to be converted in format "ManagedElement=1,Equipment=1,HwUnit=HwUnitId,AlarmPort=AlarmPortId"
            StringTokenizer stringTokenizer = new StringTokenizer(alarmToRemove);
            // The tokenizer splits on space, tab and newline, so any mix of these separates
            // entries and runs of them collapse.
            while (stringTokenizer.hasMoreTokens()) {
                //extract HwUnit and AlarmPortId from each entry
                list.add(createFullLdn(stringTokenizer.nextToken()));
            }
            alarmPortLdnsArray  = list.toArray(alarmPortLdnsArray);
        }

        logger.traceReturn(THIS_CLASS, "getLdnsOfAlarmPortsToRemoveFromStep1()");
        return alarmPortLdnsArray;
    }

    /**
     * Creates the full LDN string as expected by AUE.
     *
     * @param  entry String
     * @return String
     */
    private String createFullLdn(final String entry) {

        // An entry with no comma makes the second nextToken() throw NoSuchElementException, which
        // is unchecked and not turned into a CrbsAueException. Tokens after the second are
        // ignored.
        String ldnTrimmed = entry.trim();

        //entry String supposed to have the format "HwUnit,AlarmPortsID"
        StringTokenizer s = new StringTokenizer(ldnTrimmed, ",");
        String HwUnit = s.nextToken(); //ex: 1
        String AlarmPortId = s.nextToken(); //ex: 2

        // For example, "3,2" becomes "ManagedElement=1,Equipment=1,HwUnit=3,AlarmPort=2". This is
        // the exact form that deleteMo compares against.
        return  "ManagedElement=1,Equipment=1,HwUnit="
                + HwUnit + ",AlarmPort=" + AlarmPortId;
    }

    /**
     * If exists, removes the given alarm port LDN from the current config.
     *
     * @param  iaContext        Object    Interface to access and perform actions on MO hierarchy
     * @param  alarmPortLdn     String    LDN to remove
     * @throws CrbsAueException error exception
     */
    private void deleteMo(final ConverterContext iaContext, final String alarmPortLdn, final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "deleteMo()");

        MoDataAccessor moDataAccessor = iaContext.getMoDataAccessor();

        try {
            // Only the first matching MO is deleted. If the LDN is absent, the call does nothing,
            // so a port already gone is not an error.
            MoDataWrapper mo = moDataAccessor.findFirst(new MoDataFilter() {
                /**
                 * Implementation of MoDatafilter's abstract class.
                 *
                 * @param  moToDelete
                 * @return true if the LDN of the MO matches the one to remove
                 */
                @Override
                public boolean accept(final MoDataWrapper moToDelete) {
                    //strip the LDN of whitespaces
                    String strippedLdn = trimLdn(moToDelete.getLocalDistinguishedName());

                    if (strippedLdn.equals(alarmPortLdn)) {
                        return true;
                    }
                    return false;
                }
            });

            if (mo != null) {
                moDataAccessor.delete(mo, coordinator);
            }
        } catch (AueException e) {
            // The framework exception is rewrapped with its original stack trace so callers only
            // need to handle CrbsAueException. The cause is not chained.
            CrbsAueException aueEx = new CrbsAueException(e.getMessage());
            aueEx.setStackTrace(e.getStackTrace());
            throw aueEx;
        }

        logger.traceReturn(THIS_CLASS, "deleteMo()");

    }

    /**
     * Removes the spaces from the ldn.
     * @param ldn
     * @return String
     */
    private String trimLdn(final String ldn) {
        return AueUtil.replaceInString(ldn, " ", "");
    }

}
