/*
 * Translates a probable-cause name into an alarm event-type name using a fixed string-to-string
 * table. The constructor fills a private HashMap once with every known cause, and getEventType
 * then only reads it, so a caller builds an instance once and may query it any number of times.
 * Keys and values are plain upper-case strings rather than enum constants. Matching is exact and
 * case-sensitive, and a cause that is not in the table yields null rather than a default type.
 */
package se.elnolia.crbs.omf.mao.indications;

import java.util.HashMap;
import java.util.Map;

/**
 * Every constructor call builds its own copy of the table, since nothing here is static or shared
 * between instances.
 */
public class ExternalAlarmEventType {
	/**
	 * The map is declared raw, so its entries are typed Object and getEventType must cast the
	 * result. Every value put here is a String literal, so that cast succeeds for any hit. The
	 * field is final, but that fixes only the reference: the constructor writes the contents, and
	 * after that they are only read.
	 */
	final private Map eventTypeMap = new HashMap();

	/**
	 * Fills the table in source order. If a key were put twice, HashMap would keep the value from
	 * the later put, so moving a line could change a result. One event type serves many causes;
	 * for example, LOSS_OF_SIGNAL and LOSS_OF_FRAME both give COMMUNICATIONS_ALARM.
	 */
	public ExternalAlarmEventType() {
		// INDETERMINATE here and UNSPECIFIED_REASON further down both resolve to
		// UNKNOWN_EVENT_TYPE. That is a stored entry, so it differs from the null that
		// getEventType returns for a cause absent from the table.
		eventTypeMap.put("INDETERMINATE",  "UNKNOWN_EVENT_TYPE");
		// Every entry from ALARM_INDICATION_SIGNAL through LOSS_OF_MULTI_FRAME gives
		// COMMUNICATIONS_ALARM. The groups that follow are likewise sorted by result, up to the
		// mixed entries that start at ADAPTER_ERROR.
		eventTypeMap.put("ALARM_INDICATION_SIGNAL", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("CALL_SETUP_FAILURE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("DEGRADED_SIGNAL_M3100", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("FAR_END_RECEIVER_FAILURE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("FRAMING_ERROR_M3100", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LOSS_OF_FRAME", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LOSS_OF_POINTER", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LOSS_OF_SIGNAL", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("PAYLOAD_TYPE_MISMATCH", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("TRANSMISSION_ERROR", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("REMOTE_ALARM_INTERFACE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("EXCESSIVE_BIT_ERROR_RATE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("PATH_TRACE_MISMATCH", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("UNAVAILABLE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("SIGNAL_LABEL_MISMATCH", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LOSS_OF_MULTI_FRAME", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("BACK_PLANE_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("DATA_SET_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("EQUIPMENT_IDENTIFIER_DUPLICATION", "EQUIPMENT_ALARM");
		eventTypeMap.put("EXTERNAL_DEVICE_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("LINE_CARD_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("MULTIPLEXER_PROBLEM_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("NE_IDENTIFIER_DUPLICATION", "EQUIPMENT_ALARM");
		eventTypeMap.put("POWER_PROBLEM_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("PROCESSOR_PROBLEM_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("PROTECTION_PATH_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("RECEIVER_FAILURE_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("REPLACEABLE_UNIT_MISSING", "EQUIPMENT_ALARM");
		eventTypeMap.put("REPLACEABLE_UNIT_TYPE_MISMATCH", "EQUIPMENT_ALARM");
		eventTypeMap.put("SYNCHRONISATION_SOURCE_MISMATCH", "EQUIPMENT_ALARM");
		eventTypeMap.put("TERMINAL_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("TIMING_PROBLEM_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSMITTER_FAILURE_M3100", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRUNK_CARD_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("REPLACEABLE_UNIT_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("AIR_COMPRESSOR_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("AIR_CONDITIONING_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("AIR_DRYER_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("BATTERY_DISCHARGING", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("BATTERY_FAILURE", "ENVIRONMENTAL_ALARM");
		// Both COMMERICAL_POWER_FAILURE and COMMERCIAL_POWER_FAILURE are separate keys, and both
		// return ENVIRONMENTAL_ALARM, so a caller passing either spelling gets the same type.
		eventTypeMap.put("COMMERICAL_POWER_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("COMMERCIAL_POWER_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("COOLING_FAN_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("ENGINE_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("FIRE_DETECTOR_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("FUSE_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("GENERATOR_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_BATTERY_THRESHOLD", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("PUMP_FAILURE_M3100", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("RECTIFIER_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("RECTIFIER_HIGH_VOLTAGE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("RECTIFIER_LOW_F_VOLTAGE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("VENTILATION_SYSTEM_FAILURE", "ENVIRONMENTAL_ALARM");			
		eventTypeMap.put("ENCLOSURE_DOOR_OPEN_M3100", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("EXPLOSIVE_GAS", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("FIRE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("FLOOD", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("HIGH_HUMIDITY", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("HIGH_TEMPERATURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("HIGH_WIND", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("ICE_BUILD_UP", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_FUEL", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_HUMIDITY", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_CABLE_PRESSURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_TEMPERATURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("LOW_WATER", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("SMOKE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("TOXIC_GAS", "ENVIRONMENTAL_ALARM");
		// STORAGE_CAPACITY_PROBLEM_M3100 and the entries down to SOFTWARE_DOWNLOAD_FAILURE give
		// PROCESSING_ERROR_ALARM. Capacity-related causes further down, such as
		// RESOURCE_AT_OR_NEARING_CAPACITY, give QUALITY_OF_SERVICE_ALARM instead.
		eventTypeMap.put("STORAGE_CAPACITY_PROBLEM_M3100", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("MEMORY_MISMATCH", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("CORRUPT_DATA_M3100", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("OUT_OF_CPU_CYCLES", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("SOFTWARE_ENVIRONMENT_PROBLEM", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("SOFTWARE_DOWNLOAD_FAILURE", "PROCESSING_ERROR_ALARM");
        // From here on the entries are no longer grouped by result, and neighbouring lines map to
        // different event types. Read the type of a cause from its own line, not from the block
        // around it.
        eventTypeMap.put("ADAPTER_ERROR", "EQUIPMENT_ALARM");
        eventTypeMap.put("APPLICATION_SUBSYSTEM_FAILURE", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("BANDWIDTH_REDUCTION", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("COMMUNICATION_PROTOCOL_ERROR", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("COMMUNICATION_SUBSYSTEM_FAILURE", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("CONFIGURATION_OR_CUSTOMIZING_ERROR", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("CONGESTION", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("CPU_CYCLES_LIMIT_EXCEEDED", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("DATA_SET_OR_MODEM_ERROR", "EQUIPMENT_ALARM");
        eventTypeMap.put("DTE_DCE_INETERFACE_ERROR", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("EQUIPMENT_MALFUNCTION", "EQUIPMENT_ALARM");
        eventTypeMap.put("EXCESSIVE_VIBRATION", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("FILE_ERROR", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("HEATING_OR_VENTILATION_OR_COOLING_SYSTEM_PROBLEM", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("HUMIDITY_UNACCEPTABLE", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("INPUT_OUTPUT_DEVICE_ERROR", "EQUIPMENT_ALARM");
        eventTypeMap.put("INPUT_DEVICE_ERROR", "EQUIPMENT_ALARM");
        eventTypeMap.put("LAN_ERROR", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("LEAK_DETECTION", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("LOCAL_NODE_TRANSMISSION_ERROR", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("MATERIAL_SUPPLY_EXHAUSTED", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("OUT_OF_MEMORY", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("OUTPUT_DEVICE_ERROR", "EQUIPMENT_ALARM");
        eventTypeMap.put("PERFORMANCE_DEGRADED", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("PRESSURE_UNACCEPTABLE", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("QUEUE_SIZE_EXCEEDED", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("RECEIVE_FAILURE", "EQUIPMENT_ALARM");
        eventTypeMap.put("REMOTE_NODE_TRANSMISSION_ERROR", "COMMUNICATIONS_ALARM");
        eventTypeMap.put("RESOURCE_AT_OR_NEARING_CAPACITY", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("RESPONSE_TIME_EXCESSIVE", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("RETRANSMISSION_RATE_EXCESSIVE", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("SOFTWARE_ERROR", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("SOFTWARE_PROGRAM_ABNORMALLY_TERMINATED", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("SOFTWARE_PROGRAM_ERROR", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("TEMPERATURE_UNACCEPTABLE", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("THRESHOLD_CROSSED", "QUALITY_OF_SERVICE_ALARM");
        eventTypeMap.put("TOXIC_LEAK_DETECTED", "ENVIRONMENTAL_ALARM");
        eventTypeMap.put("TRANSMIT_FAILURE", "EQUIPMENT_ALARM");
        eventTypeMap.put("UNDERLYING_RESOURCE_UNAVAILABLE", "PROCESSING_ERROR_ALARM");
        eventTypeMap.put("VERSION_MISMATCH", "PROCESSING_ERROR_ALARM");
		// These security-related causes are spread across five event types. For example,
		// CABLE_TAMPER gives PHYSICAL_VIOLATION_ALARM, DENIAL_OF_SERVICE gives
		// OPERATIONAL_VIOLATION_ALARM, and KEY_EXPIRED gives TIME_DOMAIN_VIOLATION_ALARM.
		eventTypeMap.put("AUTHENTICATION_FAILURE", "SECURITY_SERVICE_ALARM");
		eventTypeMap.put("BREACH_OF_CONFIDENTIALITY", "SECURITY_SERVICE_ALARM");
		eventTypeMap.put("CABLE_TAMPER", "PHYSICAL_VIOLATION_ALARM");
		eventTypeMap.put("DELAYED_INFORMATION", "TIME_DOMAIN_VIOLATION_ALARM");
		eventTypeMap.put("DENIAL_OF_SERVICE", "OPERATIONAL_VIOLATION_ALARM");
		eventTypeMap.put("DUPLICATE_INFORMATION", "INTEGRITY_VIOLATION_ALARM");
		eventTypeMap.put("INFORMATION_MISSING", "INTEGRITY_VIOLATION_ALARM");
		eventTypeMap.put("INFORMATION_MODIFICATION_DETECTED", "INTEGRITY_VIOLATION_ALARM");
		eventTypeMap.put("INFORMATION_OUT_OF_SEQUENCE", "INTEGRITY_VIOLATION_ALARM");
		eventTypeMap.put("INTRUSION_DETECTED", "PHYSICAL_VIOLATION_ALARM");
		eventTypeMap.put("KEY_EXPIRED", "TIME_DOMAIN_VIOLATION_ALARM");
		eventTypeMap.put("NON_REPUDIATION_FAILURE", "SECURITY_SERVICE_ALARM");
		eventTypeMap.put("OUT_OF_HOURS_ACTIVITY", "TIME_DOMAIN_VIOLATION_ALARM");
		eventTypeMap.put("OUT_OF_SERVICE", "OPERATIONAL_VIOLATION_ALARM");
		eventTypeMap.put("PROCEDURAL_ERROR", "OPERATIONAL_VIOLATION_ALARM");
		eventTypeMap.put("UNAUTHORIZED_ACCESS_ATTEMPT", "SECURITY_SERVICE_ALARM");
		eventTypeMap.put("UNEXPECTED_INFORMATION", "INTEGRITY_VIOLATION_ALARM");	
		eventTypeMap.put("UNSPECIFIED_REASON", "UNKNOWN_EVENT_TYPE");
		eventTypeMap.put("A_BIS_TO_BTS_INTERFACE_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("A_BIS_TO_TRX_INTERFACE_FAILURE", "EQUIPMENT_ALARM");		
		eventTypeMap.put("ANTENNA_PROBLEM", "EQUIPMENT_ALARM");
		// The lookup goes by exact key only, so similar-sounding causes can get different types.
		// BATTERY_BREAKDOWN gives EQUIPMENT_ALARM, whereas BATTERY_FAILURE gives
		// ENVIRONMENTAL_ALARM. Likewise, EXCESSIVE_TRANSMITTER_TEMPERATURE gives EQUIPMENT_ALARM,
		// whereas HIGH_TEMPERATURE gives ENVIRONMENTAL_ALARM.
		eventTypeMap.put("BATTERY_BREAKDOWN", "EQUIPMENT_ALARM");
		eventTypeMap.put("BATTERY_CHARGING_FAULT", "EQUIPMENT_ALARM");
		eventTypeMap.put("CLOCK_SYNCHRONISATION_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("COMBINER_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("DISK_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("EXCESSIVE_RECEIVER_TEMPERATURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("EXCESSIVE_TRANSMITTER_OUTPUT_POWER", "EQUIPMENT_ALARM");
		eventTypeMap.put("EXCESSIVE_TRANSMITTER_TEMPERATURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("FREQUENCY_HOPPING_DEGRADED", "EQUIPMENT_ALARM");
		eventTypeMap.put("FREQUENCY_HOPPING_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("FREQUENCY_REDEFINITION_FAILED", "EQUIPMENT_ALARM");
		eventTypeMap.put("LINE_INTERFACE_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("LINK_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("LOSS_OF_SYNCHRONISATION", "EQUIPMENT_ALARM");
		eventTypeMap.put("LOST_REDUNDANCY", "EQUIPMENT_ALARM");
		eventTypeMap.put("MAINS_BREAKDOWN_WITH_BATTERY_BACKUP", "EQUIPMENT_ALARM");
		eventTypeMap.put("MAINS_BREAKDOWN_WITHOUT_BATTERY_BACKUP", "EQUIPMENT_ALARM");
		eventTypeMap.put("POWER_SUPPLY_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("RECEIVER_ANTENNA_FAULT", "EQUIPMENT_ALARM");
		eventTypeMap.put("RECEIVER_MULTICOUPLER_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("REDUCED_TRANSMITTER_OUTPUT_POWER", "EQUIPMENT_ALARM");
		eventTypeMap.put("SIGNAL_QUALITY_EVALUATION_FAULT", "EQUIPMENT_ALARM");
		eventTypeMap.put("TIMESLOT_HARDWARE_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSCEIVER_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSCODER_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSCODER_OR_RATE_ADAPTER_PROBLEM", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSMITTER_ANTENNA_FAILURE", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSMITTER_ANTENNA_NOT_ADJUSTED", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSMITTER_LOW_VOLTAGE_OR_CURRENT", "EQUIPMENT_ALARM");
		eventTypeMap.put("TRANSMITTER_OFF_FREQUENCY", "EQUIPMENT_ALARM");
		eventTypeMap.put("DATABASE_INCONSISTENCY", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("FILE_SYSTEM_CALL_UNSUCCESSFUL", "PROCESSING_ERROR_ALARM");		
		eventTypeMap.put("INPUT_PARAMETER_OUT_OF_RANGE", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("INVALID_PARAMETER", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("INVALID_POINTER", "PROCESSING_ERROR_ALARM");		
		eventTypeMap.put("MESSAGE_NOT_EXPECTED", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("MESSAGE_NOT_INITIALISED", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("MESSAGE_OUT_OF_SEQUENCE", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("SYSTEM_CALL_UNSUCCESSFUL", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("TIMEOUT_EXPIRED", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("VARIABLE_OUT_OF_RANGE", "PROCESSING_ERROR_ALARM");
		eventTypeMap.put("WATCH_DOG_TIMER_EXPIRED", "PROCESSING_ERROR_ALARM");
		// The external-equipment causes here give ENVIRONMENTAL_ALARM, while
		// EXTERNAL_DEVICE_PROBLEM in the earlier equipment group gives EQUIPMENT_ALARM.
		eventTypeMap.put("COOLING_SYSTEM_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("EXTERNAL_EQUIPMENT_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("EXTERNAL_POWER_SUPPLY_FAILURE", "ENVIRONMENTAL_ALARM");
		eventTypeMap.put("EXTERNAL_TRANSMISSION_DEVICE_FAILURE", "ENVIRONMENTAL_ALARM");		
		// The reduced-reporting causes and SYSTEM_RESOURCES_OVERLOAD give
		// QUALITY_OF_SERVICE_ALARM, not PROCESSING_ERROR_ALARM.
		eventTypeMap.put("REDUCED_ALARM_REPORTING", "QUALITY_OF_SERVICE_ALARM");
		eventTypeMap.put("REDUCED_EVENT_REPORTING", "QUALITY_OF_SERVICE_ALARM");
		eventTypeMap.put("RECUCED_LOGGING_CAPABILITY", "QUALITY_OF_SERVICE_ALARM");
		eventTypeMap.put("SYSTEM_RESOURCES_OVERLOAD", "QUALITY_OF_SERVICE_ALARM");	
		eventTypeMap.put("BROADCAST_CHANNEL_FAILURE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("CALL_ESTABLISHMENT_ERROR", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("INVALID_MESSAGE_RECEIVED", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("INVALID_MSU_RECEIVED", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LAPD_LINK_PROTOCOL_FAILURE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("LOCAL_ALARM_INDICATION", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("REMOTE_ALARM_INDICATION", "COMMUNICATIONS_ALARM");		
		eventTypeMap.put("ROUTING_FAILURE", "COMMUNICATIONS_ALARM");
		eventTypeMap.put("SS7_PROTOCOL_FAILURE", "COMMUNICATIONS_ALARM");		
		eventTypeMap.put("TRANSMISSION_FAILURE", "COMMUNICATIONS_ALARM");		
		// SYNCHRONIZATION_SOURCE_MISMATCH, spelled with a Z, gives COMMUNICATIONS_ALARM.
		// SYNCHRONISATION_SOURCE_MISMATCH, spelled with an S and put earlier, gives
		// EQUIPMENT_ALARM. The two spellings are different keys, so they are classified
		// differently.
		eventTypeMap.put("SYNCHRONIZATION_SOURCE_MISMATCH", "COMMUNICATIONS_ALARM");
	}

	/**
	 * Returns the event type stored for an exact probable-cause name. For example, LOSS_OF_SIGNAL
	 * returns COMMUNICATIONS_ALARM and SMOKE returns ENVIRONMENTAL_ALARM. A lower-case name, a
	 * name with surrounding spaces, or any cause not listed returns null, so callers must handle
	 * null. A null argument also returns null, because HashMap allows looking up a null key and
	 * none was stored.
	 */
	public String  getEventType(String probableCause){
		// The cast is needed because the map is raw. It cannot fail on a hit, since every stored
		// value is a String, and casting a null miss simply yields null.
		return (String) eventTypeMap.get(probableCause);
	}
}
