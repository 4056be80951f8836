package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.Executor;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.SignalRegistry;
import enea.ose.system.ThisProcess;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerConnEstablishRejSignal;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerConnEstablishReqSignal;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerSetVisualIndicationRejSignal;
import se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerSetVisualIndicationReqSignal;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiver;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactoryFactory;
import se.elnolia.crbs.omf.common.proxy.SignalException;

/**
 * Each instance owns a single worker thread, so commands from one instance reach BcServer one at a
 * time, in the order they were submitted.
 */
public class LEDProxyImpl implements LEDProxy {

	//variable for the last set state of LED
	private int currentState = -1;
	
	//Return the current state of the LED
	public int getCurrentState() {
		return currentState;
	}

	//Set the current LED state
	private void setCurrentState(int state) {
		this.currentState = state;
	}

	

	/** Logger */
	private static final Class THIS_CLASS = LEDProxyImpl.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Name of the OSE process controlling the led indication API.
	 */
	protected static final String ELIB_BC_CONTROLLER_NAME = "BcServer"; //$NON-NLS-1$


	/**
	 * Constant for start Loading SW
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_LOADING_SW = 0x0110;

	/**
	 * Constant for End Loading SW
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_LOADING_SW_END = 0x0111;

	/**
	 * Constant for OPERATIONAL
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_OPERATIONAL = 0x0120;

	/**
	 * Constant for NO POWER
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_NO_POWER = 0x0121;

	/**
	 * Constant for Start Busy
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_BUSY = 0x0130;

	/**
	 * Constant for End Busy
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_BUSY_END = 0x0131;

	/**
	 * Constant for Start resource in ALARM state
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_DEPENDENT_RESOURCE_MISSING = 0x0140;

	/**
	 * Constant for End resource in ALARM state
	 */
	protected static final int ELIB_BC_VISUAL_STATE_O_DEPENDENT_RESOURCE_MISSING_END = 0x0141;

	/**
	 * Constant for Full Maintenance Mode
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_FULL_MAINTENANCE_MODE = 0x0310;

	/**
	 * Constant for No Maintenance Mode
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_NO_MAINTENANCE_MODE = 0x0311;

	/**
	 * Constant for Start Removing Traffic
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_REMOVING_TRAFFIC = 0x0331;

	/**
	 * Constant for End Removing Traffic
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_REMOVING_TRAFFIC_END = 0x0332;

	/**
	 * Constant for Start of Hardware Fault Exists
	 */
	protected static final int ELIB_BC_VISUAL_STATE_F_HW_FAULT_EXISTS = 0x0410;

	/**
	 * Constant for End of Hardware Fault Exists
	 */
	protected static final int ELIB_BC_VISUAL_STATE_F_NO_HW_FAULT_EXISTS = 0x0411;

	/**
	 * Constant for Fault Exist within this Node
	 */
	protected static final int ELIB_BC_VISUAL_STATE_S_A_FAULT_EXIST_IN_THE_NODE = 0x0210;

	/**
	 * Constant for Fault existing within remote UNIT
	 */
	protected static final int ELIB_BC_VISUAL_STATE_S_FAULT_IN_REMOTE_UNIT = 0x0211;

	/**
	 * Constant for No Fault within the remote Unit or within this Node
	 */
	protected static final int ELIB_BC_VISUAL_STATE_S_NO_FAULT_IN_NODE_OR_REMOTE_UNIT = 0x0212;
	
	/**
	 * Constant for Alarm Suppressed.
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_ALARMS_SUPRESSED = 0x0320;
	
	/**
	 * Constant for End Alarm Suppressed.
	 */
	protected static final int ELIB_BC_VISUAL_STATE_M_ALARMS_SUPRESSED_END = 0x0321;

	/**
	 * green led fast blink.
	 */
	protected static final String GREEN_LED_FAST_BLINK_STR = "Green LED fast blink";

	/**
	 * green led steady state on.
	 */
	protected static final String GREEN_LED_STEADY_ON_STR = "Green LED steady on";

	/**
	 * red led steady state on.
	 */
	protected static final String RED_LED_STEADY_ON_STR = "Red LED steady on";

	/**
	 * red led steady state off.
	 */
	protected static final String RED_LED_OFF_STR = "Red LED off";

