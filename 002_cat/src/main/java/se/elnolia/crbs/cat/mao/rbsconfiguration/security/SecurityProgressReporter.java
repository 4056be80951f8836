/*
 * Forwards each progress message from the security activation library to the general trace log and
 * does nothing else with it.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.EsaMessageHandler;

public class SecurityProgressReporter implements EsaMessageHandler {

    private static final AbstractLogger logger = LoggingService.getLogger(SecurityProgressReporter.class.getName());
    private static final Class<SecurityProgressReporter> THIS_CLASS = SecurityProgressReporter.class;

    @Override
    public void reportProgress(final String information) {
        // The text is logged exactly as received, with no filtering.
        logger.traceGeneral(THIS_CLASS, information);

    }

}
