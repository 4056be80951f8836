package se.elnolia.crbs.omf.mao.commonmo.mo;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.common.util.HelperClassUtil;

/**
 * This utility class can be used to get the FRO ID and FRO Type of a managed
 * object.
 */
public class FroIdFinder {

    private static final Class THIS_CLASS = FroIdFinder.class;

    /**
     * The helper implementation is looked up once, at class initialization, by this class's name;
     * every static method delegates to it, so a failed lookup breaks all calls.
     */
    private static final FroIdFinderHelper helper = (FroIdFinderHelper) HelperClassUtil
            .getHelperImplInstance(THIS_CLASS.getName());

    /**
     * Gets the FRO ID of the given managed object.
     * 
     * @param mo
     *            the managed object for which the FRO ID is requested.
     * @param coord
     *            the transaction coordinator.
     * @return the FRO ID of the managed object.
     * @throws MoAccessException
     *             is thrown if the management layer cannot be accessed or there
     *             has been a conflict during access to the MO.
     */
    public static int getManagedObjectFroId(ManagedObject mo,
            Coordinator coord) throws MoAccessException {
        // Result and exceptions come straight from the helper, so callers see whatever rules the
        // registered implementation applies.
        return helper.getManagedObjectFroId(mo, coord);
    }

    /**
     * Gets the FRO type of the given managed object.
     * 
     * @param mo
     *            the managed object for which the FRO type is requested.
     * @param coord
     *            the transaction coordinator.
     * @return the FRO type of the managed object.
     * @throws MoAccessException
     *             is thrown if the management layer cannot be accessed or there
     *             has been a conflict during access to the MO.
     */
    public static int getManagedObjectFroType(ManagedObject mo,
            Coordinator coord) throws MoAccessException {
        // Delegates like the FRO ID lookup; the value depends entirely on the helper chosen at
        // class load.
        return helper.getManagedObjectFroType(mo, coord);
    }
}
