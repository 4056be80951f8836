package se.elnolia.cello.maofro.proxy;

/*
 * Stand-in of the node platform: MaoFroGenericMomDefinedEventInd, with only what the load modules call.
 */

public class MaoFroGenericMomDefinedEventInd {
}
