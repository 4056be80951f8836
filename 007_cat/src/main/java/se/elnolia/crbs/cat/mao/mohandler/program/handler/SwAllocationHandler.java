package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;

/**
 * An interface for handling of the SW allocation for a RU
 * 
 */
public interface SwAllocationHandler {
    /**
     * A method for making sure the SwAllocation and SwRepertoire are
     * available.
     * 
     * @param piuTypeMo
     *            The PiuTypeMo for which we want confirmation that SwAllocation
     *            and SwRepertoire are available
     * @param localCoordinator
     *            The local Coordinator to use
     * @throws MoAccessException
     *             If it is not possible to retrieve the SwAllocation or
     *             SwRepertoire
     */
    void makeSureSwAllocationAndRepertoireAreAvailable(final PiuTypeMoSU_Access piuTypeMo, final Coordinator localCoordinator)
            throws MoAccessException;
}
