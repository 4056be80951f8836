/*
 * Supplies a MoFactoryMgrWrapper to callers without naming its implementation class.
 */
package se.elnolia.crbs.omf.mao.wrappers;

public interface MoFactoryMgrWrapperFactory {
    public MoFactoryMgrWrapper getMoFactoryMgrWrapper();
}
