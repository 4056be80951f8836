package se.elnolia.crbs.omf.omfapplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;

/**
 * Factory for creating OmfContext objects and to access the contexts
 */
public class OmfContextFactoryImpl implements OmfContextFactory {
    /**
     * Resolved through classLiteral, so a missing class fails class initialization with
     * NoClassDefFoundError.
     */
    private static final Class THIS_CLASS = OmfContextFactoryImpl.omfContextFactoryImplClass == null ? (OmfContextFactoryImpl.omfContextFactoryImplClass = classLiteral("se.elnolia.crbs.omf.omfapplication.OmfContextFactoryImpl")) : OmfContextFactoryImpl.omfContextFactoryImplClass;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Created lazily under MUTEX_OBJECT; see getInstance.
     */
    private static OmfContextFactoryImpl theOmfContextFactory = null;

    /**
     * Static and shared by all factory instances: each path registered more than once maps to the
     * list of context ids that registered it.
     */
    protected final static Map doubleRegistration = new HashMap();

    private static final Object MUTEX_OBJECT = new Object();

    /**
     * Keyed by OmfContextId, so duplicate detection depends on its equals and hashCode.
     */
    private final Map omcContexts = new HashMap();

    /**
     * These four maps are static and map each metadata path to the first context id that
     * registered it.
     */
    protected static final Map alarmDefinitionsXmlFilePaths = new HashMap();

    protected static final Map designMomXmlFilePaths = new HashMap();

    protected static final Map crbsNodeCompleteXmlFilePaths = new HashMap();

    protected static final Map sysInstMibXmlFilePaths = new HashMap();

    /**
     * Constructor
     */
    protected OmfContextFactoryImpl() {
    }

    /**
     * Returns the singleton instance
     * 
     * @return the singleton instance.
     */
    public static OmfContextFactoryImpl getInstance() {
        // The lock covers only creation; the read after the block also sees the value, since the
        // field is only ever set inside the lock.
        synchronized (MUTEX_OBJECT) {
            if (theOmfContextFactory == null) {
                theOmfContextFactory = new OmfContextFactoryImpl();
            }
        }
        return theOmfContextFactory;
    }

    /**
     * Creates an OmfContext
     *
     * @param anOmfContextId the id of the node
     * @param aPmAttributeHandler
	 * @param aMoMetaDataNames - a double registration of these names is only logged and recorded
     * @return the resulting OmfContext
     * @throws IOException if there were problems creating any of the objects
     * @throws OmfContextAlreadyExists if the id is null or there already is a context for id omfContextId
     */
    @Override
    public synchronized OmfContext createOmfContext(OmfContextId anOmfContextId, PmAttribute aPmAttributeHandler, MoMetaDataNames aMoMetaDataNames)
            throws IOException, OmfContextAlreadyExists {
        logger.traceEnter(THIS_CLASS, "createOmfContext()");
        // A null id is rejected with the same exception type as a duplicate id.
        if (anOmfContextId == null) {
            throw new OmfContextAlreadyExists("OmfContextFactory.createOmfContext() Must not have a null omf context id");
        } else if (omcContexts.containsKey(anOmfContextId)) {
            throw new OmfContextAlreadyExists(anOmfContextId.toString());
        } else {
            // Paths are recorded before the context is built, so if the constructor throws, the
            // path registrations remain but no context is stored.
            checkAndRegisterAllMoMetaDataNames(aMoMetaDataNames, anOmfContextId);
            // The context registers itself with the service repository inside its own constructor.
            final GenericOmfContextImpl omfContext = new GenericOmfContextImpl(anOmfContextId, aPmAttributeHandler, aMoMetaDataNames);

            // Only a successfully constructed context is stored; concurrent calls are serialized
            // by the method lock.
            omcContexts.put(anOmfContextId, omfContext);

            logger.traceReturn(THIS_CLASS, "createOmfContext()");

            return omfContext;
        }
    }

    /**
     * Checks that the MOM meta data files are not registered by more than one OMF context. If it is the case the double registration
     * is recorded for debugging purposes and the first registration is kept.
     *
     * @param aMoMetaDataNames used
     * @param anOmfContextId by who it is used
     */
    private void checkAndRegisterAllMoMetaDataNames(MoMetaDataNames aMoMetaDataNames, OmfContextId anOmfContextId) {
        // Dereferences aMoMetaDataNames without a null check, so a null argument throws
        // NullPointerException.
        checkAndRegisterMoMetaDataName("alarmDefinitionsXmlFilePath", alarmDefinitionsXmlFilePaths,
                aMoMetaDataNames.getAlarmDefinitionsXmlFilePath(), anOmfContextId);

        checkAndRegisterMoMetaDataName("designMomXmlFilePath", designMomXmlFilePaths, aMoMetaDataNames.getDesignMomXmlFilePath(),
                anOmfContextId);

        checkAndRegisterMoMetaDataName("crbsNodeCompleteXmlFilePath", crbsNodeCompleteXmlFilePaths, aMoMetaDataNames.getRbsNodeCompleteXmlFilePath(),
                anOmfContextId);

        checkAndRegisterMoMetaDataName("sysInstMibXmlFilePath", sysInstMibXmlFilePaths, aMoMetaDataNames.getSysInstMibXmlFilePath(), anOmfContextId);
    }

    /**
     * Helper method to check double registration of MOM meta data by OMF contexts.
     *
     * @param aPathName we are checkning
     * @param somePathsMap registered paths mapped to the context that registered them
     * @param aNewMetaDataPath to check double registration on
     * @param aContextId we are executing for
     */
    private static void checkAndRegisterMoMetaDataName(String aPathName, Map somePathsMap, String aNewMetaDataPath, OmfContextId aContextId) {
        // A duplicate path is never an error: the first owner stays in the map, and the double use
        // is only logged and recorded.
        if (somePathsMap.containsKey(aNewMetaDataPath)) {
            Object oldContextId = somePathsMap.get(aNewMetaDataPath);

            logger.traceAbnormal(THIS_CLASS, new StringBuffer().append("Multiple registration of ").append(aPathName).append(" ").append(aNewMetaDataPath).append(" by ").append(
                    aContextId.toString()).append(". Already registred by ").append(oldContextId).toString());

            // Example: if context A registered path p and B then registers it, the list for p
            // becomes [A, B]; a later C gives [A, B, C].
            List dList = (List)doubleRegistration.get(aNewMetaDataPath);

            if (dList == null) {
                dList = new ArrayList();
                doubleRegistration.put(aNewMetaDataPath, dList);
            }
            // The first owner is added only once, while a later context is appended every time,
            // even if it repeats.
            if (dList.contains(oldContextId) == false) {
                dList.add(oldContextId);
            }
            dList.add(aContextId);
        } else {
            // A null path is stored like any other key, since HashMap accepts a null key.
            somePathsMap.put(aNewMetaDataPath, aContextId);
        }
    }

    /**
     * Provides logged multiple registrations of MOM meta data by OMF contexts.
     *
     * @return the map from each double registered path to the list of OMF context ids that registered it
     */
    public static Map getDoubleRegistration() {
        // Returns the live mutable map, not a copy.
        return doubleRegistration;
    }

    /* synthetic support code */
    static Class classLiteral(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException t) {
                throw new NoClassDefFoundError().initCause(t);
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws the given throwable without declaring it as checked.
     */
    static private <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        // The unchecked cast is erased, so any throwable escapes undeclared.
        throw (T)t;
    }

    static Class omfContextFactoryImplClass;

}
