package se.elnolia.crbs.omf.omfapplication;

import java.io.IOException;

import se.elnolia.cello.moframework.MoppletExtended;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;

/**
 * this class provides concrete functionality that applies across all
 * LicenseManagers in OMF. It takes care of basic lifecycle methods
 */
public class AbstractOmfApplication implements MoppletExtended {
    // The class
    private final static Class THIS_CLASS = AbstractOmfApplication.class;

    // The logging instance.
    protected final AbstractLogger logger = LoggingService.getLogger();

    // The LM name of the actual LM
    protected final String lmName;

    // The the OMF Context
    protected final OmfContext theOmfContext;

    /**
     * AbstractOmfApplication() This constructor returns instance of the class
     * AbstractOmfApplication.
     * 
     * @param lmName
     *            as a String
     * @param contextId
     *            as a String
     * @param moMetaDataMames
     *            a Java object
     */
    public AbstractOmfApplication(final String lmName, final String contextId,
            final MoMetaDataNames moMetaDataMames) {
        // There is no PM attribute handler, so null is passed on to context creation.
        this(lmName, contextId, null, moMetaDataMames);
    }

    /**
     * AbstractOmfApplication() This constructor returns instance of the class
     * AbstractOmfApplication.
     * 
     * @param lmName
     *            as a String
     * @param contextId
     *            as a String
     * @param aPmAttributeHandler
     *            a Java object
     * @param moMetaDataMames
     *            a Java object
     */
    public AbstractOmfApplication(final String lmName, final String contextId,
            final PmAttribute aPmAttributeHandler, final MoMetaDataNames moMetaDataMames) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("AbstractOmfApplication(")
                .append(lmName).append(")").toString());
        this.lmName = lmName;

        // If creation fails for any of the caught reasons, the error is only logged and
        // theOmfContext ends up null. The constructor still completes.
        OmfContext tmpOmfContext = null;
        try {
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(
                    "Creating OMF Context ").append(contextId).toString());
            // create the Omf Context...
            tmpOmfContext = OmfContextFactoryFactory.getOmfContextFactoryInstance("")
                    .createOmfContext(new OmfContextId(contextId), aPmAttributeHandler,
                            moMetaDataMames);
        } catch (IOException e) {
            logger.traceError(THIS_CLASS, new StringBuffer().append(
                    "Error in AbstractOmfApplication(").append(lmName).append(
                    ") Constructor! ").append(e.getMessage()).toString());
        } catch (OmfContextAlreadyExists e) {
            logger.traceError(THIS_CLASS, new StringBuffer().append(
                    "Error in AbstractOmfApplication(").append(lmName).append(
                    ") Constructor! ").append(e.getMessage()).toString());
        } catch (OmfContextCreateFailureException e) {
            logger.traceError(THIS_CLASS, new StringBuffer().append(
                    "Error in AbstractOmfApplication(").append(lmName).append(
                    ") Constructor! ").append(e.getMessage()).toString());
        }
        // A final field must be set exactly once, so the result is routed through a temporary that
        // the catch blocks leave as null.
        theOmfContext = tmpOmfContext;

        logger.traceReturn(THIS_CLASS, new StringBuffer().append(
                "AbstractOmfApplication(").append(lmName).append(")").toString());

    }

    /**
     * AbstractOmfApplication() This constructor returns instance of the class
     * AbstractOmfApplication.
     * 
     * @param lmName
     *            as a String
     * @param anOmfContext
     *            an object
     */
    public AbstractOmfApplication(final String lmName, final OmfContext anOmfContext) {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("AbstractOmfApplication(")
                .append(lmName).append(")").toString());
        this.lmName = lmName;

        // The given context is stored as is. Nothing is created here, and null is not checked.
        theOmfContext = anOmfContext;

        logger.traceReturn(THIS_CLASS, new StringBuffer().append(
                "AbstractOmfApplication(").append(lmName).append(")").toString());
    }

    /**
     * init()
     * 
     * This method logs that the application has been loaded and initializes the
     * Factories that are used to build the generic MO framework objects
     */
    public void init() {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("init(").append(lmName)
                .append(")").toString());
        // The loaded message uses getClass(), so a subclass's name appears in the log, while the
        // trace lines use this class.
        logger.info(getClass(), new StringBuffer().append("LM Loaded - ").append(lmName)
                .toString());
        logger.info(THIS_CLASS, new StringBuffer().append("Starting ").append(lmName)
                .toString());

        // initializes the Factories.
        theOmfContext.getGenericFactoryInitializer().initializeFactories();
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("init(").append(lmName)
                .append(")").toString());
    }

    /**
     * start()
     * 
     * This method starts the factories, synchronizes the system created MO
     * factories and logs that the application has been started.
     */
    public void start() {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("start(").append(lmName)
                .append(")").toString());

        // start the factories.
        theOmfContext.getGenericFactoryInitializer().startFactories();

        // loops through all MOs and calls synch for
        // system created ones in MoMetaDataFinder.getMoMap
        theOmfContext.getGenericFactoryInitializer().synch();
        logger.info(getClass(), new StringBuffer().append("LM Started - ").append(lmName)
                .toString());
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("start(").append(lmName)
                .append(")").toString());
    }

    /**
     * finish()
     * 
     * This method only traces entry and return.
     */
    public void finish() {
        logger.traceEnter(THIS_CLASS, new StringBuffer().append("finish(").append(lmName)
                .append(")").toString());
        logger.traceReturn(THIS_CLASS, new StringBuffer().append("finish(").append(lmName)
                .append(")").toString());
    }

    /**
     * getOmfContextOnlyForTest() Used by test
     * 
     * 
     * @return omfContext as an object
     */
    public OmfContext getOmfContextOnlyForTest() {
        return theOmfContext;
    }
}
