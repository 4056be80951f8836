package se.elnolia.cello.ipsec;

/*
 * Stand-in of the node platform: IkePeerMo, with only what the load modules call.
 */

public interface IkePeerMo {
}
