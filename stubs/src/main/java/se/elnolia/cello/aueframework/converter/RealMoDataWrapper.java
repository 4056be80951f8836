package se.elnolia.cello.aueframework.converter;

import java.util.Enumeration;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RealMoDataWrapper, with only what the load modules call.
 * The stored data of one MO, as the node stand-in keeps it (a MoData).
 */
public class RealMoDataWrapper implements MoDataWrapper {
    private MoData moData;
    private boolean deleted = false;

    RealMoDataWrapper(MoData moData) {
        this.moData = moData;
    }

    MoData getMoData() {
        return moData;
    }

    void setMoData(MoData moData) {
        this.moData = moData;
    }

    void setDeleted() {
        deleted = true;
    }

    public String getLocalDistinguishedName() {
        return moData.getLocalDistinguishedName();
    }

    public String getMoTypeName() {
        return moData.getMoTypeName();
    }

    public int getRevision() {
        return moData.getRevision();
    }

    public void setRevision(int revision) {
        moData.setRevision(revision);
    }

    public Attribute getAttribute(String name) {
        return moData.getAttribute(name);
    }

    public Enumeration getAllPersistentAttributes() {
        return moData.getAllPersistentAttributes();
    }

    public void registerPersistentAttr(Attribute attribute) {
        moData.registerPersistentAttr(attribute);
    }

    public void deregisterAttribute(String name) {
        moData.deregisterAttribute(name);
    }

    public void deregisterAttribute(Attribute attribute) {
        moData.deregisterAttribute(attribute);
    }

    public void handleTransaction(Coordinator coordinator, MoData.AccessType accessType) throws AueException {
        try {
            moData.handleTransaction(coordinator, accessType);
        } catch (Exception e) {
            throw new AueException(getLocalDistinguishedName() + ": " + e.getMessage(), e);
        }
    }

    public boolean isDeleted() {
        return deleted;
    }
}
