/*
 * Confirmation signal whose payload is only the address header: sending writes the fixed reference
 * pair and flushes, and receiving reads and checks it. Read or write failures, including a
 * reference mismatch, are caught and traced, not rethrown, so callers see no exception.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Signal confirming a Bc Server connection establish request.
 * 
 */
public class BcServerConnEstablishCfmSignal extends AbstractBcServerSignal {

    private static final Class THIS_CLASS = BcServerConnEstablishCfmSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public BcServerConnEstablishCfmSignal() {
        // Fixed signal number passed to the superclass; the connection request and reject classes
        // use the numbers just below and above it.
        super(23429121);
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
            // The flush pushes the written header into the signal before initSend returns.
            sos.flush();
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't write signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }
}
