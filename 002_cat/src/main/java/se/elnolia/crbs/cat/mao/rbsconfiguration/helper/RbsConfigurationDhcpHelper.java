package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class parses the DHCPRESULT which was received from the RBS as response to the DHCP request.
 * The class makes the necessary transformations on the string containing the information received
 * in the DHCP result and provides getter methods for each type of parameter an RBS
 * operator may request.
 * 
 * <p>
 * Note: This class is not thread safe. Synchronisation must be managed by thread users.
 */
public class RbsConfigurationDhcpHelper {
    /**
     * Class used for logging.
     */
    private final static Class THIS_CLASS = RbsConfigurationDhcpHelper.class;

    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * DHCP option code for Subnet Mask option
     */
    private final static int DHCP_OPTIONS_CODE_SUBNETMASK = 1;
    /**
     * DHCP option code for DHCP server identifier option
     */
    private final static int DHCP_OPTIONS_CODE_SERVERIDENTIFIER = 54;
    /**
     * DHCP option code for Domain Name Server option
     */
    private final static int DHCP_OPTIONS_CODE_DOMAINNAMESERVER = 6;
    /**
     * DHCP option code for Default Domain Name option
     */
    private final static int DHCP_OPTIONS_CODE_DEFAULTDOMAINNAME = 62;
    /**
     * DHCP option code for Domain Name option
     */
    private final static int DHCP_OPTIONS_CODE_DOMAINNAME = 15;
    /**
     * DHCP option code for NTP Server option
     */
    private final static int DHCP_OPTIONS_CODE_NTP_SERVER = 42;
    /**
     * DHCP option code for Classless Route Format option
     */
    private final static int DHCP_OPTIONS_CODE_CLASSLESSROUTEFORMAT = 3;
    /**
     * DHCP option code for TFTP server option
     */
    private final static int DHCP_OPTIONS_CODE_TFTPSERVER = 66;
    /**
     * DHCP option code for bootfile option
     */
    private final static int DHCP_OPTIONS_CODE_BOOTFILE = 67;
    /**
     * DHCP option code for the Web server option
     */
    private final static int DHCP_OPTIONS_CODE_WEBSERVER = 72;
    /**
     * DHCP option code for the SecGW option
     */
    private final static int DHCP_OPTIONS_CODE_SECGW = 241;

    /**
     * a dot that separates subsequent values retrieved from DHCP options concerning IP addresses
     */
    private final static String PROTOCOL_SEPARATOR_SYMBOL = ".";
    /**
     * no separator: the option values are read as characters of a text
     */
    private final static String DHCP_OPTION_NO_SEPARATOR = "";

    /**
     * DhcpResult, contains the DHCP information
     */
    private final Struct dhcpResult;

    /**
     * DHCP options map, contains decoded information
     */
    private final Map dhcpOptions = new HashMap();

