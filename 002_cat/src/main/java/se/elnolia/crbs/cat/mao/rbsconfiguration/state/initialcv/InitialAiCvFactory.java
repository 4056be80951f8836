package se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialcv;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class InitialAiCvFactory {

    /**
     * Static and shared by all callers until reset to null through setBtInstance.
     */
    private static InitialAiCvImpl btInstance = null;

    /**
     * Returns the test double if one is set, otherwise a new instance.
     *
     * @param rbsConfigurationMaoIn
     *            The RbsConfiguration MO
     * @return The InitialAiCv instance.
     */
    public static InitialAiCv instance(final RbsConfigurationMao rbsConfigurationMaoIn) {
        // A set test double is returned to every caller and ignores the argument; otherwise each
        // call builds a fresh instance bound to the given MO.
        return (btInstance == null) ? new InitialAiCvImpl(rbsConfigurationMaoIn) : btInstance;
    }

    /**
     * Sets the test double when unit-testing.
     *
     * @param btInstanceIn
     *            The test-double.
     */
    public static void setBtInstance(final InitialAiCvImpl btInstanceIn) {
        btInstance = btInstanceIn;
    }
}
