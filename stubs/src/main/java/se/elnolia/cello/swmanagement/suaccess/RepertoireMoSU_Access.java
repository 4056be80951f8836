package se.elnolia.cello.swmanagement.suaccess;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: RepertoireMoSU_Access, with only what the load modules call.
 */

public interface RepertoireMoSU_Access extends ManagedObject {

    String getName(Coordinator coordinator) throws MoAccessException;
}
