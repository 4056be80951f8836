/*
 * Builds product data that marks either a faulty compatibility list or faulty running LMC info,
 * then gets or creates a LoadModule MO with that data and an XpProgram MO under it, through
 * helpers inherited from AbstractRuHandler and within the caller's Coordinator. Both public entry
 * points share one private routine and differ only in the boolean that picks the file path and
 * product number. Afterwards each one logs whether the XpProgram MO was new or reused. The results
 * go into the inherited fields loadModuleMo and xpProgramMo, so an instance keeps the outcome of
 * its latest call.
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

public class RuIncorrectCompatibilityListHandlerImpl extends AbstractRuHandler implements RuIncorrectCompatibilityListHandler {

    private static final Class          THIS_CLASS                            = RuIncorrectCompatibilityListHandlerImpl.class;

    private final static AbstractLogger logger                                = LoggingService
                                                                                      .getLogger(THIS_CLASS.getName());

    /**
     * The DateTimeHelper pattern for the production date: an eight-digit stamp of year, month and
     * day with no separators.
     */
    public static final String          SIMPLE_DATE_STRING                    = "yyyyMMdd";

    public RuIncorrectCompatibilityListHandlerImpl(final AuxPlugInUnitMao auxPlugInUnitMao, final GenericMaoContext maoContext) {
        super(auxPlugInUnitMao, maoContext);
    }

    @Override
    public void handleIncorrectCompatibilityList(final RuDataHolder ruDataHolder, final Coordinator localCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleIncorrectCompatibilityList()");

        // Passing true selects the compatibility-list file path and product number.
        final boolean xpProgramCreated = createLoadModuleAndXpProgram(true, ruDataHolder, localCoordinator);
        if (xpProgramCreated) {
            logger.traceGeneral(THIS_CLASS, "Created XpProgram MO: \"" + xpProgramMo + "\" for incorrect compatibility list");
        } else {
            logger.traceGeneral(THIS_CLASS, "Retrieved existing XpProgram MO: \"" + xpProgramMo
                    + "\" for incorrect compatibility list");
        }
        logger.traceReturn(THIS_CLASS, "handleIncorrectCompatibilityList()");

    }

    @Override
    public void handleIncorrectRunningLmcInfo(final RuDataHolder ruDataHolder, final Coordinator localCoordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleIncorrectRunningLmcInfo()");

        // Passing false selects the running-LMC-info file path and product number.
        final boolean xpProgramCreated = createLoadModuleAndXpProgram(false, ruDataHolder, localCoordinator);
        if (xpProgramCreated) {
            logger.traceGeneral(THIS_CLASS, "Created XpProgram MO: \"" + xpProgramMo + "\" for incorrect running LMC info");
        } else {
            logger.traceGeneral(THIS_CLASS, "Retrieved existing XpProgram MO: \"" + xpProgramMo + "\" for incorrect running LMC info");
        }
        logger.traceReturn(THIS_CLASS, "handleIncorrectRunningLmcInfo()");
    }

    /**
     * @param compListFaulty
     * @param ruDataHolder
     * @param localCoordinator
     * @return True if new XpProgram MO created, false if there was existing XpProgram MO that could be reused.
     * @throws MoAccessException
     */
    private boolean createLoadModuleAndXpProgram(final boolean compListFaulty, final RuDataHolder ruDataHolder,
            final Coordinator localCoordinator) throws MoAccessException {

        // The inherited flag is reset on every call, so a value left by an earlier use of this
        // instance does not carry into this one.
        preInstalledUsed = false;
        final String filePath;
        final String productNumber;
        final String faultyDirectory = "compLstFault";
        // For true, filePath becomes "compLstFault/FaultyCompatibilityList" and productNumber
        // becomes "FaultyCompList". For false, they become "compLstFault/FaultyRunningLmcInfo" and
        // "FaultyRunningLmcInfo".
        if (compListFaulty) {
            filePath = faultyDirectory + "/FaultyCompatibilityList";
            productNumber = "FaultyCompList";
        } else {
            filePath = faultyDirectory + "/FaultyRunningLmcInfo";
            productNumber = "FaultyRunningLmcInfo";
        }
        // The product info repeats the directory name, so it matches the prefix of filePath.
        final String productInfo = faultyDirectory;
        // The date is taken when the call runs, so the product data built on different days
        // carries different production dates.
        final String productionDate = DateTimeHelper.dateToString(System.currentTimeMillis(), SIMPLE_DATE_STRING);
        final String productName = ruDataHolder.getProductName();
        final String productRevision = "-";
        final Struct productData = createLoadModuleProductDataStruct(productInfo, productionDate, productName, productNumber,
                productRevision);

        // The load module has to be resolved first, because loadModuleMo is passed to the
        // XpProgram helper as the MO to look under.
        final LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper.getOrCreateLoadModuleMo(ruDataHolder,
                filePath, productData, localCoordinator);
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // Create or find XpProgram MO under given load module
        final XpProgramMoHolder xpProgramMoHolder = xpProgramHelper.getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                localCoordinator);
        xpProgramMo = xpProgramMoHolder.xpProgramMo;

        // Callers in this class use the holder's isCreated flag only to choose the log message.
        return xpProgramMoHolder.isCreated;
    }
}
