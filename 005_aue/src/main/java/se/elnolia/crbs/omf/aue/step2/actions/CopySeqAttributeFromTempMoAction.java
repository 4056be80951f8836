/*
 * Rebuilds a sequence attribute from an XML array string kept in the step-2 persistency table.
 * perform reads the required fromAttr parameter and fetches the stored string through the
 * Step2Handler that the converter context holds under "CURRENT_STEP2_HANDLER". It parses that
 * string with XmlArrayHelper and registers on the MO a SequenceAttribute named fromAttr, made of
 * IntegerAttribute elements.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.XmlArrayHelper;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * Copy the values kept as XML string in the persistency table into a SequenceAttribute.
 * 
 */
public class CopySeqAttributeFromTempMoAction implements MoDataAction {

    private static final Class THIS_CLASS = CopySeqAttributeFromTempMoAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Private copy of the constructor's parameters, so later changes to the caller's map do not
     * affect this action.
     */
    private final Map paramMap = new HashMap();

    /**
     * Constructor.
     * 
     * @param argMap
     */
    public CopySeqAttributeFromTempMoAction(final Map argMap) {
        paramMap.putAll(argMap);
    }

    @Override
    public void perform(MoDataWrapper moDataWrapper, ConverterContext context, Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform");

        String fromAttr = AueUtil.getAndCheckParamMapString("fromAttr", paramMap, "The 'from attribute' is not specified in "
                + AueUtil.doubleQuote(getClass().getName()));

        // Precondition: an earlier step must have stored the handler in the context under this
        // key, otherwise the call on the next line fails.
        Step2Handler step2Handler = (Step2Handler) context.getAttribute("CURRENT_STEP2_HANDLER");

        String xmlArrayString = step2Handler.retrieveFromAuePersistency("", fromAttr);
        // A null result and an empty string are both rejected, so XmlArrayHelper never receives an
        // empty document.
        if (xmlArrayString == null || xmlArrayString.length() == 0) {
            throw new CrbsAueException("Unable to get attribute " + fromAttr + " from persistency table");
        }

        XmlArrayHelper xmlArray = new XmlArrayHelper(xmlArrayString);
        List valueTypeList = xmlArray.getValueTypeList();

        // copy values of sequencial structure into a new SequenceAttribute and register it on the MO.
        SequenceAttribute seqAttr = new SequenceAttribute(fromAttr, false);

        // i runs across all maps, not per map, so element names stay unique. For example, with
        // fromAttr "x" and two maps of one entry each, the elements are named "x0" and "x1".
        int i = 0;
        for (int index = 0; index < valueTypeList.size(); index++) {
            Map map = (Map) valueTypeList.get(index);
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Object type = iterator.next();
                Object value = map.get(type);
                // Only the map values are used; the keys are not read. Each value must parse as an
                // int, or a NumberFormatException escapes without wrapping. The order within one
                // map follows its keySet iteration.
                int intVal = Integer.parseInt(value.toString());
                IntegerAttribute inta = new IntegerAttribute(fromAttr + i, false, intVal);
                seqAttr.addElement(inta);
                i++;
            }
        }

        // The sequence is only attached once all values have converted, so a bad value leaves the
        // MO without a partial sequence.
        moDataWrapper.registerPersistentAttr(seqAttr);

        logger.traceReturn(THIS_CLASS, "perform");
    }

}
