/*
 * Copies cabinet parameter profiles, kept as comma-separated integer lists in AUE persistency,
 * into the two integer sequence attributes of every Cabinet MO. perform finds all Cabinet MOs. For
 * each one it fetches both profile strings by its local distinguished name, through the
 * Step2Handler held in the converter context. It then opens a write transaction on the MO and
 * writes the sequences. setSequenceParameters turns a profile string into a fixed-length array via
 * getSequenceContent and sets it on the named attribute, and a standard profile without an
 * extended one is written to both sequences.
 */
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
 * This class acts as a MoDataAction implementation for the cabinetParametersProfileStandard
 * and cabinetParametersProfileExtended attributes of the Cabinet MO for CRBS.
 */
public class SetCabinetParametesFromFileAction implements MoDataAction
{
    /**
     * Logger instance attribute
     */
    private static final Class THIS_CLASS =
        SetCabinetParametesFromFileAction.class;

    private static final AbstractLogger logger =
        LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Serves both as the attribute name on the Cabinet MO and as the key for the extended profile
     * in AUE persistency.
     */
    private static final String CABINET_PARAMETERS_PROFILE_EXTENDED = "cabinetParametersProfileExtended";

    /**
     * Serves both as the attribute name on the Cabinet MO and as the key for the standard profile
     * in AUE persistency.
     */
    private static final String CABINET_PARAMETERS_PROFILE_STANDARD = "cabinetParametersProfileStandard";
    
    /**
     * Every sequence written gets exactly this many entries, so a profile may hold at most 100
     * values.
     */
    private static final int PARAMETERS_ARRAY_LENGHT = 100;

    /**
     * @param currentMo the current MoDataWrapper object.
     * @param converterContext reference to the converter context.
     * @param coordinator reference to the coordinator instance.
     * 
     * @throws CrbsAueException exception
     *
     * @see se.elnolia.cello.aueframework.converter.MoDataAction#
     *      perform(se.elnolia.cello.aueframework.converter.MoDataWrapper,
     *      se.elnolia.cello.aueframework.converter.ConverterContext, se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public void perform(final MoDataWrapper currentMo, final ConverterContext converterContext,
            final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "perform()");
        
        Collection cabinetMoCollection = converterContext.getMoDataAccessor().getByType("Cabinet");
        
        // A null or empty result only logs a trace, and nothing is written.
        if (cabinetMoCollection == null || cabinetMoCollection.isEmpty()) {
            logger.traceGeneral(THIS_CLASS, "No Cabinet MOs found. Cabinet parameters can not be updated.");
        }
        else
        {
            Iterator cabinetMoIterator = cabinetMoCollection.iterator();
            // The index only counts passes; the iterator supplies the MOs, one per pass, size()
            // times.
            for (int index = 0 ; index < cabinetMoCollection.size() ; index++) {
                MoDataWrapper cabinetMo = (MoDataWrapper) cabinetMoIterator.next();

                String localDistinguishedName = cabinetMo.getLocalDistinguishedName();

                // The handler is read from the context on each pass and must be stored under this
                // key before the action runs.
                Step2Handler step2Handler= (Step2Handler) converterContext.getAttribute("CURRENT_STEP2_HANDLER");

                // Each profile is keyed by the cabinet's local distinguished name plus the
                // attribute name.
                final String standardProfile = step2Handler.retrieveFromAuePersistency(localDistinguishedName,
                                                                                       CABINET_PARAMETERS_PROFILE_STANDARD);
                final String extendedProfile = step2Handler.retrieveFromAuePersistency(localDistinguishedName,
                                                                                       CABINET_PARAMETERS_PROFILE_EXTENDED);
                
                try {
                    // The write transaction is opened before any attribute changes, and also when
                    // neither profile has content.
                    cabinetMo.handleTransaction(coordinator, MoData.WRITE_ACCESS); // Start transaction
                }
                catch (AueException ex) {
                    // The framework exception is rewrapped as CrbsAueException with the same
                    // message and stack trace, so callers only see the declared exception type.
                    CrbsAueException crbsAueException = new CrbsAueException(ex.getMessage());
                    crbsAueException.setStackTrace(ex.getStackTrace());
                    throw crbsAueException;
                }
               
                // A profile counts only when it is non-null and not the empty string.
                final boolean updateStandardParameteres = (standardProfile != null && !"".equals(standardProfile));
                final boolean updateExtendedParameters = (extendedProfile != null && !"".equals(extendedProfile));
                
                if(updateStandardParameteres)
                {
                    setSequenceParameters(cabinetMo, CABINET_PARAMETERS_PROFILE_STANDARD, standardProfile);
                }

                if(updateExtendedParameters)
                {
                    setSequenceParameters(cabinetMo, CABINET_PARAMETERS_PROFILE_EXTENDED, extendedProfile);
                }
                else if(updateStandardParameteres)
                {
                    // With no extended profile, the extended sequence falls back to the standard
                    // values: standard "1,2" and no extended profile give both sequences 1, 2
                    // followed by zeros.
                    setSequenceParameters(cabinetMo, CABINET_PARAMETERS_PROFILE_EXTENDED, standardProfile);
                }
            }

        }

        logger.traceReturn(THIS_CLASS, "perform()");
    }


    /**
     * Sets the sequence attribute of the Cabinet MO from a comma separated list of integers.
     * 
     * @param cabinetMo Cabinet MO wrapper
     * @param attributeName name of the sequence attribute
     * @param standardProfile comma separated parameter values
     */
    private void setSequenceParameters(final MoDataWrapper cabinetMo, String attributeName, final String standardProfile)
    {
        // The Cabinet MO must carry the named sequence attribute, since the cast result is used
        // directly; the third argument may be either profile string.
        SequenceAttribute sequenceAttribute = (SequenceAttribute) cabinetMo.getAttribute(attributeName);
        sequenceAttribute.setValue(getSequenceContent(attributeName, standardProfile));
    }
    
    private Attribute[] getSequenceContent(String attributeName, String sequenceContent)
    {
        IntegerAttribute[] content = new IntegerAttribute[PARAMETERS_ARRAY_LENGHT];
        // StringTokenizer skips empty tokens, so "4,,5" yields two values, 4 and 5.
        StringTokenizer tokenizer = new StringTokenizer(sequenceContent, ",");
        int index = 0;
        while(tokenizer.hasMoreElements())
        {
            String value = tokenizer.nextElement().toString();
            IntegerAttribute integerAttr = new IntegerAttribute(attributeName,false);
            // Tokens are parsed as they are, so surrounding spaces or non-numeric text raise
            // NumberFormatException.
            integerAttr.setValue(Integer.parseInt(value));
            content[index++] = integerAttr;
        }
        // For "3,7", entries 0 and 1 hold 3 and 7, and this loop sets entries 2 to 99 to 0.
        for(; index < content.length ; index ++)
        {
            IntegerAttribute integerAttr = new IntegerAttribute(attributeName,false);
            integerAttr.setValue(Integer.parseInt("0")); // Fill remaining sequences with 0
            content[index] = integerAttr;
        }
        // The array always has PARAMETERS_ARRAY_LENGHT entries, whatever the length of the profile
        // up to that bound.
        return content;
    }

}
