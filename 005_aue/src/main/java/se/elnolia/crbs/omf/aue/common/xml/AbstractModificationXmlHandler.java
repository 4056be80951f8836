package se.elnolia.crbs.omf.aue.common.xml;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.ConversionActionListener;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.LayerException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * This class handles the part of the conversion after the target version MO has
 * been found and it's layer and MO Actions should be found.
 *
 */
public class AbstractModificationXmlHandler extends DefaultHandler implements ModificationXmlHandler {

    /**
     * Same lazy class-by-name caching as in HelperClassUtil; an unresolvable class fails class
     * initialisation.
     */
    private static final Class THIS_CLASS = AbstractModificationXmlHandler.abstractModificationXmlHandlerClass == null ? AbstractModificationXmlHandler.abstractModificationXmlHandlerClass = classForName("se.elnolia.crbs.omf.aue.common.xml.AbstractModificationXmlHandler") : AbstractModificationXmlHandler.abstractModificationXmlHandlerClass;

    /**
     * This static initialisation depends on THIS_CLASS, so THIS_CLASS must be declared first.
     */
    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    protected String moName;

    protected String tablePrefix = "";

    protected MomInfo fromMomInfo;

    protected MomInfo toMomInfo;

    protected String moActionName = "";

    protected final Map moActionArgsMap = new HashMap();

    private final List conversionActionListenerList = new ArrayList();

    protected AueContext aueContext;

    static Class abstractModificationXmlHandlerClass;

    /**
     * Add a conversion listener to this handler.
     */
    public void addMoConversionActionsCollectedListener(final ConversionActionListener listener) {
        // Duplicate registration is ignored, so each listener is notified once per collected MO. A
        // null listener is not rejected here, and it would fail during notification.
        if (!conversionActionListenerList.contains(listener)) {
            conversionActionListenerList.add(listener);
        }
    }

    /**
     * Remove a conversion listener
     *
     * @param listener
     */
    public void removeMoConversionActionsCollectedListener(final ConversionActionListener listener) {
        logger.traceEnter(THIS_CLASS, "removeMoConversionActionsCollectedListener()");
        if (listener != null) {
            conversionActionListenerList.remove(listener);
        }
        logger.traceReturn(THIS_CLASS, "removeMoConversionActionsCollectedListener()");
    }

    public void setConverterContext(final AueContext context) {
        aueContext = context;
    }

    /**
     * Notifies all registered conversion listeners.
     */
    protected void notifyConversionActionListeners(final String localMoName, final List moActionList) throws SAXException {
        // Listeners are called in registration order. If one fails, the rest are skipped.
        logger.traceEnter(THIS_CLASS, "notifyConversionActionListeners(" + localMoName + ", " + moActionList + ")");
        try {
            Iterator iter = conversionActionListenerList.iterator();
            while (iter.hasNext()) {
                final ConversionActionListener listener = (ConversionActionListener) iter.next();
                listener.moConversionActionsCollected(localMoName, moActionList);
            }
        } catch (CrbsAueException ae) {
            // The SAX callbacks can only throw SAXException, so a listener failure is rethrown as
            // one; the cause and its message are not kept.
            throw new SAXException("Conversion failed");
        }
        logger.traceReturn(THIS_CLASS, "notifyConversionActionListeners(" + localMoName + ", " + moActionList + ")");
    }

    /**
     * @param attributes
     *            SAX Attributes.
     * @return MomInfo derived from the value of attribute with given attribute
     *         name.
     * @throws SAXException
     */
    protected MomInfo getMomInfo(final String attrName, final Attributes attributes) throws SAXException {
        logger.traceEnter(THIS_CLASS, "getMomInfo(" + attrName + " ...)");
        try {
            // A missing attribute passes null to MomInfo.getMomInfo; only a ParseException is
            // converted to a SAXException.
            final MomInfo momInfo = MomInfo.getMomInfo(attributes.getValue(attrName));
            logger.traceReturn(THIS_CLASS, "getMomInfo(" + attrName + ", " + momInfo + ")");
            return momInfo;
        } catch (ParseException pe) {
            throw new SAXException(pe.getMessage());
        }
    }

