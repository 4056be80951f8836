package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is responsible for checking the consistency of the IpSecTunnel MO (in the
 * XML-file).
 */
public class IpSecTunnelDataConsistencyChecker extends ConsistencyChecker {

    /**
     * THIS_CLASS and logger are static but only set in the constructor, so no method may log
     * before an instance exists; every new instance overwrites both with the same values.
     */
    private static Class THIS_CLASS = null;

    private static AbstractLogger logger = null;

    /**
     * Holds the message of the last failure; it is overwritten before each throw and is not read
     * back in this class.
     */
    private String faultMsg = null;

    /**
     * Constructs an IpSecTunnelDataConsistencyChecker.
     */
    public IpSecTunnelDataConsistencyChecker() {
        // Set here rather than at declaration, so the static fields stay null until the first
        // checker of this type is constructed.
        THIS_CLASS = IpSecTunnelDataConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    /**
     * Checks the consistency of the IpSecTunnel MO (in the XML-file).
     *
     * @throws RbsConfigurationFailedException
     *             if there is any inconsistency with the IpSecTunnel MO
     */
    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        // When no IpSecTunnel data exists the method returns early without checking anything;
        // otherwise the ID check runs first and both reference checks are skipped if it throws.
        logger.traceEnter(THIS_CLASS, "checkConsistency()");

        // If the data for the IpSecTunnel MO is empty skip the consistency
        // check
        if (ipSecTunnelDataLdn == null) {
            logger.info(THIS_CLASS, "No IpSecTunnel data found in the XML-file. Skipping "
                    + "consistency check for this MO.");
            logger.traceReturn(THIS_CLASS, "checkConsistency()");
            return;
        }

        // Check consistency of ipSecTunnelId
        checkConsistencyOfIpSecTunnelId();

        // Check consistency of vpnInterfaceRef
        final StringReplacingManagedObject vpnInterfaceRef =
                (StringReplacingManagedObject) ipOamService.getAttributeFromConfigurationData(
                        ipSecTunnelDataLdn, "vpnInterfaceRef");

        // A missing vpnInterfaceRef is only logged, not treated as an error, so a tunnel without
        // this reference passes the check.
        if (vpnInterfaceRef != null) {
            checkConsistencyOfVpnInterfaceRef(vpnInterfaceRef.getLdn());
        } else {
            logger.info(
                    THIS_CLASS,
                    "vpnInterfaceRef in MO " + ipSecTunnelDataLdn
                            + " is empty so no consistency check will be performed "
                            + "for this attribute.");
        }

        // Check consistency of ikePeerRef
        final StringReplacingManagedObject ikePeerRef =
                (StringReplacingManagedObject) ipOamService.getAttributeFromConfigurationData(
                        ipSecTunnelDataLdn, "ikePeerRef");

        // A missing ikePeerRef is likewise logged and accepted.
        if (ikePeerRef != null) {
            checkConsistencyOfIkePeerRef(ikePeerRef.getLdn());
        } else {
            logger.info(THIS_CLASS, "ikePeerRef in MO " + ipSecTunnelDataLdn
                    + " is empty so no consistency check will be performed for this attribute.");
        }

        logger.traceReturn(THIS_CLASS, "checkConsistency()");
    }

    /**
     * Checks the consistency of the attribute ipSecTunnelId of the IpSecTunnel MO (in the
     * XML-file).
     *
     * @throws RbsConfigurationFailedException
     *             if the ipSecTunnelId of the IpSecTunnel MO is not consistent
     */
    private void checkConsistencyOfIpSecTunnelId()
            throws RbsConfigurationFailedException {
        // Compares the ID from the XML-file against every IpSecTunnel MO on the node; with no such
        // MOs the loop is skipped and the check passes.
        final List ipSecTunnelMos = ipOamService.getAllMosOfType("IpSecTunnel");

        if (!ipSecTunnelMos.isEmpty()) {
            final String idInXml = ipOamHelper.getId("IpSecTunnel");
            for (int i = 0; i < ipSecTunnelMos.size(); i++) {
                final ManagedObject ipSecTunnelMo = (ManagedObject) ipSecTunnelMos.get(i);

                try {
                    // The cast assumes IpSecTunnelId is a String; a null value from the node would
                    // throw a NullPointerException on the comparison below.
                    final String idOnNode = (String) ipOamService.getAttribute(
                            ipSecTunnelMo.getLocalDistinguishedName(), "IpSecTunnelId");

                    // Any existing MO with an equal ID fails the check, so the first match throws
                    // and later MOs are not examined.
                    if (idOnNode.equals(idInXml)) {
                        faultMsg =
                                "The IpSecTunnel MO has the same ID as another IpSecTunnel MO.";
                        throw new RbsConfigurationFailedException(slogan, faultMsg);
                    }
                } catch (MoAccessException e) {
                    faultMsg =
                            "Could not access the MO " + ipSecTunnelMo.getLocalDistinguishedName()
                                    + "!";
                    throw new RbsConfigurationFailedException(slogan, faultMsg, e);
                }
            }
        }
    }

