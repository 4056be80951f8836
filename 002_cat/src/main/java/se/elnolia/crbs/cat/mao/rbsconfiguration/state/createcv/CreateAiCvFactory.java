/*
 * Returns the instance set through setBtInstance if there is one. Otherwise it builds a
 * CreateAiCvImpl.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.createcv;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;

public class CreateAiCvFactory {

    private static CreateAiCvImpl btInstance = null;

    public static CreateAiCv instance(final RbsConfigurationMao rbsConfigurationMaoIn) {
        // Without a set instance, every call builds a new object; nothing is cached.
        return btInstance == null ? new CreateAiCvImpl(rbsConfigurationMaoIn) : btInstance;
    }

    public static void setBtInstance(final CreateAiCvImpl btInstanceIn) {
        btInstance = btInstanceIn;
    }
}
