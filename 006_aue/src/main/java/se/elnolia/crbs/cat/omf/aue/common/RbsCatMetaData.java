package se.elnolia.crbs.cat.omf.aue.common;

import se.elnolia.crbs.omf.aue.common.AbstractRbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Supplies the CAT-specific names, paths and start version to the shared AUE metadata base class.
 */
public class RbsCatMetaData extends AbstractRbsAueMetaData {

    private static final String AUE_NAME = "CatAue";
    /**
     * Prefix specific to this AUE; it must not clash with the prefix of any other AUE.
     */
    private static final String AUE_PREFIX = "cat_";
    /**
     * The trailing slash matters: the directory path and MOM_FILE_NAME are meant to be joined
     * directly.
     */
    private static final String MOM_DIR_PATH = "catoamMetaData/";
    private static final String MOM_FILE_NAME = "CatMomComplete.xml";
    /**
     * Dotted package name for the properties resources, not a file path.
     */
    private static final String PROPERTIES_FILE_PACKAGE = "se.elnolia.crbs.cat.omf.aue.resources";
    /**
     * The MOM version this AUE starts from, returned by getDefaultStartVersion.
     */
    private static final String CAT_START_MOM_VERSION = "A.3.1";

    @Override
    public String getAueName() {
        return AUE_NAME;
    }

    @Override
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
     * Always returns the constant, so the declared CrbsAueException is never thrown here.
     */
    @Override
    public String getDefaultStartVersion() throws CrbsAueException {
        return CAT_START_MOM_VERSION;
    }
}
