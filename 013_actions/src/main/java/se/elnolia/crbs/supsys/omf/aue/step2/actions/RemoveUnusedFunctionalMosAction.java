package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * Step2 action to remove superfluous MOs detected by the StepX action.
 */
public class RemoveUnusedFunctionalMosAction  implements MoDataAction {


    private static final Class THIS_CLASS = RemoveUnusedFunctionalMosAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Name of the variable used to communicate between Step1 and Step2.
     */
    protected static final String REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION =  "energymetersToRemove";

    /*******************************************************************************
     * PUBLIC METHODS
     ******************************************************************************/

     /**
     * Remove superfluous MOs according to list read from the Step X action.
     * @param moDataWrapper     the mo data wrapper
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

        String[] MoToRemove = getLdnsOfMoToRemoveFromStep1(iaContext);

        for (int i = 0; i < MoToRemove.length; i ++) {
            String removeMoLdn = MoToRemove[i].trim();
            deleteMo(iaContext, removeMoLdn, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "perform()");

    }


    /*******************************************************************************
     * PRIVATE METHODS
     ******************************************************************************/

    /**
     * Read from the AuePersistency table the list of the MOs to remove detected by the StepX.
     * @return string array
     * @throws CrbsAueException
     */
    private String[] getLdnsOfMoToRemoveFromStep1(final ConverterContext iaContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getLdnsOfEnergyMetersToRemoveFromStep1()");

        String[] MoToRemoveArray  = new String[0];
        final Step2Handler step2Handler = (Step2Handler) iaContext.getAttribute("CURRENT_STEP2_HANDLER");
        // This reads the fixed key "mosToRemove" under the global (empty) LDN.
        // REMOVE_DUPLICATE_MO_ENERGYMETER_STEP2_ACTION is not used for this lookup.
        String energymetersToRemove  = step2Handler.retrieveFromAuePersistency("", "mosToRemove");
        if ( (energymetersToRemove == null) || (energymetersToRemove.length() == 0)) {
            logger.traceDebug(THIS_CLASS, "No EnergyMeter to remove.");
        } else {
            List<String> list = new ArrayList<>(Arrays.asList(energymetersToRemove.split(" ")));
            MoToRemoveArray  = list.toArray(MoToRemoveArray);
        }
        logger.traceReturn(THIS_CLASS, "getLdnsOfEnergyMetersToRemoveFromStep1()");
        return MoToRemoveArray;
    }

    /**
     * If exists, remove the given MO from the current config.
     * @param  iaContext        Object     Interface to access and perform actions on MO hierarchy
     * @param  removeMoLdn      String     LDN of the MO to remove
     * @throws CrbsAueException
     */
    private void deleteMo(final ConverterContext iaContext, final String removeMoLdn, final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "deleteMo()");

        MoDataAccessor moDataAccessor = iaContext.getMoDataAccessor();

        MoDataWrapper mo;
        try {
            mo = moDataAccessor.findFirst(new MoDataFilter() {
                /**
                  * Implementation of MoDatafilter's abstract class.
                  * @param  moToDelete
                  * @return true if the LDN of the MO matches the one to remove
                  */
                @Override
                public boolean accept(final MoDataWrapper moToDelete) {
                    //strip the LDN of whitespaces
                    String strippedLdn = trimLdn(moToDelete.getLocalDistinguishedName());

                    if (strippedLdn.equals(removeMoLdn)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // A missing MO is skipped silently. Only the first match is deleted.
            if (mo != null) {
                moDataAccessor.delete(mo, coordinator);
            }
        } catch (AueException e) {
            // The exception is rewrapped keeping the original stack trace, but not as a chained
            // cause.
            CrbsAueException aueEx = new CrbsAueException(e.getMessage());
            aueEx.setStackTrace(e.getStackTrace());
            throw aueEx;
        }

        logger.traceReturn(THIS_CLASS, "deleteMo()");

    }

    /**
     * Removes the spaces from the ldn.
     * @param ldn
     * @return trimmed String
     */
    private String trimLdn(final String ldn) {
        return AueUtil.replaceInString(ldn, " ", "");
    }

}