    /**
     * Checks the consistency of the attribute vpnInterfaceRef of the IpSecTunnel MO (in the XML-file).
     *
     * @throws RbsConfigurationFailedException
     *             if the vpnInterfaceRef of the IpSecTunnel MO is not consistent
     */
    private void checkConsistencyOfVpnInterfaceRef(final String vpnInterfaceLdn) throws RbsConfigurationFailedException {
        // If there is VpnInterface data in the XML-file, then check that the
        // vpnInterfaceRef attribute references it, otherwise throw an exception
        if (vpnInterfaceDataLdn != null) {
            // When VpnInterface data exists in the XML-file, only the LDN is compared; the MO is
            // not looked up on the node and nothing is added to referencedMos.
            if (!vpnInterfaceLdn.equals(vpnInterfaceDataLdn)) {
                faultMsg =
                        "The attribute vpnInterfaceRef in MO " + ipSecTunnelDataLdn
                                + " is inconsistent! "
                                + "Does not reference the VpnInterface MO in the XML-file.";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
        }
        // If the vpnInterface attribute references an existing MO, then check
        // that it actually exists, otherwise throw an exception
        else {
            try {
                final ManagedObject vpnInterfaceMo = ipOamService.getMo(vpnInterfaceLdn);
                // Only a reference to an MO already on the node is recorded in referencedMos, so
                // later steps can tell which existing MOs the new configuration depends on.
                referencedMos.add(vpnInterfaceMo.getLocalDistinguishedName());
                logger.traceDebug(THIS_CLASS, "The IpSecTunnel MO references the existing "
                        + "VpnInterface MO " + vpnInterfaceLdn);
            } catch (MoNotFoundException e) {
                faultMsg =
                        "The referenced MO " + vpnInterfaceLdn
                                + " was not found!";
                throw new RbsConfigurationFailedException(slogan, faultMsg, e);
            }
        }

    }

    /**
     * Checks the consistency of the attribute ikePeerRef of the IpSecTunnel MO (in the XML-file).
     *
     * @throws RbsConfigurationFailedException
     *             if the ikePeerRef of the IpSecTunnel MO is not consistent
     */
    private void checkConsistencyOfIkePeerRef(final String ikePeerLdn) throws RbsConfigurationFailedException {
        // If there is IkePeer data in the XML-file, then check that the
        // ikePeerRef attribute references it, otherwise throw an exception
        if (ikePeerDataLdn != null) {
            // Same rule as for vpnInterfaceRef: an XML-file target is matched by LDN only, an
            // existing MO must be found on the node.
            if (!ikePeerLdn.equals(ikePeerDataLdn)) {
                faultMsg =
                        "The attribute ikePeerRef in MO " + ipSecTunnelDataLdn
                                + " is inconsistent! "
                                + "Does not reference the IkePeer MO in the XML-file.";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
        }
        // If the ikePeerRef attribute references an existing MO, then check
        // that it actually exists, otherwise throw an exception
        else {
            try {
                final ManagedObject ikePeerMo = ipOamService.getMo(ikePeerLdn);
                // Records the existing IkePeer MO as referenced, as for the VpnInterface.
                referencedMos.add(ikePeerMo.getLocalDistinguishedName());
                logger.traceDebug(THIS_CLASS, "The IpSecTunnel MO references the existing "
                        + "IkePeer MO " + ikePeerLdn);
            } catch (MoNotFoundException e) {
                faultMsg =
                        "The referenced MO " + ikePeerLdn
                                + " was not found!";
                throw new RbsConfigurationFailedException(slogan, faultMsg, e);
            }
        }
    }

}
