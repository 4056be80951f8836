package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.cello.moframework.MoFactory;

/**
 * MoFactoryMgrWrapper is a wrapper interface for
 * Moframework MoFactoryMgr (static method)
 */
public interface MoFactoryMgrWrapper {
    /**
     * Lookup of the MoFactory registered for an MO type name.
     */
    MoFactory lookup(String moType);
    void register(String moType, MoFactory mf);
}