	/**
	 * blue led steady state on.
	 */
	protected static final String BLUE_LED_STEADY_ON_STR = "Blue LED steady on";

	/**
	 * blue led off.
	 */
	protected static final String BLUE_LED_OFF_STR = "Blue LED off";

	// Work queue holding the pending LED commands for the executor thread.
	private final BlockingQueue myWorkQueue = new LinkedBlockingQueue(1000);

	// The executor makes sure that setLEDVisualState() returns immediately.
	private final Executor myBcCommunicationExecutor = new ThreadPoolExecutor(
			1, 1, 10, TimeUnit.SECONDS, myWorkQueue);

	// Timeout when waiting for answer from BcServer.
	private static final int RECEIVE_TIMEOUT = 10000;

	/**
	 * Constructor.
	 * 
	 */
	public LEDProxyImpl() {
		;
	}

	public void setLEDVisualState(final int ledCommand) {
		logger.traceEnter(THIS_CLASS, "setLEDVisualState() ledCommand: "
				+ ledCommand);

		// The hunt, connect and set exchange can block for up to two receive timeouts, so it runs
		// on the worker and the caller returns at once. With the queue bounded at 1000 pending
		// commands, a further submit is rejected by the executor's default policy, which throws to
		// the caller here.
		myBcCommunicationExecutor.execute(new Runnable() {
			public void run() {
				try {
					// Every failure, including an unsupported command, is only logged inside the
					// task; the caller never learns that the LED was not set.
					setLEDVisualStateInt(ledCommand);
				} catch (Exception e) {
					logger
							.traceAbnormal(THIS_CLASS,
									"Failed to set visual state on DU LED's "
											+ e.toString());
				}
			}
		});
		logger.traceReturn(THIS_CLASS, "setLEDVisualState()");
	}

	/**
	 * Sets visual state on BcServer e.g. controls LED
	 * 
	 * @param ledCommand
	 *            led command action constant.
	 * @throws RbsConfigurationFailedException
	 *             , SignalException
	 */
	protected void setLEDVisualStateInt(int ledCommand)
			throws RbsConfigurationFailedException, SignalException {
		logger.traceEnter(THIS_CLASS, "setLEDVisualStateInt() ledCommand:"
				+ ledCommand);
		// The process is hunted again and a new connection is requested for every command, so a
		// restarted BcServer is found on the next command.
		OseProcess bcServerProcess = huntForBcServer();
		connectToBcServer(bcServerProcess);
		// The translation happens after the connect exchange, so an unsupported command still
		// costs a round trip before it is rejected.
		setVisualState(translateLedCommandToElibVisualStateConstant(ledCommand),
				bcServerProcess);
		
		//Updating the current LED state to last value
		setCurrentState(ledCommand);
		
		logger.traceReturn(THIS_CLASS, "setLEDVisualStateInt()");
	}

	/**
	 * translate ledCommand to constant understood by ELIB
	 * 
	 * @param ledCommandValue
	 *            the value of ledcommand.
	 * @return int the visual state of the LEDs
	 */
	private int translateLedCommandToElibVisualStateConstant(int ledCommandValue)
			throws RbsConfigurationFailedException {

		logger.traceEnter(THIS_CLASS,
				"translateLedCommandToElibVisualStateConstant() " + "ledCommandValue:"
				+ ledCommandValue + ", ledCommandState:"
				+ getNameOfLedCommand(ledCommandValue));
		int visualState = -1;

		// Each LED command maps to one visual state start or end pair: green 1 maps to 0x0110 and
		// green 3 to 0x0111; blue 7 maps to 0x0310 and blue 9 to 0x0311; red 6 maps to 0x0410 and
		// red 10 to 0x0411.
		if (ledCommandValue == GREEN_LED_FAST_BLINK) {
			visualState = ELIB_BC_VISUAL_STATE_O_LOADING_SW;
		} else if (ledCommandValue == GREEN_LED_STEADY_ON) {
			visualState = ELIB_BC_VISUAL_STATE_O_LOADING_SW_END;
		} else if (ledCommandValue == BLUE_LED_STEADY_ON) {
			visualState = ELIB_BC_VISUAL_STATE_M_FULL_MAINTENANCE_MODE;
		} else if (ledCommandValue == BLUE_LED_OFF) {
			visualState = ELIB_BC_VISUAL_STATE_M_NO_MAINTENANCE_MODE;
		} else if (ledCommandValue == RED_LED_STEADY_ON) {
			visualState = ELIB_BC_VISUAL_STATE_F_HW_FAULT_EXISTS;
		} else if (ledCommandValue == RED_LED_OFF) {
			visualState = ELIB_BC_VISUAL_STATE_F_NO_HW_FAULT_EXISTS;
		} else {
			// Any value outside the six interface constants ends here, so nothing is sent to
			// BcServer for it.
			String msg = "Unsupported LED command:" + ledCommandValue;
			logger.traceError(THIS_CLASS, msg);
			throw new RbsConfigurationFailedException(msg);
		}
		logger.traceReturn(THIS_CLASS,
				"translateLedCommandToElibVisualStateConstant() "
						+ "visualState:" + visualState);
		return visualState;
	}

