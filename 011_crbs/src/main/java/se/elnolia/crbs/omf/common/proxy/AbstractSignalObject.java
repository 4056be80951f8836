package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.UnlinkedSignal;

/**
 * Identity is the description alone: equals, hashCode and toString all derive from it, and the OSE
 * signal is ignored.
 */
public abstract class AbstractSignalObject implements SignalObject, OseSignalConverter {

    /**
     * <code>String</code> with the description of the signal object.
     */
    protected final String description;

    /**
     * Hash value for the object
     */
    protected final int hashValue;
    
    /**
     * The OSE signal
     */
    protected UnlinkedSignal oseSignal;

    /**
     * Creates a new instance of AbstractSignalObject.
     * 
     * @param inputDescription
     *            the input description
     */
    public AbstractSignalObject(final String inputDescription) {
        description = inputDescription;
        // Throws NullPointerException for a null description, which keeps equals from ever
        // dereferencing null.
        hashValue = inputDescription.hashCode();
    }

    /**
     * @see se.elnolia.crbs.omf.common.proxy.SignalObject#getDescription()
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return a hash code value for this object.
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        return hashValue;
    }

    /**
     * @param otherObj
     *            the other obj
     * @return true, if the objects are equal
     * @see java.lang.Object#equals(Object)
     */
    public final boolean equals(final Object otherObj) {
        boolean result = false;
        // The instanceof check also returns false for null. Subclasses of different types that
        // share a description compare equal.
        if (otherObj instanceof AbstractSignalObject) {
            final AbstractSignalObject otherAbstractSignalObject = (AbstractSignalObject) otherObj;
            // Do the comparison
            result = this.description.equals(otherAbstractSignalObject.getDescription());
        }
        return result;
    }

    /**
     * Gets a string representation of the signal object.
     * 
     * @return a <code>String</code> with the description of the object.
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        return description;
    }
    
    /**
     * Clones the object.
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy, so the clone shares oseSignal with the original.
        return super.clone();
    }
}
