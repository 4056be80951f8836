package se.elnolia.crbs.omf.common.proxy;

/**
 * Base interface for signals.
 * main requirement is to return the signal number.
 * Other functions used for registration in maps.
 */
public interface SignalObject extends Cloneable {

    /**
     * Returns the signal number in the form of an integer
     * 
     * @pre none
     */
    public int getSignalNumber();

    /**
     * Computes the hash code for this signal object
     * 
     * @pre none
     */
    public int hashCode();

    /**
     * This method must be implemented as it is very important when adding or removing signal
     * handlers
     * 
     * @pre obj != null
     */
    public boolean equals(Object obj);

    /**
     * Prints data about this signal object
     * 
     * @pre none
     */
    public String toString();

    /**
     * Clones this signal object
     * 
     * @pre none
     */
    Object clone() throws CloneNotSupportedException;
}
