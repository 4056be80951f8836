package se.elnolia.cello.ConstDefs;

/*
 * Stand-in of the node platform: EventTypeValue, the event type constants: the name of each event type and its
 * number (as text). The numbering is this stand-in's own.
 */
public interface EventTypeValue {

    String UNKNOWN_EVENT_TYPE = "0";
    String COMMUNICATIONS_ALARM = "1";
    String ENVIRONMENTAL_ALARM = "2";
    String EQUIPMENT_ALARM = "3";
    String INTEGRITY_VIOLATION_ALARM = "4";
    String OPERATIONAL_VIOLATION_ALARM = "5";
    String PHYSICAL_VIOLATION_ALARM = "6";
    String PROCESSING_ERROR_ALARM = "7";
    String QUALITY_OF_SERVICE_ALARM = "8";
    String SECURITY_SERVICE_ALARM = "9";
    String TIME_DOMAIN_VIOLATION_ALARM = "10";
}
