package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class for emulating IP Address as integer bit representation.
 * 
 * 
 */
public class IpV4AddressHolder {

    /**
     * The class name.
     */
    private static final Class THIS_CLASS = IpV4AddressHolder.class;

    /**
     * The logger for this class.
     **/
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Each block holds one octet as an int; no range check is made, so values outside 0 to 255 are
     * kept as given.
     */
    private final int ipA;
    private final int ipB;
    private final int ipC;
    private final int ipD;

    /**
     * Constructor.
     * 
     * @param inIpAddress
     *            {@link String} IP Address on "xxx.xxx.xxx.xxx" format.
     */
    public IpV4AddressHolder(final String inIpAddress) {
        super();

        int startIndex = 0;
        int endIndex = inIpAddress.indexOf('.', startIndex);

        ipA = new Integer(inIpAddress.substring(startIndex, endIndex));

        startIndex = endIndex + 1;
        endIndex = inIpAddress.indexOf('.', startIndex);

        ipB = new Integer(inIpAddress.substring(startIndex, endIndex));

        startIndex = endIndex + 1;
        // The search starts one character past the block start, so the third block is assumed to
        // be at least one digit long before its dot.
        endIndex = inIpAddress.indexOf('.', startIndex + 1);

        ipC = new Integer(inIpAddress.substring(startIndex, endIndex));

        startIndex = endIndex + 1;
        endIndex = inIpAddress.indexOf('.', startIndex + 1);

        // The last block runs to the end of the string; the endIndex computed just above is not
        // used for it.
        ipD = new Integer(inIpAddress.substring(startIndex));
    }

    /**
     * Constructor.
     * 
     * @param inIpA
     *            The first ipA block.
     * @param inIpB
     *            The second ipB block.
     * @param inIpC
     *            The third ipC block.
     * @param inIpD
     *            The fourth ipD block.
     */
    public IpV4AddressHolder(final int inIpA, final int inIpB, final int inIpC, final int inIpD) {
        super();
        ipA = inIpA;
        ipB = inIpB;
        ipC = inIpC;
        ipD = inIpD;
    }

    @Override
    public String toString() {
        return new StringBuffer().append(getIpA()).append(".").append(getIpB()).append(".").append(getIpC()).append(".")
                .append(getIpD()).toString();
    }

    /**
     * Performs a bin operation: AND.
     * 
     * @param firstIpAddres
     *            First IP Address for the bit operation with.
     * @param secondIpAddres
     *            Second IP Address for the bit operation with.
     * @return New IP Address after the bit operation.
     */
    public static IpV4AddressHolder bitwiseAnd(final IpV4AddressHolder firstIpAddres, final IpV4AddressHolder secondIpAddres) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("bitwiseAnd()").append(" with arguments ")
                .append(firstIpAddres.toString()).append(" and ").append(secondIpAddres.toString()).toString());

        final IpV4AddressHolder result = new IpV4AddressHolder(firstIpAddres.getIpA() & secondIpAddres.getIpA(),
                firstIpAddres.getIpB() & secondIpAddres.getIpB(), firstIpAddres.getIpC() & secondIpAddres.getIpC(),
                firstIpAddres.getIpD() & secondIpAddres.getIpD());

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("bitwiseAnd()").append(" returned ")
                .append(result.toString()).toString());

        return result;
    }

    /**
     * Performs a bit operation: inverse.
     * 
     * @param ipAddres
     *            IP Address for the bit operation with.
     * @return New IP Address after the bit operation.
     */
    public static IpV4AddressHolder invert(final IpV4AddressHolder ipAddres) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("invert()").append(" with argument ")
                .append(ipAddres.toString()).toString());

        final IpV4AddressHolder result = new IpV4AddressHolder(ipAddres.getIpA() ^ 255, ipAddres.getIpB() ^ 255,
                ipAddres.getIpC() ^ 255, ipAddres.getIpD() ^ 255);

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("invert()").append(" returned ")
                .append(result.toString()).toString());

        return result;
    }

    /**
     * Performs a bin operation: OR.
     * 
     * @param firstIpAddres
     *            First IP Address for the bit operation with.
     * @param secondIpAddres
     *            Second IP Address for the bit operation with.
     * @return New IP Address after the bit operation.
     */
    public static IpV4AddressHolder bitwiseOr(final IpV4AddressHolder firstIpAddres, final IpV4AddressHolder secondIpAddres) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("bitwiseOr()").append(" with arguments ")
                .append(firstIpAddres.toString()).append(" and ").append(secondIpAddres.toString()).toString());

        final IpV4AddressHolder result = new IpV4AddressHolder(firstIpAddres.getIpA() | secondIpAddres.getIpA(),
                firstIpAddres.getIpB() | secondIpAddres.getIpB(), firstIpAddres.getIpC() | secondIpAddres.getIpC(),
                firstIpAddres.getIpD() | secondIpAddres.getIpD());

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("bitwiseOr()").append(" returned ")
                .append(result.toString()).toString());

        return result;
    }

    /**
     * First block of IP address.
     * 
     * @return {@link Integer} First block of IP Address.
     */
    public int getIpA() {
        logger.traceEnter(THIS_CLASS, "getIpA");
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getIpA()").append(" returns ").append(ipA).toString());
        return ipA;
    }

    /**
     * Second block of IP address.
     * 
     * @return {@link Integer} Second block of IP Address.
     */
    public int getIpB() {
        logger.traceEnter(THIS_CLASS, "getIpB");
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getIpB()").append(" returns ").append(ipB).toString());
        return ipB;
    }

    /**
     * Third block of IP address.
     * 
     * @return {@link Integer} Third block of IP Address.
     */
    public int getIpC() {
        logger.traceEnter(THIS_CLASS, "getIpC");
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getIpC()").append(" returns ").append(ipC).toString());
        return ipC;
    }

    /**
     * Fourth block of IP address.
     * 
     * @return {@link Integer} Fourth block of IP Address.
     */
    public int getIpD() {
        logger.traceEnter(THIS_CLASS, "getIpD");
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("getIpD()").append(" returns ").append(ipD).toString());
        return ipD;
    }

}