    /**
     * Given attributes, returns the MO Action name if the layer attribute
     * (indicating which layer it is) has the value given by the input
     * requiredLayer parameter.
     *
     * @param attributes
     *            The SAX attributes.
     * @param requiredLayer
     *            The layer being searched for.
     * @throws SAXException
     * @throws LayerException
     */
    protected String getMoActionName(final Attributes attributes, final String requiredLayer) throws SAXException, LayerException {
        logger.traceEnter(THIS_CLASS, "getMoActionName(" + requiredLayer + ")");
        String localMoActionName = null;
        final String layer = attributes.getValue("layer");

        // if layer attribute exist, return MO Action name if layer equals
        // requiredLayer. If layer attribute does not exist,
        // return MO Action name
        if (layer == null || requiredLayer.equalsIgnoreCase(layer)) {
            localMoActionName = attributes.getValue("name");
            if (localMoActionName != null && localMoActionName.length() > 0) {
                logger.traceReturn(THIS_CLASS, "getMoActionName(" + localMoActionName + ", " + requiredLayer + ")");
                return localMoActionName;
            }
            throw new SAXException("No name attribute found for MoAction for Mo " + moName);

        } else {
            // The different exception type lets callers tell an element meant for another layer
            // apart from a malformed element.
            throw new LayerException("Wrong layer. Asking for: " + requiredLayer + ", but found: " + layer);
        }

    }

    /**
     * @param attributes
     *            SAX Attributes.
     * @return The Mo name.
     * @throws SAXException
     */
    protected String getMoName(final Attributes attributes) throws SAXException {
        logger.traceEnter(THIS_CLASS, "getMoName(attributes.length=" + attributes.getLength() + ")");
        final String localMoName = attributes.getValue("name");
        if (localMoName != null && localMoName.length() > 0) {
            logger.traceReturn(THIS_CLASS, "getMoName(" + localMoName + ")");
            return localMoName;
        }
        throw new SAXException("No name attribute found for Mo");
    }

    /**
     * @param attributes
     *            SAX Attributes.
     * @return The name of table prefix or empty string if no table prefix.
     */
    protected String getTablePrefix(final Attributes attributes) {
        logger.traceEnter(THIS_CLASS, "getTablePrefix(attributes.length=" + attributes.getLength() + ")");
        String localTablePrefix = "";
        try {
            // An absent or empty attribute is normalised to "", so callers never receive null.
            localTablePrefix = attributes.getValue("tablePrefix");
            if (localTablePrefix == null || localTablePrefix.length() <= 0) {
                localTablePrefix = "";
            }
        } catch (Exception e) {
            // OK, no "tablePrefix" attribute
            localTablePrefix = "";
        }
        logger.traceReturn(THIS_CLASS, "getTablePrefix(" + localTablePrefix + ")");
        return localTablePrefix;
    }

    /**
     * @param attributes
     *            SAX Attributes.
     * @return The name and value of an argument to an action on a Mo.
     * @throws SAXException
     */
    protected NameValue getNameAndValue(final Attributes attributes) throws SAXException {
        logger.traceEnter(THIS_CLASS, "getNameAndValue(attributes.length=" + attributes.getLength() + ")");
        final String name = attributes.getValue("name");
        final String value = attributes.getValue("value");
        // An empty value is accepted but an empty name is not.
        if (name != null && name.length() > 0 && value != null) {
            final NameValue nameValue = new NameValue(name, value);
            logger.traceReturn(THIS_CLASS, "getNameAndValue(" + nameValue + ")");
            return nameValue;
        }
        throw new SAXException("No name and/or value attribute found for Arg in Mo " + moName + ", MoAction " + moActionName);
    }

    protected class NameValue {
        public final String name;

        public final String value;

        /**
         * A "type" value is lower-cased for array, moref and struct, and
         * upper-cased otherwise.
         */
        public NameValue(final String name, final String value) {
            this.name = name;

            // Only the argument named "type" is case-normalised; all other values are kept exactly
            // as given.
            if ("type".equalsIgnoreCase(name)) {
                if ("array".equalsIgnoreCase(value) || "moref".equalsIgnoreCase(value) || "struct".equalsIgnoreCase(value)) {
                    // The default locale is used, so case conversion can vary by platform locale,
                    // for example Turkish dotted and dotless i.
                    this.value = value.toLowerCase(Locale.getDefault());
                } else {
                    this.value = value.toUpperCase(Locale.getDefault());
                }
            } else {
                this.value = value;
            }
        }

        @Override
        public String toString() {
            return new StringBuffer().append("Name: ").append(name).append(", Value: ").append(value).toString();
        }
    }

    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Unlike HelperClassUtil, this keeps the ClassNotFoundException as the cause of the
            // error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
