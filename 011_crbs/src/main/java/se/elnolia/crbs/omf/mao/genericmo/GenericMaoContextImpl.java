/*
 * Holds the set of collaborators for the moType given to the constructor and hands them out
 * through the GenericMaoContext getters. The constructor takes part of the set from its caller,
 * builds the rest itself, and obtains two through getInstance calls. Several of the built parts
 * are wired from the passed-in ones, so the finder, repository wrapper and names must be assigned
 * before the validator factory, validator, attribute manager factory and data supplier are made.
 * Every field is final and each getter returns the stored reference, so all callers of one context
 * share the same instances and nothing is created lazily.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplier;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplierImpl;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManagerFactory;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManagerFactoryImpl;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactory;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.AttributeManagerFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.AttributeManagerFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactory;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.IndicationHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.IndicationHandlerFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.NotificationHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.ServiceHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactory;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.wrappers.AlarmWrapperFactory;
import se.elnolia.crbs.omf.mao.pi.CrbsHardwareProductDataFactory;
import se.elnolia.crbs.omf.mao.pi.CrbsHardwareProductDataFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.FTPClientWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.FTPClientWrapperFactoryImpl;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;

/**
 * Fixes its whole state in the constructor; with no setters, a different set of collaborators
 * needs a new instance.
 */
public class GenericMaoContextImpl implements GenericMaoContext {

    private final GenericMaoHelperFactory genericMaoHelperFactory;

    private final AttributeManagerFactory attributeManagerFactory;

    private final TransactionManagerFactory transactionManagerFactory;

    private final TransactionServicesFactory transactionServicesFactory;

    private final MoMetaDataFinder moMetaDataFinder;

    private final NotificationHandlerFactory notificationHandlerFactory;

    private final MoDataWrapperFactory moDataWrapperFactory;

    /**
     * Shared by moValidator and attributeManagerFactory, both of which are derived from it in the
     * constructor.
     */
    private final MoValidatorFactory moValidatorFactory;

    private final IndicationHandlerFactory indicationHandlerFactory;

    private final MoRepositoryWrapper moRepositoryWrapper;

    private final ServiceHandlerFactory serviceHandlerFactory;

    private final FroProxyFactory froProxyFactory;

    /**
     * Made once from moValidatorFactory for the constructor's moType; the moType string itself is
     * not kept in a field.
     */
    private final MoValidator moValidator;

    private final MaoFactoryFactory maoFactoryFactory;

    /**
     * Also tied to the constructor's moType, together with moMetaDataFinder.
     */
    private final DataSupplier dataSupplier;

    private final MoFactoryMgrWrapper moFactoryMgrWrapper;
    
    private final XmlPackFactory xmlPackFactory;
    
    private final MoMetaDataNames moMetaDataNames;
    
    private final CrbsHardwareProductDataFactory crbsHardwareProductDataFactory;
    
    private final AvcRegistratorFactory avcRegistratorFactory;
    
    private final ParserFactory parserFactory;
    
    private final FTPClientWrapperFactory ftpClientWrapperFactory;
    
    private final AlarmWrapperFactory alarmWrapperFactory;
    
