/*
 * Defines a signal whose body is only a revision word. Sending writes the constant revision 1 as
 * an unsigned 32-bit value, and receiving reads that word and discards it. Read and write failures
 * are logged through the class logger rather than thrown, so callers never see an IOException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHCancelVlanScanInd extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHCancelVlanScanInd.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private static final int SIGNAL_REVISION = 1;

    /**
     * IpetDhcpVlanSRHCancelVlanScanInd
     */
    public IpetDhcpVlanSRHCancelVlanScanInd() {
        // Every instance gets the fixed signal number 1641554, and there are no fields to set.
        super(1641554);
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            // The revision is read only to move past it, and its value is not checked, so a body
            // carrying any revision is accepted.
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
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
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }

    public int getSignalRevision() {
        return SIGNAL_REVISION;
    }
}
