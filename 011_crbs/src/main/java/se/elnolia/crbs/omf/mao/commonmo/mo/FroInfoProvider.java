package se.elnolia.crbs.omf.mao.commonmo.mo;

import se.elnolia.cello.mao.FroInfo;

/**
 * Interface implemented by managed objects to provide the FroType.
 */
public interface FroInfoProvider extends FroInfo {

    /**
     * Gets the FRO type of the managed object
     * 
     * @return the FRO type of the object
     */
    int getFroType();

}
