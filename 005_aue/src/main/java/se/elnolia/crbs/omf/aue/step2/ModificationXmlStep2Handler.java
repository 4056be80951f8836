/*
 * Parses the step-2 modification XML through SAX callbacks and turns each Mo element into one
 * MoDataModifier, which it hands to the registered conversion-action listeners. The
 * ModificationFile element supplies the from and to versions, and toVersion is read again when
 * each later Mo starts and ends. Inside a Mo, each MoAction opens an action whose Arg elements
 * fill the inherited argument map. Each closing MoAction turns the name and arguments into a
 * MoDataAction on the current modifier. The closing Mo adds a final SetRevision action and
 * publishes the modifier, so moDataModifier is the state shared between the start and end of one
 * Mo.
 */
package se.elnolia.crbs.omf.aue.step2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataModifier;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.crbs.omf.aue.common.LayerException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.AbstractModificationXmlHandler;
import se.elnolia.crbs.omf.aue.step2.actions.MoDataActionFactory;
import se.elnolia.crbs.omf.aue.step2.actions.MoDataModifierWrapper;

/**
 * This class handles parsing of the Step2 modification XML.
 * Presents the parsing result to the caller by callback.
 * 
 */
public class ModificationXmlStep2Handler extends AbstractModificationXmlHandler {

    private static final Class THIS_CLASS = ModificationXmlStep2Handler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
   
    /**
     * Modifier for the Mo element being parsed; it is replaced at each Mo start and filled by the
     * MoAction ends inside that Mo.
     */
    private MoDataModifier moDataModifier;

    /**
     * Action name looked up in MoDataActionFactory for the revision step that closes every Mo.
     */
    private static final String SET_REVISION = "SetRevision";

    /**
     * Default constructor.
     */
    public ModificationXmlStep2Handler() {
        super();
    }

    /**
     * Implement startElement() from its super class.
     * 
     * @param uri -
     *            namespace URI.
     * @param localName -
     *            element name.
     * @param qName -
     *            qualified element name.
     * @param attributes -
     *            attributes in the XML file.
     * 
     * @throws SAXException -
     *             if parsing exception.
     */
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes) throws SAXException {
        if ("ModificationFile".equals(localName)) {
            fromMomInfo = getMomInfo("fromVersion", attributes);
            toMomInfo = getMomInfo("toVersion", attributes);
        } else if ("Mo".equals(localName)) {
            moName = getMoName(attributes);
            // A new modifier per Mo keeps actions from one Mo from carrying over to the next.
            moDataModifier = MoDataModifierFactory.getMoDataModifier();

            Collection coll = ((ConverterContext) aueContext).getMoDataAccessor().getByType(moName);
            // The target revision defaults to the file's toVersion; only PlugInUnit and Equipment
            // types with at least one instance take the revision of their first instance instead,
            // e.g. a PlugInUnit whose first instance reports revision 5 is set up with toRev=5
            // whatever toVersion says.
            int toRevision = toMomInfo.intValue();
            if (coll.isEmpty()) {
                logger.traceDebug(THIS_CLASS, "startElement: cannot find any instance of " + moName);
            } else if (isNonLteMo(moName)) {
                MoDataWrapper modatawrapper = (MoDataWrapper) coll.toArray()[0];
                toRevision = modatawrapper.getRevision();
            }
            logger.traceDebug(THIS_CLASS, "startElement: creating MoDataModifier for "
                    + AueUtil.quote(moName) + ", toRev=" + toRevision);
            moDataModifier.setup(moName, -1, toRevision);
        } else if ("MoAction".equals(localName)) {
            try {
                // Only MAO-layer actions are kept; an action of another layer leaves the name
                // empty, so its Arg elements and closing tag are ignored.
                moActionName = getMoActionName(attributes, "MAO");
            } catch (LayerException le) {
                // Action belongs to another layer
                moActionName = "";
            }
        } else if ("Arg".equals(localName) && moActionName.length() > 0) {
            NameValue nameValue = getNameAndValue(attributes);
            // A repeated Arg name overwrites the earlier value in the map.
            moActionArgsMap.put(nameValue.name, nameValue.value);
        }
    }

    /**
     * Implement endElement() from its super class.
     * 
     * @throws SAXException -
     *             if parsing exception.
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName)
            throws SAXException {
        if ("Mo".equals(localName)) {
            Map argMap = new HashMap();
            argMap.put("toVersion", toMomInfo);
            // Added after every MoAction of this Mo, so the revision change is the last action
            // added to the modifier.
            MoDataAction moDataAction = MoDataActionFactory.getMoDataAction(SET_REVISION, argMap);
            logger.traceDebug(THIS_CLASS, "adding MoDataAction "
                    + moDataAction.getClass().getName());
            moDataModifier.add(moDataAction);

            // Listeners always receive a one-element list holding the wrapped modifier for this
            // Mo.
            MoDataModifierWrapper moDataModifierWrapper = new MoDataModifierWrapper(moDataModifier);
            List moDataModifiers = new ArrayList();	
            moDataModifiers.add(moDataModifierWrapper);
            
            notifyConversionActionListeners(moName, moDataModifiers);
        } else if ("MoAction".equals(localName) && moActionName.length() > 0) {
            MoDataAction moDataAction = MoDataActionFactory.getMoDataAction(moActionName,
                    moActionArgsMap);
            // An action name the factory cannot map stops the whole parse with a SAXException
            // rather than skipping the action.
            if (moDataAction == null) {
                String errMsg = "Cannot map " + moActionName + " to a MoDataAction";
                logger.traceError(THIS_CLASS, errMsg);
                throw new SAXException(errMsg);
            }
            logger.traceDebug(THIS_CLASS, "adding MoDataAction "
                    + moDataAction.getClass().getName());
            moDataModifier.add(moDataAction);
            // Clearing the name and arguments here keeps the next MoAction's Arg elements from
            // mixing with this one's.
            moActionName = "";
            moActionArgsMap.clear();
        }

    }

    /**
     * Check if a MO type is a non-LTE Mo
     * 
     * @param mo
     *            MO type to check
     * @return true/false
     */
    protected boolean isNonLteMo(String mo) {
        // The list is built on first use and reused by later calls.
        if (nonLteMos == null) {
            nonLteMos = new ArrayList();
            nonLteMos.add("PlugInUnit");
            nonLteMos.add("Equipment");
        }
        return nonLteMos.contains(mo);
    }

    private List nonLteMos = null;

}
