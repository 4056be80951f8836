package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Builds the attribute list and LDN for an IkePeer MO under IpSec=1, including the peer and own
 * identity structs.
 */
public class IkePeerParameterConverter extends MoParameterConverterBase {

  /** Class name for logging. */
  private static final Class THIS_CLASS = IkePeerParameterConverter.class;
  /** Logger for this class. */
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  private final IkePeerData ikePeerData;

  /**
   * Identity and authentication type names
   */
  private static final String FQDN = "FQDN";
  private static final String IP_V4_ADDRESS = "IP_V4_ADDRESS";
  private static final String ANY = "ANY";
  private static final String CERTIFICATE = "CERTIFICATE";

  public IkePeerParameterConverter(final IkePeerData inIkePeerData) {

    ikePeerData = inIkePeerData;
  }

  @Override
  public AttrList convert() throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "convert()");

    // Numeric values sent for authenticationMethod; the string from the data object is matched
    // without regard to case.
    final Integer presharedKey = 0;
    final Integer certificate = 1;
    Integer authenticationMethod = null;
    // A null authentication method string throws NullPointerException here. Any value other than
    // the two known names leaves authenticationMethod null, so addElementCheckNull is expected to
    // omit the attribute.
    String authenticationMethodString = ikePeerData.getAuthenticationMethod();
    if (authenticationMethodString
        .equalsIgnoreCase("preSharedKey")) {
      authenticationMethod = presharedKey;
    } else if (authenticationMethodString.equalsIgnoreCase(CERTIFICATE)) {
      authenticationMethod = certificate;
    }

    final StructImpl peerIdentity = createPeerIdentity();
    final StructImpl ownIdentity = createOwnIdentity();

    final AttrListImpl attrList = new AttrListImpl();

    addElementCheckNull("authenticationMethod",
        authenticationMethod, attrList);
    addElementCheckNull("childSaLifeTime",
        ikePeerData.getChildSaLifeTimeStruct(), attrList);
    addElementCheckNull("ikeSaLifeTime",
        ikePeerData.getIkeSaLifeTime(), attrList);
    addElementCheckNull("logging",
        ikePeerData.getLogging(), attrList);
    addElementCheckNull("ownIdentity", ownIdentity,
        attrList);
    addElementCheckNull("peerIdentity", peerIdentity,
        attrList);
    addElementCheckNull("peerIpAddress",
        ikePeerData.getPeerIpAddress(), attrList);
    addElementCheckNull("userLabel",
        ikePeerData.getUserLabel(), attrList);
    addElementCheckNull("allowedTransforms",
        ikePeerData.getAllowedTransforms(), attrList);

    logger.traceReturn(THIS_CLASS, "convert()");

    return attrList;
  }

  /**
   * Creates Struct which is the object to add to current ikePeer Managed Object.
   * 
   * @return peerIdentity the PeerIdentity to add to ikePeer object
   * 
   */
  protected StructImpl createPeerIdentity() {
    logger.traceEnter(THIS_CLASS, "createPeerIdentity()");

    List<String> structAttributes = new ArrayList<String>();
    List<Object> structValues = new ArrayList<Object>();

    /**
     * Types as defined in the IkePeer.PeerIdentity struct
     */
    final Integer any = 0;
    // The same number means different things in the two structs: 0 is ANY for the peer and
    // automatic for the own identity.
    final Integer IpV4Address = 1;
    final Integer fqdn = 2;
    Integer idType = null;

    final String peerIdentityIdType = ikePeerData.getPeerIdentityIdType();
    // Unlike the own identity, a null peer id type throws NullPointerException here, and an
    // unknown type leaves idType null inside the struct.
    if (peerIdentityIdType.equalsIgnoreCase(ANY)) {
      idType = any;
    } else if (peerIdentityIdType.equalsIgnoreCase(IP_V4_ADDRESS)) {
      idType = IpV4Address;
    } else if (peerIdentityIdType.equalsIgnoreCase(FQDN)) {
      idType = fqdn;
    }

    // set ipv4Address to identityIpv4Address or if that is null, set it to peerIpAddress
    String ipv4Address = "";
    if (ikePeerData.getPeerIdentityIpv4Address() == null) {
      // Both sides are Integers taken from the same local constant, so == compares them by
      // reference and is true only when that constant was assigned. Example: type IP_V4_ADDRESS
      // with no identity address sends peerIpAddress as ipv4Address.
      if (idType == IpV4Address) {
        ipv4Address = ikePeerData.getPeerIpAddress();
      }
    } else {
      ipv4Address = ikePeerData.getPeerIdentityIpv4Address();
    }

    // Set Strings to "" if null
    String myPeerIdentityIdFqdn = ikePeerData.getPeerIdentityIdFqdn();
    if (myPeerIdentityIdFqdn == null) {
      myPeerIdentityIdFqdn = "";
    }

    // Add parameters according to the struct in the MO model
    structAttributes
        .add("idFqdn");
    structAttributes
        .add("idType");
    structAttributes
        .add("ipv4Address");

    // Values must be added in the same order as the attribute names above, because StructImpl
    // pairs the two arrays by position.
    structValues.add(myPeerIdentityIdFqdn);
    structValues.add(idType);
    structValues.add(ipv4Address);

    // Convert the Strings and Objects to array
    final String[] structAttributesArray = new String[structAttributes.size()];
    structAttributes.toArray(structAttributesArray);

    final Object[] structValuesArray = new Object[structAttributes.size()];
    structValues.toArray(structValuesArray);

    // Create struct
    final StructImpl peerIdentity = new StructImpl(structAttributesArray,
        structValuesArray);

    logger.traceReturn(THIS_CLASS, "createPeerIdentity()");

    return peerIdentity;
  }

  /**
   * Creates Struct which is the object to add to current ikePeer Managed Object.
   * 
   * @return ownIdentity the OwnIdentity to add to ikePeer object
   * 
   */
  protected StructImpl createOwnIdentity() {
    logger.traceEnter(THIS_CLASS, "createOwnIdentity()");

    List<String> structAttributes = new ArrayList<String>();
    List<Object> structValues = new ArrayList<Object>();

    /**
     * Types as defined in the IkePeer.OwnIdentity struct
     */
    final Integer automatic = 0;
    final Integer IpV4Address = 1;
    final Integer fqdn = 2;
    final Integer automatic_dn = 3;
    Integer idType = null;

    final String ownIdentityIdType = ikePeerData.getOwnIdentityIdType();
    // A null or unrecognised own id type falls back to automatic (0) instead of failing.
    if (ownIdentityIdType == null) {
      idType = automatic;
    } else if (ownIdentityIdType
        .equalsIgnoreCase(IP_V4_ADDRESS)) {
      idType = IpV4Address;
    } else if (ownIdentityIdType.equalsIgnoreCase(FQDN)) {
      idType = fqdn;
    } else if (ownIdentityIdType
        .equalsIgnoreCase("AUTOMATIC_DN")) {
      idType = automatic_dn;
    } else {
      idType = automatic;
    }

    // For ownIdentity, there is no default value based on the peer; unset values
    // become empty strings.
    structAttributes.add("idFqdn");
    structAttributes.add("ownIdType");
    structAttributes.add("ipv4Address");

    // Set Strings to "" if null
    String myOwnIdentityIdFqdn = ikePeerData.getOwnIdentityIdFqdn();
    if (ikePeerData.getOwnIdentityIdFqdn() == null) {
      myOwnIdentityIdFqdn = "";
    }
    String myOwnIdentityIpv4Address = ikePeerData.getOwnIdentityIpv4Address();
    if (ikePeerData.getOwnIdentityIpv4Address() == null) {
      myOwnIdentityIpv4Address = "";
    }

    // Add parameters according to the struct in the MO model
    structValues.add(myOwnIdentityIdFqdn);
    // The order must follow idFqdn, ownIdType, ipv4Address as listed above. The own struct uses
    // the name ownIdType where the peer struct uses idType.
    structValues.add(idType);
    structValues.add(myOwnIdentityIpv4Address);

    // Convert the Strings and Objects to array
    final String[] structAttributesArray = new String[structAttributes.size()];
    structAttributes.toArray(structAttributesArray);

    final Object[] structValuesArray = new Object[structAttributes.size()];
    structValues.toArray(structValuesArray);

    // Create struct
    final StructImpl ownIdentity = new StructImpl(structAttributesArray,
        structValuesArray);

    logger.traceReturn(THIS_CLASS, "createOwnIdentity()");

    return ownIdentity;
  }

  @Override
  public String getLdn() throws RbsConfigurationFailedException {

    //Parent LDN
    String parentLdn = "ManagedElement=1,IpSystem=1,IpSec=1";

    //The LDN of this MO:
    String currentRdn = new StringBuffer().append(this.getMoType()).append("=")
        .append(ikePeerData.getIkePeerId()).toString();
    // Example: id 1 gives "ManagedElement=1,IpSystem=1,IpSec=1,IkePeer=1".
    String currentLdn = new StringBuffer().append(parentLdn).append(",")
        .append(currentRdn).toString();
    return currentLdn;
  }

  @Override
  public String getMoType() {

    String moType = "IkePeer";

    return moType;
  }

}
