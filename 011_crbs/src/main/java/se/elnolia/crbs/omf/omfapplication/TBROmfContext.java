package se.elnolia.crbs.omf.omfapplication;

import se.elnolia.crbs.omf.mao.commonif.LdnFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.mib.MibHandlerFactory;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactoryFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Same accessors as OmfContext, without getParserFactory and getOseSenderReceiverFactory; the two
 * interfaces are unrelated types.
 */
public interface TBROmfContext {
	
	/**
	 * @return the id of this OmfContext
	 */
	OmfContextId getId();

	/**
	 * @return the singleton instance
	 */
	FactoryInitializer getGenericFactoryInitializer();

	/**
	 * @return the GenericMaoContext for the MO type
	 */
	GenericMaoContext getGenericMaoContext(String moType);

	/**
	 * @return the singleton instance
	 */
	MaoFactoryFactory getMaoFactoryFactory();

	/**
	 * @return the MibHandlerFactory singleton
	 */
	MibHandlerFactory getMibHandlerFactory();

	/**
	 * @return the singleton instance
	 */
	MoFactoryMgrWrapper getMoFactoryMgrWrapper();
	
    /**
     * @return the singleton instance
     */
    MoMetaDataFinder getMoMetaDataFinder();

    /**
     * @return the singleton instance
     */
    MoRepositoryWrapper getMoRepositoryWrapper();

	/**
	 * @return the singleton instance
	 */
	LdnFinder getLdnFinder();
}
