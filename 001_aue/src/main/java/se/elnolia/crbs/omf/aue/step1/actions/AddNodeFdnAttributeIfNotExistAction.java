package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * This class is used to add a new attribute corresponding to the node FDN
 * if it not already exist.
 * 
 */

public class AddNodeFdnAttributeIfNotExistAction extends AbstractConversionAction {

    private static final String MANAGED_ELEMENT = "ManagedElement";
    private static final Class THIS_CLASS = AddNodeFdnAttributeIfNotExistAction.class;
    private static final AbstractLogger logger =
            LoggingService.getLogger(AddNodeFdnAttributeIfNotExistAction.class.getName());

    /**
     * Add a new attribute corresponding to the node FDN
     * if it not already exist.
     * 
     * @param context the collector context of the node
     */
    public void convert(AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        String momType = "STRING";
        // The type is forced to STRING and shared through paramMap with the delegate, replacing
        // any configured type.
        paramMap.put("type", momType);
        CollectorContext col = (CollectorContext) context;
        MoIterator mos = col.getMoAccessor().lookupType(MANAGED_ELEMENT);
        // There is only one instance of ManagedElement
        ManagedObject managedElement = mos.nextMo();
        String defaultValueStr = managedElement.getFullDistinguishedName();
        paramMap.put("defaultValue", defaultValueStr);
        // The existence check is done by the delegate, so an existing column keeps its values and
        // is not overwritten with the FDN.
        AddAttributeIfNotExistAction addAttributeIfNotExistAction = new AddAttributeIfNotExistAction();
        addAttributeIfNotExistAction.setMoActionArgs(paramMap);
        addAttributeIfNotExistAction.convert(context);
        logger.traceReturn(THIS_CLASS, "convert()");
    }
}