	/**
	 * Hunts for BcServer
	 * 
	 * @return bcServerProcess
	 * @throws RbsConfigurationFailedException
	 */
	private OseProcess huntForBcServer()
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "huntForBcServer()" + " "
				+ ELIB_BC_CONTROLLER_NAME);
		OseProcess bcServerProcess = OseProcess.hunt(ELIB_BC_CONTROLLER_NAME);
		// A null hunt result means no process with that name was found; it is turned into an
		// exception so later steps never get a null process.
		if (bcServerProcess == null) {
			String msg = "Failed to hunt for " + ELIB_BC_CONTROLLER_NAME;
			logger.traceAbnormal(THIS_CLASS, "Failed to hunt for "
					+ ELIB_BC_CONTROLLER_NAME);
			throw new RbsConfigurationFailedException("Failed to hunt for "
					+ ELIB_BC_CONTROLLER_NAME);
		}
		logger.traceReturn(THIS_CLASS, "huntForBcServer()");
		return bcServerProcess;
	}

	/**
	 * Connects to BcServer
	 * 
	 * @param bcServerProcess
	 *            the process for BcServer
	 * @throws SignalException
	 */
	private void connectToBcServer(OseProcess bcServerProcess)
			throws SignalException {
		logger.traceEnter(THIS_CLASS, "connectToBcServer()");

		// Send BcServerConnEstablishReqSignal to BcServer
		OseSenderReceiver oseSenderReceiver = OseSenderReceiverFactoryFactory
				.getOseSenderReceiverFactory().getOseSenderReceiver();
		BcServerConnEstablishReqSignal connectReq = new BcServerConnEstablishReqSignal();
		oseSenderReceiver.sendSignal(ThisProcess.getThisProcess(),
				bcServerProcess, connectReq);

		// Receive BcServerConnEstablishCfmSignal
		SignalRegistry sigRegistry = new SignalRegistry();
		// The signal class is loaded once by name and cached in the static field on first use. Two
		// threads racing here would only load the same class twice.
		sigRegistry.add(classBcServerConnEstablishCfmSignal == null ? (classBcServerConnEstablishCfmSignal = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerConnEstablishCfmSignal")) : classBcServerConnEstablishCfmSignal);
		sigRegistry.add(classBcServerConnEstablishRejSignal == null ? (classBcServerConnEstablishRejSignal = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerConnEstablishRejSignal")) : classBcServerConnEstablishRejSignal);
		// Only the confirm or reject signal is accepted; the wait lasts up to RECEIVE_TIMEOUT,
		// 10000, and a null return means no answer came in that time.
		InSignal receivedSignal = oseSenderReceiver.receiveSignal(sigRegistry,
				RECEIVE_TIMEOUT);

		// Error handling
		if (receivedSignal == null) {
			throw new SignalException(
					"Failed to connect to BcServer, no answer");
		} else if (receivedSignal instanceof BcServerConnEstablishRejSignal) {
			BcServerConnEstablishRejSignal connectRej = (BcServerConnEstablishRejSignal) receivedSignal;
			throw new SignalException("Failed to connect to BcServer,"
					+ " error code:" + connectRej.getErrorCode() + ","
					+ " reject cause:" + connectRej.getRejectCause());
		}
		logger.traceReturn(THIS_CLASS, "connectToBcServer()");
	}

	/**
	 * Sets visual state on BcServer
	 * 
	 * @param ledCommand
	 *            the visual state to be set
	 * @param bcServerProcess
	 *            the process for BcServer
	 * @throws SignalException
	 */
	private void setVisualState(int ledCommand, OseProcess bcServerProcess)
			throws SignalException {
		logger.traceEnter(THIS_CLASS, "setVisualState() " + ledCommand);

		// Send BcServerSetVisualIndicationReqSignal to BcServer
		OseSenderReceiver oseSenderReceiver = OseSenderReceiverFactoryFactory
				.getOseSenderReceiverFactory().getOseSenderReceiver();
		BcServerSetVisualIndicationReqSignal setVisualReq = new BcServerSetVisualIndicationReqSignal(
				ledCommand);
		oseSenderReceiver.sendSignal(ThisProcess.getThisProcess(),
				bcServerProcess, setVisualReq);

		// Receive BcServerSetVisualIndicationCfmSignal
		SignalRegistry sigRegistry = new SignalRegistry();
		sigRegistry.add(classBcServerSetVisualIndicationCfmSignal == null ? (classBcServerSetVisualIndicationCfmSignal = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerSetVisualIndicationCfmSignal")) : classBcServerSetVisualIndicationCfmSignal);
		sigRegistry.add(classBcServerSetVisualIndicationRejSignal == null ? (classBcServerSetVisualIndicationRejSignal = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals.BcServerSetVisualIndicationRejSignal")) : classBcServerSetVisualIndicationRejSignal);
		InSignal receivedSignal = oseSenderReceiver.receiveSignal(sigRegistry,
				RECEIVE_TIMEOUT);

		// Error handling
		if (receivedSignal == null) {
			throw new SignalException("Failed to set visual state, no answer");
		} else if (receivedSignal instanceof BcServerSetVisualIndicationRejSignal) {
			BcServerSetVisualIndicationRejSignal setVisualRej = (BcServerSetVisualIndicationRejSignal) receivedSignal;
			throw new SignalException("Failed to set visual state,"
					+ " error code:" + setVisualRej.getErrorCode() + ","
					+ " reject cause:" + setVisualRej.getRejectCause());
		}
		logger.traceReturn(THIS_CLASS, "setVisualState()");
	}

	/**
	 * Converts a led command action constant to a String (readable).
	 * 
	 * @param ledCommandValue
	 *            command value of command to add.
	 * @return a String with name of the led command.
	 */
	protected String getNameOfLedCommand(int ledCommandValue) {
		String ledCommandState = null;

		switch (ledCommandValue) {
		case GREEN_LED_FAST_BLINK:
			ledCommandState = GREEN_LED_FAST_BLINK_STR;
			break;
		case GREEN_LED_STEADY_ON:
			ledCommandState = GREEN_LED_STEADY_ON_STR;
			break;
		case RED_LED_STEADY_ON:
			ledCommandState = RED_LED_STEADY_ON_STR;
			break;
		case BLUE_LED_STEADY_ON:
			ledCommandState = BLUE_LED_STEADY_ON_STR;
			break;
		case BLUE_LED_OFF:
			ledCommandState = BLUE_LED_OFF_STR;
			break;
		case RED_LED_OFF:
			ledCommandState = RED_LED_OFF_STR;
			break;
		default:
			ledCommandState = "Unsupported LED command.";
			break;
		}

		return ledCommandState;
	}

	
	
	/* Loads a class by name, rethrowing a missing class as NoClassDefFoundError */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable varExc) {
            LEDProxyImpl.<RuntimeException>rethrow(varExc);
        }
        // Never reached, because the rethrow above always throws; this line only satisfies the
        // compiler.
        return null;
    }

    // Rethrows any throwable without declaring it
    private static<T extends Throwable> RuntimeException rethrow(Throwable ex)
        throws T {
        // Generics are erased, so the cast performs no runtime check, and the original throwable
        // propagates unchanged even if it is checked.
        throw (T)ex;        // rely on vacuous cast
    }

    /**
     * These start null and are filled on first use by the signal registry setup in the connect and
     * set methods.
     */
    static Class classBcServerConnEstablishCfmSignal;
    static Class classBcServerConnEstablishRejSignal;
    static Class classBcServerSetVisualIndicationCfmSignal;
    static Class classBcServerSetVisualIndicationRejSignal;
}
