package se.elnolia.cello.maofro.proxy;

/*
 * Stand-in of the node platform: MaoFroGenericEventInd, with only what the load modules call.
 */

public class MaoFroGenericEventInd {
}
