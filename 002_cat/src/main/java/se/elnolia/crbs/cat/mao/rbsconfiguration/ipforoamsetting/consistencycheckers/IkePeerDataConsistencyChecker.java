/*
 * Rejects an IkePeer entry in the configuration data that would clash with an IkePeer traffic MO
 * already on the node. First the IkePeerId values are compared through the inherited isMoIdUnique.
 * Then, if the data's IpHostLink points to a VpnInterface whose ipAccessHostEtRef is a traffic MO,
 * the peerIpAddress values are also compared. checkIfReferencedMoIsTrafficMo resolves the
 * VpnInterface's reference from the data when the data defines that LDN, and from the node
 * otherwise.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IkePeerDataConsistencyChecker extends ConsistencyChecker {

    private static Class THIS_CLASS;

    private static AbstractLogger logger;

    private String faultMsg;

    public IkePeerDataConsistencyChecker() {
        THIS_CLASS = IkePeerDataConsistencyChecker.class;
        logger = LoggingService.getLogger(THIS_CLASS.getName());
    }

    @Override
    public void checkConsistency() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "checkConsistency()");

        if (ikePeerDataLdn == null) {
            logger.info(THIS_CLASS, "No IkePeer data found in the XML-file. "
                    + "Skipping consistency check for this MO.");
            logger.traceReturn(THIS_CLASS, "checkConsistency()");
            return;
        }

        // A null result means the node has no IkePeer traffic MO, so neither the id check nor the
        // address check runs.
        String ikePeerLdn = ipOamService.findTrafficMoWithMoType("IkePeer");
        if (ikePeerLdn != null) {

            if (!isMoIdUnique(ikePeerLdn, "IkePeerId", "IkePeer")) {
                faultMsg = "The IkePeer Mo has the same ID as another IkePeer MO.";
                throw new RbsConfigurationFailedException(slogan, faultMsg);
            }

            // The IpHostLink reference is taken from the configuration data, so the address check
            // follows the link that is about to be applied.
            StringReplacingManagedObject ipInterfaceMoRef = (StringReplacingManagedObject) ipOamService
                    .getAttributeFromConfigurationData(ipHostLinkDataLdn, "ipInterfaceMoRef");
            String referencedVpnInterfaceLdn = ipInterfaceMoRef.getLdn();
            // The address check only applies when that link goes through a VpnInterface. For
            // example, an LDN ending in "IpInterface=1" skips it.
            if (referencedVpnInterfaceLdn.indexOf("VpnInterface=") > -1) {
                String ipAccessHostEtRefAttrName = "ipAccessHostEtRef";
                boolean ipAccessHostEtRefIsTrafficMo = checkIfReferencedMoIsTrafficMo(
                        referencedVpnInterfaceLdn, ipAccessHostEtRefAttrName);

                // Only a traffic-side IpAccessHostEt puts the IkePeers in a position to clash on
                // peer address.
                if (ipAccessHostEtRefIsTrafficMo) {

                    String peerIpAddressOnNode;
                    try {
                        peerIpAddressOnNode = (String) ipOamService.getAttribute(ikePeerLdn,
                                "peerIpAddress");
                    } catch (MoAccessException e) {

                        faultMsg = new StringBuffer().append("Could not access the MO ")
                                .append(ikePeerLdn).append(".").toString();
                        throw new RbsConfigurationFailedException(slogan, faultMsg, e);
                    }

                    // Compares the node's address with the data's address for the IkePeer entry,
                    // and equal strings fail the check.
                    if (peerIpAddressOnNode
                            .equals((String) ipOamService.getAttributeFromConfigurationData(ikePeerDataLdn,
                                    "peerIpAddress"))) {
                        faultMsg = "The IkePeer Mo has the same peerIpAddress as another IkePeer MO.";
                        throw new RbsConfigurationFailedException(slogan, faultMsg);
                    }
                }
            }

        }
        logger.info(THIS_CLASS, "checkConsistency() passed");
        logger.traceReturn(THIS_CLASS, "checkConsistency()");

    }

    /**
     * Decides where to read the reference from by whether the LDN is one of the configuration
     * data's values.
     */
    private boolean checkIfReferencedMoIsTrafficMo(String ldn, String referredMoAttrName)
            throws RbsConfigurationFailedException {

        // The VpnInterface is defined in the data, so its reference attribute is read from the
        // data. The returned object's getLdn is then passed to isTrafficMo.
        if (ipOamHelper.getMoTypeToLdnMap().containsValue(ldn)) {
            StringReplacingManagedObject referredMo = (StringReplacingManagedObject) ipOamService
                    .getAttributeFromConfigurationData(ldn, referredMoAttrName);

            return ipOamService.isTrafficMo(referredMo.getLdn());
        } else {
            // Otherwise the VpnInterface exists only on the node, so the attribute is read live,
            // and a read failure is reported as the MO not being found.
            ManagedObject referredMo;
            try {
                referredMo = (ManagedObject) ipOamService.getAttribute(ldn, referredMoAttrName);
            } catch (MoAccessException e) {
                faultMsg = new StringBuffer().append("The MO ").append(ldn)
                        .append(" could not be found").toString();
                throw new RbsConfigurationFailedException(slogan, faultMsg, e);
            }
            return ipOamService.isTrafficMo(referredMo.getLocalDistinguishedName());
        }
    }
}
