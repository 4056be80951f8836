package se.elnolia.crbs.omf.aue.step2.actions.util;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Helper Interface to Step2UtilHelperImpl
 */
public interface Step2UtilHelper {

    /**
     * Create MO instance using the AueFramework MoDataAccessor. Logger MO
     * Create a version (froid) attribute and got froid value from frodata
     * table
     * 
     * @param moDataAccessor
     *            The MoDataAccessor to use for creating the Feature Root
     * @param ldn
     *            The fully qualified Local Distinguished Name for the MO
     * @param coordinator
     *            The Coordinator
     * @param context
     *            The Converter context
     * @return MoDataWrapper The new Mo.
     * @throws CrbsAueException
     *             CrbsAueException
     */
    MoDataWrapper createMo(MoDataAccessor moDataAccessor, String ldn, Coordinator coordinator, ConverterContext context)
            throws CrbsAueException;
}
