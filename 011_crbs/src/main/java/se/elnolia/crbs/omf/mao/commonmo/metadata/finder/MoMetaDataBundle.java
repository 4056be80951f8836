/*
 * Exposes the ID and file paths from a MoMetaDataNames as a ResourceBundle, keyed by the property
 * names MoMetaDataFinder declares, so MoMetaDataFinderImpl can read them with getString.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

import java.util.ListResourceBundle;

public class MoMetaDataBundle extends ListResourceBundle {

	private final Object[][] contents;

	public MoMetaDataBundle(final MoMetaDataNames moMetaDataNames) {

		final Object[][] tmp = { { "ID", moMetaDataNames.getId() },
				{ "RBS_NODE_COMPLETE_XML_FILE_NAME", moMetaDataNames.getRbsNodeCompleteXmlFilePath() },
				{ "DESIGN_MOM_XML_FILE_NAME", moMetaDataNames.getDesignMomXmlFilePath() },
				{ "SYSINSTMIB_XML_FILE_NAME", moMetaDataNames.getSysInstMibXmlFilePath() },
				{ "ALARMDEFINITIONS_XML_FILE_NAME", moMetaDataNames.getAlarmDefinitionsXmlFilePath() } };

		contents = new Object[tmp.length][];
		// Copies the row references into the field, so the inner key-value arrays are shared
		// rather than copied.
		System.arraycopy(tmp, 0, contents, 0, contents.length);
	}

	@Override
	protected Object[][] getContents() {
		return contents;
	}

}
