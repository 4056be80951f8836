/*
 * Holds the settings for one IpHostLink read from SiteBasic input and turns them into the
 * attribute list used to create that managed object. The constructor keeps the raw values and
 * derives the IpInterface LDN from the given MO reference once, so every later call reuses it.
 * getAttrList looks that interface up in the MO repository and reads its configuration mode
 * through the transaction coordinator. It adds an IPv4 or IPv6 address only when that mode is not
 * automatic. A missing interface or an unreadable mode ends the build with
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class IpHostLinkData {
    private static final Class THIS_CLASS = IpHostLinkData.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Raw address text. A ':' anywhere in it selects IPv6 in getAttrList; otherwise it is sent as
     * a single IPv4 address.
     */
    private final transient String ipAddress;
    private final transient String ipHostLinkId;
    /**
     * LDN derived from ipInterfaceMoRef in the constructor. It is the repository lookup key and
     * appears in the debug log when the lookup fails.
     */
    private final transient String ipInterfaceLdn;
    private final transient String ipInterfaceMoRef;
    private final transient String userLabel;

    /**
     * IpHostLinkData constructor
     * 
     * @param inIpHostLinkId
     * @param inIpAddress
     * @param inIpInterfaceMoRef
     * @param inUserLabel
     * @throws IOException
     */
    public IpHostLinkData(final String inIpHostLinkId, final String inIpAddress,
            final String inIpInterfaceMoRef, final String inUserLabel) throws IOException {
        ipHostLinkId = inIpHostLinkId;
        ipAddress = inIpAddress;
        ipInterfaceMoRef = inIpInterfaceMoRef;
        // This goes through the getter, so ipInterfaceMoRef must already be assigned on the line
        // above; moving this line earlier would pass null to the converter.
        ipInterfaceLdn = IpAccessHostEtData.convertIpInterfaceRefToLdn(getIpInterfaceMoRef());
        // The label is passed through StringHelper with "" as the default before it is stored.
        userLabel = StringHelper.emptyStringToDefault(inUserLabel, "");
    }

    /**
     * Get the AttrList used for creating managedObject IpHostLink
     * Set the respective address attribute based on the address
     * type, ipv4 or ipv6
     * 
     * @throws RbsConfigurationFailedException
     */
    public AttrList getAttrList(final MoRepositoryWrapper moRepositoryWrapper,
            final Coordinator coordinator) throws RbsConfigurationFailedException {

        final AttrListImpl attrList = new AttrListImpl();

        /* Try to find the referenced IpInterface in the MO repository */
        final ManagedObject ipInterface = moRepositoryWrapper.lookup(getIpInterfaceLdn());
        // The reference comes from the input file, so an interface absent from the repository is
        // treated as bad input. The LDN is logged at debug level, and the exception message quotes
        // the original MO reference.
        if (ipInterface == null) {
            logger.traceDebug(THIS_CLASS, "Unable to find " + getIpInterfaceLdn()
                    + " needed for creation of IpHostLink=" + getIpHostLinkId());
            throw new RbsConfigurationFailedException(
                    "Incorrect SiteBasic XML, unable to find IpInterface "
                            + getIpInterfaceMoRef() + " for IpHostLink=" + getIpHostLinkId());
        }

        // The ManagedObject found by the lookup, not its LDN, is stored as the reference value.
        attrList.addElement("ipInterfaceMoRef", ipInterface);

        // Stays false for interface types other than VpnInterfaceMo and IpInterfaceMo, so those
        // always get an explicit address attribute.
        boolean autoConf = false;

        if (ipInterface instanceof VpnInterfaceMo || ipInterface instanceof IpInterfaceMo) {

            Integer confMode = null;
            String interfaceType = null; // VpnInterface or IpInterface
            // interfaceType is assigned before each getConfigurationMode call so that a failed
            // read can name the kind of interface in the exception message.
            try {
                if (ipInterface instanceof VpnInterfaceMo) {
                    interfaceType = "VpnInterface";
                    confMode =
                            new Integer(((VpnInterfaceMo) ipInterface)
                                    .getConfigurationMode(coordinator));
                } else {
                    interfaceType = "IpInterface";
                    confMode =
                            new Integer(((IpInterfaceMo) ipInterface)
                                    .getConfigurationMode(coordinator));
                }

            } catch (MoAccessException e) {
                throw new RbsConfigurationFailedException(
                        "Unable to get configuration mode from " + interfaceType + " "
                                + e.getMessage());
            }

            // Either constant counts, whichever interface type supplied the mode. For example, an
            // IpInterface in DHCP mode and a VpnInterface in IKE mode both skip the address
            // attributes below.
            autoConf =
                    confMode != null
                    && (confMode
                            .equals(RbsConfigurationDefinitions.VPN_INTERFACE_CONF_MODE_IKE) || confMode
                            .equals(RbsConfigurationDefinitions.IP_INTERFACE_CONFIGURATION_MODE_DHCP));
        }
        // ipAddress must be non-null on this path, because indexOf is called on it.
        if (!autoConf) {
            /* setting ipv4addresses or ipv6addresses */
            /*
             * Determine type of the address, checks for ':' ipv6 must contain ':' eg ff::1/120
             */
            if (ipAddress.indexOf(":") != -1) { // NOPMD
                /* IPv6 */
                final String[] ipAddressAttributes = { "ipAddress", "prefixLength" };
                // Example: "2001:db8::5" contains ':' and becomes a one-element ipv6Addresses
                // array. Its struct holds the string unchanged together with the default IPv6
                // prefix length.
                final Object[] ipAddressValues = { ipAddress,
                        RbsConfigurationDefinitions.IPV6_INTERFACE_DEFAULT_PREFIX_LENGTH };
                final Struct ipAddressStruct = new StructImpl(ipAddressAttributes, ipAddressValues);
                final Struct[] ipv6Addresses = { ipAddressStruct };
                attrList.addElement("ipv6Addresses", ipv6Addresses);
            } else {
                final String[] ipv4Addresses = { ipAddress };
                attrList.addElement("ipv4Addresses", ipv4Addresses);
            }
        }

        // Added last and in every mode, so an auto-configured interface yields only
        // ipInterfaceMoRef and userLabel.
        attrList.addElement("userLabel", getUserLabel());

        return attrList;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns managedObject id to create
     * 
     * @return
     */
    public String getIpHostLinkId() {
        return ipHostLinkId;
    }

    /**
     * Get the LDN of the IpInterface
     * 
     * @return
     */
    public String getIpInterfaceLdn() {
        return ipInterfaceLdn;
    }

    /**
     * Returns a MO reference
     * 
     * @return ipInterfaceMoRef
     */
    public String getIpInterfaceMoRef() {
        return ipInterfaceMoRef;
    }

    /**
     * @return the userLabel
     */
    public String getUserLabel() {
        return userLabel;
    }

}
