/*
 * Takes the IkePeer values of the Site Basic file as text and converts them in the constructor.
 * Numbers and booleans go through ParserHelper, the two lifetime limits and the pre-shared key
 * pair become structs, and each allowed transform becomes its struct. Strings that need no
 * conversion are kept as given. createIkePeerAttrList hands this container to the IkePeer
 * parameter converter, which builds the MO attribute list. Because all conversion happens at
 * construction, a bad value fails with IOException before any attribute list is made.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters.IkePeerParameterConverter;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;

/**
 * A data container for the attributes of an IkePeer MO under IpSec.
 */
public class IkePeerData {

    private final transient String authenticationMethod;
    /**
     * Null unless at least one of the two lifetime limits is given.
     */
    private final transient Struct childSaLifeTimeStruct;
    private final transient String ikePeerId;
    private final transient Integer ikeSaLifeTime;
    private final transient Boolean logging;
    private final transient String peerIdentityIdFqdn;
    private final transient String peerIdentityIdType;
    private final transient String peerIdentityIpv4Address;
    private final transient String peerIpAddress;
    /**
     * Null unless encoding or key is given; both members stay text.
     */
    private final transient Struct preSharedKeyStruct;
    private final transient String userLabel;
    /**
     * Structs built from the transforms at construction, in the input order.
     */
    private final transient StructImpl[] allowedTransforms;
    private final transient String ownIdentityIdFqdn;
    private final transient String ownIdentityIdType;
    private final transient String ownIdentityIpv4Address;

    /**
     * Creates the data of an IkePeer of the Site Basic file.
     *
     * @throws IOException if a value cannot be converted to its attribute type
     */
    public IkePeerData(final String inAuthenticationMethod, final String inChildSaLifeTimeDataLimit,
            final String inChildSaLifeTime, final String inIkePeerId, final String inIkeSaLifeTime, final String inLogging,
            final String inPeerIdentityIdFqdn, final String inPeerIdentityIdType, final String inPeerIdentityIpv4Address,
            final String inPeerIpAddress, final String inEncoding, final String inPreSharedKey, final String inUserLabel,
            final AllowedTransformsDataIkePeer[] inAllowedTransforms, final String inOwnIdentityIdFqdn,
            final String inOwnIdentityIdType, final String inOwnIdentityIpv4Address) throws IOException {
        // Delegates to the full constructor with inTemporary false.
        this(inAuthenticationMethod, inChildSaLifeTimeDataLimit, inChildSaLifeTime, inIkePeerId, inIkeSaLifeTime, inLogging,
                inPeerIdentityIdFqdn, inPeerIdentityIdType, inPeerIdentityIpv4Address, inPeerIpAddress, inEncoding,
                inPreSharedKey, inUserLabel, inAllowedTransforms, inOwnIdentityIdFqdn, inOwnIdentityIdType,
                inOwnIdentityIpv4Address, false);
    }

