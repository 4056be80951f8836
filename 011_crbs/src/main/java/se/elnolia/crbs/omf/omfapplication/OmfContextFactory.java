package se.elnolia.crbs.omf.omfapplication;

import java.io.IOException;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.PmAttribute;

/**
 * The interface to create an OmfContext.
 * The concrete class implementing this interface has to be in the package
 * se.elnolia.crbs.omf.omfapplication and named OmfContextFactoryImpl or
 * OmfContextFactoryImpl_version, with a static getInstance method,
 * in order to be found by the OmfContextFactoryFactory
 * 
 * 
 *
 */
public interface OmfContextFactory {

	/**
	 * Creates an OmfContext
	 * 
	 * @param omfContextId
	 *            the id of the node
	 * @param aPmAttributeHandler
	 * @return the resulting OmfContext
	 * @throws IOException
	 *             if there were problems creating any of the objects
	 * @throws OmfContextAlreadyExists
	 */
	OmfContext createOmfContext(
			OmfContextId omfContextId, PmAttribute aPmAttributeHandler, MoMetaDataNames moMetaDataNames)
			throws IOException, OmfContextAlreadyExists;
}
