/*
 * Supplies the XML file paths, the package name and an ID. The ID forms part of the key under
 * which a finder is cached.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.finder;

public interface MoMetaDataNames {

	public String getRbsNodeCompleteXmlFilePath();

	public String getDesignMomXmlFilePath();

	public String getSysInstMibXmlFilePath();

	public String getAlarmDefinitionsXmlFilePath();

	public String getMaoPackageName();

	public String getId();
}
