package se.elnolia.crbs.omf.mao.commonmo;

import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;

/**
 * MoIterator backed by a list of elements.
 * 
 * 
 */
public class MoIteratorImpl implements MoIterator {

	private Iterator iter;
	private final List elements;

	/** Constructor */
	public MoIteratorImpl(final List elem) {
		// Keeps the given list; a later change to it during iteration may cause
		// ConcurrentModificationException.
		elements = elem;
		iter = elements.iterator();
	}

	/** Returns true if more elements exist, otherwise false */
	@Override
    public boolean hasMoreElements() {
		return iter.hasNext();
	}

	/** Returns the next element as an Object. */
	@Override
    public Object nextElement() {
		return iter.next();
	}

	/** Returns the next element of the iterator as a ManagedObject. */
	@Override
    public ManagedObject nextMo() {
		// Throws ClassCastException when the element is not a ManagedObject, and
		// NoSuchElementException past the end.
		return (ManagedObject) iter.next();
	}

	/** Set the point of the iteration to be the first element in the MoIterator. */
	@Override
    public void reset() {
		// Starts a new iterator over the same list, so reset reflects the list's current contents.
		iter = elements.iterator();
	}

	/** Returns the number of elements in the MoIterator. */
	@Override
    public int size() {
		return elements.size();
	}
}
