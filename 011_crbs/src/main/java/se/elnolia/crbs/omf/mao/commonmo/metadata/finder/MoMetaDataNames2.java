/*
 * Extends MoMetaDataNames with an array form of each file path getter, allowing several files of
 * each kind.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

public interface MoMetaDataNames2 extends MoMetaDataNames {

	public String[] getRbsNodeCompleteXmlFilePaths();

	public String[] getDesignMomXmlFilePaths();

	public String[] getSysInstMibXmlFilePaths();

	public String[] getAlarmDefinitionsXmlFilePaths();
}
