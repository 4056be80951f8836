/*
 * Defines a confirm signal carrying a list of VLAN ids, encoded as a revision word, a count and
 * one 32-bit word per id. A sender passes the array to the one-argument constructor and initSend
 * writes it. A receiver builds an empty instance, and initReceive rebuilds vlanIds from the
 * stream, after which getVlanIds returns it. I/O errors, including a rejected count, are logged
 * rather than thrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHPerformVlanScanCfm extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHPerformVlanScanCfm.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    private static final int SIGNAL_REVISION = 1;
    private int[] vlanIds;

    /**
     * IpetDhcpVlanSRHPerformVlanScanCfm
     */
    public IpetDhcpVlanSRHPerformVlanScanCfm() {
        super(1641553);
    }

    /**
     * IpetDhcpVlanSRHPerformVlanScanCfm
     * 
     * @param vlanIdsIn
     */
    public IpetDhcpVlanSRHPerformVlanScanCfm(final int[] vlanIdsIn) {
        // Delegating to this() keeps the signal number in one constructor.
        this();
        vlanIds = vlanIdsIn;
    }

    /**
     * @return vlanIds
     */
    public int[] getVlanIds() {
        return vlanIds;
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
            // The count is held as a long so that the unsigned value from readU32 can be compared
            // with Integer.MAX_VALUE. A larger count is turned into an IOException before any id
            // is read.
            final long nbrVlandIds = sis.readU32();
            if (nbrVlandIds < 0 || nbrVlandIds > Integer.MAX_VALUE) {
                throw new IOException("Invalid number of VLAN ids: "
                    + nbrVlandIds);
            }
            // Ids are collected first and copied into an array only after all of them are read, so
            // vlanIds is assigned only on full success. For example, a count of 3 with only 2 ids
            // present logs an error and leaves the earlier vlanIds, which is null for a receiver.
            final List<Integer> readIds = new ArrayList<Integer>();
            for (long i = 0; i < nbrVlandIds; i++) {
                readIds.add(Integer.valueOf(sis.readS32()));
            }
            final int[] ids = new int[readIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = readIds.get(i).intValue();
            }
            vlanIds = ids;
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
            // The count written is vlanIds.length. A null vlanIds, as left by the no-argument
            // constructor, makes this line throw NullPointerException, which the IOException
            // handler does not catch.
            sos.writeU32(vlanIds.length);
            for (int i = 0; i < vlanIds.length; i++) {
                sos.writeU32(vlanIds[i]);
            }
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }
}
