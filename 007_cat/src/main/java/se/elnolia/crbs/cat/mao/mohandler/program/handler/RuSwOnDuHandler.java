package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/**
 * The interface for the RU Sw on DU handler
 */
public interface RuSwOnDuHandler extends RuHandler {
    /**
     * Handle the SW that is installed on the DU
     * 
     * @param jaccessLoadModuleMo
     *            LoadModuleMo for RU
     * @param ruDataHolder
     *            Holder for RU data
     * @param coordinator
     *            Transaction coordinator
     * @throws MoAccessException
     *             when any fatal error occurs during method operation
     */
    void handleSwOnDu(LoadModuleMoSU_Access jaccessLoadModuleMo,
                      RuDataHolder ruDataHolder, Coordinator coordinator) throws MoAccessException;
}
