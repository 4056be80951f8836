/*
 * Supplies the SOAM node's metadata settings as fixed strings: four XML file paths, the package
 * name for its MAO classes and the identifier of this metadata set. Each getter returns its
 * protected constant unchanged, so every call gives the same value.
 */
package se.elnolia.crbs.supsys.omfapplication;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;

public class MoMetaDataNamesSoam implements MoMetaDataNames {

	protected static final String ALARM_DEFINITIONS_FILE_PATH = "soamMetaData/alarmDefinitions.xml";

	protected static final String DESIGN_MOM_FILE_PATH = "soamMetaData/designmom.xml";

	protected static final String RBS_NODE_COMPLETE_FILE_PATH = "soamMetaData/SupportSystemMOM_Complete.xml";

	protected static final String SYS_INSTMIB_FILE_PATH = "soamMetaData/CrbsSysInstMib.xml";

	/**
	 * The MAO classes in this module, such as ExternalNodeMaoImpl in
	 * se.elnolia.crbs.supsys.externalnode, sit in subpackages of this name.
	 */
	protected static final String MAO_PACKAGE_NAME = "se.elnolia.crbs.supsys";

	protected static final String ID = "SUPSYSSOAM";

	public String getAlarmDefinitionsXmlFilePath() {
		return ALARM_DEFINITIONS_FILE_PATH;
	}

	public String getDesignMomXmlFilePath() {
		return DESIGN_MOM_FILE_PATH;
	}

	public String getRbsNodeCompleteXmlFilePath() {
		return RBS_NODE_COMPLETE_FILE_PATH;
	}

	public String getSysInstMibXmlFilePath() {
		return SYS_INSTMIB_FILE_PATH;
	}

	@Override
	public String getMaoPackageName() {
		return MAO_PACKAGE_NAME;
	}

	@Override
	public String getId() {
		return ID;
	}

}
