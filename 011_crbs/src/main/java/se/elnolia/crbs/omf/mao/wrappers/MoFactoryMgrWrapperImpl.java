/*
 * Delegates to the MoFactoryMgr singleton captured when the wrapper is constructed; register
 * reorders its arguments because the underlying register takes the factory first and the type
 * second.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoFactoryMgr;

public class MoFactoryMgrWrapperImpl implements MoFactoryMgrWrapper {

    private final MoFactoryMgr mfm = MoFactoryMgr.instance();
    
    public MoFactory lookup(String moType) {
        return mfm.lookup(moType);
    }
    
    public void register(String moType, MoFactory mf) {
        mfm.register(mf, moType);
    }

}
