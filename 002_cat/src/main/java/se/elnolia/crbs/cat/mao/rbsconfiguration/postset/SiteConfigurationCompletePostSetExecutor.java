/*
 * Post-set executor for the site-configuration-complete level; its execute() only writes entry and
 * return traces and changes nothing in the transaction it is given.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.postset;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is an PostSetExecutor for when the configuration level is site configuration complete.
 *
 */
public class SiteConfigurationCompletePostSetExecutor extends AbstractPostSetExecutor {

    private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.cat.mao.rbsconfiguration.postset.SiteConfigurationCompletePostSetExecutor");
    private static final AbstractLogger logger = LoggingService.getLogger(SiteConfigurationCompletePostSetExecutor.THIS_CLASS.getName());

    /**
     * This constructor will initialize the object.
     *
     * @param inRbsConfigurationMao the MAO object
     */
    public SiteConfigurationCompletePostSetExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        // The level is fixed here instead of coming from the caller, which is why the handler
        // builds this executor without passing a level.
        super(SiteConfigurationCompletePostSetExecutor.THIS_CLASS.getName(), inRbsConfigurationMao, RbsConfigurationDefinitions.RBS_CL_SITE_CONFIG_COMPLETE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(final Coordinator coordinator) {
        // No work happens between the two traces, so running this executor in a batch only adds
        // trace output.
        logger.traceEnter(SiteConfigurationCompletePostSetExecutor.THIS_CLASS, "execute()");

        logger.traceReturn(SiteConfigurationCompletePostSetExecutor.THIS_CLASS, "execute()");
    }

    /**
     * Same lookup as in the other executors: a missing class becomes a NoClassDefFoundError
     * carrying the original cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
