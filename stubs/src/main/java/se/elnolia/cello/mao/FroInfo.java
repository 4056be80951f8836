package se.elnolia.cello.mao;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: FroInfo, an MO that has a functional resource (FRO) id.
 */
public interface FroInfo {

    int getFroId(Coordinator coordinator) throws MoAccessException;
}
