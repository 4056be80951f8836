/*
 * Builds MoDataWrapperImpl objects. A static test-mode flag, shared by all factory instances,
 * decides whether the four-argument create builds a real MoData.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;

public class MoDataWrapperFactoryImpl implements MoDataWrapperFactory {
    private static boolean testMode = false;

    public static void setTestMode() {
        setTestMode(true);
    }

    /**
     * The no-argument overload sets this to true, and passing false restores normal creation.
     */
    public static void setTestMode(final boolean what) {
        testMode = what;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public MoDataWrapperFactoryImpl() {

    }

    public MoDataWrapper createMoDataWrapper(final MoData moData) {
        return new MoDataWrapperImpl(moData);
    }

    public MoDataWrapper createMoDataWrapper(final String ldn, final String moTypeName, final boolean persistent,
            final Coordinator coordinator) throws TransactionRequiredException {
        MoDataWrapper result = null;

        // In test mode all four arguments are ignored, the no-argument constructor is used, and no
        // MoData is built.
        if (testMode) {
            result = new MoDataWrapperImpl();
        } else {
            final MoData moData = new MoData(ldn, moTypeName, persistent, coordinator);
            result = new MoDataWrapperImpl(moData);
        }

        return result;
    }

}
