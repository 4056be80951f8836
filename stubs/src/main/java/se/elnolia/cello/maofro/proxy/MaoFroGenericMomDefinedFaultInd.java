package se.elnolia.cello.maofro.proxy;

/*
 * Stand-in of the node platform: MaoFroGenericMomDefinedFaultInd, with only what the load modules call.
 */

public class MaoFroGenericMomDefinedFaultInd {
}
