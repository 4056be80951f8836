/*
 * Forwards each MoData operation to a wrapped MoData object, which can be given at construction or
 * later through setMoData. A missing object makes each call a quiet no-op instead of a null
 * dereference: void calls do nothing, getters return null, and the revision getter returns 0. The
 * wrapper keeps its own deletion flag. It picks blocking or non-blocking transaction handling by
 * asking the shared TransactionTypeList singleton about the coordinator.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import java.util.Enumeration;

import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.transactions.transactionlistener.TransactionTypeList;

/**
 * The MoDataWrapperImpl class is a wrapper to 
 * error handled MoData.
 */
public class MoDataWrapperImpl implements MoDataWrapper {
    /*
     * This is the wrapped object
     */
    private MoData modata = null;
    /**
     * Set by delete and never cleared in this class, so isDeleted stays true afterwards even if
     * setMoData later installs a different object.
     */
    private boolean deletedFlag = false;
    
    /**
     * Leaves the target null, so every forwarding call is a no-op until setMoData supplies one.
     */
    public MoDataWrapperImpl() {
    }
    
    public MoDataWrapperImpl(MoData mod) {
        this.modata = mod;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#delete(se.elnolia.cello.transaction.Coordinator)
     */
    public void delete(Coordinator coordinator) 
            throws TransactionRequiredException {
        // The flag below is set even when there is no target, so an empty wrapper still reports
        // itself deleted; if the wrapped delete throws TransactionRequiredException, the
        // assignment is skipped and isDeleted stays false.
        if (modata != null) {
            modata.delete(coordinator);
        }
        deletedFlag = true;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#deregisterAttribute(se.elnolia.cello.moframework.Attribute)
     */
    public void deregisterAttribute(Attribute attribute) {
        if (modata != null) {
            modata.deregisterAttribute(attribute);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#deregisterAttribute(java.lang.String)
     */
    public void deregisterAttribute(String attributeName) {
        if (modata != null) {
            modata.deregisterAttribute(attributeName);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#getAllPersistentAttributes()
     */
    public Enumeration getAllPersistentAttributes() {
        // Returns null when there is no target, so callers must check before enumerating.
        Enumeration retValue =  null;
        if (modata != null) {
            retValue = modata.getAllPersistentAttributes();
        }        
        return retValue;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#getAttribute(java.lang.String)
     */
    public Attribute getAttribute(String attributeName) {
        Attribute retValue = null;
        if (modata != null) {
            retValue = modata.getAttribute(attributeName);
        }
        return retValue;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#getLocalDistinguishedName()
     */
    public String getLocalDistinguishedName() {
        String retValue = null;
        if (modata != null) {
            retValue = modata.getLocalDistinguishedName();
        }
        return retValue;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#getMoTypeName()
     */
    public String getMoTypeName() {
        String retValue = null;
        if (modata != null) {
            retValue = modata.getMoTypeName();
        }
        return retValue;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#getRevision()
     */
    public int getRevision() {
        // Zero is also the result for a missing target, so a revision of 0 cannot tell an absent
        // object from a real one that reports 0.
        int retValue = 0;
        if (modata != null) {
            retValue = modata.getRevision();
        }        
        return retValue;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#handleTransaction(se.elnolia.cello.transaction.Coordinator, se.elnolia.cello.moframework.MoData.AccessType)
     */
    public void handleTransaction(Coordinator coordinator, MoData.AccessType accessType)
        throws TransactionRequiredException,
               NoPermissionException,
               ResourceLockedException {
        if (modata != null) {
            // Coordinators that TransactionTypeList marks as non-blocking go to
            // handleTransactionNonBlocking and all others to the blocking handleTransaction; with
            // no target neither path runs and no exception is raised.
            if (TransactionTypeList.getInstance().isNonBlocking(coordinator)) {
                modata.handleTransactionNonBlocking(coordinator, accessType);
            }
            else {
                modata.handleTransaction(coordinator, accessType);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#isDeleted()
     */
    public boolean isDeleted() {
        return deletedFlag;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#registerPersistentAttr(se.elnolia.cello.moframework.Attribute)
     */
    public void registerPersistentAttr(Attribute attribute) {
        if (modata != null) {
            modata.registerPersistentAttr(attribute);
        }
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#setMoData(se.elnolia.cello.moframework.MoData)
     */
    public void setMoData(MoData moData) {
        // Replacing or clearing the target does not reset deletedFlag, and passing null turns
        // every forwarding call back into a no-op.
        modata = moData;
    }

    /*
     * (non-Javadoc)
     * @see se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper#setRevision(int)
     */
    public void setRevision(int revision) {
        if (modata != null) {
            modata.setRevision(revision);
        }
    }


}
