/*
 * Defines a request signal that carries a MAC address, a client identifier and that identifier's
 * length. initSend writes the revision as a 32-bit word, then the MAC array, a one-element array
 * holding clientIdLength, and the clientId array. initReceive reads only the revision and a
 * 6-element MAC, so on a receiver built empty, clientIdLength stays 0 and clientId stays null.
 * getMacAddress returns the stored array itself, so later changes to it show in the signal.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHPerformVlanScan2Req extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScan2Req.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private static final int SIGNAL_REVISION = 1;
    /**
     * Stored as given, with no copy or length check; initReceive replaces it with a 6-element
     * array.
     */
    private int[] macAddress;
    private int clientIdLength;
    private int[] clientId;

    /**
     * IpetDhcpVlanSRHPerformVlanScan2Req
     * 
     * @param macAddressIn
     * @param clientIdLengthIn
     * @param clientIdIn
     */
    public IpetDhcpVlanSRHPerformVlanScan2Req(final int[] macAddressIn,
        final int clientIdLengthIn, final int[] clientIdIn) {
        super(1641559);

        macAddress = macAddressIn;
        clientIdLength = clientIdLengthIn;
        clientId = clientIdIn;
    }

    /**
     * IpetDhcpVlanSRHPerformVlanScan2Req
     */
    public IpetDhcpVlanSRHPerformVlanScan2Req() {
        // The no-argument form leaves macAddress and clientId null and clientIdLength 0 until
        // initReceive sets macAddress.
        this(null, 0, null);
    }

    /**
     * 
     * @return macAddress
     */
    public int[] getMacAddress() {
        return macAddress;
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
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
            // The length goes on the wire wrapped as a one-element U8 array, so it takes the same
            // form as one clientId element. clientIdLength is never compared with clientId.length.
            sos.writeU8Array(new int[] {clientIdLength});
            sos.writeU8Array(clientId);
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }
}
