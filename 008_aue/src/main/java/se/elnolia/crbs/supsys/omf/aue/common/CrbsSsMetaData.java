/*
 * Supplies the fixed names that the inherited metadata base needs for this upgrade: the resources
 * package, prefix, name, model file directory and file name, and the default start version. Every
 * getter returns a constant, so instances hold no state and any number of them answer alike.
 */
package se.elnolia.crbs.supsys.omf.aue.common;

import se.elnolia.crbs.omf.aue.common.AbstractRbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

public class CrbsSsMetaData extends AbstractRbsAueMetaData {

    private static final String PROPERTIES_FILE_PACKAGE = "se.elnolia.crbs.supsys.omf.aue.resources";
    private static final String AUE_PREFIX = "apc_";
    private static final String AUE_NAME = "SupSysAue";
    private static final String MOM_DIR_PATH = "soamMetaData/";
    private static final String MOM_FILE_NAME = "SupportSystemMOM_Complete.xml";
    private final static String SOAM_START_MOM_VERSION = "A.2.0";

    
    public String getAueName() {
        return AUE_NAME;
    }

    public String getAuePrefix() {
        return AUE_PREFIX;
    }

    @Override
    public String getMomFileName() {
        return MOM_FILE_NAME;
    }

    @Override
    public String getMomDir() {
        return MOM_DIR_PATH;
    }

    @Override
    protected String getPropertiesFilePackage() {
        return PROPERTIES_FILE_PACKAGE;
    }

    
    /**
     * The constant is returned with no lookup, so this override never throws its declared
     * exception.
     */
    @Override
    public String getDefaultStartVersion() throws CrbsAueException {
        return SOAM_START_MOM_VERSION;
    }

}
