/*
 * Records software that came preinstalled on the unit as MOs: from the preinstalled LMC list and
 * the RU data it builds the load module's product data and admin data path, gets or creates the
 * LoadModule MO, and then gets or creates the XpProgram MO for that load module. Both MOs are kept
 * in inherited fields, and the preinstalled flag is set, so the handler instance holds this state
 * after the call. All MO work runs under the caller's Coordinator. Apart from the production date
 * fallback, the branches only choose which trace message is written.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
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
 * Handle all logic for the preinstalled SW.
 */
public class RuPreInstalledSwHandlerImpl extends AbstractRuHandler implements
        RuPreInstalledSwHandler {
    private final static Class<?> THIS_CLASS = RuPreInstalledSwHandlerImpl.class;
    private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Date pattern used only when the LMC list gives no production date, so the fallback date has
     * the same compact form as a dashed date with its dashes removed.
     */
    public static final String SIMPLE_DATE_STRING = "yyyyMMdd";

    /**
     * Constructor for this handler.
     * 
     * @param piuMo
     *        - AuxPlugInUnitMao (for which this class is handling products for)
     * @param genericMaoContext
     *        - GenericMaoContext
     */
    public RuPreInstalledSwHandlerImpl(final AuxPlugInUnitMao piuMo,
            final GenericMaoContext genericMaoContext) {
        // Both arguments are passed unchanged to AbstractRuHandler.
        super(piuMo, genericMaoContext);
    }

    @Override
    public void handlePreInstalledSw(final boolean isGenericPiuType,
            final LmcListHolder preInstalledLmcListHolder, final RuDataHolder ruDataHolder,
            final Coordinator localCoordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "handlePreInstalledSw()");

        // Inherited flag, set before any MO work, so it is already true if a later step throws
        // MoAccessException.
        preInstalledUsed = true;

        // The same literal "preinsSW" also starts the admin data path built below.
        String productInfo = "preinsSW";

        final String rawProductionDate = preInstalledLmcListHolder.getProductionDate();
        String productionDate;

        // A null or empty date falls back to today's date; any other value only has its dashes
        // removed, so a value in the form yyyy-MM-dd becomes yyyyMMdd.
        if (rawProductionDate != null && !rawProductionDate.equalsIgnoreCase("")) {
            productionDate = StringHelper.replaceInString(rawProductionDate, "-", "");
        } else {
            productionDate = DateTimeHelper.dateToString(System.currentTimeMillis(),
                    SIMPLE_DATE_STRING);
        }

        // The product name comes from the RU data, while number and revision come from the
        // preinstalled LMC list.
        final String productName = ruDataHolder.getProductName();
        final String productNumber = preInstalledLmcListHolder.getProductNumber();
        final String productRevision = preInstalledLmcListHolder.getProductRevision();

        final Struct loadModuleProductDataFile = createLoadModuleProductDataStruct(productInfo,
                productionDate, productName, productNumber, productRevision);

        // Only used for created the admin data path for the LoadModule
        final String productNumberWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productNumber);
        // The revision is converted with the same helper as the number, so neither part of the
        // path keeps a slash.
        final String productRevisionWithoutSlash = ProductNumberHelper
                .convertSlashToPercent(productRevision);
        // For a product number "ABC 123" and revision "R1A", the path is "preinsSW/ABC 123_R1A".
        final String loadModuleAdminDataPath = new StringBuffer()
                .append("preinsSW").append("/")
                .append(productNumberWithoutSlash).append("_").append(productRevisionWithoutSlash)
                .toString();

        // The helper receives both the admin data path and the product data struct, and it decides
        // whether an existing LoadModule MO is reused.
        final LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper.getOrCreateLoadModuleMo(
                ruDataHolder, loadModuleAdminDataPath, loadModuleProductDataFile, localCoordinator);
        // This must be assigned before the next step, because the XpProgram lookup is given this
        // load module.
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // Get or create an XP program mo
        final XpProgramMoHolder xpProgramMoHolder = xpProgramHelper.getOrCreateXpProgramMo(
                loadModuleMo, ruDataHolder, localCoordinator);
        // The holder's isCreated flag says whether the MO was new or already there, and it is used
        // only for the trace messages below.
        xpProgramMo = xpProgramMoHolder.xpProgramMo;

        // Creating and retrieving behave the same here; the four branches differ only in the
        // wording of their log text.
        if (xpProgramMoHolder.isCreated) {
            if (isGenericPiuType) {
                logger.traceGeneral(THIS_CLASS, new StringBuffer()
                        .append("Created XpProgram MO: \"").append(xpProgramMo)
                        .append("\" for generic PiuType - preinstalled SW").toString());
            } else {
                logger.traceGeneral(THIS_CLASS, new StringBuffer()
                        .append("Created XpProgram MO: \"").append(xpProgramMo)
                        .append("\" for a normal PiuType - preinstalled SW").toString());
            }
        } else {
            if (isGenericPiuType) {
                logger.traceGeneral(THIS_CLASS, new StringBuffer()
                        .append("Retrieved existing XpProgram MO: \"").append(xpProgramMo)
                        .append("\" for generic PiuType - preinstalled SW").toString());
            } else {

                logger.traceGeneral(THIS_CLASS, new StringBuffer()
                        .append("Retrieved existing XpProgram MO: \"").append(xpProgramMo)
                        .append("\" for a normal PiuType - preinstalled SW").toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "handlePreInstalledSw()");
    }
}
