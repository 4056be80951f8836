/*
 * Defines a confirm signal that carries one integer, selectedPV, after a revision word. A sender
 * builds it with the one-argument constructor, and initSend writes the revision and then
 * selectedPV as unsigned 32-bit words. A receiver builds it empty, and initReceive fills
 * selectedPV in the same order, after which getSelectedPV returns it. I/O errors are logged, not
 * thrown.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpetDhcpVlanSRHInitiateServiceCfm extends UnlinkedSignal {

    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.state.vlanscan.signals.IpetDhcpVlanSRHInitiateServiceCfm.class;
    private static final int SIGNAL_REVISION = 1;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
        .getName());
    /**
     * Stays 0 when the no-argument constructor is used and no read has succeeded.
     */
    private int selectedPV;

    /**
     * IpetDhcpVlanSRHInitiateServiceCfm
     */
    public IpetDhcpVlanSRHInitiateServiceCfm() {
        super(1641558);
    }

    /**
     * IpetDhcpVlanSRHInitiateServiceCfm
     * 
     * @param selectedPVIn
     */
    public IpetDhcpVlanSRHInitiateServiceCfm(final int selectedPVIn) {
        super(1641558);

        selectedPV = selectedPVIn;
    }

    /**
     * 
     * 
     * @return selectedPV
     */
    public int getSelectedPV() {
        return selectedPV;
    }

    @Override
    protected void initReceive() {
        final SignalInputStream sis = getSignalInputStream();
        try {
            @SuppressWarnings("unused")
            final int signalRevision = (int) sis.readU32();
            // readU32 yields an unsigned value that the cast narrows to int, so a wire value above
            // Integer.MAX_VALUE, such as 4294967295, is stored as -1.
            selectedPV = (int) sis.readU32();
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
            // The revision word is sent first, followed by selectedPV as given to the
            // constructor.
            sos.writeU32(SIGNAL_REVISION);
            // the PV field carries selectedPV
            sos.writeU32(selectedPV);
            sos.flush();
        }
        catch (final IOException e) {
            logger.traceAbnormal(THIS_CLASS,
                "Can't write signal data" + e.toString());
        }
    }
}
