/*
 * Builds the AttributeManagerImpl for one managed object by combining a local manager, a remote
 * manager chosen from the MO type's service name, and objects taken from the GenericMaoContext.
 * The objects given to the constructor, and the attribute factory it builds, are shared by every
 * manager this factory creates.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.commonmo.validation.MoValidatorFactory;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoAttributeFactory;
import se.elnolia.crbs.omf.mao.genericmo.attributes.type.MaoAttributeFactoryImpl;
import se.elnolia.crbs.omf.mao.indications.IndicationHandler;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapperFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class AttributeManagerFactoryImpl implements AttributeManagerFactory {

    private final MaoAttributeFactory maFactory;
    private final MoValidatorFactory mvFactory;
    private final MoMetaDataFinder finder;
    private final PmAttribute pmAttributeHandler;
    private final MoMetaDataNames moMetaDataNames;

    public AttributeManagerFactoryImpl(final MoMetaDataFinder aMoMetaDataFinder, final MoValidatorFactory aMvFactory,
            final PmAttribute aPmAttributeHandler, final MoMetaDataNames aMoMetaDataNames) {

        finder = aMoMetaDataFinder;
        // The attribute factory is built once from the same finder and reused for every local
        // manager created here.
        maFactory = new MaoAttributeFactoryImpl(finder);
        mvFactory = aMvFactory;
        pmAttributeHandler = aPmAttributeHandler;
        moMetaDataNames = aMoMetaDataNames;
    }

    public AttributeManager createAttributeManager(final GenericManagedObject myMo,
            final IndicationHandler anIndicationHandler, final GenericMaoContext genericMaoContext) throws MoAccessException {

        final MoRepositoryWrapper moRepositoryWrapper = genericMaoContext.getMoRepositoryWrapper();

        RemoteAttributeManager aRemoteAttributeManager;
        // A type whose metadata service name is NO_SERVICE gets a void remote manager; any other
        // name, including null, gets a remote manager bound to this MO and context.
        if ("NO_SERVICE".equals(finder.getMoData(myMo.getType()).getServiceName())) {
            aRemoteAttributeManager = new VoidRemoteAttributeManagerImpl();
        } else {
            aRemoteAttributeManager = new RemoteAttributeManagerImpl(myMo, genericMaoContext);
        }

        // The local manager and the combined manager both receive the same repository wrapper
        // taken from the context.
        final LocalAttributeManager aLocalAttributeManager = new LocalAttributeManagerImpl(myMo, maFactory, finder, mvFactory,
                moRepositoryWrapper);

        final MoDataWrapperFactory aMoDataWrapperFactory = genericMaoContext.getMoDataWrapperFactory();

        final AttributeManager manager =
                new AttributeManagerImpl(myMo, aLocalAttributeManager, aRemoteAttributeManager, aMoDataWrapperFactory, mvFactory,
                        finder, anIndicationHandler, pmAttributeHandler, moMetaDataNames, moRepositoryWrapper, genericMaoContext.getDataSupplier());
        return manager;

    }
}
