package se.elnolia.crbs.omf.aue.step2.actions;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/***
 * Based on ReplaceInAllLdnsAction
 * This action gets a new mo type name and constructs ldn-parts for
 * the ReplaceInAllLdnsAction.
 * It creates a new ReplaceInAllLdnsAction so that only one class implements
 * the ldn-parts searching and change.
 * 
 */
public class ReplaceMoTypeNameInAllLdnsAction implements MoDataAction {

    /* Trace declarations */
    private static final Class THIS_CLASS = ReplaceMoTypeNameInAllLdnsAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final String newMoTypeName;

    public ReplaceMoTypeNameInAllLdnsAction(final String newMoTypeName) {
        this.newMoTypeName = newMoTypeName;
    }

    public void perform(final MoDataWrapper moDataWrapper,
            final ConverterContext context,
            final Coordinator coordinator)
            throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        // With type name "Foo" and new name "Bar", ",Foo=" is replaced by ",Bar=", so only a type
        // name in a non-leading RDN position matches.
        final String oldLdnPart = "," + moDataWrapper.getMoTypeName() + "=";
        final String newLdnPart = "," + newMoTypeName + "=";

        //Use and run findAndUpdateReferencedMos etc in ReplaceInAllLdnsAction
        final ReplaceInAllLdnsAction replaceInAllLdnsAction = new ReplaceInAllLdnsAction(oldLdnPart, newLdnPart);
        // The moDataWrapper's own type name is read before any change, so it must still carry the
        // old name here.
        replaceInAllLdnsAction.perform(moDataWrapper, context, coordinator);

        logger.traceReturn(THIS_CLASS, "perform()");
    }

}
