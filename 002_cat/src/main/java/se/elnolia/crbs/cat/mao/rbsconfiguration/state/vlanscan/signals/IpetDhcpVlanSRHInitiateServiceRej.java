/*
 * Defines a reject signal whose body is a revision word followed by one unsigned 32-bit value,
 * which the receiver stores as highestPV. No constructor takes highestPV, so only initReceive sets
 * the field. If the read fails, the error is logged and the field stays at 0.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHInitiateServiceRej extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceRej.class;
    private static final int SIGNAL_REVISION = 1;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private int highestPV;

    /**
     * IpetDhcpVlanSRHInitiateServiceRej
     */
    public IpetDhcpVlanSRHInitiateServiceRej() {
        // This is the only constructor, so every instance starts with highestPV at 0 and the fixed
        // signal number 1641560.
        super(1641560);
    }

    /**
     * 
     * @return highestPV
     */
    public int getHighestPV() {
        return highestPV;
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
            // The cast to int turns wire values above Integer.MAX_VALUE into negative numbers; for
            // example, 2147483648 becomes -2147483648.
            highestPV = (int) sis.readU32();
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
            // The send writes 1 for the PV, not highestPV.
            sos.writeU32(SIGNAL_REVISION);
            // the PV field is always sent as 1
            sos.writeU32(1);
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }
}
