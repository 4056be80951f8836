package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Helper class for PiuType MO
 *
 */
public interface PiuTypeHelper {

    /**
     * Attribute name for productName
     */
    final String PRODUCT_NAME = "productName";

    /**
     * Attribute name for productNumber
     */
    final String PRODUCT_NUMBER = "productNumber";

    /**
     * Attribute name for productRevision
     */
    final String PRODUCT_REVISION = "productRevision";

    /**
     * MO type name of PiuType
     */
    final String PIU_TYPE_TYPE = "PiuType";

    /**
     * Suffix of the hw name when a SW is pre-installed
     */
    final String PRE_INSTALLED_SUFFIX = "preInstalledSW";

    /**
     * Product revision value for generic
     */
    final String GENERIC_PRODUCT_REVISION = "*";

    /**
     * Return an existing matching PiuType MO
     *
     * @param theHwPid
     *            the search key (hwPid) for the PiuType MO
     * @param genericMaoContext
     *            to give access to all Managed Objects and helper classes
     * @return the requested PiuType MO in SU access mode
     * @throws MoAccessException
     */
    PiuTypeMoSU_Access getPiuTypeForHwPid(RuDataHolder theHwPid, GenericMaoContext genericMaoContext)
            throws MoAccessException;

    /**
     * Return an existing generic PiuType MO
     *
     * @param ruDataHolder
     *            the search key
     * @param genericMaoContext
     *            to give access to all Managed Objects and helper classes
     * @return the requested generic PiuType MO in SU access mode
     * @throws MoAccessException
     */
    PiuTypeMoSU_Access getGenericPiuTypeForHwPid(RuDataHolder ruDataHolder,
            GenericMaoContext genericMaoContext) throws MoAccessException;
}
