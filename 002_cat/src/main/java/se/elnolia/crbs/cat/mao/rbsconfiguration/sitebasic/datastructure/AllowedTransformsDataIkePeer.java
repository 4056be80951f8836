package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;

/**
 * One allowed transform of an IkePeer: Diffie-Hellman group, encryption and integrity algorithm
 * and pseudo random function.
 */
public class AllowedTransformsDataIkePeer {

    /**
     * The members of the allowedTransforms struct, in the order of the values.
     */
    private static final String[] ATTRIBUTES = {
        "diffieHellmanGroup", "encryptionAlgorithm", "integrityAlgorithm", "pseudoRandomFunction"
    };

    private final transient String diffieHellmanGroup;
    private final transient String encryptionAlgorithm;
    private final transient String integrityAlgorithm;
    private final transient String pseudoRandomFunction;

    public AllowedTransformsDataIkePeer(final String inDiffieHellmanGroup, final String inEncryptionAlgorithm,
            final String inIntegrityAlgorithm, final String inPseudoRandomFunction) {
        diffieHellmanGroup = inDiffieHellmanGroup;
        encryptionAlgorithm = inEncryptionAlgorithm;
        integrityAlgorithm = inIntegrityAlgorithm;
        pseudoRandomFunction = inPseudoRandomFunction;
    }

    /**
     * @return the transform as the struct of the IkePeer MO
     * @throws IOException if the group is no integer or an algorithm is unknown
     */
    StructImpl createStruct() throws IOException {
        // Both names are looked up by exact text in the definition tables, so an unknown name
        // gives null.
        final Object encryption = RbsConfigurationDefinitions.ENCRYPTION_ALGORITHM.get(encryptionAlgorithm);
        final Object integrity = RbsConfigurationDefinitions.IP_SEC_TUNNEL_INTEGRITY_ALGORITHM.get(integrityAlgorithm);
        // A single unknown name fails the whole transform. The message names both algorithms
        // because it does not tell which one was unknown.
        if (encryption == null || integrity == null) {
            throw new IOException("Invalid XML file: unknown encryptionAlgorithm " + encryptionAlgorithm
                    + " or integrityAlgorithm " + integrityAlgorithm + " in IkePeer allowedTransforms");
        }
        // The values follow the order of ATTRIBUTES. Only the group is converted, and the pseudo
        // random function is passed on as text.
        final Object[] values = {
            ParserHelper.convertIntegerAttribute("diffieHellmanGroup", diffieHellmanGroup), encryption, integrity,
            pseudoRandomFunction
        };
        return new StructImpl(ATTRIBUTES, values);
    }
}
