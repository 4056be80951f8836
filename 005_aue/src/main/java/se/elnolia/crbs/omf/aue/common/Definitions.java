/*
 * Holds a collection of shared constants: XML tag fragments and punctuation strings, null and -1
 * markers, a shared empty array, MO type names, MO attribute names, and two highest-revision
 * strings. The class only holds static final fields and cannot be instantiated.
 */
package se.elnolia.crbs.omf.aue.common;

/**
 * Contains common constant definitions.
 */
public class Definitions
{
    /**
     * The private constructor stops instances from being created, since only the static fields are
     * meant to be used.
     */
    private Definitions()
    {
    }

    /**
     * Tag pieces combine into XML text: OPENING_XML_START_TAG + "mo" + CLOSING_XML_END_TAG gives
     * "<mo>", OPENING_XML_END_TAG + "mo" + CLOSING_XML_END_TAG gives "</mo>", and "<" + "mo" +
     * CLOSING_XML_START_TAG gives "<mo/>".
     */
    public static final String OPENING_XML_START_TAG = "<";
    public static final String OPENING_XML_END_TAG = "</";
    public static final String CLOSING_XML_START_TAG = "/>";
    public static final String CLOSING_XML_END_TAG = ">";
    public static final String NEW_LINE = "\n";
    public static final String EMPTY_STRING = "";
    public static final String UNDER_SCORE_STRING = "_";
    public static final String QUOTE_STRING = "'";
    public static final String DOUBLE_QUOTE_STRING = "\"";
    public static final String COMMA_STRING = ",";
    public static final String BLANK_STRING = " ";
    public static final String INDENT_STRING = "  ";
    public static final String EQUALS_STRING = "=";
    public static final String SLASH_STRING = "/";

    /**
     * Because this is null, test against it with == and not by calling equals on it.
     */
    public static final Object NOT_SPECIFIED = null;

    /** The package containing MO conversion actions. */
    public static final String MO_CONVERSION_ACTION_PACKAGE = "se.elnolia.crbs.omf.aue.step1.actions.";

    /**
     * A zero-length array has no elements to change, so this single instance can be returned
     * wherever an empty result is needed.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[] {};

    /**
     * Marks an int value that has not been set yet, which only works where -1 cannot be a real
     * value.
     */
    public static final int NOT_INITIALIZED = -1;

    public static final String FRO = "FRO";
    public static final String MAO = "MAO";

    /**
     * MO type names, compared case-sensitively against the type part of an LDN.
     */
    public static final String CBU_TYPE = "Cbu";
    public static final String EXCHANGE_TERMINAL_TYPE = "ExchangeTerminal";
    public static final String FAST_ETHERNET_TYPE = "FastEthernet";
    public static final String MEDIUM_ACCESS_UNIT_TYPE = "MediumAccessUnit";
    public static final String TIMING_UNIT_TYPE = "TimingUnit";
    public static final String PLUG_IN_UNIT_TYPE = "PlugInUnit";
    public static final String PROGRAM_TYPE = "Program";
    public static final String TU_SYNC_REF_TYPE = "TuSyncRef";
    public static final String GENERAL_PROCESSOR_UNIT_TYPE = "GeneralProcessorUnit";

    /**
     * Attribute names must match the MO model exactly, including case. For example, AdmState
     * starts with an upper-case letter, unlike the others.
     */
    public static final String MINIMUM_HD_VOLUME_D_FREESPACE_ATTRIBUTE = "minimumHdVolumeDFreespace";
    public static final String ADM_STATE_ATTRIBUTE = "AdmState";
    public static final String DEFAULT_ROUTER_ATTRIBUTE = "defaultRouter";
    public static final String MTU_ATTRIBUTE = "mtu";
    public static final String NETWORK_PREFIX_LENGTH_ATTRIBUTE = "networkPrefixLength";
    public static final String USER_LABEL_ATTRIBUTE = "userLabel";
    public static final String CONNECTOR_LABEL_ATTRIBUTE = "connectorLabel";
    public static final String HEAP_SIZE_ATTRIBUTE = "heapSize";
    public static final String LOAD_MODULE_ATTTRIBUTE = "loadModule";
    public static final String POOL_SIZE_ATTRIBUTE = "poolSize";
    public static final String PROGRAM_INSTANCES_ATTRIBUTE = "programInstances";
    public static final String RESTART_COUNTER_LIMIT_ATTRIBUTE = "restartCounterLimit";
    public static final String RESTART_TIMER_ATTRIBUTE = "restartTimer";
    public static final String START_STATE_ATTRIBUTE = "startState";

    /**
     * The same highest revision in two spellings, with underscores and with dots, for code that
     * uses either separator.
     */
    public static final String THE_ABSOLUT_LAST_REVISION_UNDERSCORE = "Z_99_99";
    public static final String THE_ABSOLUT_LAST_REVISION_DOT = "Z.99.99";

}