    /**
     * Constructor: RbsConfigurationDhcpHelper.
     * 
     * @param inputDhcpResult
     *            The dhcp information read from the RBS
     */
    public RbsConfigurationDhcpHelper(Struct inputDhcpResult)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "RbsConfigurationDhcpHelper()");

        dhcpResult = inputDhcpResult;

        int[] options = null;
        if (dhcpResult != null) {
            try {
                // The option array is cast without a check. A value of another type fails here
                // with a ClassCastException rather than the MoAccessException handled below.
                options = (int[]) dhcpResult.getValue("dhcpOptions");
            } catch (MoAccessException mae) {
                final String slogan = "DHCP failure";
                final String faultMsg = "Failed to parse additional options from the DHCP response.";
                throw new RbsConfigurationFailedException(slogan, faultMsg, mae);
            }
            logger.traceDebug(THIS_CLASS, "DHCP options received: "
                    + dhcpOptionsArrayLog(options));
            // Decoding starts at index 0, which must hold the first option code. Options that
            // cannot be decoded are only logged, so the getters simply find them absent.
            dhcpOptionsArrayToHashtable(options, 0);
            logger.traceReturn(THIS_CLASS, "RbsConfigurationDhcpHelper()");
        } else {
            logger.traceDebug(THIS_CLASS, "DHCP options NOT received!");
            final String slogan = "DHCP failure";
            final String faultMsg = "Failed to parse additional options from the DHCP response.";
            // A missing DHCP result is reported with the same slogan and message as a read
            // failure, so callers handle both the same way.
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
    }

    /**
     * Get the NTP server IP address.
     * 
     * @return the NTP server IP address.
     */
    public int[] getNtpIpAddress() {
        int[] address = getOptionValue(DHCP_OPTIONS_CODE_NTP_SERVER);
        // An absent option gives an empty array rather than null, so callers can test the length.
        if (address == null) {
            address = new int[0];
        }
        return address;
    }

    /**
     * Get the RBS IP address.
     * 
     * @return the Rbs IP address.
     */
    public String getIpAddress() throws MoAccessException {
        // This is read directly from the DHCP result on every call, not from the decoded options,
        // so it can throw MoAccessException.
        return (String) dhcpResult.getValue("yourIpAddress");
    }

    /**
     * Get the RBS subnet mask.
     * 
     * @return the Rbs subnet mask.
     */
    public String getSubnetMask() {
        String value = getValue(DHCP_OPTIONS_CODE_SUBNETMASK, PROTOCOL_SEPARATOR_SYMBOL);
        String result = value;
        if (!value.equalsIgnoreCase("")) {
            result = value.substring(0, value.length() - 1);
        }
        return result;
    }

    /**
     * Get the RBS DHCP server IP address.
     * 
     * @return the Rbs DHCP server IP address.
     */
    public String getDhcpIpAddress() {
        String value = getValue(DHCP_OPTIONS_CODE_SERVERIDENTIFIER, PROTOCOL_SEPARATOR_SYMBOL);
        String result = value;
        if (!value.equalsIgnoreCase("")) {
            result = value.substring(0, value.length() - 1);
        }
        return result;
    }

    /**
     * Get the RBS DNS addresses IP.
     * 
     * @return the Rbs DNS addresses the IP.
     */
    public String getDnsIpAddress() {
        String value = getValue(DHCP_OPTIONS_CODE_DOMAINNAMESERVER, PROTOCOL_SEPARATOR_SYMBOL);
        logger.traceDebug(THIS_CLASS, "getDnsIpAddress() DnsIpAddresses: " + value);
        String result = value;
        if (!value.equalsIgnoreCase("")) {
            result = value.substring(0, value.length() - 1);
        }
        return result;
    }

    /**
     * Get the RBS Default Domain Name.
     * 
     * @return the RBS Default Domain Name.
     */
    public String getDefaultDomainName() {
        String value = getValue(DHCP_OPTIONS_CODE_DEFAULTDOMAINNAME, DHCP_OPTION_NO_SEPARATOR);
        return value;
    }

    /**
     * Get the RBS Domain Name.
     * 
     * @return the <code>String</code> representing the Domain Name.
     */
    public String getDomainName() {
        String value = getValue(DHCP_OPTIONS_CODE_DOMAINNAME, DHCP_OPTION_NO_SEPARATOR);
        return value;
    }

    /**
     * Get the RBS Default Gateway.
     * 
     * @return the <code>String</code> representing the Default Gateway.
     */
    public String getDefaultGateway() {
        String value = getValue(DHCP_OPTIONS_CODE_CLASSLESSROUTEFORMAT, PROTOCOL_SEPARATOR_SYMBOL);
        String returnVal = "";
        // Only the first address of the option is returned. If no comma exists (a value count not
        // a multiple of four), the whole dotted text is returned as it is, ending in a dot.
        if (value.indexOf(",") > -1) {
            returnVal = value.substring(0, value.indexOf(","));
        } else {
            returnVal = value;
        }
        return returnVal;
    }

    /**
     * Get the SMRS file server address included in the DHCP response.
     * 
     * @return The SMRS file server address.
     */
    public String getSmrsIpAddress() {
        String value = getValue(DHCP_OPTIONS_CODE_TFTPSERVER, DHCP_OPTION_NO_SEPARATOR);
        return value;
    }

    /**
     * Get the summary absolute pathname, carried in the DHCP boot file option.
     * 
     * @return the summary absolute pathname as a String.
     */
    public String getSummaryAbsolutePathname() {
        return getValue(DHCP_OPTIONS_CODE_BOOTFILE, DHCP_OPTION_NO_SEPARATOR);
    }

    /**
     * Get the Web Server IP address.
     * 
     * @return the Web Server IP address.
     */
    public int[] getWebServerAddress() {
        int[] address = getOptionValue(DHCP_OPTIONS_CODE_WEBSERVER);
        // An empty array, never null, means the response had no Web server option.
        if (address == null) {
            address = new int[0];
        }
        return address;
    }

    /**
     * Get the Secure Gateway (SecGW) IP address.
     * 
     * @return the Secure Gateway (Secgw) IP address.
     */
    public int[] getSecGwAddress() {
        int[] address = getOptionValue(DHCP_OPTIONS_CODE_SECGW);
        // An empty array, never null, means the response had no SecGW option.
        if (address == null) {
            address = new int[0];
        }
        return address;
    }

    /**
     * Get the DHCP Option value according to incoming DHCP parameter.
     * 
     * @param dhcpCode
     *            - in this parameter is given dhcpOption for which value should be returned.
     * @param valueSeparator
     *            - empty to read the values as characters; otherwise the values are written as
     *            dot separated IP addresses, each address ended by a comma.
     * @return the String containing the value of parameter represented by incoming dhcpCode.
     */
    private String getValue(int dhcpCode, String valueSeparator) {
        String result = "";
        int[] values = getOptionValue(dhcpCode);
        StringBuffer val = new StringBuffer();
        // A missing option and a zero-length option both give "", which the getters treat as "not
        // present".
        if (!(values != null && values.length != 0)) {
            return result;
        }

        for (int i = 0; i < values.length; i++) {
            // In text mode each int becomes one char. For example, 97 gives 'a', so the option
            // bytes are read as characters.
            if (valueSeparator.equalsIgnoreCase(DHCP_OPTION_NO_SEPARATOR)) {
                val.append((char) values[i]);
            } else {
                if (((i + 1) % 4) != 0) {
                    val.append(values[i]).append(PROTOCOL_SEPARATOR_SYMBOL);
                } else {
                    val.append(values[i]).append(",");
                }
            }
        }
        result = val.toString();
        return result;
    }

    /**
     * Adds all DHCP Options decoded from an array into a map. The map contains pairs: KEY :
     * number of code of Option, VALUE : DHCP Option value
     * 
     * For explanation: each DHCP option consists of 3 types of data stored in following order: 1.
     * Integer: Code of option, number of field that have to be passed to DHCP server, to obtain
     * required DHCP option. For example: Code=3 is for Classless Route Format option. 2. Integer:
     * Length of option value (without the Code and Length fields). 3. Integer array: containing
     * value of option. For one option can be stored several values, according to Length in field #2
     * Several DHCP options are stored one after another in the same order, as in a DHCP Response.
     * 
     * @param options
     *            - in this parameter is given the array with DHCP options (described above).
     * @param codeIndex
     *            - in this parameter is given index in the incoming array (described above) on
     *            which is stored next Option Code (to be decoded).
     */
    private void dhcpOptionsArrayToHashtable(int[] options, int codeIndex) {
        // DHCP option is stored in an array as follows:
        // Option Code (1-byte int), Option Length (1-byte), Value of the option (X-Bytes).
        // options = [code][length of option][option value1]..[option value X][code2],...
        // example: options = [53][1][5][6][1][3]...
        int optionLength = 0;
        // Each option takes two header entries (code, then length) before its value. So the value
        // starts two places after the code, and the next code sits right after the value. For
        // example, [1][4][255][255][255][0][54]... stores code 1 with the value taken from indexes
        // 2 to 5, then continues with code 54 at index 6.
        int optionValueStartIndex = codeIndex + 2;
        int optionValueEndIndex = 0;
        try {
            // Reading the length is where a trailing code with no length entry is noticed. The
            // exception ends the parse quietly, and the options stored so far are kept.
            optionLength = options[codeIndex + 1];
        } catch (IndexOutOfBoundsException e) {
            logger.traceDebug(THIS_CLASS, "Index of array with dhcp options, is out of range.");
            return;
        }

        // This is an exclusive end index: the value occupies optionValueStartIndex up to
        // optionValueEndIndex - 1, and it is also the index of the next option's code.
        optionValueEndIndex = optionValueStartIndex + optionLength;
        // An option whose end index reaches or passes the array length is not stored. Parsing
        // stops here, so any options after it are not stored either.
        if (optionValueEndIndex >= options.length) {
            logger.traceError(THIS_CLASS, "dhcpOptionsArrayToHashtable(): Definition of Dhcp"
                    + " Option #" + options[codeIndex] + " is incorrect! optionValueStartIndex = "
                    + optionValueStartIndex + " optionLength = " + optionLength + " options.length = "
                    + options.length);
            return;
        }

        // A repeated option code replaces the earlier value in the map, so the last occurrence
        // wins.
        if (codeIndex < options.length) {
            dhcpOptions.put(new Integer(options[codeIndex]), arrayCopy(options,
                    optionValueStartIndex, optionValueEndIndex));
            // The recursion goes one level deeper per option, so the stack depth grows with the
            // number of options in the response.
            dhcpOptionsArrayToHashtable(options, optionValueEndIndex);
        }
    }

    /**
     * Copy a range of one array into a new array.
     * 
     * @param srcArray
     *            the source int array.
     * @param start
     *            the starting index.
     * @param end
     *            the ending index.
     * @return The destination int array.
     */
    private int[] arrayCopy(int[] srcArray, int start, int end) {
        // The new array has end - start entries. Both bounds must already lie within srcArray, as
        // the caller checks before copying.
        int[] arr = new int[end - start];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = srcArray[i + start];
        }
        return arr;
    }

    /**
     * Get the DHCP option value.
     * 
     * @param dhcpCode
     *            the DHCP option code.
     * @return the DHCP option value.
     */
    private int[] getOptionValue(int dhcpCode) {
        return (int[]) dhcpOptions.get(new Integer(dhcpCode));
    }

    /**
     * Get the DHCP options as a <code>String</code> of the array values, each followed by a
     * space.
     * 
     * @param inDhcpOptions
     *            the array of DHCP options to write out
     * @return the formated <code>String</code>
     */
    private String dhcpOptionsArrayLog(int[] inDhcpOptions) {
        String returnVal = "";
        // The map is never null, so only an empty input array takes this early return.
        if (dhcpOptions == null || inDhcpOptions.length == 0) {
            return returnVal;
        }
        StringBuffer log = new StringBuffer();

        for (int index = 0; index < inDhcpOptions.length; index++) {
            log.append(inDhcpOptions[index]);
            // Every value, including the last, is followed by a space.
            log.append(' ');
        }

        returnVal = log.toString();
        return returnVal;
    }

}
