/*
 * Declares a component that can be asked whether it is in sync, can be told to synchronise, and
 * accepts SynchObserver callbacks.
 */
package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

public interface Detector {
    
    void addSynchObserver(SynchObserver obs);
    
    boolean isSynch();
    
    void synch();

}
