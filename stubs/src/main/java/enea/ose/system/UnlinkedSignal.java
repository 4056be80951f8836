package enea.ose.system;

/*
 * Stand-in of the node platform: UnlinkedSignal, with only what the load modules call.
 */

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

/**
 * A signal that carries its data as a payload: the sender's initSend() writes it, and the
 * receiver's initReceive() reads it into a new instance of the registered class.
 */
public class UnlinkedSignal implements InSignal, OutSignal {

    private final int sigNo;
    private OseProcess sender;
    private SignalInputStream inputStream = new SignalInputStream(null);
    private SignalOutputStream outputStream = new SignalOutputStream();

    public UnlinkedSignal(int sigNo) {
        this.sigNo = sigNo;
    }

    public int getSigNo() {
        return sigNo;
    }

    public OseProcess getSender() {
        return sender;
    }

    public int javaToOse() {
        return sigNo;
    }

    protected SignalInputStream getSignalInputStream() {
        return inputStream;
    }

    protected SignalOutputStream getSignalOutputStream() {
        return outputStream;
    }

    protected void initReceive() {
    }

    protected void initSend() {
    }

    /** Runs initSend() and returns the payload it wrote. */
    byte[] marshal() {
        outputStream = new SignalOutputStream();
        initSend();
        return outputStream.toByteArray();
    }

    /** Fills this signal from a received payload through initReceive(). */
    void unmarshal(OseProcess from, byte[] payload) {
        sender = from;
        inputStream = new SignalInputStream(payload);
        initReceive();
    }
}
