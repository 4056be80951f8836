package se.elnolia.crbs.cat.omfapplication;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elnolia.cello.node.Node;

/** The uplink spectrum analyzer's licence check stays in force. */
public class UlSpectrumAnalyzerTest {

    private static final String ULSA = "ManagedElement=1,Equipment=1,UlSpectrumAnalyzer=1";

    private static Node node;

    @BeforeClass
    public static void startCatoam() throws Exception {
        node = CatoamTestNode.start();
    }

    /**
     * Without the feature's licence MO the analyzer is refused as missing it; with it, the licence
     * stand-in refuses whatever was asked for, and the analyzer ends in the code's own no-licence
     * exception.
     */
    @Test
    public void analyzerIsRefusedForWantOfALicence() {
        // Without the OptionalFeatureLicense MO, the create fails when the licence MO is looked
        // up.
        assertEquals("se.elnolia.cello.moframework.MoNotFoundException: UlSpectrumAnalyzer OptionalFeatureLicense MO"
                + " is not available", node.execute("create " + ULSA));
        // Parents are made first, and the licence MO is named after the analyzer's class, as the
        // refusal message names it.
        node.execute("create ManagedElement=1,SystemFunctions=1");
        node.execute("create ManagedElement=1,SystemFunctions=1,Licensing=1");
        node.execute("create ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatureLicense=UlSpectrumAnalyzer"
                + " serviceState=1");
        // With the licence MO present, the create still fails, now with NoLicenseException.
        assertEquals("se.elnolia.crbs.cat.common.exception.NoLicenseException: se.elnolia.crbs.cat.common.exception."
                + "NoLicenseException [\"moType\" = \"UlSpectrumAnalyzer\", \"message\" = \"License unavailable.\"]",
                node.execute("create " + ULSA));
    }
}
