/*
 * Declares the read-only lookup through which code in the genericmo package reaches its
 * collaborators: factories, wrappers, a metadata finder and names, a data supplier and a
 * validator. Each method is a parameterless getter, so a caller fetches the helper it needs from
 * one object instead of having each dependency passed to it separately. The interface itself fixes
 * no order of calls and no state.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.commonmo.metadata.supplier.DataSupplier;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionManagerFactory;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactory;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidator;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.AttributeManagerFactory;
import se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactory;
import se.elnolia.crbs.omf.mao.indications.IndicationHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.NotificationHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.ServiceHandlerFactory;
import se.elnolia.crbs.omf.mao.indications.avc.AvcRegistratorFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.AlarmWrapperFactory;
import se.elnolia.crbs.omf.mao.pi.CrbsHardwareProductDataFactory;
import se.elnolia.crbs.omf.mao.wrappers.FTPClientWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;

/**
 * Every member is a getter with no arguments, so an implementation decides, at construction or
 * otherwise, which instance each caller sees.
 */
public interface GenericMaoContext {
    GenericMaoHelperFactory getGenericMaoHelperFactory();

    AttributeManagerFactory getAttributeManagerFactory();

    DataSupplier getDataSupplier();

    IndicationHandlerFactory getIndicationHandlerFactory();

    FroProxyFactory getFroProxyFactory();

    NotificationHandlerFactory getNotificationHandlerFactory();

    MaoFactoryFactory getMaoFactoryFactory();

    MoDataWrapperFactory getMoDataWrapperFactory();

    MoFactoryMgrWrapper getMoFactoryMgrWrapper();

    MoMetaDataFinder getMoMetaDataFinder();

    MoRepositoryWrapper getMoRepositoryWrapper();

    /**
     * Unlike getMoValidatorFactory, this returns a ready validator; in GenericMaoContextImpl it is
     * the one created for the moType given to the constructor.
     */
    MoValidator getMoValidator();

    /**
     * In GenericMaoContextImpl this factory produces getMoValidator's validator and is also the
     * one handed to AttributeManagerFactoryImpl.
     */
    MoValidatorFactory getMoValidatorFactory();

    ServiceHandlerFactory getServiceHandlerFactory();

    TransactionManagerFactory getTransactionManagerFactory();

    TransactionServicesFactory getTransactionServicesFactory();

    XmlPackFactory getXmlPackFactory();

    MoMetaDataNames getMoMetaDataNames();

    CrbsHardwareProductDataFactory getCrbsHardwareProductDataFactory();

    AvcRegistratorFactory getAvcRegistratorFactory();
    
    ParserFactory getParserFactory();
    
    FTPClientWrapperFactory getFTPClientWrapperFactory();
    
    AlarmWrapperFactory getAlarmWrapperFactory();
}
