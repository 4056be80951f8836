/*
 * Supplies the CAT OAM metadata locations: relative paths of the XML files for alarm definitions,
 * the design MOM, the complete node MOM and the system-install MIB, the package holding the MAO
 * classes, and the id CATOAM, which matches the context id CatOmfApplication passes to its parent.
 */
package se.elnolia.crbs.cat.omfapplication;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataNames;

/**
 * Implementation of the MO metadata for CAT OAM
 */
public class MoMetaDataNamesCatoam
    implements
        MoMetaDataNames
{

    @Override
    public String getAlarmDefinitionsXmlFilePath() {
        return "catoamMetaData/alarmDefinitions.xml";
    }

    @Override
    public String getDesignMomXmlFilePath() {
        return "catoamMetaData/designmom.xml";
    }

    @Override
    public String getRbsNodeCompleteXmlFilePath() {
        return "catoamMetaData/CatMomComplete.xml";
    }

    @Override
    public String getSysInstMibXmlFilePath() {
        return "catoamMetaData/RbsSysInstMib.xml";
    }

    @Override
    public String getMaoPackageName() {
        return "se.elnolia.crbs.cat.mao";
    }

    @Override
    public String getId() {
        return "CATOAM";
    }

}
