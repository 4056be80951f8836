/*
 * Decides which LoadModule and XpProgram MOs an RU is tied to when its running SW is compared with
 * the SW on the DU, and records the result in the handler's loadModuleMo and xpProgramMo fields
 * and its preInstalledUsed flag. Each handler does one of three things: it builds runningSW
 * product data from the running LMC list and gets or creates a matching LoadModule, it reuses a
 * LoadModule passed in, or it falls back to a fixed incompSW LoadModule when the two SWs are
 * incompatible. Wherever an XpProgram is fetched or created, the LoadModule is settled first,
 * because the XpProgram is looked up from it. Compatibility checks go through
 * CompatibilityListSwMatcher, and the two int-returning handlers report 1 for compatible and 2 for
 * incompatible.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.auxpluginunit.CompatibilityListSwMatcher;
import se.elnolia.crbs.cat.mao.auxpluginunit.SwMatchingException;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperImpl;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramMoHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.LmcListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Implementation of the RuRunningSwHandler
 * 
 */
public class RuRunningSwHandlerImpl extends AbstractRuHandler implements
        RuRunningSwHandler {

    /**
     * Format for today's date when the running LMC list gives no production date, and for the date
     * in the incompSW product data.
     */
    public static final String SIMPLE_DATE_STRING = "yyyyMMdd";

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.mohandler.program.handler.RuRunningSwHandlerImpl.class;
    private final static AbstractLogger logger = LoggingService.getLogger( THIS_CLASS
            .getName());

    /**
     * Constructor for a RuRunningSwHandler
     * 
     * @param auxPlugInUnitMao
     *            The AuxPlugInUnitMao to work with
     * @param genericMaoContext
     *            The generic MAO context
     */
    public RuRunningSwHandlerImpl(final AuxPlugInUnitMao auxPlugInUnitMao,
            final GenericMaoContext genericMaoContext) {
        // The loadModuleHelper, xpProgramHelper and MO fields used below are inherited from
        // AbstractRuHandler and set up from these two arguments.
        super(auxPlugInUnitMao, genericMaoContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRunningSwLikePreInstalledSw(
            final LmcListHolder runningLmcListHolder,
            final RuDataHolder ruDataHolder, final Coordinator localCoordinator)
            throws MoAccessException, SwMatchingException {
        // Treats the running SW as if it were pre-installed: it builds runningSW product data from
        // the running LMC list, gets or creates the matching LoadModule, and then gets or creates
        // the XpProgram on it.
        logger.traceEnter(THIS_CLASS, "handleRunningSwLikePreInstalledSw()");

        // Only this handler sets the flag to true; every other handler in this class clears it, so
        // the last handler called decides its value.
        preInstalledUsed = true;

        // This prefix is both productInfo in the product data and the first path segment, so these
        // LoadModules get runningSW/ paths, which handleRunningSwWithPreLoad later replaces.
        final String productInfo = "runningSW";

        // Replace - with nothing in date
        String tmpProductionDate = runningLmcListHolder.getProductionDate();
        String productionDate;
        // A null or empty date falls back to today's date in yyyyMMdd, so the product data always
        // carries a date; otherwise dashes are removed, so a yyyy-MM-dd value becomes yyyyMMdd.
        if (tmpProductionDate != null
                && !tmpProductionDate.equalsIgnoreCase("")) {
            productionDate = StringHelper.replaceInString(tmpProductionDate,
                    "-", "");
        } else {
            productionDate = DateTimeHelper.dateToString(
                    System.currentTimeMillis(),
                    RuRunningSwHandlerImpl.SIMPLE_DATE_STRING);
        }
        // The name comes from the RU data, while the number and revision come from the running LMC
        // list.
        final String productName = ruDataHolder.getProductName();

        final String productNumber = runningLmcListHolder.getProductNumber();
        final String productRevision = runningLmcListHolder
                .getProductRevision();

        Struct loadModuleProductData = createLoadModuleProductDataStruct(
                productInfo, productionDate, productName, productNumber,
                productRevision);

        // Slashes are converted because the path below uses a slash as its separator, and a slash
        // in the number or revision could not be told apart from it.
        String productNumberWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productNumber);
        String productRevisionWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productRevision);

        // The path is prefix, slash, converted number, underscore, converted revision. For a
        // number and revision the helper leaves unchanged, such as ABC123 and R1A, it is
        // runningSW/ABC123_R1A.
        final String filePath = new StringBuffer().append(productInfo).append(
                "/").append(productNumberWithoutSlash).append("_").append(
                productRevisionWithoutSlash).toString();

        // The LoadModule must be obtained before the XpProgram, because getOrCreateXpProgramMo
        // below takes the resulting loadModuleMo.
        LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper
                .getOrCreateLoadModuleMo(ruDataHolder, filePath,
                        loadModuleProductData, localCoordinator);
        loadModuleMo = loadModuleHolder.loadModuleMo;

        //
        // Get or create the XpProgram
        //
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper
                .getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                        localCoordinator);
        xpProgramMo = xpProgramMoHolder.xpProgramMo;
        // The created flag only chooses the trace text; xpProgramMo has already been stored either
        // way.
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Created XpProgram MO: \"").append(
                            xpProgramMo).append("\" for generic PiuType - ")
                            .append("running SW").toString());
        } else {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer()
                            .append("Retrieved existing XpProgram MO: \"")
                            .append(xpProgramMo)
                            .append("\" for generic PiuType - ").append(
                                    "running SW").toString());
        }

        logger.traceReturn(THIS_CLASS, "handleRunningSwLikePreInstalledSw()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int handleDuSwOlderThanRunningSw(final RuDataHolder ruDataHolder,
            final Struct loadModuleProductData,
            final LmcListHolder runningLmcListHolder,
            final Coordinator localCoordinator) throws MoAccessException {
        // Checks the DU load module, read from the productNumber and productRevision of its
        // product data Struct, against the running LMC list. It returns 1 when the running SW is
        // kept and 2 when the configuration is rejected.
        logger.traceEnter(THIS_CLASS, "handleDuSwOlderThanRunningSw()");
        int ruSwResult = 0;

        String loadModuleProdNo = "";
        String loadModuleProdRev = "";
        try {
            // Any exception while reading or converting these values is rethrown as
            // SwMatchingException with the cause attached.
            String tmpLoadModuleProdNo = loadModuleProductData.getValue(
                    "productNumber").toString();
            // Only the number goes through convertProductNumber; the revision is used as read.
            loadModuleProdNo = ProductNumberHelper
                    .convertProductNumber(tmpLoadModuleProdNo);
            loadModuleProdRev = loadModuleProductData.getValue("productRevision").toString();
        } catch (Exception e) {
            throw new SwMatchingException("Failed to retrieve load module "
                    + "product data, when matching SW", e);
        }

        // The DU load module's number and revision are checked against the running LMC list. This
        // is the opposite direction to handleRunningSwDuSwNewer.
        if (CompatibilityListSwMatcher
                .isProductNumberAndRevisonCompatibleWithLmc(loadModuleProdNo,
                        loadModuleProdRev, runningLmcListHolder)) {

            // They are compatible - let it run
            handleCompatibleNewerRunningSw(ruDataHolder, runningLmcListHolder,
                    localCoordinator);

            // Result 1: the running SW stays, under a runningSW LoadModule built from the running
            // LMC list.
            ruSwResult = 1;
        } else {
            // They aren't compatible - reject configuration
            handleIncompatibleSw(ruDataHolder, localCoordinator);

            // Result 2: the fixed incompSW LoadModule and its XpProgram are now the stored MOs.
            ruSwResult = 2;
        }

        preInstalledUsed = false;
        logger.traceReturn(THIS_CLASS, "handleDuSwOlderThanRunningSw()");
        return ruSwResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRunningSwChangedProductNumber(
            final boolean swIsCompatible, final RuDataHolder ruDataHolder,
            final LmcListHolder runningLmcListHolder,
            final Coordinator localCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleRunningSwChangedProductNumber()");

        // Here the caller decides compatibility, and this method only routes to the matching
        // handler; the int-returning handlers run the matcher themselves.
        if (swIsCompatible) {
            // They are compatible - let it run
            handleCompatibleNewerRunningSw(ruDataHolder, runningLmcListHolder,
                    localCoordinator);
        } else {
            // They aren't compatible - reject configuration
            handleIncompatibleSw(ruDataHolder, localCoordinator);
        }
        preInstalledUsed = false;

        logger.traceReturn(THIS_CLASS, "handleRunningSwChangedProductNumber()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String handleRunningSwWithPreLoad(
            final LoadModuleMoSU_Access localLoadModuleMo,
            final Coordinator localCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handleRunningSwWithPreLoad()");

        // An empty, pre-installed or running SW file path is replaced by the
        // load module's file path
        String filePath = localLoadModuleMo
                .getRealLoadModuleFilePath(localCoordinator);
        // The empty check matches only an empty path. An empty path, or one that starts with
        // preinsSW or runningSW, is swapped for LoadModuleHelperImpl.getLoadModuleFilePath. An
        // incompSW path matches neither prefix and is returned unchanged.
        boolean isEmpty = ""
                .equalsIgnoreCase(filePath);
        boolean isPreInstalledSw = filePath
                .startsWith("preinsSW");
        boolean isRunningSw = filePath
                .startsWith("runningSW");
        if (isEmpty || isPreInstalledSw || isRunningSw) {
            filePath = LoadModuleHelperImpl.getLoadModuleFilePath(
                    localLoadModuleMo, localCoordinator);
        }

        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("LM, for RU, ")
                .append("with file path ").append(filePath).append(
                        " will be sent to NC for pre-loading").toString());

        preInstalledUsed = false;

        logger.traceReturn(THIS_CLASS, "handleRunningSwWithPreLoad()");
        // Only the flag is changed here; loadModuleMo and xpProgramMo are left as they were.
        return filePath;
    }

    /**
     * {@inheritDoc}
     */
    public int handleRunningSwDuSwNewer(final RuDataHolder ruDataHolder,
            final LmcListHolder duSwLmcListHolder,
            final LmcListHolder runningLmcListHolder,
            final LoadModuleMoSU_Access localLoadModuleMo,
            final Coordinator localCoordinator) throws MoAccessException {
        // Used when the DU SW is newer than the running SW. It returns 1 when the LoadModule
        // passed in is adopted and 2 when the configuration is rejected.
        logger.traceEnter(THIS_CLASS, "handleRunningSwDuSwNewer()");
        int ruSwResult = 0;

        // The running SW's own number and revision are checked against the DU SW's LMC list, so
        // the newer DU SW's list decides compatibility.
        if (CompatibilityListSwMatcher
                .isProductNumberAndRevisonCompatibleWithLmc(runningLmcListHolder
                        .getProductNumber(), runningLmcListHolder
                        .getProductRevision(), duSwLmcListHolder)) {

            // No new LoadModule is built here; the DU LoadModule passed in becomes the stored
            // loadModuleMo.
            handleCompatibleNewerDesiredSw(ruDataHolder, localLoadModuleMo,
                    localCoordinator);

            ruSwResult = 1;
        } else {
            // They aren't compatible - reject configuration
            handleIncompatibleSw(ruDataHolder, localCoordinator);
            ruSwResult = 2;
        }

        preInstalledUsed = false;
        logger.traceReturn(THIS_CLASS, "handleRunningSwDuSwNewer()");
        return ruSwResult;
    }

    /**
     * Handle the running SW when this is newer than the SW on the DU
     * 
     * @param ruDataHolder
     *            The RuDataHolder holding RU data
     * @param runningLmcListHolder
     *            The holder for the running LMC list
     * @param localCoordinator
     *            The Coordinator to use
     * @throws MoAccessException
     *             When a mandatory MAO can't be retrieved
     */
    private void handleCompatibleNewerRunningSw(
            final RuDataHolder ruDataHolder,
            final LmcListHolder runningLmcListHolder,
            final Coordinator localCoordinator) throws MoAccessException {
        // Within this class it is called only after a compatibility decision. It builds the same
        // runningSW product data and path as handleRunningSwLikePreInstalledSw, but it leaves
        // preInstalledUsed false.
        logger.traceEnter(THIS_CLASS, "handleCompatibleNewerRunningSw()");

        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The running ")
                .append(
                        "SW is newer than the SW on the DU, but compatible - ")
                .append("let it run").toString());

        final String productInfo = "runningSW";
        // Replace - with nothing in date
        String tmpProductionDate = runningLmcListHolder.getProductionDate();
        String productionDate;
        // Same date rule as in handleRunningSwLikePreInstalledSw: a null or empty date becomes
        // today's date, and otherwise dashes are removed.
        if (tmpProductionDate != null
                && !tmpProductionDate.equalsIgnoreCase("")) {
            productionDate = StringHelper.replaceInString(tmpProductionDate,
                    "-", "");
        } else {
            productionDate = DateTimeHelper.dateToString(
                    System.currentTimeMillis(),
                    RuRunningSwHandlerImpl.SIMPLE_DATE_STRING);
        }
        final String productName = ruDataHolder.getProductName();

        final String productNumber = runningLmcListHolder.getProductNumber();
        final String productRevision = runningLmcListHolder
                .getProductRevision();

        // Create the LoadModule product data
        Struct runningLmProductData = createLoadModuleProductDataStruct(
                productInfo, productionDate, productName, productNumber,
                productRevision);

        String productNumberWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productNumber);
        String productRevisionWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productRevision);

        // Same path layout, runningSW/number_revision, so this path and
        // handleRunningSwLikePreInstalledSw pass the same path to getOrCreateLoadModuleMo for the
        // same running LMC list.
        final String filePath = new StringBuffer().append(productInfo).append(
                "/").append(productNumberWithoutSlash).append("_").append(
                productRevisionWithoutSlash).toString();
        LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper
                .getOrCreateLoadModuleMo(ruDataHolder, filePath,
                        runningLmProductData, localCoordinator);
        // The LoadModule is stored before the XpProgram lookup, so if that lookup throws,
        // loadModuleMo already points at the running SW LoadModule.
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // Get or create the XpProgram
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper
                .getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                        localCoordinator);
        xpProgramMo = xpProgramMoHolder.xpProgramMo;
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Created XpProgram MO: \"").append(
                            xpProgramMo).append("\" for compatible running SW")
                            .toString());
        } else {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer()
                            .append("Retrieved existing XpProgram MO: \"")
                            .append(xpProgramMo).append(
                                    "\" for compatible running SW").toString());
        }

        preInstalledUsed = false;
        logger.traceReturn(THIS_CLASS, "handleCompatibleNewerRunningSw()");
    }

    /**
     * Handle when the desired SW is newer than the running SW and the two are
     * compatible.
     * 
     * @param ruDataHolder
     *            THe holder for RU data
     * @param loadModuleMo
     *            The LoadModule that shall be associated with the XpProgram
     * @param localCoordinator
     *            The Coordinator to use
     * @throws MoAccessException
     *             When a mandatory mao can't be retrieved
     */
    private void handleCompatibleNewerDesiredSw(
            final RuDataHolder ruDataHolder,
            final LoadModuleMoSU_Access loadModuleMo,
            final Coordinator localCoordinator) throws MoAccessException {
        // Adopts the DU LoadModule passed in and gets or creates the XpProgram on it; no product
        // data or file path is built.
        logger.traceEnter(THIS_CLASS, "handleCompatibleNewerDesiredSw()");

        logger.traceGeneral(THIS_CLASS, new StringBuffer().append(
                "The running ").append(
                "SW is older than the SW on the DU. Will upgrade since ")
                .append("they are compatible.").toString());

        preInstalledUsed = false;

        //
        // Get or create the XpProgram
        //
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper
                .getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                        localCoordinator);
        // The this. prefix is needed because the parameter shadows the field. The field is written
        // only after getOrCreateXpProgramMo returns, so a MoAccessException leaves the previous
        // loadModuleMo in place.
        this.loadModuleMo = loadModuleMo;
        xpProgramMo = xpProgramMoHolder.xpProgramMo;
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Created XpProgram MO: \"").append(
                            xpProgramMo).append("\" for PiuType for SW on DU")
                            .toString());
        } else {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Retrieved existing XpProgram MO: \"").append(
                            xpProgramMo).append("\" for PiuType with SW on DU")
                            .toString());
        }
        logger.traceReturn(THIS_CLASS, "handleCompatibleNewerDesiredSw()");
    }

    /**
     * Handler when the running SW and SW on the DU are incompatible. Reject
     * configuration. use the incompSW/NoMatchingSwFound
     * 
     * @param ruDataHolder
     *            The holder for the RU data
     * @param localCoordinator
     *            The Coordinator to use
     * @throws MoAccessException
     *             When the LoadModule or XpProgram MO can't be created or
     *             modified
     */
    public void handleIncompatibleSw(final RuDataHolder ruDataHolder,
            final Coordinator localCoordinator) throws MoAccessException {
        // Rejects the configuration by pointing the RU at an incompSW LoadModule whose product
        // data carries NoMatch instead of a real product number.
        logger.traceEnter(THIS_CLASS, "handleIncompatibleSw()");

        logger.traceGeneral(THIS_CLASS, new StringBuffer().append(
                "Running SW and SW on DU are incompatible. ").append(
                "Will reject configuration.").toString());

        // Set to false here, "do not use Pre-Installed SW"
        preInstalledUsed = false;

        // Every value except the product name and today's date is fixed, so every rejection passes
        // the same path and product number and revision.
        final String productInfo = "incompSW";
        final String productionDate = DateTimeHelper.dateToString(System
                .currentTimeMillis(), RuRunningSwHandlerImpl.SIMPLE_DATE_STRING);
        final String productName = ruDataHolder.getProductName();

        final String productNumber = "NoMatch";
        final String productRevision = "-";

        // Create the LoadModule product data
        Struct loadModuleProductData = createLoadModuleProductDataStruct(
                productInfo, productionDate, productName, productNumber,
                productRevision);

        // The path is always incompSW/NoMatchingSwFound. It matches neither prefix checked in
        // handleRunningSwWithPreLoad, so that method returns it unchanged.
        final String filePath = new StringBuffer().append(productInfo).append(
                "/").append("NoMatchingSwFound").toString();
        LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper
                .getOrCreateLoadModuleMo(ruDataHolder, filePath,
                        loadModuleProductData, localCoordinator);
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // As in the other handlers, the XpProgram is looked up only after loadModuleMo has been
        // set.
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper
                .getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                        localCoordinator);
        xpProgramMo = xpProgramMoHolder.xpProgramMo;
        if (xpProgramMoHolder.isCreated) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Created XpProgram MO: \"").append(
                            xpProgramMo).append(
                            "\" for incompatible running SW").toString());
        } else {
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append(
                    "Retrieved existing XpProgram MO: \"").append(xpProgramMo)
                    .append("\" for incompatible running SW").toString());
        }

        logger.traceReturn(THIS_CLASS, "handleIncompatibleSw()");
    }
}
