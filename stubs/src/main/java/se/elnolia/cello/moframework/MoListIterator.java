package se.elnolia.cello.moframework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Stand-in of the node platform: the MoIterator that the MO repository stand-in hands out, over a
 * copy of the MOs it was given.
 */
class MoListIterator implements MoIterator {

    private final List mos;

    private int next = 0;

    MoListIterator(Collection mos) {
        this.mos = new ArrayList(mos);
    }

    public boolean hasMoreElements() {
        return next < mos.size();
    }

    public Object nextElement() {
        return nextMo();
    }

    public ManagedObject nextMo() {
        if (next >= mos.size()) {
            throw new java.util.NoSuchElementException();
        }
        return (ManagedObject) mos.get(next++);
    }

    public void reset() {
        next = 0;
    }

    public int size() {
        return mos.size();
    }
}
