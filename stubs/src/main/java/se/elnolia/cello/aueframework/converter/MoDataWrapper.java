package se.elnolia.cello.aueframework.converter;

import java.util.Enumeration;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: MoDataWrapper, with only what the load modules call.
 * The stored data of one MO: its LDN, MOM revision and persistent attributes.
 */
public interface MoDataWrapper {
    String getLocalDistinguishedName();

    String getMoTypeName();

    int getRevision();

    void setRevision(int revision);

    Attribute getAttribute(String name);

    Enumeration getAllPersistentAttributes();

    void registerPersistentAttr(Attribute attribute);

    void deregisterAttribute(String name);

    void deregisterAttribute(Attribute attribute);

    void handleTransaction(Coordinator coordinator, MoData.AccessType accessType) throws AueException;

    boolean isDeleted();
}
