/*
 * Reject answer to a set visual indication request. Unlike the connection reject it has no version
 * field: the payload is the address header followed directly by the reject base class's error
 * block, which holds a 16-bit code, a 16-bit filler, 110 one-byte characters and a closing 16-bit
 * filler. Send and receive use the same field order, and stream errors are traced, not rethrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Signal rejecting a set visual indication request.
 * 
 */
public class BcServerSetVisualIndicationRejSignal extends AbstractBcServerRejectSignal {

    private static final Class THIS_CLASS = BcServerSetVisualIndicationRejSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public BcServerSetVisualIndicationRejSignal() {
        super(23429126);
    }

    public BcServerSetVisualIndicationRejSignal(final int erroCode, final String rejectCause) {
        super(23429126, erroCode, rejectCause);
    }

    @Override
    protected void initReceive() {
        logger.traceEnter(THIS_CLASS, "initReceive()");

        final SignalInputStream sis = getSignalInputStream();
        try {
            // NodeCommonAddressInfoS
            readElibNodeCommonAddressInfoS(sis);
            readErrorCodeAndRejectCause(sis);
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't read signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initReceive()");
    }

    @Override
    protected void initSend() {
        logger.traceEnter(THIS_CLASS, "initSend()");
        final SignalOutputStream sos = getSignalOutputStream();
        try {
            writeElibNodeCommonAddressInfoS(sos);
            // The cause is cut to 110 characters and zero-padded, with each char written as one
            // value, so a 120-character cause loses its last 10 characters.
            writeErrorCodeAndRejectCause(sos);
            sos.flush();
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't write signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }

}
