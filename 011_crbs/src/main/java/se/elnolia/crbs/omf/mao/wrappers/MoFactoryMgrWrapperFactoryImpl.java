/*
 * Holds one MoFactoryMgrWrapperImpl per factory instance and hands out that same wrapper on every
 * call.
 */
package se.elnolia.crbs.omf.mao.wrappers;

public class MoFactoryMgrWrapperFactoryImpl
    implements MoFactoryMgrWrapperFactory {
    
    private final MoFactoryMgrWrapper instance = new MoFactoryMgrWrapperImpl();

    
    public MoFactoryMgrWrapper getMoFactoryMgrWrapper() {
        return instance;
    }

}
