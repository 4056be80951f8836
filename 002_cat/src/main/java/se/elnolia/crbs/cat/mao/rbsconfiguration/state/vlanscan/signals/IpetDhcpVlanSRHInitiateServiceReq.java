/*
 * Defines a request signal with no per-instance state: its body is a revision word and three
 * unsigned 32-bit words taken from constants. initSend writes the revision, PV_2, PV_1 and NO_PV
 * in that order, so every sent body is 1, 2, 1, 1. initReceive reads four words and discards all
 * of them, so the getters always return the constants and never received values.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHInitiateServiceReq extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceReq.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private static final int SIGNAL_REVISION = 1;
    /**
     * PV_1 and PV_2 are protected, so subclasses can see them, while NO_PV is private and has the
     * same value 1 as PV_1.
     */
    protected static final int PV_1 = 1;
    protected static final int PV_2 = 2;
    private static final int NO_PV = 1;

    /**
     * IpetDhcpVlanSRHInitiateServiceReq
     */
    public IpetDhcpVlanSRHInitiateServiceReq() {
        super(1641557);
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
            // The three words are read and dropped. If the body is shorter, the IOException from
            // the first missing word is caught and logged, and nothing else changes.
            @SuppressWarnings("unused")
            final int pV = (int) sis.readU32();
            @SuppressWarnings("unused")
            final int pV2 = (int) sis.readU32();
            @SuppressWarnings("unused")
            final int nOPV = (int) sis.readU32();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't read signal data" + e.toString());
        }
    }

    @Override
    protected void initSend() {
        final SignalOutputStream sos = getSignalOutputStream();
        try {
            sos.writeU32(SIGNAL_REVISION);
            sos.writeU32(PV_2);
            sos.writeU32(PV_1);
            sos.writeU32(NO_PV);
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }

    /**
     * 
     * @return PV_1
     */
    public int getPV() {
        return PV_1;
    }

    /**
     * 
     * @return PV_2
     */
    public int getPV2() {
        return PV_2;
    }

    /**
     * 
     * @return NO_PV
     */
    public int getNOPV() {
        return NO_PV;
    }
}
