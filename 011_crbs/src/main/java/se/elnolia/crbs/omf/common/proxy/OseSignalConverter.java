package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.UnlinkedSignal;

/**
 * Attaches the OSE signal to a signal object so that it can be read and set independently of the
 * object's identity.
 */
public interface OseSignalConverter {
    
    /**
     * Sets the OSE signal object
     * 
     * @param oseSignal the OSE signal
     */
    public void setOseSignal(UnlinkedSignal oseSignal);

    /**
     * Gets the OSE signal object
     * 
     * @return the OSE signal
     */
    public UnlinkedSignal getOseSignal();
}
