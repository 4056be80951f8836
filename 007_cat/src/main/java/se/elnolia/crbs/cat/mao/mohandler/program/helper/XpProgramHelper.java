package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.cat.mao.xpprogram.XpProgramMaoImpl;

/**
 * Interface for accessing an XP Program MO.
 * 
 */
public interface XpProgramHelper {

  /**
   * Fields in an interface are implicitly public static final, so these are shared constants for
   * MO type names and attribute names.
   */
  public final String DEVICE_GROUP_TYPE = "DeviceGroup";
  public final String XP_PROGRAM_TYPE = "XpProgram";

  public final String LOAD_MODULE_ATTR = "loadModule";
  public final String START_STATE_ATTR = "startState";
  public final String USER_LABEL_ATTR = "userLabel";

  /**
   * Returns the helper associated with the matching XpProgram object to the
   * DataHolder. If a matching object is found then that object is returned,
   * if not a new object is created.
   * 
   * @param loadModule
   *          . reference to the current LoadModule being used when determining
   *          whether to add a new XpProgram or use an existing XpProgram.
   * @param dataHolder
   *          . the primary data holder for which an XpProgram is provided
   * @param txn
   *          . coordinator used for creating MOs
   * @return a helper to the matching XPProgram object
   * @throws MoAccessException
   */
  public XpProgramMoHolder getOrCreateXpProgramMo(
      LoadModuleMoSU_Access loadModule, RuDataHolder dataHolder, Coordinator txn)
      throws MoAccessException;

  /**
   * Returns true if the indicated load module is referenced from devicegroups
   * and xpprograms existing in the repository.
   * 
   * @param isDeviceGroupMo
   * @param loadModule
   *          . load modules whose references are to be checked
   * @param excludeMe
   *          . filter out any matches with this program. Pass null if no
   *          program is to be excluded.
   * @param txn
   *          . coordinator for the transaction
   * @return true if the load module already is in a deviceGroup and xpProgram
   *         both
   * @throws MoAccessException
   */
  public boolean loadModuleReferencedFromXpProgram(boolean isDeviceGroupMo,
      LoadModuleMoSU_Access loadModule, XpProgramMaoImpl excludeMe, Coordinator txn)
      throws MoAccessException;

  /**
   * Delete XpPrograms that have since been upgraded or downgraded. Also delete
   * any DeviceGroups with corresponding references to the versions being
   * removed.
   * 
   * @param isDeviceGroupMo
   * @param txn
   *          . coord used for creating mos
   * @throws MoAccessException
   */
  public void deleteDisabledPrograms(boolean isDeviceGroupMo, Coordinator txn)
      throws MoAccessException;
}
