package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Step2 action to create the EFuse MOs detected by the Step1 with the froId read from the AuePersistency table.
 */
public class Update24MOEFuseAction  implements MoDataAction {


    private static final Class THIS_CLASS = Update24MOEFuseAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Name of the variable used to communicate between Step1 and Step2
     */
    private static final String EFUSES_TO_UPDATE_NAME_FROM_STEP_1 =  "update24efuses";

    /*************************************************
     * PUBLIC METHODS
     *************************************************/

    /**
     * Create the EFuse MOs according to list read from the Step1 together with the froId.
     *
     * @param  moDataWrapper   the mo data wrapper
     * @param  iaContext
     * @param  coordinator
     * @throws CrbsAueException
     */
    @Override
    public void perform(
            final MoDataWrapper moDataWrapper,
            final ConverterContext iaContext,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        String[] efusesToCreate = getLdnsOfEfusesToCreateFromStep1(iaContext);

        for (int i = 0; i < efusesToCreate.length; i++) {
            String currentToCreateEFuseLdn  = efusesToCreate[i].trim();

            // The froId is keyed by the full built LDN, so Step1 must store it under exactly that
            // string. A missing or unparsable value aborts the whole action.
            int efuseFroId = getFroIdFromStep1(currentToCreateEFuseLdn, iaContext);

            // MOs are created one at a time, so a failure partway leaves the earlier ones created
            // within the coordinator's transaction.
            createMo(iaContext, currentToCreateEFuseLdn, efuseFroId, coordinator);
        }

        logger.traceReturn(THIS_CLASS, "perform()");

    }

    /*************************************************
     * PRIVATE METHODS
     *************************************************/


    /**
     * Read from the AuePersistency table the list of the Eefuses to create detected by the Step1.
     *
     * @return string array
     * @throws CrbsAueException
     */
    private String[] getLdnsOfEfusesToCreateFromStep1(final ConverterContext iaContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getLdnsOfEfusesToCreateFromStep1()");

        String[] efusesLdnsArray = new String[0];

        final Step2Handler step2Handler = (Step2Handler) iaContext.getAttribute("CURRENT_STEP2_HANDLER");
        // This reads the global entry (empty LDN) holding whitespace-separated "HwUnitId,EFuseId"
        // pairs.
        String efusesFroIds  = step2Handler.retrieveFromAuePersistency("", EFUSES_TO_UPDATE_NAME_FROM_STEP_1);

        if ((efusesFroIds == null) || (efusesFroIds.length() == 0)) {
            logger.traceDebug(THIS_CLASS, "No Efuses to create.");
        } else {

            List<String> list = new ArrayList<>();
            //let's parse the efusesFroIds String: it is supposed to hold whitespace separated entries
            //of the format "HwUnitId,EFuseId"
            StringTokenizer s = new StringTokenizer(efusesFroIds);
            while (s.hasMoreTokens()) {
                //extract EFuse and HwUnit number from each entry
                list.add(createFullLdn(s.nextToken()));
            }
            efusesLdnsArray  = list.toArray(efusesLdnsArray);
        }

        logger.traceReturn(THIS_CLASS, "getLdnsOfEfusesToCreateFromStep1()");
        return efusesLdnsArray;
    }

    /**
     * Creates the full Ldn as expected by AUE.
     * it is hardcoded to "ManagedElement=1,Equipment=1" except for the HwUnit and the MO ID.
     *
     * @param  entry String
     * @return String
     */
    private String createFullLdn(final String entry) {

        String ldnTrimmed = entry.trim();

        //entry String supposed to have the format "HwUnit,EFuse ID"
        StringTokenizer s = new StringTokenizer(ldnTrimmed, ",");
        // A token with no comma makes this throw NoSuchElementException, which is unchecked.
        String HwUnit = s.nextToken(); //ex: 0
        String EfuseId = s.nextToken(); //ex: 1

        // For example, "0,1" becomes "ManagedElement=1,Equipment=1,HwUnit=0,EFuse=1".
        return  "ManagedElement=1,Equipment=1,HwUnit="
                + HwUnit + ",EFuse=" + EfuseId;
    }

    /**
     * Read the froId from the AuePersistency table associated to the given EFuse ldn.
     *
     * @param  currentEfuseLdn String
     * @return int
     * @throws CrbsAueException
     */
    private int getFroIdFromStep1(final String currentEfuseLdn, final ConverterContext iaContext) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "getFroIdFromStep1()");

        int efuseFroId  = 0;

        final Step2Handler step2Handler = (Step2Handler) iaContext.getAttribute("CURRENT_STEP2_HANDLER");
        String efuseFroIs  = step2Handler.retrieveFromAuePersistency(currentEfuseLdn, "froId");

        if ((efuseFroIs == null) || (efuseFroIs.length() == 0)) {
            String errMsg = "Can not find froId in AuePersistency database table for ldn=" + currentEfuseLdn;
            throw new CrbsAueException(errMsg);
        } else {
            try {
                // Only plain decimal ints are accepted; surrounding spaces or values beyond the
                // int range fail here.
                efuseFroId = Integer.parseInt(efuseFroIs);
            } catch (Exception e) {
                String errMsg = "Can not read froId from AuePersistency database table for ldn=" + currentEfuseLdn
                        + " Exception=" + e.toString();
                throw new CrbsAueException(errMsg, e);
            }
        }

        logger.traceReturn(THIS_CLASS, "getFroIdFromStep1()");
        return efuseFroId;
    }

    /**
     * Creates an EFuse MO.
     *
     * @param  iaContext        Object     Interface to access and perform actions on MO hierarchy
     * @param  createMoLdn      String     LDN of the MO to create
     * @param  froId            int        value of the froId
     * @throws CrbsAueException
     */
    private void createMo(final ConverterContext iaContext, final String createMoLdn, final int froId,
            final Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "createMo()");

        MoDataAccessor moDataAccessor = iaContext.getMoDataAccessor();

        try {
            // Creation fails via AueException if the LDN already exists, since no lookup is made
            // first.
            MoDataWrapper mo = moDataAccessor.create(createMoLdn, coordinator);
            // Write access is taken in the transaction before the froId attribute is registered on
            // the new MO.
            mo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
            addFroIdAttribute(mo, froId);

        } catch (AueException e) {
            CrbsAueException aueEx = new CrbsAueException(e.getMessage());
            aueEx.setStackTrace(e.getStackTrace());
            throw aueEx;
        }
        logger.traceReturn(THIS_CLASS, "createMo()");
    }

    /**
     * Add froId Integer attribute.
     *
     * @param  mo   MoDataWrapper
     * @param  froId int
     * @throws CrbsAueException
     */
    private void addFroIdAttribute(final MoDataWrapper mo, final int froId) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "addFroIdAttribute()");
        mo.registerPersistentAttr(new IntegerAttribute("froId", false, froId));
        logger.traceReturn(THIS_CLASS, "addFroIdAttribute()");
    }


}
