package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: Struct, the value of a struct attribute: named members.
 */
public interface Struct {

    String[] getNames();

    Object getValue(String name) throws NoSuchFieldException;

    Object[] getValues() throws NotHandledAttributeTypeException, MoNotFoundException;

    void setValue(String name, Object value) throws NoSuchFieldException;

    int size();
}
