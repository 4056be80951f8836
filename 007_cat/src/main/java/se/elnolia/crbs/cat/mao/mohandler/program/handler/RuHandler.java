package se.elnolia.crbs.cat.mao.mohandler.program.handler;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;

/**
 * Interface for retrieving the LoadModuleMo and XpProgramMo used by the Handlers of one of the RU autointegration
 * situations that needs special handling as compared with the default handling of the SW,
 * i.e. incompatible HW, faulty Running LMC Info or faulty Compatibility List
 */
public interface RuHandler {
    // The faults:
    public static final String FAULTY_COMP_LIST = "/FaultyCompatibilityList";
    /**
     * Fault names with a leading slash, ready to append to a directory path.
     */
    public static final String FAULTY_RUNNING_LMC_INFO = "/FaultyRunningLmcInfo";
    public static final String NO_MATCHING_SW_FOUND = "/NoMatchingSwFound";
    public static final String PRODUCT_NAMES_INCOMP = "/ProductNamesIncomp";

    // Corresponding programInUse path prefixes:
    public static final String COMP_LIST_FAULTY = "FaultyCompList";
    public static final String RUNNING_LMC_INFO_FAULTY = "FaultyRunningLmcInfo";
    /**
     * Used as productRevision when no real revision applies.
     */
    public static final String REVISION_NOT_USED = "-";

    // The rest of the no match faults:
    public static final String NO_MATCH = "NoMatch";
    /**
     * Also used in RuIncompatibleHwHandlerImpl as the product number and the file name, so
     * changing it changes those paths.
     */
    public static final String PRODUCT_NAMES_INCOMPATIBLE = "ProductNamesIncomp";

    /**
     * Retrieve the LoadModuleMo
     * 
     * @return the LoadModuleMo
     */
    public LoadModuleMoSU_Access getLoadModuleMo();

    /**
     * Retrieve the XpProgramMo
     * 
     * @return the XpProgramMo
     */
    public GenericProgramBase getXpProgramMo();

    /**
     * Retrieve an indication of whether the pre-installed SW is used
     * 
     * @return isPreInstalledUsed - true if the pre-installed SW is used
     */
    public boolean isPreInstalledUsed();

}
