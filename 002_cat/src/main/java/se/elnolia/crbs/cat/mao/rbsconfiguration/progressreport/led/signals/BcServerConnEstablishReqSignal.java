/*
 * Request to open a Bc Server connection, carrying only the address header and the protocol
 * version. Sending writes the fixed references, the version and a 0xFFFF filler, and receiving
 * reads the same fields in the same order, discarding the filler. IOExceptions, including a
 * reference mismatch, are traced and swallowed, so the signal stays usable afterwards with
 * whatever fields were set.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Signal requesting a connection to the Bc Server.
 * 
 */
public class BcServerConnEstablishReqSignal extends AbstractBcServerSignal {

    private static final Class THIS_CLASS = BcServerConnEstablishReqSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private int protocolVersion;

    public BcServerConnEstablishReqSignal() {
        super(23429120);
        // The version cannot be set through this class, so a sent request always carries
        // ELIB_BC_REV, which is 3.
        this.protocolVersion = ELIB_BC_REV;
    }

    /**
     * @return the protocolVersion
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    protected void initReceive() {
        logger.traceEnter(THIS_CLASS, "initReceive()");

        final SignalInputStream sis = getSignalInputStream();
        try {
            readElibNodeCommonAddressInfoS(sis);
            // If the header check throws, this line is skipped and the version stays at its
            // default of 3.
            this.protocolVersion = sis.readU16();
            // filler
            sis.readU16();

        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't read signal data: " + e);
        }

        logger.traceReturn(THIS_CLASS, "initReceive()");
    }

    @Override
    protected void initSend() {
        logger.traceEnter(THIS_CLASS, "initSend()");

        final SignalOutputStream sos = getSignalOutputStream();
        try {
            writeElibNodeCommonAddressInfoS(sos);
            sos.writeU16(this.protocolVersion);
            // filler
            sos.writeU16(0xFFFF);
            sos.flush();
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't write signal data: " + e);
        }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }
}