    /**
     * Stores each argument as given, with no null checks, so a null passed here is returned later
     * by the matching getter; moType and pmAttributeHandler are read only during construction and
     * are not available afterwards.
     */
    public GenericMaoContextImpl(final String moType, final FroProxyFactory aFroProxyFactory,
            final MaoFactoryFactory aMaoFactoryFactory, final ServiceHandlerFactory aServiceHandlerFactory,
            final MoRepositoryWrapper aMoRepositoryWrapper, final MoDataWrapperFactory aMoDataWrapperFactory,
            final NotificationHandlerFactory aNotificationHandlerFactory, final MoMetaDataFinder aMoMetaDataFinder,
            final MoFactoryMgrWrapper aMoFactoryMgrWrapper, final PmAttribute pmAttributeHandler,
            final ParserFactory aParserFactory, final AlarmWrapperFactory aAlarmWrapperFactory,
            final MoMetaDataNames aMoMetaDataNames) {
        // The names and the finder are assigned first because the validator factory, attribute
        // manager factory and data supplier built below read these fields; reading them any
        // earlier would not compile, since a blank final field must be definitely assigned before
        // its simple name is read.
        moMetaDataNames = aMoMetaDataNames;
        moMetaDataFinder = aMoMetaDataFinder;
        moDataWrapperFactory = aMoDataWrapperFactory;
        froProxyFactory = aFroProxyFactory;
        serviceHandlerFactory = aServiceHandlerFactory;
        // Created fresh for each context instance; the transaction services factory, by contrast,
        // is fetched rather than constructed.
        transactionManagerFactory = new TransactionManagerFactoryImpl();
        transactionServicesFactory = TransactionServicesFactoryImpl.getInstance();
        moRepositoryWrapper = aMoRepositoryWrapper;
        genericMaoHelperFactory = new GenericMaoHelperFactoryImpl();
        // Needs moMetaDataFinder and moRepositoryWrapper, both already assigned above.
        moValidatorFactory = new MoValidatorFactoryImpl(moMetaDataFinder, moRepositoryWrapper);
        // Depends on the factory from the previous step; for a context built with moType "X",
        // getMoValidator returns the validator this call made for "X", on every call.
        moValidator = moValidatorFactory.createMoValidatorImpl(moType);
        maoFactoryFactory = aMaoFactoryFactory;
        // Receives the same factory object that produced moValidator, together with the finder,
        // the PM attribute handler and the names, so both draw on one validator factory configured
        // with this context's finder and repository wrapper.
        attributeManagerFactory = new AttributeManagerFactoryImpl(moMetaDataFinder, moValidatorFactory,
                pmAttributeHandler, moMetaDataNames);
        // Bound to moType and the finder at construction; working with another type means building
        // a new context.
        dataSupplier = new DataSupplierImpl(moType, moMetaDataFinder);
        indicationHandlerFactory = new IndicationHandlerFactoryImpl();
        notificationHandlerFactory = aNotificationHandlerFactory;
        moFactoryMgrWrapper = aMoFactoryMgrWrapper;
        xmlPackFactory = new XmlPackFactoryImpl();
        crbsHardwareProductDataFactory = new CrbsHardwareProductDataFactoryImpl();
        // Obtained through getInstance, like transactionServicesFactory, instead of a constructor
        // call.
        avcRegistratorFactory = AvcRegistratorFactoryImpl.getInstance();
        parserFactory = aParserFactory;    
        // Unlike the alarm wrapper factory assigned next, which comes from the caller, this one is
        // built here with no arguments.
        ftpClientWrapperFactory = new FTPClientWrapperFactoryImpl();
        alarmWrapperFactory = aAlarmWrapperFactory;
        
    }

    @Override
    public GenericMaoHelperFactory getGenericMaoHelperFactory() {
        return genericMaoHelperFactory;
    }

    @Override
    public AttributeManagerFactory getAttributeManagerFactory() {
        return attributeManagerFactory;
    }

    @Override
    public DataSupplier getDataSupplier() {
        return dataSupplier;
    }

    @Override
    public IndicationHandlerFactory getIndicationHandlerFactory() {
        return indicationHandlerFactory;
    }

    @Override
    public FroProxyFactory getFroProxyFactory() {
        return froProxyFactory;
    }

    @Override
    public NotificationHandlerFactory getNotificationHandlerFactory() {
        return notificationHandlerFactory;
    }

    @Override
    public MaoFactoryFactory getMaoFactoryFactory() {
        return maoFactoryFactory;
    }

    @Override
    public MoDataWrapperFactory getMoDataWrapperFactory() {
        return moDataWrapperFactory;
    }

    @Override
    public MoFactoryMgrWrapper getMoFactoryMgrWrapper() {
        return moFactoryMgrWrapper;
    }

    @Override
    public MoMetaDataFinder getMoMetaDataFinder() {
        return moMetaDataFinder;
    }

    @Override
    public MoRepositoryWrapper getMoRepositoryWrapper() {
        return moRepositoryWrapper;
    }

    @Override
    public MoValidator getMoValidator() {
        // Returns the single validator made in the constructor; callers wanting a validator for
        // another type can use getMoValidatorFactory instead.
        return moValidator;
    }

    @Override
    public MoValidatorFactory getMoValidatorFactory() {
        return moValidatorFactory;
    }

    @Override
    public ServiceHandlerFactory getServiceHandlerFactory() {
        return serviceHandlerFactory;
    }

    @Override
    public TransactionManagerFactory getTransactionManagerFactory() {
        // Each call returns the instance created in the constructor, not a new factory.
        return transactionManagerFactory;
    }

    @Override
    public TransactionServicesFactory getTransactionServicesFactory() {
        return transactionServicesFactory;
    }

    @Override
    public XmlPackFactory getXmlPackFactory() {
        return xmlPackFactory;
    }

    @Override
    public MoMetaDataNames getMoMetaDataNames() {
        return moMetaDataNames;
    }

    @Override
    public CrbsHardwareProductDataFactory getCrbsHardwareProductDataFactory() {
        return crbsHardwareProductDataFactory;
    }

    @Override
    public AvcRegistratorFactory getAvcRegistratorFactory() {
        // Returns whatever AvcRegistratorFactoryImpl.getInstance() gave at construction time.
        return avcRegistratorFactory;
    }

    @Override
    public ParserFactory getParserFactory() {
        return parserFactory;
    }

    @Override
    public FTPClientWrapperFactory getFTPClientWrapperFactory() {
        return ftpClientWrapperFactory;
    }

    @Override
    public AlarmWrapperFactory getAlarmWrapperFactory() {
        // Returns the caller-supplied factory unchanged, or null if null was passed in.
        return alarmWrapperFactory;
    }
}
