package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * This class is used to add a new attribute with its type and default value to all instances of a MO.
 * The added attribute contains the FDN of the node.
 * 
 */
public class AddNodeFdnAttributeAction extends AbstractConversionAction {
    private static final String MANAGED_ELEMENT = "ManagedElement";
    private static final Class THIS_CLASS = AddNodeFdnAttributeAction.class;
    private static final AbstractLogger logger =
            LoggingService.getLogger(AddNodeFdnAttributeAction.class.getName());

    /**
     * Add a new attribute with its type and default value to all instances of a MO.
     * The added attribute contains the FDN of the node.
     * 
     * @param context the collector context of the node
     */
    public void convert(AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        String momType = "STRING";
        // The type is forced to STRING, overwriting any configured type. This map is shared with
        // the delegate created below.
        paramMap.put("type", momType);
        CollectorContext col = (CollectorContext) context;
        MoIterator mos = col.getMoAccessor().lookupType(MANAGED_ELEMENT);
        // There is only one instance of ManagedElement
        ManagedObject managedElement = mos.nextMo();
        String defaultValueStr = managedElement.getFullDistinguishedName();
        // Any configured defaultValue is replaced by the node FDN before delegating.
        paramMap.put("defaultValue", defaultValueStr);
        AddAttributeAction addAttributeAction = new AddAttributeAction();
        addAttributeAction.setMoActionArgs(paramMap);
        addAttributeAction.convert(context);
        logger.traceReturn(THIS_CLASS, "convert()");
    }
}
