package se.elnolia.cello.moframework;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ManagedObject, one MO instance of the MO tree.
 */
public interface ManagedObject {

    void addChild(ManagedObject child);

    void delete(Coordinator coordinator) throws MoAccessException;

    Object getAttribute(String attrName, Coordinator coordinator) throws MoAccessException;

    Object[] getAttributes(String[] attrNames, Coordinator coordinator) throws MoAccessException;

    MoIterator getChildren();

    String getFullDistinguishedName();

    Integer getId();

    String getLocalDistinguishedName();

    String getNamePrefix();

    String getNamingAttributeValue();

    ManagedObject getParent();

    String getRelativeDistinguishedName();

    String getType();

    boolean isRemoved();

    boolean isResolved();

    boolean isRoot();

    void removeChild(ManagedObject child);

    void setAttribute(String attrName, Object value, Coordinator coordinator) throws MoAccessException;

    void setAttributes(String[] attrNames, Object[] values, Coordinator coordinator) throws MoAccessException;

    void setId(Integer id);

    void setParent(ManagedObject parent);

    void setRemoved(boolean removed);

    boolean isCreated();

    void setCreated(boolean created);
}
