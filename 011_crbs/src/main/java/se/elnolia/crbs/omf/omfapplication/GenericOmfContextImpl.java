/*
 * Builds and holds one object graph per OMF context and hands its parts out through the OmfContext
 * getters. The constructor creates the metadata finder first, because the MIB handler factory, the
 * factory initializer and the FRO proxy factory all take it. It then builds the remaining
 * factories and wrappers, stores the given PM attribute handler and names, and registers itself as
 * the OmfContext service in the service locator as its last step. After construction, every getter
 * returns the same stored instance, except getGenericMaoContext, which builds a new context over
 * those shared parts on every call, and getOseSenderReceiverFactory, which delegates to a static
 * accessor.
 */
package se.elnolia.crbs.omf.omfapplication;

import java.io.IOException;

import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactory;
import se.elnolia.crbs.omf.common.proxy.OseSenderReceiverFactoryImpl;
import se.elnolia.crbs.omf.mao.commonif.LdnFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinderFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.commonmo.mib.MibHandlerFactory;
import se.elnolia.crbs.omf.mao.commonmo.mib.MibHandlerFactoryImpl;
import se.elnolia.crbs.omf.mao.commonmo.mib.MibMgrWrapperFactory;
import se.elnolia.crbs.omf.mao.commonmo.mib.MibMgrWrapperFactoryImpl;
import se.elnolia.crbs.omf.mao.commonmo.mo.LdnFinderImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContextImpl;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactoryFactory;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactoryFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.NotificationHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.NotificationHandlerFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.ServiceHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.ServiceHandlerFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.wrappers.AlarmWrapperFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.AlarmWrapperFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapperImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapperFactoryImpl;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.ParserFactoryImpl;

/**
 * Generic implementation of the OmfContext. Instantiates all the objects.
 */
class GenericOmfContextImpl implements OmfContext {
    /**
     * The Class is looked up by name once and cached in genericOmfContextImplClass, and its name
     * selects the logger shared by all instances.
     */
    private static AbstractLogger logger = LoggingService.getLogger((GenericOmfContextImpl.genericOmfContextImplClass == null ? (GenericOmfContextImpl.genericOmfContextImplClass = classLiteral("se.elnolia.crbs.omf.omfapplication.GenericOmfContextImpl")) : GenericOmfContextImpl.genericOmfContextImplClass).getName());

    private final FactoryInitializer genericFactoryInitializer;

    private final MibHandlerFactory mibHandlerFactory;

    private final MaoFactoryFactory maoFactoryFactory;

    private final MoMetaDataFinder moMetaDataFinder;

    private final FroProxyFactory froProxyFactory;

    private final ServiceHandlerFactory serviceHandlerFactory;

    private final MoDataWrapperFactory moDataWrapperFactory;

    private final MoRepositoryWrapper moRepositoryWrapper;

    private final NotificationHandlerFactory notificationHandlerFactory;

    private final MoFactoryMgrWrapper moFactoryMgrWrapper;

    private final LdnFinder ldnFinder;

    private final ParserFactory parserFactory;

    private final PmAttribute pmAttributeHandler;

    private final AlarmWrapperFactory alarmWrapperFactory;

    private final MoMetaDataNames moMetaDataNames;

    private final OmfContextId omfContextId;

