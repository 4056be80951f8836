package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.ModificationXmlExecutor;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;

/**
 * Implementation of a ConversionStep to be used by the RbsConversionGraph
 *
 */
class ConversionStepImpl extends ModificationXmlExecutor implements
        ConversionStep {

    /**
     * The constructor for this class
     *
     * @param fromRevision String
     * @param toRevision   String
     * @param xmlHolder    XmlHolder
     */
    public ConversionStepImpl(final String fromRevision,
            final String toRevision, final XmlHolder xmlHolder) {
        // fromRevision and toRevision are MOM version strings. They mark the edge this step covers
        // in the conversion graph.
        super(fromRevision, toRevision, xmlHolder);
    }

    public void convert(final ConverterContext converterContext)
            throws CrbsAueException {

        // Converting means executing the modification XML held by this step against the given
        // context.
        parseModificationXmlFile(converterContext);
    }
}
