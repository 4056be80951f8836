/*
 * Ties an RU to the LoadModule already on the DU: it gets or creates an XpProgram for that
 * LoadModule and stores both in the handler's loadModuleMo and xpProgramMo fields. Unlike the
 * running-SW handlers, it builds no product data or file path, and it clears preInstalledUsed.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramMoHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * The implementation of the RuSwOnDuHandler
 */
public class RuSwOnDuHandlerImpl extends AbstractRuHandler implements RuSwOnDuHandler {
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.mohandler.program.handler.RuSwOnDuHandlerImpl.class;
    private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName());
    public static final String SIMPLE_DATE_STRING = "yyyyMMdd";

    /**
     * The constructor
     * 
     * @param auxPlugInUnitMao
     *            The AuxPlugInUnitMao this implies
     * @param genericMaoContext
     *            The context to work with
     */
    public RuSwOnDuHandlerImpl(final AuxPlugInUnitMao auxPlugInUnitMao,
            final GenericMaoContext genericMaoContext) {
        super(auxPlugInUnitMao, genericMaoContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleSwOnDu(final LoadModuleMoSU_Access jaccessLoadModuleMo,
            final RuDataHolder ruDataHolder,
            final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleSwOnDu()");

        // Cleared before the lookup, so the flag is false even if getOrCreateXpProgramMo throws.
        preInstalledUsed = false;

        //
        // Get or create the XpProgram
        //
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper
                .getOrCreateXpProgramMo(jaccessLoadModuleMo, ruDataHolder,
                                        coordinator);

        // Stored only after the XpProgram call returns, so a MoAccessException leaves the previous
        // loadModuleMo untouched.
        loadModuleMo = jaccessLoadModuleMo;
        xpProgramMo = xpProgramMoHolder.xpProgramMo;
        // The created flag only selects the trace text; both MOs are stored already.
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Created XpProgram MO: \"").append(
                            xpProgramMo).append("\" for PiuType for SW on DU")
                            .toString());
        } else {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer()
                            .append("Retrieved existing XpProgram MO: \"").append(
                            xpProgramMo).append("\" for PiuType with SW on DU")
                            .toString());
        }
        // The return trace includes the XpProgram MO that was chosen.
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("handleSwOnDu(").append(xpProgramMo).append(")").toString());
    }
}