    /**
     * @param inTemporary true for the temporary IkePeer of the initial IPsec tunnel, whose values
     *            the integration gives itself; they are converted in the same way
     * @throws IOException if a value cannot be converted to its attribute type
     */
    public IkePeerData(final String inAuthenticationMethod, final String inChildSaLifeTimeDataLimit,
            final String inChildSaLifeTime, final String inIkePeerId, final String inIkeSaLifeTime, final String inLogging,
            final String inPeerIdentityIdFqdn, final String inPeerIdentityIdType, final String inPeerIdentityIpv4Address,
            final String inPeerIpAddress, final String inEncoding, final String inPreSharedKey, final String inUserLabel,
            final AllowedTransformsDataIkePeer[] inAllowedTransforms, final String inOwnIdentityIdFqdn,
            final String inOwnIdentityIdType, final String inOwnIdentityIpv4Address, final boolean inTemporary)
            throws IOException {
        authenticationMethod = inAuthenticationMethod;
        final Integer dataLimit = ParserHelper.convertIntegerAttribute("childSaLifeTimeDataLimit", inChildSaLifeTimeDataLimit);
        final Integer timeLimit = ParserHelper.convertIntegerAttribute("childSaLifeTime", inChildSaLifeTime);
        // If the data limit converts to 1000 and no time limit converts, the struct is
        // dataLimit=1000, timeLimit=null. When both convert to null the field is null, not a
        // struct of two nulls.
        childSaLifeTimeStruct = (dataLimit == null && timeLimit == null) ? null
                : new StructImpl(new String[] {"dataLimit", "timeLimit"}, new Object[] {dataLimit, timeLimit});
        ikePeerId = inIkePeerId;
        ikeSaLifeTime = ParserHelper.convertIntegerAttribute("ikeSaLifeTime", inIkeSaLifeTime);
        logging = ParserHelper.convertOptionBoolean("logging", inLogging);
        peerIdentityIdFqdn = inPeerIdentityIdFqdn;
        peerIdentityIdType = inPeerIdentityIdType;
        peerIdentityIpv4Address = inPeerIdentityIpv4Address;
        peerIpAddress = inPeerIpAddress;
        // Encoding and key are stored as given, without conversion; a key alone gives
        // encoding=null with that preSharedKey.
        preSharedKeyStruct = (inEncoding == null && inPreSharedKey == null) ? null
                : new StructImpl(new String[] {"encoding", "preSharedKey"}, new Object[] {inEncoding, inPreSharedKey});
        userLabel = inUserLabel;
        // A null array stays null, while an empty array gives an empty struct array; any reader of
        // getAllowedTransforms sees the difference.
        if (inAllowedTransforms == null) {
            allowedTransforms = null;
        } else {
            allowedTransforms = new StructImpl[inAllowedTransforms.length];
            for (int i = 0; i < inAllowedTransforms.length; i++) {
                // Each element must be non-null. A transform with an unknown algorithm or a
                // non-integer group throws IOException here, and the constructor fails.
                allowedTransforms[i] = inAllowedTransforms[i].createStruct();
            }
        }
        ownIdentityIdFqdn = inOwnIdentityIdFqdn;
        ownIdentityIdType = inOwnIdentityIdType;
        ownIdentityIpv4Address = inOwnIdentityIpv4Address;
    }

    /**
     * Builds the attribute list for the IkePeer MO, as the IkePeer parameter converter does.
     */
    public AttrListImpl createIkePeerAttrList() throws RbsConfigurationFailedException {
        // A new converter receives this container on each call; the cast relies on convert
        // returning the cello AttrListImpl.
        return (AttrListImpl) new IkePeerParameterConverter(this).convert();
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }

    public Struct getChildSaLifeTimeStruct() {
        return childSaLifeTimeStruct;
    }

    public String getIkePeerId() {
        return ikePeerId;
    }

    public Integer getIkeSaLifeTime() {
        return ikeSaLifeTime;
    }

    public Boolean getLogging() {
        return logging;
    }

    public String getPeerIdentityIdFqdn() {
        return peerIdentityIdFqdn;
    }

    public String getPeerIdentityIdType() {
        return peerIdentityIdType;
    }

    public String getPeerIdentityIpv4Address() {
        return peerIdentityIpv4Address;
    }

    public String getPeerIpAddress() {
        return peerIpAddress;
    }

    public Struct getPreSharedKeyStruct() {
        // The struct holds the key as the plain text that was passed in.
        return preSharedKeyStruct;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public StructImpl[] getAllowedTransforms() {
        // Returns the internal array itself, not a copy.
        return allowedTransforms;
    }

    public String getOwnIdentityIdFqdn() {
        return ownIdentityIdFqdn;
    }

    public String getOwnIdentityIdType() {
        return ownIdentityIdType;
    }

    public String getOwnIdentityIpv4Address() {
        return ownIdentityIpv4Address;
    }
}
