/*
 * Base for the Bc Server signals, holding the shared address header: a pair of signed 32-bit
 * references that each subclass writes first and reads first in its payload. Writing always emits
 * the fixed constants, and reading rejects any header whose values differ, so both ends must use
 * the same pair.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;
import enea.ose.system.UnlinkedSignal;

import java.io.IOException;

public abstract class AbstractBcServerSignal extends UnlinkedSignal implements BcServerSignalNumbers {
    public static final int ELIB_BC_REV = 3;
    protected static final int CLIENT_REF = 1111;
    protected static final int SERVER_REF = 2222;

    private int clientRef;
    private int serverRef;

    protected AbstractBcServerSignal(final int sigNoIn) {
        super(sigNoIn);
    }

    /**
     * @return the clientRef
     */
    protected int getClientRef() {
        return clientRef;
    }

    /**
     * @return the serverRef
     */
    protected int getServerRef() {
        return serverRef;
    }

    protected void readElibNodeCommonAddressInfoS(final SignalInputStream sis) throws IOException {
        // Both references are stored before either is checked, so after a failed check the fields
        // hold the received values, not zero.
        this.clientRef = sis.readS32();
        this.serverRef = sis.readS32();
        if (CLIENT_REF != this.clientRef) {
            throw new IOException("Not the expected client reference, expected " + CLIENT_REF + " but it was " + this.clientRef);
        }
        if (SERVER_REF != this.serverRef) {
            throw new IOException("Not the expected server reference, expected " + SERVER_REF + " but it was " + this.serverRef);
        }
    }

    protected void writeElibNodeCommonAddressInfoS(final SignalOutputStream sos) throws IOException {
        sos.writeS32(CLIENT_REF);
        sos.writeS32(SERVER_REF);
    }
}
