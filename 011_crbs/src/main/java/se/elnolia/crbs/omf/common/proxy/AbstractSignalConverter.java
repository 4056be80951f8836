/*
 * Wraps a helper that does the signal work. Each constructor obtains an
 * AbstractSignalConverterHelper through HelperClassUtil, handing it the service name, the input
 * signal classes and this converter. Every SignalConverter and Runnable method then forwards to
 * that helper, so subclasses supply only inputSignalReceived. run, startService and stopService
 * also trace entry and return around the delegated call.
 */
package se.elnolia.crbs.omf.common.proxy;

import enea.ose.system.InSignal;
import enea.ose.system.OseProcess;
import enea.ose.system.Signal;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public abstract class AbstractSignalConverter implements SignalConverter,
Runnable {

	/**
	 * Fixed to AbstractSignalConverter, not the runtime subclass, so the logger name and the
	 * helper lookup key are the same for every subclass.
	 */
	private static final Class THIS_CLASS;
	private final AbstractSignalConverterHelper helper;


	static {
		// Static initializers run in textual order, so this assignment must stay above the logger
		// field, whose initializer calls THIS_CLASS.getName() and would otherwise hit a null.
		THIS_CLASS = AbstractSignalConverter.class;
	}

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	protected OseProcess inputThreadProcess = null;


    /**
     * Constructor.
     * 
     * @param name the input service name.
     * @param inputSigClasses the input signal classes.
     */
    public AbstractSignalConverter(String name, Class[] inputSigClasses) {
        // The type array is built from the arguments themselves, so a null name or a null signal
        // array fails here with a NullPointerException. This converter is handed over before any
        // subclass constructor body has run.
        helper = (AbstractSignalConverterHelper) HelperClassUtil.getHelperImplInstance(
                THIS_CLASS.getName(),
                new Class[]{name.getClass(), inputSigClasses.getClass(), AbstractSignalConverter.class},
                new Object[]{name, inputSigClasses, this});
        inputThreadProcess =
            OseSenderReceiverFactoryFactory.getOseSenderReceiverFactory().getOseSenderReceiver().getThisProcess();
    }

    /**
     * Does the same lookup with a fourth argument, the queue capacity, boxed as an Integer and
     * declared as Integer.class.
     */
    public AbstractSignalConverter(String name, Class[] inputSigClasses, int sigQueueCapacity) {
        helper = (AbstractSignalConverterHelper) HelperClassUtil.getHelperImplInstance(
                THIS_CLASS.getName(),
                new Class[]{name.getClass(), inputSigClasses.getClass(), AbstractSignalConverter.class, Integer.class},
                new Object[]{name, inputSigClasses, this, new Integer(sigQueueCapacity)});
        inputThreadProcess =
            OseSenderReceiverFactoryFactory.getOseSenderReceiverFactory().getOseSenderReceiver().getThisProcess();
    }
    
    public abstract void inputSignalReceived(InSignal sig)
    throws IllegalSignalException;

    public void sendSignal(OseProcess senderProc, OseProcess receiverProc, Signal sig) throws SignalException {
        helper.sendSignal(senderProc, receiverProc, sig);
    }

	public void run() {
        logger.traceEnter(THIS_CLASS, "run");
        helper.run();
        // Not reached if helper.run throws, since there is no finally block.
        logger.traceReturn(THIS_CLASS, "run");
    }
    
    public void addSignalHandler(SignalObject signalObject,
			SignalHandler signalHandler) {
    	helper.addSignalHandler(signalObject, signalHandler);
	}

	public void removeSignalHandler(SignalObject signalObject,
			SignalHandler signalHandler) {
		helper.removeSignalHandler(signalObject, signalHandler);
	}

	public SignalHandler[] getSignalHandlers(SignalObject signalObject) {
		return helper.getSignalHandlers(signalObject);
	}

	public SignalHandler[] getAllSignalHandlers() {
		return helper.getAllSignalHandlers();
	}

	public void startService() {
        logger.traceEnter(THIS_CLASS, "startService()");
        helper.startService();
        logger.traceReturn(THIS_CLASS, "startService()");
    }

    public void stopService() {
        logger.traceEnter(THIS_CLASS, "stopService()");
        // Routes through the overload with zero, so a call to this form logs two nested trace
        // pairs.
        stopService(0);
        logger.traceReturn(THIS_CLASS, "stopService()");
    }

	public void stopService(int milliSecond) {
        logger.traceEnter(THIS_CLASS, "stopService(" + milliSecond + ")");
        helper.stopService(milliSecond);
        logger.traceReturn(THIS_CLASS, "stopService(" + milliSecond + ")");
    }

	 public boolean isServiceRunning(){
        return helper.isServiceRunning();
    }

    protected OseProcess getSender(InSignal signal ) {
        return helper.getSender(signal);
    }

    public InSignal peekSignalQueue() {
        return helper.peekSignalQueue();
    }
}
