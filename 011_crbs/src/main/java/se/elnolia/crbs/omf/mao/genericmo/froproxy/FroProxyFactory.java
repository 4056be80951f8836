package se.elnolia.crbs.omf.mao.genericmo.froproxy;

import se.elnolia.cello.maofro.framework.FroProxy;

/**
 * Supplies the FroProxy to use for an MO type.
 */
public interface FroProxyFactory {

    /**
     * Returns the FroProxy instance for given moType.
     * 
     * @param moType
     *            String MOType.
     * @return FroProxy FroProxy instance.
     */
    FroProxy getInstance(String moType);

}
