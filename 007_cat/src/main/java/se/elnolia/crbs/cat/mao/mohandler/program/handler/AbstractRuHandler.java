package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramHelperFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Base class for implementing a Handler of Incompatible HW, Faulty Running LMC info or Faulty Compatibility List
 * 
 */
public class AbstractRuHandler implements RuHandler {
    private static final Class THIS_CLASS = AbstractRuHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Order must match the values array in createLoadModuleProductDataStruct, since StructImpl
     * pairs names and values by position.
     */
    protected static final String[] PRODUCT_DATA_NAMES = { "productInfo", "productionDate", "productName",
        "productNumber", "productRevision" };

    /**
     * Subclasses set these three while handling; the getters return null and false until a handle
     * method has run.
     */
    protected boolean preInstalledUsed = false;
    protected LoadModuleMoSU_Access loadModuleMo = null;
    protected GenericProgramBase xpProgramMo = null;

    /**
     * Taken from the factory at construction, so a stub set on the factory afterwards does not
     * reach this handler.
     */
    protected final PiuTypeHelper piuTypeHelper = PiuTypeHelperFactory.getInstance().getPiuTypeHelper();
    protected final LoadModuleHelper loadModuleHelper;
    protected final XpProgramHelper xpProgramHelper;

    /**
     * Constructor
     * 
     * @param theAuxPlugInUnitMao
     *            the slot on which the plug-in unit sits
     * @param theGenericMaoContext
     *            the MAO framework's context
     */
    public AbstractRuHandler(AuxPlugInUnitMao theAuxPlugInUnitMao, GenericMaoContext theGenericMaoContext) {
        // The helpers are bound to this plug-in unit and context for the handler's whole life.
        this.loadModuleHelper = LoadModuleHelperFactory.getInstance().getLoadModuleHelper(theAuxPlugInUnitMao,
                theGenericMaoContext);
        this.xpProgramHelper = XpProgramHelperFactory.getInstance().getXpProgramHelper(theAuxPlugInUnitMao,
                theGenericMaoContext);
    }

    /**
     * Create and return the "productData" struct for a LoadModuleMo
     * 
     * @param productInfo
     *            A free form field containing additional information about the product.
     * @param productionDate
     *            The production date (YYYYMMDD).
     * @param productName
     *            The product name
     * @param productNumber
     *            The product number
     * @param productRevision
     *            The production revision
     * @return the "productData" struct for a Load Module
     */
    protected Struct createLoadModuleProductDataStruct(String productInfo, String productionDate,
                                                       String productName, String productNumber, String productRevision) {
        // Same order as PRODUCT_DATA_NAMES, for example productInfo first and productRevision
        // last.
        String[] productDataValues = new String[] { productInfo, productionDate, productName, productNumber,
                productRevision };
        Struct loadModuleProductData = new StructImpl(PRODUCT_DATA_NAMES, productDataValues);

        logger.traceDebug(THIS_CLASS,
                new StringBuffer("LoadModule productData: ").append(Lib.toString(loadModuleProductData)).toString());

        return loadModuleProductData;
    }

    /**
     * Retrieve the LoadModuleMo
     * 
     * @return the LoadModuleMo
     */
    @Override
    public final LoadModuleMoSU_Access getLoadModuleMo() {
        return loadModuleMo;
    }

    /**
     * Retrieve the XpProgramMo
     * 
     * @return the XpProgramMo
     */
    @Override
    public final GenericProgramBase getXpProgramMo() {
        return xpProgramMo;
    }

    /**
     * Retrieve an indication of whether the pre-installed SW is used
     * 
     * @return isPreInstalledUsed - true if the pre-installed SW is used
     */
    @Override
    public final boolean isPreInstalledUsed() {
        return preInstalledUsed;
    }
}
