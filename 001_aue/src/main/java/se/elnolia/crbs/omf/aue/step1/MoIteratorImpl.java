/*
 * Adapts a java.util.List to the MoIterator interface by walking it with a single Iterator, which
 * reset replaces with a fresh one.
 */
package se.elnolia.crbs.omf.aue.step1;

import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoIterator;

public class MoIteratorImpl implements MoIterator {

  private Iterator iter;

  /**
   * Stored as passed, so reset and size always reflect the list's current contents.
   */
  private final List elements;

  public MoIteratorImpl( List elem ) {
    elements = elem;
    iter = elements.iterator();
  }

  public boolean hasMoreElements() {
    return iter.hasNext();
  }

  public Object nextElement() {
    return iter.next();
  }

  public ManagedObject nextMo() {
    // The cast is unchecked, so an element that is not a ManagedObject gives a ClassCastException.
    return (ManagedObject)iter.next();
  }

  public void reset() {
    iter = elements.iterator();
  }

  public int size() {
    return elements.size();
  }
}
