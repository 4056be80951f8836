package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.LmcListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/**
 * Handler for an RU that runs software already installed on it rather than software chosen from a
 * compatibility list.
 */
public interface RuPreInstalledSwHandler extends RuHandler {

    /**
     * Create the LoadModule MO and XpProgram MO in Pre-installed SW case.
     * 
     * @param piuCreated
     * @param lmcListHolder
     * @param ruDataHolder
     * @param localCoordinator
     * @throws MoAccessException
     */
    public void handlePreInstalledSw(final boolean piuCreated, final LmcListHolder lmcListHolder,
            final RuDataHolder ruDataHolder, final Coordinator localCoordinator) throws MoAccessException;
}
