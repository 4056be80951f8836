/*
 * Runs the site-basic step of RBS configuration. execute() gets a site-basic configuration object
 * from its factory, passing on the express security activation and its lock, and runs it through
 * TransactionHandler three times in a row. It then stores node address change parameters and
 * starts a geo-location check if the factory supplies one. Failures while storing those parameters
 * are only traced, so they do not stop the step, and the run ends by setting a StateHolder with
 * next state 71.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.IOException;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck.GeoLocationCheckHandlerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.NodeAddressChangeParamsHandler;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasic;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasicFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.ExpressSecurityActivation;

/**
 * Activate SiteBasic state executor
 */
public class ActivateSiteBasicStateExecutor extends
        AbstractStateExecutor {
    private static final Class THIS_CLASS = ActivateSiteBasicStateExecutor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final ExpressSecurityActivation esa;

    /**
     * Lock object that is handed on to the site-basic factory together with esa; this class never
     * synchronizes on it itself.
     */
    private final Object esaLock;

    /**
     * @param inRbsConfigurationMao Instance of the RbsConfigurationMao
     * @param aEsa the express security activation
     * @param aEsaLock lock guarding the express security activation
     */
    public ActivateSiteBasicStateExecutor(
                                            final RbsConfigurationMao inRbsConfigurationMao,
                                            final ExpressSecurityActivation aEsa,
                                            final Object aEsaLock) {
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true,
                60);
        this.rbsConfigurationMao = inRbsConfigurationMao;
        this.esaLock = aEsaLock;
        this.esa = aEsa;

    }

    /**
     * Run operations required at this state.
     */
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        // The false flag, the ESA and its lock go unchanged to the factory, which decides what
        // they select.
        final RbsConfigurationSiteBasic siteBasic = RbsConfigurationSiteBasicFactory
                .getInstance()
                .getRbsConfigurationSiteBasic(rbsConfigurationMao,
                        false,
                        esa,
                        esaLock);

        // The same siteBasic instance is passed to the same TransactionHandler call three times,
        // and each call returns before the next one starts.
        TransactionHandler.runWithLoopWithoutException(siteBasic);
        TransactionHandler.runWithLoopWithoutException(siteBasic);
        TransactionHandler.runWithLoopWithoutException(siteBasic);

        // Store Node Address Change Params
        try {
            // A checked MO or IO failure here is only logged at debug level and does not change
            // the next state.
            NodeAddressChangeParamsHandler.storeNodeAddressChangeParams(rbsConfigurationMao);
        } catch (MoAccessException e) {
            logger.traceDebug(THIS_CLASS, "Fail to store Node Address Change Parameters");
        } catch (IOException e) {
            logger.traceDebug(THIS_CLASS, "Fail to get SiteBasic File");
        }

        // The handler is requested with the value 3, and the factory may return null, in which
        // case no geo-location check is started.
        final GeoLocationCheckHandler geoLocationCheckHandler = GeoLocationCheckHandlerFactory
                .getInstance().getGeoLocationCheckHandler(
                        3,
                        rbsConfigurationMao);

        if (geoLocationCheckHandler != null) {
            geoLocationCheckHandler.start();
        }

        // No result from the steps above is checked here, so once execution gets this far the
        // state always moves on with next state 71.
        stateHolder = new StateHolder(true, 71);
        logger.traceReturn(THIS_CLASS, "execute()");
    }
}
