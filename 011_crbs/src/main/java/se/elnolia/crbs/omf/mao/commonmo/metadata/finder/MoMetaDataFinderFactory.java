package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

import java.io.IOException;

/**
 * Factory to instantiate MoMetaDataFinder instances
 * 
 * 
 */
public final class MoMetaDataFinderFactory {

	/**
	 * 
	 * @param metaDataType
	 *            Type of metaDataFinder to be created e.g. metaDataFinder.MOM_META_DATA or
	 *            metaDataFinder.SYSTEM_MO_INSTANCE_DATA
	 * @param moMetaDataNames
	 *            Names and location of CommonMO xml files
	 * @return metaDataFinder instance
	 * @throws IOException
	 */
	public static MoMetaDataFinder getFinderInstance(final String metaDataType, final MoMetaDataNames moMetaDataNames) throws IOException {
		// Instances are cached by type and ID, so a second call with the same ID but different
		// file paths returns the first finder.
		return MoMetaDataFinderImpl.getInstance(metaDataType, new MoMetaDataBundle(moMetaDataNames));
	}

	/**
	 * Private constructor
	 */
	private MoMetaDataFinderFactory() {
		// Do nothing...
	}
}
