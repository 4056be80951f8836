/*
 * When no software matches a unit's hardware PID, this code logs that PID as an error. It then
 * builds product data that marks the no-match case and gets or creates a LoadModule MO with that
 * data and an XpProgram MO under it, through inherited helpers within the caller's Coordinator.
 * The resulting MOs are stored in the inherited fields loadModuleMo and xpProgramMo, and the log
 * records whether the XpProgram MO was new or reused.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperImpl;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramMoHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

public class RuNoMatchHandlerImpl extends AbstractRuHandler implements RuNoMatchHandler {

    private static final Class          THIS_CLASS         = RuNoMatchHandlerImpl.class;

    private final static AbstractLogger logger   = LoggingService.getLogger(THIS_CLASS.getName());

    public static final String          SIMPLE_DATE_STRING = "yyyyMMdd";

    public RuNoMatchHandlerImpl(final AuxPlugInUnitMao auxPlugInUnitMao, final GenericMaoContext maoContext) {
        super(auxPlugInUnitMao, maoContext);
    }

    @Override
    public void handleNoMatch(final RuDataHolder ruDataHolder, final Coordinator localCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleNoMatch()");
        // This runs at error level on every call, before any MO is touched, so the unmatched PID
        // is recorded even when a later step throws MoAccessException.
        logger.traceError(THIS_CLASS, "No match found for RU HW PID: " + ruDataHolder.getHwPidString());

        // The flag is reset on each call so a value from an earlier use of this instance does not
        // remain.
        preInstalledUsed = false;

        final String productInfo = "incompSW";
        final String productionDate = DateTimeHelper.dateToString(System.currentTimeMillis(), SIMPLE_DATE_STRING);
        final String productName = ruDataHolder.getProductName();
        final String productNumber = "NoMatch";
        final String productRevision = "-";
        final Struct productData = createLoadModuleProductDataStruct(productInfo, productionDate, productName, productNumber,
                productRevision);

        // productInfo doubles as the directory, so the path is "incompSW/NoMatchingSwFound",
        // paired with productNumber "NoMatch" and revision "-".
        final String filePath = productInfo + "/NoMatchingSwFound";
        // The load module is resolved before the XpProgram, since loadModuleMo is the MO under
        // which the XpProgram is sought or created.
        final LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper.getOrCreateLoadModuleMo(ruDataHolder,
                filePath, productData, localCoordinator);
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // Create or find XpProgram MO under given load module
        final XpProgramMoHolder xpProgramMoHolder = xpProgramHelper.getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                localCoordinator);
        xpProgramMo = xpProgramMoHolder.xpProgramMo;

        // The created and reused cases differ here only in the log text.
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS, "Created XpProgram MO: \"" + xpProgramMo + "\" for PiuType with No Match");
        } else {
            logger.traceGeneral(THIS_CLASS, "Retrieved existing XpProgram MO: \"" + xpProgramMo + "\" for PiuType with No Match");
        }

        logger.traceReturn(THIS_CLASS, "handleNoMatch()");
    }
}
