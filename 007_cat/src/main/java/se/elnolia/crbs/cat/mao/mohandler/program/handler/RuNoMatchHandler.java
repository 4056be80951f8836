package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/**
 * Handler for an RU whose HW PID matched no software; it points the unit at a placeholder load
 * module.
 */
public interface RuNoMatchHandler extends RuHandler {

    /**
     * Create or find the LoadModule and XpProgram MO in no match case.
     * 
     * @param ruDataHolder
     * @param localCoordinator
     * @throws MoAccessException
     */
    public void handleNoMatch(final RuDataHolder ruDataHolder, final Coordinator localCoordinator) throws MoAccessException;
}
