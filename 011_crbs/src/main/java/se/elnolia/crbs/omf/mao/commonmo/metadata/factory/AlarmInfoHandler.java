package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.indications.MaoFroAlarmObject;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * This class handles parsing Alarm Information from the Dictionary.
 * 
 */
public final class AlarmInfoHandler {

    /** Used to pick up log configuration for this class */
    private static AbstractLogger logger = LoggingService.getLogger(AlarmInfoHandler.class.getName());

    /** Used to set the class in the trace */
    private static final Class THIS_CLASS = AlarmInfoHandler.class;

    /**
     * This method is used to extract the Alarm info from the Dictionary parser
     * and store it within the meta data finder
     * 
     * @param momParser
     *            The parser containing the Dictionary
     * @param finder
     *            The meta data finder to store the relevant alarm info in
     * @throws IOException
     *             If it fails to parse the Dictionary
     */
    public static void storeAlarmInfo(final Parser momParser, final MoMetaDataFinder finder)
            throws IOException {

        logger.traceEnter(THIS_CLASS, "storeAlarmInfo()");

        // Get the mims from the parser
        final List alarmMomElements = momParser.getXMLelements();

        // Store the alarm Definitions
        storeAlarmDefinitions(alarmMomElements, finder);

        logger.traceReturn(THIS_CLASS, "storeAlarmInfo()");
    }

    /**
     * Store the alarm Definitions
     * 
     * @param alarmMomElements
     *            The parsed element list containing the alarm definitions
     * @param finder
     *            The meta data finder to store the relevant alarm info in
     * @throws IOException
     *             If it fails to store the alarm definition
     */
    protected static void storeAlarmDefinitions(final List alarmMomElements, final MoMetaDataFinder finder)
            throws IOException {

        // Loop through the mims
        final Iterator alarmMomElementsIter = alarmMomElements.iterator();
        while (alarmMomElementsIter.hasNext()) {
            final XMLElement alarmMomElement = (XMLElement) alarmMomElementsIter.next();
            final String mimChildType = alarmMomElement.getType();

            // Only elements of type "alarmDefinition" are stored; every other element type is
            // skipped silently.
            if ("alarmDefinition".equals(mimChildType)) {
                // Get the alarm definition
                storeAlarmDefinition(alarmMomElement, finder);
            }
        }
    }

    /**
     * Store the alarm Definition
     * 
     * @param alarmDefinitionElement
     *            The parsed element containing the alarm definition
     * @param finder
     *            The meta data finder to store the relevant alarm info in
     * @throws IOException
     *             If it fails to store the alarm definition
     */
    protected static void storeAlarmDefinition(final XMLElement alarmDefinitionElement,
            final MoMetaDataFinder finder) throws IOException {

        // Get the alarm data from the alarm definition node
        final Integer faultId = new Integer(alarmDefinitionElement.getAttributes().getValue("id"));
        final String eventType = alarmDefinitionElement.getAttributes().getValue("eventType");
        final String probableCause = alarmDefinitionElement.getAttributes().getValue("probableCause");
        final String perceivedSeverity = alarmDefinitionElement.getAttributes().getValue("perceivedSeverity");
        final String specificProblem = alarmDefinitionElement.getAttributes().getValue("specificProblem");
        // Only the exact event type "QUALITY_OF_SERVICE_ALARM" marks the alarm as secondary; a
        // missing eventType gives false.
        final boolean secondaryAlarm = "QUALITY_OF_SERVICE_ALARM".equals(eventType);
        // The moType value must be present, since parseMoTypes calls equals on it and a null would
        // throw.
        final String moTypes = alarmDefinitionElement.getAttributes().getValue("moType");
        final String alarmClassification = alarmDefinitionElement.getAttributes().getValue("alarmClassification");

        // Create a list of the mo types this Alarm is associated with
        final List moList = parseMoTypes(moTypes);

        // Parsed the alarm data so create the object
        final MaoFroAlarmObject maoFroAlarmObject = new MaoFroAlarmObject(faultId.intValue(), eventType,
                probableCause, perceivedSeverity, specificProblem, "", null, 0, secondaryAlarm, alarmClassification);

        // Create the alarm map to store it in
        final Map alarmMap = new HashMap(1);
        // One single-entry map per alarm, keyed by the fault id; the same map instance is shared
        // by every MO type listed for this alarm.
        alarmMap.put(faultId, maoFroAlarmObject);

        // Loop through the MO types associated with this alarm and associate it
        // with the relevant MO Data
        final Iterator moListIter = moList.iterator();
        // getMoData must return data for every listed type; an unknown type would make addAlarmMap
        // fail with a null.
        while (moListIter.hasNext()) {

            // Get the mo type
            final String moType = (String) moListIter.next();

            // Add the AlarmMap to its relative moData
            finder.getMoData(moType).addAlarmMap(alarmMap);
        }
    }

    /**
     * Parse the comma separated string of MO types to create a list
     * 
     * @param moTypes
     *            The comma delimited string containing the MO types
     * @return A List of all the parsed MO types
     */
    protected static List parseMoTypes(final String moTypes) {
        // Create a list of the mo types this Alarm is associated with
        final List moList = new ArrayList();
        String moTypesRest = moTypes;
        // Splits on commas with no trimming: "A,B" gives [A, B], and " A" keeps its space. An
        // empty string gives an empty list.
        while (!moTypesRest.equals("")) {
            int index = moTypesRest.indexOf(',');
            if (index == -1) {
                moList.add(moTypesRest);
                moTypesRest = "";
            } else {
                moList.add(moTypesRest.substring(0, index));
                moTypesRest = moTypesRest.substring(index + 1);
            }
        }

        return moList;
    }

    /**
     * Private constructor so it cant be instantiated
     */
    private AlarmInfoHandler() {
    }
}
