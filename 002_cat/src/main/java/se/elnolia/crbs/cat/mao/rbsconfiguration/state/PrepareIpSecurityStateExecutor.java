/*
 * Resets the persisted IpSec attributes to their default values, then starts the injected IpSec
 * thread only if the state handler's criteria allow it, and always hands over to the next state
 * afterwards. A failure while storing the defaults is logged but does not stop the thread check or
 * the state change.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.AbstractIpSecThread;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class PrepareIpSecurityStateExecutor extends AbstractStateExecutor {

    private static final Class THIS_CLASS = PrepareIpSecurityStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final AbstractIpSecThread ipSecThread;

    /**
     * Constructor.
     */
    public PrepareIpSecurityStateExecutor(final RbsConfigurationMao inRbsConfigurationMao, final AbstractIpSecThread inIpSecThread) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 63);
        ipSecThread = inIpSecThread;
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");

        // All four writes share one try block, so a failure on one skips the writes after it,
        // leaving those attributes with their old values; the error is only logged.
        try {
            // clear all persistently stored attributes needed for IpSec
            rbsConfigurationMao.storePersistently("wantedIpSecLevel",
                    RbsConfigurationDefinitions.RBS_WANTED_IP_SEC_LEVEL_DEFAULT_VALUE);
            rbsConfigurationMao.storePersistently("reachedIpSecLevel",
                    RbsConfigurationDefinitions.RBS_REACHED_IP_SEC_LEVEL_DEFAULT_VALUE);
            rbsConfigurationMao.storePersistently("IpSecFingerPrint", "");
            rbsConfigurationMao.storePersistently("IpSecSerialNumber", "");
        } catch (MoAccessException mae) {
            final String errorMsg =
                    ExceptionHelper.appendReason("Unable to persistently store the attributes for IpSec default values!", mae);
            logger.traceError(THIS_CLASS, errorMsg);
        }

        boolean okToStartIpSecThread = false;
        // check criterias to see if it is ok to start the IpSec thread
        okToStartIpSecThread = stateHandler.checkOkToStartIpSecThread();
        // When the criteria fail, no IpSec work is started here, yet the state still moves on
        // below.
        if (okToStartIpSecThread) {
            // Starting the thread for Ip Security
            ipSecThread.start();
            logger.traceDebug(THIS_CLASS, "IpSec thread started successfully!");
        }
        // The next state is set regardless of storage errors or whether the thread was started.
        stateHolder = new StateHolder(true, 65);
        logger.traceReturn(THIS_CLASS, "execute()");
    }
}
