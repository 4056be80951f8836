package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

public interface SynchObserver {
    
    /**
     * Called with a string naming the observed item when synchronisation is ready.
     */
    void synchReady(String observed);

}
