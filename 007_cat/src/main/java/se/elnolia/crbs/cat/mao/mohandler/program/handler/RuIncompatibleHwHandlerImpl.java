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

/**
 * 
 * Handler for the "incompatible HW" autointegration situation.
 * The goal is to be able to produce a programInUse path for the XpProgramMo with a given prefix,
 * such that when set, the programInUse instance that will be moved to/up in the Programs folder
 * attribute will be displayed as having the same path as the (not pre-installed) file used for autointegration
 * and not an Mo identifier.
 */
public class RuIncompatibleHwHandlerImpl extends AbstractRuHandler implements RuIncompatibleHwHandler {
    private static final Class THIS_CLASS = RuIncompatibleHwHandlerImpl.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * DateTimeHelper pattern for productionDate, which gives eight digits with no separators.
     */
    public static final String SIMPLE_DATE_STRING = "yyyyMMdd";

    /**
     * Constructor
     * 
     * @param theAuxPlugInUnitMao
     *            the slot on which the plug-in unit sits
     * @param theGenericMaoContext
     *            the MAO framework's context
     */
    public RuIncompatibleHwHandlerImpl(AuxPlugInUnitMao theAuxPlugInUnitMao, GenericMaoContext theGenericMaoContext) {
        super(theAuxPlugInUnitMao, theGenericMaoContext);
    }

    /**
     * Create LoadModuleMo and XpProgramMo for the the case of incompatible HW
     * 
     * @param ruDataHolder
     *            Holds the relevant parsed data
     * @param localCoordinator
     *            CC Framework local instance
     * 
     * @throws MoAccessException
     */
    @Override
    public void handleIncompatibleHw(RuDataHolder ruDataHolder, Coordinator localCoordinator) throws MoAccessException {
        // Both the LoadModuleMo and the XpProgramMo end up in the inherited fields, where the
        // getters read them after this returns.
        logger.traceEnter(THIS_CLASS, "handleIncompatibleHw()");

        // We need both of these, as a minimum, for RECEIVE MODE to show in the OSS:
        boolean xpProgramCreated = createLoadModuleAndXpProgram(ruDataHolder, localCoordinator);

        if (xpProgramCreated) {
            logger.traceGeneral(THIS_CLASS, "Created XpProgram MO: \"" + xpProgramMo
                    + "\" for incompatible HW");
        } else {
            logger.traceGeneral(THIS_CLASS, "Retrieved existing XpProgram MO: \"" + xpProgramMo
                    + "\" for incompatible HW");
        }

        logger.traceReturn(THIS_CLASS, "handleIncompatibleHw()");
    }

    /**
     * Create LoadModuleMo and XpProgramMo
     * 
     * @param ruDataHolder
     *            holds the relevant parsed data
     * @param localCoordinator
     *            CC Framework local instance
     * 
     * @return true if the XpProgramMo was created, false if an existing one was retrieved
     * 
     * @throws MoAccessException
     */
    private boolean createLoadModuleAndXpProgram(RuDataHolder ruDataHolder, Coordinator localCoordinator)
        throws MoAccessException {

        // Reset on every call so a handler reused after a pre-installed case never reports
        // pre-installed SW for this path.
        preInstalledUsed = false;

        // The file path uses the incompatible HW directory and the product names incompatible marker:
        String filePath = "incompHW/" + RuIncorrectCompatibilityListHandler.PRODUCT_NAMES_INCOMPATIBLE;

        String productNumber = RuIncorrectCompatibilityListHandler.PRODUCT_NAMES_INCOMPATIBLE;
        String productInfo = "incompHW";
        // Today's date in yyyyMMdd form, for example 20240131, so it fits the eight-digit
        // productionDate field.
        String productionDate = DateTimeHelper.dateToString(System.currentTimeMillis(), SIMPLE_DATE_STRING);
        String productName = ruDataHolder.getProductName();
        String productRevision = REVISION_NOT_USED;

        // Create the "productData" struct:
        Struct loadModuleProductData = createLoadModuleProductDataStruct(productInfo, productionDate, productName,
                productNumber, productRevision);

        LoadModuleHelperImpl.LoadModuleHolder loadModuleHolder = loadModuleHelper.getOrCreateLoadModuleMo(ruDataHolder,
                filePath, loadModuleProductData, localCoordinator);

        // Set before the XpProgramMo step, because that step is built on this LoadModuleMo.
        loadModuleMo = loadModuleHolder.loadModuleMo;

        // Then create an XpProgramMo as a base for the RECEIVE MODE progrms.ProgramInUse attribute ...
        XpProgramMoHolder xpProgramMoHolder = xpProgramHelper.getOrCreateXpProgramMo(loadModuleMo, ruDataHolder,
                localCoordinator);

        xpProgramMo = xpProgramMoHolder.xpProgramMo;

        // False means an existing XpProgramMo was reused; the fields are filled in either way.
        return xpProgramMoHolder.isCreated;
    }
}
