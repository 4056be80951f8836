/*
 * Creates and recovers managed objects of one MO type, choosing per call between a plain
 * GenericMao and a specialised implementation class that SpecialisedMaoImplClassHelper reports for
 * the type. createMo validates the request, lets the data supplier build the attribute list and
 * final name, then constructs the object while holding the parent's lock. recoverMo wraps raw
 * MoData and rebuilds the object, turning every construction failure into
 * MoNameAlreadyTakenException. init registers this factory under its type, start subscribes once
 * to the type's service, and the context given to setMaoContext is handed to every object built
 * afterwards.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StringHolder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplier;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.indications.ServiceHandler;
import se.elnolia.crbs.omf.mao.indications.ServiceHandlerFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Generic mao factory is responsible for creating and recovering the generic mo objects
 */
public class GenericMaoFactory implements MaoFactory {

    /** Internal reference to a logger object */
    private static final AbstractLogger logger = LoggingService.getLogger((GenericMaoFactory.genericMaoFactoryClass == null ? (GenericMaoFactory.genericMaoFactoryClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.GenericMaoFactory")) : GenericMaoFactory.genericMaoFactoryClass).getName());

    /**
     * Reads the same cached class object the logger initialiser stored, so both statics refer to
     * one Class instance.
     */
    private static final Class THIS_CLASS = GenericMaoFactory.genericMaoFactoryClass == null ? (GenericMaoFactory.genericMaoFactoryClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.GenericMaoFactory")) : GenericMaoFactory.genericMaoFactoryClass;

    /**
     * The three factories below are taken from the context once in the constructor and are not
     * refreshed later.
     */
    protected final ServiceHandlerFactory serviceHandlerFactory;

    protected final MoValidatorFactory moValidatorFactory;

    private final MoDataWrapperFactory moDataWrapperFactory;

    protected final GenericMaoContext genericMaoContext;

    /** The mo type this factory handles */
    protected String myMoType = null;

    /**
     * Guards start so the service subscription happens at most once per factory instance.
     */
    protected boolean mStarted = false;

    // nullable
    protected InitialMaoContext initMaocontext;

    /**
     * These cache fields have no initialiser, so the value stored into genericMaoFactoryClass
     * while the logger field was being initialised is kept. Each is filled lazily by loadClass on
     * first use.
     */
    static Class genericMaoFactoryClass;

    static Class moDataWrapperClass;

    static Class stringClass;

    static Class genericMaoContextClass;

    static Class initialMaoContextClass;

    /**
     * Constructor of this factory
     * 
     * @param moType
     *            The mo type
     */
    protected GenericMaoFactory(final String moType, GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(THIS_CLASS, "GenericMaoFactory() - " + moType);
        myMoType = moType;
        genericMaoContext = aGenericMaoContext;
        // The context must already hold its service handler, validator and data wrapper factories,
        // because they are read here during construction.
        this.serviceHandlerFactory = genericMaoContext.getServiceHandlerFactory();
        this.moValidatorFactory = genericMaoContext.getMoValidatorFactory();
        this.moDataWrapperFactory = genericMaoContext.getMoDataWrapperFactory();
        logger.traceReturn(THIS_CLASS, "GenericMaoFactory() - " + moType);
    }

    public ManagedObject createMo(final ManagedObject parent, final AttrList attributes, final String identity, final ManagedObject source, final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "createMo() - " + myMoType);

        final MoValidator validator = genericMaoContext.getMoValidator();
        // Validation runs before any data is supplied, so an invalid request fails without
        // touching the repository wrapper.
        validator.verifyAtCreate(parent, attributes, false, coordinator);

        // Utilised as an OUT parameter
        final StringHolder namingId = new StringHolder(identity);

        final DataSupplier dataSupplier = genericMaoContext.getDataSupplier();
        final MoRepositoryWrapper moRepositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
        // Besides building the full attribute list, this call may overwrite the holder's string,
        // so the new object's name is read from namingId afterwards and may differ from identity.
        final AttrList attributeList = dataSupplier.supplyDataAtCreate(source, attributes, parent, namingId, coordinator, moRepositoryWrapper);

        Object requiredObject = null;
        // The -1 is always replaced inside the synchronized block before it is used.
        int softwareRevision = -1;

        // Locking the parent serialises construction with any other code that synchronises on the
        // same parent object.
        synchronized (parent) {

            // A null result means the type has no specialised implementation and a plain
            // GenericMao is built.
            final Class specialClass = SpecialisedMaoImplClassHelper.getSpecialisedMaoClass(myMoType, genericMaoContext);

            softwareRevision = genericMaoContext.getMoMetaDataFinder().getMoData(myMoType).getSwRevision();

            if (specialClass == null) {
                // The revision is boxed because the GenericMao constructor takes an Integer, and
                // initMaocontext is passed even when it is null.
                requiredObject = new GenericMao(parent, attributeList, namingId.getString(), myMoType, getGenericMaoContext(), new Integer(softwareRevision), coordinator, initMaocontext);
            } else {
                requiredObject = SpecialisedMaoImplClassHelper.createSpecialisedMaoImplClass(myMoType, specialClass, parent, attributeList, namingId.getString(), coordinator, getGenericMaoContext(), initMaocontext);
            }

        }

        logger.traceReturn(THIS_CLASS, "createMo() - " + myMoType);
        return (ManagedObject) requiredObject;
    }

    public GenericMaoContext getGenericMaoContext() {
        return genericMaoContext;
    }

    /**
     * Returns null until setMaoContext has been called.
     */
    public final InitialMaoContext getMaoContext() {
        return initMaocontext;
    }

    /**
     * The "NO_SERVICE" default is always replaced by the metadata value, so the result is whatever
     * the metadata reports, including null.
     */
    private final String getServiceName() {
        logger.traceEnter(THIS_CLASS, "getServiceName() - " + myMoType);
        String serviceName = "NO_SERVICE";
        final MoMetaData moData = genericMaoContext.getMoMetaDataFinder().getMoData(myMoType);

        serviceName = moData.getServiceName();

        logger.traceReturn(THIS_CLASS, "getServiceName() - " + myMoType);
        return serviceName;
    }

    public void init() {

        logger.traceEnter(THIS_CLASS, "init() - " + myMoType);

        // Makes the factory manager aware that this instance handles myMoType.
        genericMaoContext.getMoFactoryMgrWrapper().register(myMoType, this);

        logger.traceReturn(THIS_CLASS, "init() - " + myMoType);
    }

    /**
     * @see se.elnolia.cello.moframework.ContextAwareMoFactory#recoverMo(se.elnolia.cello.moframework.MoData)
     */
    public ManagedObject recoverMo(final MoData recoveredData) throws MoNameAlreadyTakenException {

        logger.traceEnter(THIS_CLASS, "recoverMo() - " + myMoType);
        // Adapts the framework's MoData into the project's wrapper type so both recovery paths
        // share the overload below.
        final MoDataWrapper wrapper = moDataWrapperFactory.createMoDataWrapper(recoveredData);

        final ManagedObject res = recoverMo(wrapper);
        logger.traceReturn(THIS_CLASS, "recoverMo() - " + myMoType);

        return res;
    }

    public ManagedObject recoverMo(final MoDataWrapper recoveredData) throws MoNameAlreadyTakenException {
        logger.traceEnter(THIS_CLASS, "recoverMo() - " + myMoType);

        GenericMao requiredObject = null;

        final Class specialClass = SpecialisedMaoImplClassHelper.getSpecialisedMaoClass(myMoType, genericMaoContext);

        if (specialClass == null) {
            try {
                // The plain path converts MoAccessException into MoNameAlreadyTakenException,
                // keeping only its reason tag, because this method may throw only that type.
                requiredObject = new GenericMao(recoveredData, myMoType, getGenericMaoContext(), initMaocontext);
            } catch (MoAccessException e) {
                logger.traceError(this.getClass(), "Could not recover MO instance! For MO Type " + myMoType + " and LDN " + recoveredData.getLocalDistinguishedName(), e);
                throw new MoNameAlreadyTakenException(e.getReasonTag());
            }

        } else {

            try {
                // A specialised class must declare a public constructor taking exactly
                // (MoDataWrapper, String, GenericMaoContext, InitialMaoContext), or
                // NoSuchMethodException is raised and rethrown below.
                final Constructor recoveryConstructor = specialClass.getConstructor((moDataWrapperClass == null ? (moDataWrapperClass = loadClass("se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper")) : moDataWrapperClass), (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), (genericMaoContextClass == null ? (genericMaoContextClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext")) : genericMaoContextClass), (initialMaoContextClass == null ? (initialMaoContextClass = loadClass("se.elnolia.cello.moframework.InitialMaoContext")) : initialMaoContextClass));

                // The cast requires the specialised class to extend GenericMao; a
                // ClassCastException here is not caught by the handlers below.
                requiredObject = (GenericMao) recoveryConstructor.newInstance(recoveredData, myMoType, getGenericMaoContext(), initMaocontext);
            } catch (NoSuchMethodException e) {
                logger.traceError(this.getClass(), "Could not recover MO instance! For MO Type " + myMoType + " and LDN " + recoveredData.getLocalDistinguishedName(), e);

                throw new MoNameAlreadyTakenException("Method does not exist when recovering MO. Original Exception message: " + e.getMessage());
            } catch (IllegalAccessException e) {
                throw new MoNameAlreadyTakenException("Illegal Access when recovering MO. Original Exception message: " + e.getMessage());
            } catch (InstantiationException e) {
                throw new MoNameAlreadyTakenException("Instantiation Exception when recovering MO. Original Exception message: " + e.getMessage());
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps what the constructor itself threw, so the
                // unwrapped exception is logged and its toString becomes the new message.
                logger.traceError(THIS_CLASS, "", e.getTargetException());
                throw new MoNameAlreadyTakenException(e.getTargetException().toString());
            }
        }
        logger.traceReturn(THIS_CLASS, "recoverMo() - " + myMoType);

        return requiredObject;
    }

    public void setMaoContext(InitialMaoContext initialmaocontext) {
        this.initMaocontext = initialmaocontext;
    }

    /**
     * Repeated calls are ignored after the first success; if subscribeFroService throws, mStarted
     * stays false and a later call retries.
     */
    public void start() {
        logger.traceEnter(THIS_CLASS, "start() - " + myMoType);

        if (!mStarted) {
            subscribeFroService();

            mStarted = true;
        }

        logger.traceReturn(THIS_CLASS, "start() - " + myMoType);
    }

    private void subscribeFroService() {
        logger.traceEnter(THIS_CLASS, "subscribeFroService() - " + myMoType);
        // The service name comes from the type's metadata, and the matching handler then
        // subscribes this MO type.
        final String serviceName = getServiceName();
        final ServiceHandler serviceHandler = serviceHandlerFactory.getServiceHandler(serviceName);
        serviceHandler.subscribeService(myMoType);

        logger.traceReturn(THIS_CLASS, "subscribeFroService() - " + myMoType);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
     * so static field initialisers can call this method.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
