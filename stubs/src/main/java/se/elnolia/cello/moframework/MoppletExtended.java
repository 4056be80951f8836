package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: MoppletExtended, a Mopplet that is also told when it finishes.
 */
public interface MoppletExtended extends Mopplet {

    void finish();
}
