/*
 * Declares operations to find, get or create, recreate, list and delete LoadModule MOs. Each
 * operation runs under a caller-supplied Coordinator and may throw MoAccessException. Alongside
 * them it holds string constants shared with implementations: the installation path, short status
 * labels, the LoadModule type, the SwManagement LDN and attribute names.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

public interface LoadModuleHelper {

    public static final String LOADMODULE_INSTALLATION_PATH = "/c/loadmodules_norepl/";

    public static final String RECOVERED = "RECOVERED";
    public static final String PREINSTALLED_SW = "preinsSW";
    public static final String INCOMPATIBLE_SW = "incompSW";
    public static final String COMPATIBILITY_LIST_FAULTY = "compLstFault";
    public static final String INCOMPATIBLE_HW = "incompHW";
    public static final String RUNNING_SW = "runningSW";
    
    public static final String LOAD_MODULE_TYPE = "LoadModule";
    /**
     * Holds the same LDN value as SW_MANAGEMENT_MO_LDN in SwAllocationHandlerImpl, declared
     * separately here.
     */
    public static final String SW_MANAGEMENT_LDN = "ManagedElement=1,SwManagement=1";
    public static final String USER_LABEL_ATTR = "userLabel";
    public static final String LOADER_TYPE_ATTR = "loaderType";
    public static final String LOAD_MODULE_FILE_PATH_ATTR = "loadModuleFilePath";
    public static final String PRODUCT_DATA_ATTR = "productData";
    
    public LoadModuleMoSU_Access getInstalledLoadModuleMo(PiuTypeMoSU_Access piuTypeSU, Coordinator localCoordinator) throws MoAccessException;
    
    /**
     * Unlike the other lookups, this returns a holder type nested in LoadModuleHelperImpl rather
     * than the MO itself, so this interface depends on that class.
     */
    public LoadModuleHelperImpl.LoadModuleHolder getOrCreateLoadModuleMo(RuDataHolder ruDataHolder, String auxPlugInUnitProductNr, Struct moIdentity, Coordinator localCoordinator) throws MoAccessException ;
    
    /**
     * Takes an explicit identity and a Struct for the aux plug-in unit access.
     */
    public LoadModuleMoSU_Access recreateLoadModuleMo(String identity, RuDataHolder ruDataHolder,
            String auxPlugInUnitProductNr, Struct auxPlugInUnitAccess, Coordinator localCoordinator) throws MoAccessException; 
    
    /**
     * The role argument is passed alongside the MO being considered for deletion.
     */
    public void deleteOwnCreatedLoadModuleIfNotUsed(LoadModuleMoSU_Access lmTypeMo, String role, Coordinator localCoordinator) throws MoAccessException;
    
    public LoadModuleMoSU_Access[] getLoadModuleMos(Coordinator localCoordinator) throws MoAccessException;
}
