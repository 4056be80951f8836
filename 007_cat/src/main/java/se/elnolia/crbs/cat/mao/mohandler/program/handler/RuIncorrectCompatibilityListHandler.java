package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/**
 * Handler for the "incorrect compatibility list" autointegration situation.
 * The goal is to be able to produce a programInUse path for the XpProgramMo with a given prefix,
 * such that when set, the programInUse instance that will be moved to/up in the Programs folder
 * attribute will be displayed as having the same path as the (not pre-installed) file used for autointegration
 * and not an Mo identifier.
 */
public interface RuIncorrectCompatibilityListHandler extends RuHandler {

    /**
     * Handle the "incorrect compatibility list" situation
     * 
     * @param ruDataHolder
     *            holds the relevant parsed data
     * @param localCoordinator
     *            CC Framework local instance
     * @throws MoAccessException
     */
    public void handleIncorrectCompatibilityList(RuDataHolder ruDataHolder, Coordinator localCoordinator)
        throws MoAccessException;

    /**
     * Handle the "faulty running LMC info" situation
     * 
     * @param ruDataHolder
     *            holds the relevant parsed data
     * @param localCoordinator
     *            CC Framework local instance
     * @throws MoAccessException
     */
    public void handleIncorrectRunningLmcInfo(RuDataHolder ruDataHolder, Coordinator localCoordinator)
        throws MoAccessException;

}
