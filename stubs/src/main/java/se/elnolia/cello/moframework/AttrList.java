package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: AttrList, the attribute names and values of a create request.
 */
public interface AttrList {

    void addElement(String name, Object value);

    boolean contains(String[] names);

    String getName(int index);

    Object getValue(int index) throws NotHandledAttributeTypeException, MoNotFoundException;

    int indexOf(String name);

    void removeElementAt(int index);

    int size();
}
