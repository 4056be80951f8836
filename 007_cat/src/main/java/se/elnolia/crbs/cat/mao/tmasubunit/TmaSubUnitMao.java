/*
 * Interface that only declares the TmaSubUnit MO type name constant.
 */
package se.elnolia.crbs.cat.mao.tmasubunit;

public interface TmaSubUnitMao
{

    /**
     * Mo Type Name
     */
    public static final String TYPE_NAME = "TmaSubUnit";

}
