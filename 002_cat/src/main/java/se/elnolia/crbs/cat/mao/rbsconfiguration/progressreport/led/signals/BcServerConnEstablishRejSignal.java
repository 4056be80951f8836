/*
 * Reject answer to a connection request, carrying the sender's protocol version plus an error code
 * and a text cause. The payload is the address header, a 16-bit version and a 16-bit filler, then
 * the error block from the reject base class: a 16-bit code, a 16-bit filler, 110 one-byte
 * characters and a final 16-bit filler. initSend and initReceive keep this exact field order, so a
 * change on one side must be mirrored on the other.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Signal rejecting a Bc Server connection establish request.
 * 
 */
public class BcServerConnEstablishRejSignal extends AbstractBcServerRejectSignal {

    private static final Class THIS_CLASS = BcServerConnEstablishRejSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private int protocolVersion;

    public BcServerConnEstablishRejSignal() {
        super(23429122);
        // Defaults to ELIB_BC_REV, so a received signal whose read fails before the version field
        // still reports 3.
        this.protocolVersion = ELIB_BC_REV;
    }

    public BcServerConnEstablishRejSignal(final int protocolVersionIn, final int erroCode, final String rejectCause) {
        super(23429122, erroCode, rejectCause);
        this.protocolVersion = protocolVersionIn;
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
            // NodeCommonAddressInfoS
            readElibNodeCommonAddressInfoS(sis);
            protocolVersion = sis.readU16();
            // filler
            sis.readU16();
            // The cause text ends at the first zero byte, so a cause sent as "OK" (padded with 108
            // zeros) reads back as "OK".
            readErrorCodeAndRejectCause(sis);
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't read signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initReceive() protocolVersion:" + protocolVersion);
    }

    @Override
    protected void initSend() {
        logger.traceEnter(THIS_CLASS, "initSend()");
        final SignalOutputStream sos = getSignalOutputStream();
        try {
            // NodeCommonAddressInfoS
            writeElibNodeCommonAddressInfoS(sos);
            sos.writeU16(this.protocolVersion);
            // filler
            sos.writeU16(0xFFFF);
            writeErrorCodeAndRejectCause(sos);
            sos.flush();
        } catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS, "Can't write signal data" + e.toString());
        }

        logger.traceReturn(THIS_CLASS, "initSend()");
    }
}
