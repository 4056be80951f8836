/*
 * Turns parsed IpSecTunnel configuration input (peer and VPN interface references, local and
 * remote address ranges, protocol name, priority, user label and optional transform pairs) into
 * the struct values and attribute list used to create an IpSecTunnel managed object. The
 * constructors do all the conversion up front: reference names become fixed ldn strings, range
 * objects become ipAddress/mask structs, and transform names are mapped through
 * RbsConfigurationDefinitions or replaced by a default set. The protocol name is the only input
 * converted late, when createIpSecTunnelAttrList is called, and it falls back to ANY. The setters
 * can replace the ranges, transforms and label between construction and that call.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpSecTunnelData {
    private static final Class THIS_CLASS = IpSecTunnelData.class;
    
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Built by prefixing the caller's IkePeer id with a fixed IpSec path;
     * createIpSecTunnelAttrList does not use it and takes the peer managed object from its caller
     * instead.
     */
    private final transient String ikePeerRefLdn;

    private final transient String ipSecTunnelId;

    /**
     * Kept as the raw, unvalidated input string; handleTsProtocols maps it to a number only when
     * the attribute list is built.
     */
    private final transient String tsProtocols;

    /**
     * The empty default is always overwritten by the constructor, so a null inUserLabel leaves
     * this null.
     */
    private transient String userLabel = "";

    private final transient String vpnInterfaceRefLdn;

    /**
     * Every constructor path assigns this, so the null initializer never survives construction.
     */
    private transient StructImpl[] allowedTransforms = null;

    private transient StructImpl[] tsRemoteIpAddressRanges = null;

    private transient StructImpl[] tsLocalIpAddressRanges;

    private final transient Integer priority;

    // list of attributes in the allowedTransform struct in the order that the
    // values are given when creating the struct
    private final String[] attributes = { "encryptionAlgorithm", "integrityAlgorithm" };

    private static final String RAWIP = "RAWIP";

    private static final String SCTP = "SCTP";

    private static final String UDP = "UDP";

    private static final String TCP = "TCP";

    private static final String ICMP = "ICMP";

    private static final String ANY = "ANY";

    /**
     * Maps upper-case protocol names to the numbers written into tsProtocols, for example UDP to
     * 17 and RAWIP to 255; handleTsProtocols reads it and nothing writes to it after class
     * initialization.
     */
    private static final Map tsProtocolsMap = new HashMap();

    static {
        tsProtocolsMap.put(ANY, new Integer(0));
        tsProtocolsMap.put(ICMP, new Integer(1));
        tsProtocolsMap.put(TCP, new Integer(6));
        tsProtocolsMap.put(UDP, new Integer(17));
        tsProtocolsMap.put(SCTP, new Integer(132));
        tsProtocolsMap.put(RAWIP, new Integer(255));
    }

    // Constructors
    public IpSecTunnelData(final String inIkePeerRef, final String inIpSecTunnelId, final List inTsLocalIpAddressRangesDataList,
            final String inTsProtocols, final String inPriority, final String inUserLabel, final String inVpnInterfaceRef,
            final AllowedTransformsDataIpSecTunnel[] inAllowedTransformsData, final List tsRemoteIpAddressRangesDataList)
            throws IOException, RbsConfigurationFailedException {
        // Delegates with Boolean.FALSE, so a tunnel built this way gets the ten-entry default
        // transform set when inAllowedTransformsData is null.
        this(inIkePeerRef, inIpSecTunnelId, inTsLocalIpAddressRangesDataList, inTsProtocols, inPriority, inUserLabel, inVpnInterfaceRef,
                inAllowedTransformsData, tsRemoteIpAddressRangesDataList, Boolean.FALSE);
    }

    public IpSecTunnelData(final String inIkePeerRef, final String inIpSecTunnelId, final List inTsLocalIpAddressRangesDataList,
            final String inTsProtocols, final String inPriority, final String inUserLabel, final String inVpnInterfaceRef,
            final AllowedTransformsDataIpSecTunnel[] inAllowedTransformsData, final List tsRemoteIpAddressRangesDataList,
            final boolean inIsTempTunnel) throws IOException, RbsConfigurationFailedException {
        // Turns the primitive flag into one of the two Boolean constants, so the private
        // constructor never receives a null Boolean to unbox.
        this(inIkePeerRef, inIpSecTunnelId, inTsLocalIpAddressRangesDataList, inTsProtocols, inPriority, inUserLabel, inVpnInterfaceRef,
                inAllowedTransformsData, tsRemoteIpAddressRangesDataList, inIsTempTunnel ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Both range lists must be non-null, because size() is called on them, and must hold only
     * TrafficSelectorIpAddressRange objects, otherwise the cast throws ClassCastException; an
     * empty list gives an empty struct array.
     */
    private IpSecTunnelData(final String inIkePeerRef, final String inIpSecTunnelId, final List inTsLocalIpAddressRangesDataList,
            final String inTsProtocols, final String inPriority, final String inUserLabel, final String inVpnInterfaceRef,
            final AllowedTransformsDataIpSecTunnel[] inAllowedTransformsData, final List tsRemoteIpAddressRangesDataList,
            final Boolean isTempTunnel) throws IOException, RbsConfigurationFailedException {
        // String concatenation turns a null reference into the text "null", so for example
        // inIkePeerRef "2" gives "ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=2" and null gives
        // "...IkePeer=null".
        ikePeerRefLdn = "ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=" + inIkePeerRef;
        ipSecTunnelId = inIpSecTunnelId;

        // The array is sized from the list before iterating, so idx stays within bounds and the
        // struct order follows the list order.
        tsLocalIpAddressRanges = new StructImpl[inTsLocalIpAddressRangesDataList.size()];

        final Iterator tsLocalIpAdressIterator = inTsLocalIpAddressRangesDataList.iterator();

        int idx = 0;
        while (tsLocalIpAdressIterator.hasNext()) {
            final TrafficSelectorIpAddressRange currentTsLocalIpAddressRange = (TrafficSelectorIpAddressRange) tsLocalIpAdressIterator.next();
            tsLocalIpAddressRanges[idx] = createTsIpAddressRangeStruct(currentTsLocalIpAddressRange);
            idx++;
        }

        tsProtocols = inTsProtocols;
        // priority arrives as text and is converted here, during construction, before any managed
        // object attributes are built.
        priority = ParserHelper.convertIntegerAttribute("priority", inPriority);
        userLabel = inUserLabel;
        // Built the same way as ikePeerRefLdn, with a VpnInterface prefix.
        vpnInterfaceRefLdn = "ManagedElement=1,IpSystem=1,VpnInterface=" + inVpnInterfaceRef;

        // Configure allowedTransforms
        if (inAllowedTransformsData == null && !isTempTunnel) {
            logger.traceGeneral(THIS_CLASS, "Missing mandatory IpSecTunnel xml element: allowedTransforms, using default values.");
            allowedTransforms = createDefaultAllowedTransforms();
        } else if (inAllowedTransformsData == null && isTempTunnel) {
            allowedTransforms = createDefaultAllowedTransformsTempTunnel();
        } else {
            allowedTransforms = handleAllowedTransforms(inAllowedTransformsData);
        }

        // Filled after allowedTransforms, so a RbsConfigurationFailedException from the transform
        // mapping stops construction before the remote list is read.
        tsRemoteIpAddressRanges = new StructImpl[tsRemoteIpAddressRangesDataList.size()];

        final Iterator tsRemoteIpAdressIterator = tsRemoteIpAddressRangesDataList.iterator();

        idx = 0;
        while (tsRemoteIpAdressIterator.hasNext()) {
            final TrafficSelectorIpAddressRange currentTsRemoteIpAddressRange = (TrafficSelectorIpAddressRange) tsRemoteIpAdressIterator.next();
            tsRemoteIpAddressRanges[idx] = createTsIpAddressRangeStruct(currentTsRemoteIpAddressRange);
            idx++;
        }

    }

    /**
     * Builds the cross product of the three encryption algorithms AES_CBC_128, AES_CBC_256 and
     * ALG_3DES_CBC with the three integrity algorithms AES_XCBC_MAC_96, HMAC_SHA_1_96 and
     * HMAC_MD5_96, giving nine structs, and adds NULL encryption with HMAC_SHA_1_96 as the tenth.
     */
    private StructImpl[] createDefaultAllowedTransforms() {
        logger.traceEnter(THIS_CLASS, "createDefaultAllowedTransforms()");
        // Ten slots match the ten value arrays below; adding or removing a default pair means
        // changing this size and the indices together.
        final StructImpl[] inAllowedTransforms = new StructImpl[10];

        final Object[] aes128XcbcValues = new Object[2];
        aes128XcbcValues[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_128");
        aes128XcbcValues[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("AES_XCBC_MAC_96");
        final Object[] aes128Sha1Values = new Object[2];
        aes128Sha1Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_128");
        aes128Sha1Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");
        final Object[] aes128Md5Values = new Object[2];
        aes128Md5Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_128");
        aes128Md5Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_MD5_96");

        final Object[] aes256XcbcValues = new Object[2];
        aes256XcbcValues[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_256");
        aes256XcbcValues[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("AES_XCBC_MAC_96");
        final Object[] aes256Sha1Values = new Object[2];
        aes256Sha1Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_256");
        aes256Sha1Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");
        final Object[] aes256Md5Values = new Object[2];
        aes256Md5Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_256");
        aes256Md5Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_MD5_96");

        final Object[] des3XcbcValues = new Object[2];
        des3XcbcValues[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("ALG_3DES_CBC");
        des3XcbcValues[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("AES_XCBC_MAC_96");
        final Object[] des3Sha1Values = new Object[2];
        des3Sha1Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("ALG_3DES_CBC");
        des3Sha1Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");
        final Object[] des3Md5Values = new Object[2];
        des3Md5Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("ALG_3DES_CBC");
        des3Md5Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_MD5_96");

        final Object[] nullSha1Values = new Object[2];
        nullSha1Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("NULL");
        nullSha1Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");

        // Indices 0 to 2 hold the AES_CBC_128 pairs, 3 to 5 the AES_CBC_256 pairs, 6 to 8 the
        // ALG_3DES_CBC pairs, each in the order AES_XCBC_MAC_96, HMAC_SHA_1_96, HMAC_MD5_96, and 9
        // holds the NULL pair.
        inAllowedTransforms[0] = new StructImpl(attributes, aes128XcbcValues);
        inAllowedTransforms[1] = new StructImpl(attributes, aes128Sha1Values);
        inAllowedTransforms[2] = new StructImpl(attributes, aes128Md5Values);

        inAllowedTransforms[3] = new StructImpl(attributes, aes256XcbcValues);
        inAllowedTransforms[4] = new StructImpl(attributes, aes256Sha1Values);
        inAllowedTransforms[5] = new StructImpl(attributes, aes256Md5Values);

        inAllowedTransforms[6] = new StructImpl(attributes, des3XcbcValues);
        inAllowedTransforms[7] = new StructImpl(attributes, des3Sha1Values);
        inAllowedTransforms[8] = new StructImpl(attributes, des3Md5Values);

        inAllowedTransforms[9] = new StructImpl(attributes, nullSha1Values);

        logger.traceReturn(THIS_CLASS, "createDefaultAllowedTransforms()");
        return inAllowedTransforms;
    }

    /**
     * Used only for temporary tunnels without supplied transforms, and gives one struct equal to
     * entry 1 of the ordinary default set.
     */
    private StructImpl[] createDefaultAllowedTransformsTempTunnel() {
        logger.traceEnter(THIS_CLASS, "createDefaultAllowedTransformsTempTunnel()");
        final StructImpl[] inAllowedTransforms = new StructImpl[1];
        final Object[] aes128Sha1Values = new Object[2];
        aes128Sha1Values[0] = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_128");
        aes128Sha1Values[1] = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");
        inAllowedTransforms[0] = new StructImpl(attributes, aes128Sha1Values);
        logger.traceReturn(THIS_CLASS, "createDefaultAllowedTransformsTempTunnel()");
        return inAllowedTransforms;
    }

    /**
     * Keeps the caller's order and count: entry i of the input becomes struct i; the first entry
     * with an unrecognised encryption or integrity name aborts the whole mapping with an
     * exception.
     */
    private StructImpl[] handleAllowedTransforms(final AllowedTransformsDataIpSecTunnel[] inAllowedTransformsData)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "handleAllowedTransforms()");
        final StructImpl[] allowedTransformsStructArray = new StructImpl[inAllowedTransformsData.length];
        for (int i = 0; i < inAllowedTransformsData.length; i++) {

            final Object[] allowedTransformsValues = new Object[2];
            allowedTransformsValues[0] = getEncryptionAlgorithm(inAllowedTransformsData[i]);
            allowedTransformsValues[1] = getIntegrityAlgorithm(inAllowedTransformsData[i]);

            allowedTransformsStructArray[i] = new StructImpl(attributes, allowedTransformsValues);

        }
        logger.traceReturn(THIS_CLASS, "handleAllowedTransforms()");

        return allowedTransformsStructArray;
    }

    /**
     * The name is compared ignoring case, so "aes_cbc_128" is accepted, but the lookup always uses
     * the canonical upper-case key; a null name matches no branch and ends in the exception.
     */
    private Object getEncryptionAlgorithm(final AllowedTransformsDataIpSecTunnel inAllowedTransformsData)
            throws RbsConfigurationFailedException {
        Object encryptionAlgorithm;

        if ("NULL".equalsIgnoreCase(inAllowedTransformsData.getEncryptionAlgorithm())) {
            encryptionAlgorithm = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("NULL");

        } else if ("AES_CBC_128".equalsIgnoreCase(inAllowedTransformsData.getEncryptionAlgorithm())) {
            encryptionAlgorithm = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_128");

        } else if ("AES_CBC_256".equalsIgnoreCase(inAllowedTransformsData.getEncryptionAlgorithm())) {
            encryptionAlgorithm = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("AES_CBC_256");

        } else if ("ALG_3DES_CBC".equalsIgnoreCase(inAllowedTransformsData.getEncryptionAlgorithm())) {
            encryptionAlgorithm = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get("ALG_3DES_CBC");

        } else {
            throw new RbsConfigurationFailedException(
                    "Incorrect value for: encryptionAlgorithm should be either NULL, AES_CBC_128, AES_CBC_256 or ALG_3DES_CBC");
        }
        return encryptionAlgorithm;
    }

    /**
     * Accepts five names, one more than the encryption side: HMAC_SHA2_256_128 may be supplied
     * explicitly even though no default set contains it.
     */
    private Object getIntegrityAlgorithm(final AllowedTransformsDataIpSecTunnel inAllowedTransformsData)
            throws RbsConfigurationFailedException {
        Object integrityAlgorithm;

        if ("NULL".equalsIgnoreCase(inAllowedTransformsData.getIntegrityAlgorithm())) {
            integrityAlgorithm = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("NULL");
        } else if ("AES_XCBC_MAC_96".equalsIgnoreCase(inAllowedTransformsData.getIntegrityAlgorithm())) {
            integrityAlgorithm = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("AES_XCBC_MAC_96");
        } else if ("HMAC_SHA_1_96".equalsIgnoreCase(inAllowedTransformsData.getIntegrityAlgorithm())) {
            integrityAlgorithm = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA_1_96");
        } else if ("HMAC_MD5_96".equalsIgnoreCase(inAllowedTransformsData.getIntegrityAlgorithm())) {
            integrityAlgorithm = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_MD5_96");
        } else if ("HMAC_SHA2_256_128".equalsIgnoreCase(inAllowedTransformsData.getIntegrityAlgorithm())) {
            integrityAlgorithm = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get("HMAC_SHA2_256_128");
        } else {
            throw new RbsConfigurationFailedException(
                    "Incorrect value for: integrityAlgorithm should be either NULL, AES_XCBC_MAC_96, HMAC_SHA_1_96 or HMAC_MD5_96 or HMAC_SHA2_256_128");
        }
        return integrityAlgorithm;
    }

    /**
     * Static and shared by the constructor and both array-based range setters, for local as well
     * as remote ranges despite the parameter name; each range becomes a two-field struct with
     * ipAddress first and mask second.
     */
    private static StructImpl createTsIpAddressRangeStruct(final TrafficSelectorIpAddressRange currentTsRemoteIpAddressRange) {
        logger.traceEnter(THIS_CLASS, "createTsIpAddressRangeStruct()");
        final String[] tsIpAddressRangesAttr = new String[2];
        final Object[] tsIpAddressRangesValues = new Object[2];
        tsIpAddressRangesAttr[0] = "ipAddress";
        tsIpAddressRangesAttr[1] = "mask";
        // The address and mask are stored as the range object returns them, with no parsing or
        // validation here.
        tsIpAddressRangesValues[0] = currentTsRemoteIpAddressRange.getIpAddress();
        tsIpAddressRangesValues[1] = currentTsRemoteIpAddressRange.getMask();
        final StructImpl tsIpAddressRangeStruct = new StructImpl(tsIpAddressRangesAttr, tsIpAddressRangesValues);
        logger.traceReturn(THIS_CLASS, "createTsIpAddressRangeStruct()");
        return tsIpAddressRangeStruct;
    }

    /**
     * Returns a one-element array because tsProtocols is written as a sequence attribute; for
     * example "tcp" becomes "TCP" and gives {6}, while null or an unknown name such as "GRE" gives
     * {0}, the ANY value.
     */
    private int[] handleTsProtocols() {
        logger.traceEnter(THIS_CLASS, "handleTsProtocols()");
        // unknown or missing protocols fall back to ANY
        Integer returnValue = (Integer) tsProtocolsMap.get(ANY);
        // The containsKey check keeps an unknown name from replacing the ANY fallback with a null
        // from get, which would fail when unboxed below.
        if (tsProtocols != null && tsProtocolsMap.containsKey(tsProtocols.toUpperCase(Locale.getDefault()))) {
            returnValue = (Integer) tsProtocolsMap.get(tsProtocols.toUpperCase(Locale.getDefault()));
        }

        final int[] returnArray = { returnValue.intValue() };

        logger.traceReturn(THIS_CLASS, "handleTsProtocols()");
        return returnArray;
    }

    // Public methods
    public AttrListImpl createIpSecTunnelAttrList(final ManagedObject referencedIkePeerMo, final ManagedObject referencedVpnInterface)
            throws IOException {
        logger.traceEnter(THIS_CLASS, "createIpSecTunnelAttrList()");
        final AttrListImpl attrList = new AttrListImpl();

        // The protocol is converted here rather than in the constructor, so an unusable protocol
        // name never fails construction and simply becomes ANY.
        final int[] tsProtocol = handleTsProtocols();

        AttrListHelpers.addElementCheckNull("tsRemoteIpAddressRanges", tsRemoteIpAddressRanges, attrList);
        AttrListHelpers.addElementCheckNull("tsLocalIpAddressRanges", tsLocalIpAddressRanges, attrList);
        AttrListHelpers.addElementCheckNull("tsProtocols", tsProtocol, attrList);
        AttrListHelpers.addElementCheckNull("userLabel", userLabel, attrList);
        AttrListHelpers.addElementCheckNull("allowedTransforms", allowedTransforms, attrList);
        // The peer and VPN interface references come from the managed objects passed in, not from
        // ikePeerRefLdn or vpnInterfaceRefLdn, so the caller has to supply matching objects.
        AttrListHelpers.addElementCheckNull("ikePeerRef", referencedIkePeerMo, attrList);
        AttrListHelpers.addElementCheckNull("priority", priority, attrList);
        AttrListHelpers.addElementCheckNull("vpnInterfaceRef", referencedVpnInterface, attrList);

        logger.traceReturn(THIS_CLASS, "createIpSecTunnelAttrList()");
        return attrList;
    }

    // Getters and setters
    public String getIkePeerRefLdn() {
        return ikePeerRefLdn;
    }

    public String getIpSecTunnelId() {
        return ipSecTunnelId;
    }

    public String getTsProtocols() {
        return tsProtocols;
    }

    public String getUserLabel() {
        return userLabel;
    }

    /**
     * The only way to change the label after construction; the new value reaches the attribute
     * list on the next createIpSecTunnelAttrList call.
     */
    public void setUserLabel(final String userLabelIn) {
        userLabel = userLabelIn;
    }

    public String getVpnInterfaceRefLdn() {
        return vpnInterfaceRefLdn;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements also changes what
     * later attribute lists contain.
     */
    public StructImpl[] getAllowedTransforms() {
        return allowedTransforms;
    }

    /**
     * Stored as given, with no check of the two-element encryption/integrity layout that the other
     * code paths build.
     */
    public void setAllowedTransforms(final StructImpl[] allowedTransformsIn) {
        allowedTransforms = allowedTransformsIn;
    }

    public StructImpl[] getTsRemoteIpAddressRanges() {
        return tsRemoteIpAddressRanges;
    }

    /**
     * Converts each range with createTsIpAddressRangeStruct into a new array and only then
     * replaces the field; a null array throws before the field changes.
     */
    public void setTsLocalIpAddressRanges(final TrafficSelectorIpAddressRange[] currentTsLocalIpAddressRanges) {
        final StructImpl[] tsLocal = new StructImpl[currentTsLocalIpAddressRanges.length];

        for (int i = 0; i < currentTsLocalIpAddressRanges.length; i++) {
            tsLocal[i] = createTsIpAddressRangeStruct(currentTsLocalIpAddressRanges[i]);
        }

        tsLocalIpAddressRanges = tsLocal;
    }

    /**
     * Same conversion as setTsLocalIpAddressRanges, for the remote side.
     */
    public void setTsRemoteIpAddressRanges(final TrafficSelectorIpAddressRange[] currentTsRemoteIpAddressRanges) {
        final StructImpl[] tsRemote = new StructImpl[currentTsRemoteIpAddressRanges.length];

        for (int i = 0; i < currentTsRemoteIpAddressRanges.length; i++) {
            tsRemote[i] = createTsIpAddressRangeStruct(currentTsRemoteIpAddressRanges[i]);
        }

        tsRemoteIpAddressRanges = tsRemote;
    }

    /**
     * Overload that stores already-built structs directly without conversion; Java picks it over
     * the range-object overload by the array's declared element type.
     */
    public void setTsRemoteIpAddressRanges(final StructImpl[] tsRemoteIpAddressRangesIn) {
        tsRemoteIpAddressRanges = tsRemoteIpAddressRangesIn;
    }

    /**
     * Like the other array getters, returns the stored array rather than a copy.
     */
    public StructImpl[] getTsLocalIpAddressRanges() {
        return tsLocalIpAddressRanges;
    }

    /**
     * The value produced from the priority text during construction; no setter exists, so it stays
     * fixed for the object's lifetime.
     */
    public Integer getPriority() {
        return priority;
    }
}
