/*
 * Defines a request signal carrying one MAC address after a revision word. A sender supplies the
 * address to the constructor, and initSend writes the revision and then the MAC array. A receiver
 * uses the no-argument constructor, and initReceive reads the revision and exactly 6 MAC elements.
 * Read and write errors are logged, not thrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHPerformVlanScanReq extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScanReq.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private static final int SIGNAL_REVISION = 1;
    /**
     * Null until set by the constructor or by a successful initReceive; a failed read leaves the
     * previous value in place.
     */
    private int[] macAddress;

    /**
     * IpetDhcpVlanSRHPerformVlanScanReq
     * 
     * @param macAddressIn
     */
    public IpetDhcpVlanSRHPerformVlanScanReq(final int[] macAddressIn) {
        super(1641552);
        macAddress = macAddressIn;
    }

    /**
     * IpetDhcpVlanSRHPerformVlanScanReq
     */
    public IpetDhcpVlanSRHPerformVlanScanReq() {
        this(null);
    }

    /**
     * @return macAddress
     */
    public int[] getMacAddress() {
        return macAddress;
    }

    public int getSignalRevision() {
        return SIGNAL_REVISION;
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
            // Reads a fixed 6 elements. The sender's array length is not sent, so both sides
            // depend on using 6.
            macAddress = sis.readU8Array(6);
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
            sos.writeU8Array(macAddress);
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }
}
