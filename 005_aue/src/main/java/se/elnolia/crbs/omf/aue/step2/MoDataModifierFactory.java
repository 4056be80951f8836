package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.MoDataModifier;

/**
 * Factory to get hold of the MoDataModifier implementation
 */
class MoDataModifierFactory {

    /**
     * Null means no override is set. In that case each call creates a fresh default instance.
     */
    private static MoDataModifier moDataModifier = null;

    /**
     * Default private constructor
     */
    private MoDataModifierFactory() {

    }

    /**
     * Returns the MoDataModifier implementation in use
     *
     * @return Returns the MoDataModifier implementation in use.
     */
    public static MoDataModifier getMoDataModifier() {

        final MoDataModifier myMoDataModifier;

        // Without an override, every call returns a new MoDataModifierStep2Impl. Callers therefore
        // do not share setup or action lists.
        if (moDataModifier == null) {
            myMoDataModifier = new MoDataModifierStep2Impl();
        } else {
            myMoDataModifier = moDataModifier;
        }

        return myMoDataModifier;
    }

    /**
     * The aue:s that want to use a special MoDataModifier can do this
     * with this class.
     *
     * @param myMoDataModifier myMoDataModifier
     */
    public static void setMoDataModifier(final MoDataModifier myMoDataModifier) {
        // Passing null restores the default behaviour. The field is a static with no
        // synchronization.
        moDataModifier = myMoDataModifier;
    }

}
