package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is responsible for checking the consistency of the VpnInterface MO (in the
 * XML-file).
 */
public class VpnInterfaceDataConsistencyChecker extends ConsistencyChecker {

    private static Class THIS_CLASS = null;

    private static AbstractLogger logger = null;

    private String faultMsg = null;

    /**
     * Constructs a VpnInterfaceDataConsistencyChecker.
     */
    public VpnInterfaceDataConsistencyChecker() {
        THIS_CLASS = VpnInterfaceDataConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    /**
     * Checks the consistency of the VpnInterface MO (in the XML-file).
     *
     * @throws RbsConfigurationFailedException
     *             if there is any inconsistency with the VpnInterface data
     */
    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "checkConsistency()");

        // Check data consistency
        if (vpnInterfaceDataLdn == null) {
            logger.info(THIS_CLASS,
                    "No VpnInterface data found in the XML-file. Skipping consistency check" +
                            " for this MO.");
            // This early return traces "checkConsistency" without the parentheses used in the
            // other trace calls.
            logger.traceReturn(THIS_CLASS, "checkConsistency");
            return;
        }

        final String vpnInterfaceLdn = ipOamService.findTrafficMoWithMoType("VpnInterface");
        // No VpnInterface on the node means there is nothing to clash with, so the ID check is
        // skipped.
        if (vpnInterfaceLdn == null) {
            // There is no VpnInterface MO on the node
        } else {
            // There is a VpnInterface MO on the node.
            if (isMoIdUnique(vpnInterfaceLdn, "VpnInterfaceId", "VpnInterface")) {
                logger.info(THIS_CLASS, "vpnInterfaceId check passed!");
            } else {
                faultMsg = "VpnInterfaceId is the same as an existing VpnInterface MO";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
        }

        // Unlike the optional references in the IpSecTunnel checker, ipAccessHostEtRef is required
        // here; a missing value fails the check.
        final StringReplacingManagedObject ipAccessHostEtRef = getOamOuterIpAccessHostEt(vpnInterfaceDataLdn);
        if (ipAccessHostEtRef == null) {
            faultMsg = "The attribute ipAccessHostEtRef in MO " + vpnInterfaceDataLdn + " is null.";
            throw new RbsConfigurationFailedException(slogan, faultMsg);
        }
        final String ipAccessHostEtRefLdn = ipAccessHostEtRef.getLdn();
        // If there is IpAccessHostEt data in the XML-file, the reference must point to it
        if (ipAccessHostEtDataLdn != null) {
            // When IpAccessHostEt data exists in the XML-file, only the LDN is compared and
            // nothing is added to referencedMos.
            if (!ipAccessHostEtRefLdn.equals(ipAccessHostEtDataLdn)) {

                faultMsg =
                        "The attribute ipAccessHostEtRef in MO " + vpnInterfaceDataLdn
                                + " is not consistent.";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }
        }
        // Otherwise check that the IpAccessHostEtRef exists on the node,
        // otherwise throw exception
        else {
            try {
                // Check that the IpAccessHostEtRef exists on the node
                if (ipOamService.getMo(ipAccessHostEtRefLdn) != null) {

                    // Add the MOs to the list of referenced MOs
                    referencedMos.add(ipAccessHostEtRefLdn);
                    // The IpInterface MO used by the referenced IpAccessHostEt is recorded as
                    // well, so both existing MOs are marked as referenced.
                    referencedMos.add(getIpAccessHostEtsIpInterfaceMoRef(ipAccessHostEtRefLdn));

                    logger.traceDebug(THIS_CLASS, "The VpnInterface MO references the existing "
                            + "IpAccessHostEtRef MO " + ipAccessHostEtRefLdn);
                }
            } catch (MoNotFoundException e) {
                faultMsg =
                        "The referenced MO " + ipAccessHostEtRefLdn
                                + " was not found!";
                throw new RbsConfigurationFailedException(slogan, faultMsg, e);
            }
        }
        logger.info(THIS_CLASS, "checkConsistency() passed");
        logger.traceReturn(THIS_CLASS, "checkConsistency()");
    }
}
