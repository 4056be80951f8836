/*
 * Declares what a handler for an RU's running software must do, on top of RuHandler. Each
 * operation works on LMC list data or RU data, or on load module access objects, inside a
 * Coordinator, and it can throw MoAccessException when MO access fails. Only
 * handleRunningSwLikePreInstalledSw also declares SwMatchingException.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.SwMatchingException;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.LmcListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/** Interface for Running SW for a RU. */
public interface RuRunningSwHandler extends RuHandler {

    /** Handle running SW like preInstalled SW */
    public abstract void handleRunningSwLikePreInstalledSw(
            final LmcListHolder preInstalledLmcListHolder, final RuDataHolder ruDataHolder,
            final Coordinator localCoordinator) throws MoAccessException, SwMatchingException;

    /** Handle DU SW that is older than the running SW */
    public abstract int handleDuSwOlderThanRunningSw(final RuDataHolder ruDataHolder,
            final Struct loadModuleProductDataFile,
            final LmcListHolder runningSwSwVersionLmcListHolder,
            final Coordinator localCoordinator) throws MoAccessException;

    /** Handle running SW that has changed product number */
    public abstract void handleRunningSwChangedProductNumber(final boolean isGenericPiuType,
            final RuDataHolder ruDataHolder,
            final LmcListHolder runningSwSwVersionLmcListHolder,
            final Coordinator localCoordinator) throws MoAccessException;

    /**
     * Unlike the other operations, this one gets no RuDataHolder, only an access object for a
     * LoadModule MO and a coordinator, and it returns a String.
     */
    public abstract String handleRunningSwWithPreLoad(
            final LoadModuleMoSU_Access loadModuleMoSU_Access, final Coordinator coordinator)
            throws MoAccessException;

    /**
     * This operation gets both the running-SW and the archive-information LMC lists plus access to
     * a passive load module, and it returns an int.
     */
    public abstract int handleRunningSwDuSwNewer(final RuDataHolder ruDataHolder,
            final LmcListHolder runningSwSwVersionLmcListHolder,
            final LmcListHolder archiveInformationLmcListHolder,
            final LoadModuleMoSU_Access loadModuleMoSU_AccessPassiveLoadModule,
            final Coordinator localCoordinator) throws MoAccessException;

    /**
     * This operation is given only the RU data and a coordinator, and it returns nothing.
     */
    public abstract void handleIncompatibleSw(final RuDataHolder ruDataHolder,
            final Coordinator coordinator) throws MoAccessException;
}