    /**
     * Constructor
     * 
     * @throws IOException
     */
    public GenericOmfContextImpl(OmfContextId anOmfContextId,
            PmAttribute aPmAttributeHandler, MoMetaDataNames aMoMetaDataNames)
            throws IOException {

        logger.traceDebug(getClass(), "Creating MoMetaDataFinder");
        omfContextId = anOmfContextId;
        moMetaDataNames = aMoMetaDataNames;
        // The finder is requested under the fixed key "MOM_META_DATA" with this context's metadata
        // names, and it must be assigned before the three constructions below that take it as an
        // argument.
        moMetaDataFinder = MoMetaDataFinderFactory.getFinderInstance(
                "MOM_META_DATA",
                moMetaDataNames);

        logger.traceDebug(getClass(), "Creating MibMgrWrapperFactory");
        // The wrapper factory is only needed to build the MIB handler factory, so it stays a local
        // and is not reachable through any getter.
        MibMgrWrapperFactory mibMgrWrapperFactory = new MibMgrWrapperFactoryImpl();
        logger.traceDebug(getClass(), "Creating MibHandlerFactory");
        mibHandlerFactory = new MibHandlerFactoryImpl(moMetaDataFinder, mibMgrWrapperFactory);
        logger.traceDebug(getClass(), "Creating MaoFactoryFactory");
        // The factory receives this before the fields below it are assigned, so anything it reads
        // from this during its own construction would still see those fields unset.
        maoFactoryFactory = new MaoFactoryFactoryImpl(this);
        logger.traceDebug(getClass(), "Creating GenericFactoryInitializer");
        // This must follow the maoFactoryFactory assignment above, since that field is passed
        // here.
        genericFactoryInitializer = new GenericFactoryInitializer(moMetaDataFinder, maoFactoryFactory);
        logger.traceDebug(getClass(), "Creating FroProxyFactory");
        froProxyFactory = new FroProxyFactoryImpl(moMetaDataFinder);
        logger.traceDebug(getClass(), "Creating ServiceHandlerFactory");
        // Depends on froProxyFactory, so the two lines must keep this order.
        serviceHandlerFactory = new ServiceHandlerFactoryImpl(froProxyFactory);
        logger.traceDebug(getClass(), "Creating MoRepositoryWrapperFactory");
        // Only the repository wrapper obtained from this factory is kept; the factory itself goes
        // out of scope when the constructor ends.
        MoRepositoryWrapperFactory moRepositoryWrapperFactory = new MoRepositoryWrapperFactoryImpl();
        logger.traceDebug(getClass(), "Creating MoRepositoryWrapper");
        moRepositoryWrapper = moRepositoryWrapperFactory.getMoRepository();
        logger.traceDebug(getClass(), "Creating MoDataWrapperFactory");
        moDataWrapperFactory = new MoDataWrapperFactoryImpl();
        logger.traceDebug(getClass(), "Creating NotificationHandlerFactory");
        notificationHandlerFactory = new NotificationHandlerFactoryImpl();
        logger.traceDebug(getClass(), "Creating MoFactoryMgrWrapper");
        moFactoryMgrWrapper = new MoFactoryMgrWrapperImpl();
        logger.traceDebug(getClass(), "Creating LdnFinderImpl");
        ldnFinder = new LdnFinderImpl();
        logger.traceDebug(getClass(), "Creating ParserFactoryImpl");
        parserFactory = new ParserFactoryImpl();

        // The handler is stored as given and is passed to every GenericMaoContext this context
        // creates.
        pmAttributeHandler = aPmAttributeHandler;
        alarmWrapperFactory = new AlarmWrapperFactoryImpl();

        // Registration comes last, so the service is only added once every field is assigned, and
        // it is skipped entirely if any earlier step throws.
        ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
        // The OmfContext Class is resolved by name on first use and cached in omfContextClass for
        // later constructions.
        serviceRepository.addService(this, omfContextClass == null
                ? (omfContextClass = classLiteral("se.elnolia.crbs.omf.omfapplication.OmfContext"))
                : omfContextClass, null);
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getGenericFactoryInitializer()
     */
    public FactoryInitializer getGenericFactoryInitializer() {
        // The same initializer built in the constructor is returned on every call.
        return genericFactoryInitializer;
    }

    /**
     * @param moType
     *            the MO type to create a GenericMaoContext for
     * @return a new GenericMaoContext for the MO type
     * @see OmfContext#getGenericMaoContext(String)
     */
    public GenericMaoContext getGenericMaoContext(String moType) {
        // Each call builds a new GenericMaoContextImpl, so two calls with the same moType give two
        // distinct objects, both sharing this context's factories, wrappers, finder and names.
        return new GenericMaoContextImpl(moType, froProxyFactory,
                maoFactoryFactory, serviceHandlerFactory, moRepositoryWrapper,
                moDataWrapperFactory, notificationHandlerFactory,
                moMetaDataFinder, moFactoryMgrWrapper, pmAttributeHandler,
                parserFactory, alarmWrapperFactory, moMetaDataNames);
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getMaoFactoryFactory()
     */
    public MaoFactoryFactory getMaoFactoryFactory() {
        return maoFactoryFactory;
    }

    /**
     * @return the MibHandlerFactory singleton
     * @see OmfContext#getMibHandlerFactory()
     */
    public MibHandlerFactory getMibHandlerFactory() {
        return mibHandlerFactory;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getMoFactoryMgrWrapper()
     */
    public MoFactoryMgrWrapper getMoFactoryMgrWrapper() {
        return moFactoryMgrWrapper;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getMoMetaDataFinder()
     */
    public MoMetaDataFinder getMoMetaDataFinder() {
        return moMetaDataFinder;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getMoRepositoryWrapper()
     */
    public MoRepositoryWrapper getMoRepositoryWrapper() {
        return moRepositoryWrapper;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getLdnFinder()
     */
    public LdnFinder getLdnFinder() {
        return ldnFinder;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getParserFactory()
     */
    public ParserFactory getParserFactory() {
        return parserFactory;
    }

    /**
     * @return the singleton instance
     * @see OmfContext#getOseSenderReceiverFactory()
     */
    public OseSenderReceiverFactory getOseSenderReceiverFactory() {
        // This factory is not a field of the context; each call goes to the static getInstance, so
        // the result does not depend on this context's id or metadata names.
        return OseSenderReceiverFactoryImpl.getInstance();
    }

    /**
     * @return the omfContextId
     */
    public OmfContextId getId() {
        // Returned exactly as passed to the constructor; this class does not check it for null.
        return omfContextId;
    }

    /* synthetic support code */
    static Class classLiteral(String className) {
        try {
            try {
                // Resolves the class with Class.forName, so a name that cannot be loaded surfaces
                // as an error from here.
                return Class.forName(className);
            } catch (ClassNotFoundException t) {
                // A missing class is turned into a NoClassDefFoundError that keeps the original
                // exception as its cause.
                throw new NoClassDefFoundError().initCause(t);
            }
        } catch (Throwable undeclared) {
            // Any throwable from the block above is passed on unchanged through rethrow, so this
            // method declares no checked exception.
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws the given throwable without declaring it as checked.
     */
    static private <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        // The cast to the type parameter is not checked at run time, so t is thrown as itself, and
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) t;
    }

    /**
     * Left null until the logger initialisation above fills it through classLiteral.
     */
    static Class genericOmfContextImplClass;

    /**
     * Left null until the first constructor run caches the OmfContext Class here.
     */
    static Class omfContextClass;

}
