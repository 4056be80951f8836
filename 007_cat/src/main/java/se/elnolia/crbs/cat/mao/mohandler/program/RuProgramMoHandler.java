package se.elnolia.crbs.cat.mao.mohandler.program;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;

/**
 * Interface to hide the difference between the 2 possible sources of SW for an RU:
 * 1. The pre-installed SW (on an integrated network, the RU is shipped with pre-loaded LMC files)
 * 2. The SW used during the RU autointegration
 * 
 */
public interface RuProgramMoHandler {
    /**
     * RU SW result code - do nothing
     */
    public static final int DO_NOTHING = 0;

    /**
     * RU SW result code - send confirm
     */
    public static final int SEND_CONFIRM = 1;

    /**
     * RU SW result code - send reject
     */
    public static final int SEND_REJECT = 2;

    /**
     * RU SW result code - send inconclusive
     */
    public static final int SEND_INCONCLUSIVE = 3;

    /**
     * Strings corresponding to the RU SW result codes, in the same order
     */
    public static final String[] RU_SW_RESULT_STRINGS = new String[] { "DO_NOTHING", "SEND_CONFIRM", "SEND_REJECT",
        "SEND_INCONCLUSIVE" };

    /**
     * Retrieve the RU SW (action) result
     * 
     * @return the RU SW result - one of DO_NOTHING, SEND_CONFIRM, SEND_REJECT, SEND_INCONCLUSIVE
     */
    public int getRuSwResult();

    /**
     * Retrieve the LM file path
     * 
     * @return the LM file path
     */
    public String getLmFilePath();

    /**
     * Retrieve an indication of whether the pre-installed SW is used
     * 
     * @return isPreInstalledUsed - true if the pre-installed SW is used
     */
    public boolean isPreInstalledUsed();

    /**
     * Retrieve an indication of whether the running SW is used, irrespective of whether it is pre-installed SW or not
     * 
     * @return isRunningSwUsed - true if the running SW is used
     */
    public boolean isRunningSwUsed();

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
     * The reconfiguration of programs that both are used in PiuType.xpModeFlags and without removing any of the created
     * Mo's (basically the default procedure)
     * 
     * @param piuTypeAccess
     *            the "reference" for accessing the PiuType
     * @param isRecoveryOn
     *            whether recovery is on
     * @param ruDataHolder
     *            holds the relevant parsed data
     * @param baseDirectory
     *            the directory for the autointegration files
     * @param programMoName
     *            the mo name for the XpProgramMo
     * @param localCoordinator
     *            CC Framework local instance
     * 
     * @return a PiuTypeMoSU_Access reference to the xpModeFlags after reconfiguration
     * 
     * @throws MoAccessException
     */
    public PiuTypeMoSU_Access reconfigurePrograms(PiuTypeAccess piuTypeAccess, boolean isRecoveryOn,
                                                  RuDataHolder ruDataHolder, String baseDirectory,
                                                  String programMoName, Coordinator localCoordinator)
        throws MoAccessException;

    /**
     * The reconfiguration of programs that both are used in PiuType.xpModeFlags and removing any of the created Mo's
     * in the transaction
     * 
     * @param isRecoveryOn
     *            whether recovery is on
     * @param localCoordinator
     *            CC Framework local instance
     * 
     * @throws MoAccessException
     */
    public void removeDisabledPrograms(boolean isRecoveryOn, Coordinator localCoordinator) throws MoAccessException;

    /**
     * @return a string representation of the bean, i.e. its fields
     */
    public String toString();

}
