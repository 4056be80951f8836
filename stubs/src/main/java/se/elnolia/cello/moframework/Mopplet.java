package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: Mopplet, a load module's start class; the platform creates it
 * and calls init() then start().
 */
public interface Mopplet {

    void init();

    void start();
}
