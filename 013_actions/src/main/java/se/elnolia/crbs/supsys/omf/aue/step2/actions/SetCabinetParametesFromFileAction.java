package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Step2 action to configure the parameter profiles per Cabinet.
 */
public class SetCabinetParametesFromFileAction implements MoDataAction  {


    private static final Class THIS_CLASS = SetCabinetParametesFromFileAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /*************************************************
     * STATIC
     *************************************************/

    //key of the Step1 variables

    /**
     * Key of the cabinet Parameters Profile Extended variable from the Step1
     */
    private static final String CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";

    /**
     * Key of the cabinet Parameters Profile Standard variable from the Step1
     */
    private static final String CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";

    /**
     * Fixed size of a sequence
     */
    private static final int PARAMETERS_ARRAY_LENGHT = 100;

    /*************************************************
     * PUBLIC METHODS
     *************************************************/

    /**
     * Configure the parameter profiles per Cabinet Mo.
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
        Collection<MoDataWrapper> cabinetMoList = null;

        //retrieval of the Cabinet Mo collection
        cabinetMoList = iaContext.getMoDataAccessor().getByType("Cabinet");
        final Step2Handler step2Handler = (Step2Handler) iaContext.getAttribute("CURRENT_STEP2_HANDLER");

        if ((cabinetMoList == null) || (cabinetMoList.isEmpty())) {
            //no Cabinets MOs found. No need to go further.
            logger.traceGeneral(THIS_CLASS, "No Cabinet MOs found. Cabinet parameters can not be updated.");
            //jump to the end of the perform()
        } else {
            Iterator<MoDataWrapper> cabinetMoIterator = cabinetMoList.iterator();
            while (cabinetMoIterator.hasNext()) {

                try {
                    MoDataWrapper wrapper = (MoDataWrapper) cabinetMoIterator.next();
                    String currentCabinetMoName = wrapper.getLocalDistinguishedName();
                    // Write access is taken in the transaction before any attribute is set.
                    wrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);

                    //get the Parameters Profile Standard
                    String cabProfileStandard  = step2Handler.retrieveFromAuePersistency(currentCabinetMoName, CABINET_PARAMETERS_PROFILE_STANDARD);
                    //get the Parameters Profile Extended
                    String cabParamsProfileExtended  = step2Handler.retrieveFromAuePersistency(currentCabinetMoName, CABINET_PARAMETERS_PROFILE_EXTENDED);

                    boolean hasStandardParameters = true;
                    boolean hasExtendedParameters = true;
                    // A null or empty persisted value counts as having no profile, and the
                    // sequence is then left untouched.
                    if ((cabProfileStandard == null) || ("".equals(cabProfileStandard))) {
                        hasStandardParameters = false;
                    }

                    if ((cabParamsProfileExtended == null) || ("".equals(cabParamsProfileExtended))) {
                        hasExtendedParameters = false;
                    }

                    //update the Parameters Profile Standard
                    if (hasStandardParameters) {
                        setSequenceParameters(wrapper, CABINET_PARAMETERS_PROFILE_STANDARD, cabProfileStandard);
                    }
                    //update the Parameters Profile Extended
                    if (hasExtendedParameters) {
                        setSequenceParameters(wrapper, CABINET_PARAMETERS_PROFILE_EXTENDED, cabParamsProfileExtended);
                    } else { //copy the standard parameters in the extended.
                        if (hasStandardParameters) {
                            setSequenceParameters(wrapper, CABINET_PARAMETERS_PROFILE_EXTENDED, cabProfileStandard);
                        }
                    }

                } catch (AueException e) {
                    CrbsAueException aueEx = new CrbsAueException(e.getMessage());
                    aueEx.setStackTrace(e.getStackTrace());
                    throw aueEx;
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "perform()");
    }


/****************************************************************************************************************
 * PRIVATE METHODS
 ****************************************************************************************************************
 */

    /**
     * Calls getSequenceContent() and set the returned Attribute[] to the given Sequence.
     *
     * @param  wrapper MoDataWrapper
     * @param  attributeName String
     * @param  value String
     */
    private void setSequenceParameters(final MoDataWrapper wrapper,
            final String attributeName, final String value) {

        logger.traceEnter(THIS_CLASS, "setSequenceParameters()");

        // The attribute must already exist and be a SequenceAttribute. Otherwise this throws a
        // NullPointerException or ClassCastException rather than an AueException.
        final SequenceAttribute param  = (SequenceAttribute) wrapper.getAttribute(attributeName);
        final Attribute[] paramArray = getSequenceContent(attributeName, value);
        param.setValue(paramArray);

        logger.traceReturn(THIS_CLASS, "setSequenceParameters()");
    }

    /**
     * Builds and returns the Attribute[] from the given string.
     * From the String getted from the Step1, an Attribute[] passed to the setSequenceParameters() is build.
     *
     * @param  seqName                String
     * @param  parameters            String
     * @return Attribute[]
     */
    private Attribute[] getSequenceContent(final String seqName, final String parameters) {
        logger.traceEnter(THIS_CLASS, "getSequenceContent()");

        // The sequence always has exactly 100 entries. More than 100 comma-separated values would
        // throw ArrayIndexOutOfBoundsException.
        IntegerAttribute[] arr = new IntegerAttribute[PARAMETERS_ARRAY_LENGHT];

        StringTokenizer s = new StringTokenizer(parameters, ",");
        int index = 0;
        while (s.hasMoreElements()) {
            //retrieve a parameter from the String (if any), add to an attribute and finally to the properly attribute[] index
            String param = s.nextElement().toString();
            final IntegerAttribute variable = new IntegerAttribute(seqName, false);
            // A non-numeric or blank value, such as a space after a comma, throws
            // NumberFormatException. That exception is unchecked and is not wrapped.
            variable.setValue(Integer.parseInt(param));
            arr[index++] = variable;
        }

        // fill the remaining attribute[] array with default values.
        int index2Fill = index;
        while (index2Fill < arr.length) {
            final IntegerAttribute variable = new IntegerAttribute(seqName, false);
            variable.setValue(0);
            arr[index2Fill++] = variable;
        }

        logger.traceReturn(THIS_CLASS, "getSequenceContent()");
        return arr;
    }
}
