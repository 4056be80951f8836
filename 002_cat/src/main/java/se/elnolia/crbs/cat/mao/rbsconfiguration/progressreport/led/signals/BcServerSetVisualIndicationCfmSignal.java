/*
 * Confirmation of a set visual indication request; like the connection confirmation, its payload
 * is only the address header. initSend writes the fixed references and flushes, and initReceive
 * reads them and checks them against the expected constants. A mismatch or stream error is caught
 * and traced, not rethrown, so the receiver cannot tell a bad header from a good one except
 * through the trace.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Signal confirming a set visual indication request.
 * 
 */
public class BcServerSetVisualIndicationCfmSignal extends AbstractBcServerSignal {

    private static final Class THIS_CLASS = BcServerSetVisualIndicationCfmSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public BcServerSetVisualIndicationCfmSignal() {
        // Fixed signal number that identifies this confirmation to the superclass.
        super(23429125);
    }

    @Override
    protected void initReceive() {
        logger.traceEnter(THIS_CLASS, "initReceive()");

        final SignalInputStream sis = getSignalInputStream();
        try {
            // NodeCommonAddressInfoS
            readElibNodeCommonAddressInfoS(sis);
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
            // NodeCommonAddressInfoS
            writeElibNodeCommonAddressInfoS(sos);
            sos.flush();
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't write signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }
}
