package se.elnolia.cello.swmanagement;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.RepertoireMoSU_Access;

/*
 * Stand-in of the node platform: RepertoireMo, with only what the load modules call.
 */

public interface RepertoireMo extends RepertoireMoSU_Access {
    Struct[] getLMData(PiuTypeMo piuType, Coordinator coordinator) throws MoAccessException;
}
