package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;
import java.util.Arrays;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Abstract signal class for Bc Server reject signals carrying an error code and a reject cause.
 * 
 */
abstract class AbstractBcServerRejectSignal extends AbstractBcServerSignal {

    /**
     * Used as the trace source for every log call in this class.
     */
    private static final Class THIS_CLASS = AbstractBcServerRejectSignal.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Fixed size of the reject cause array on the wire; reading and writing both use exactly this
     * many bytes.
     */
    static final int ELIB_CONST_HWU_MAX_ERROR_DESCRIPTION_STRINGLENGTH = 110;
    private int errorCode;
    private String rejectCause;

    public AbstractBcServerRejectSignal(final int sigNoIn) {
        super(sigNoIn);
    }

    public AbstractBcServerRejectSignal(final int sigNoIn, final int errorCodeIn, final String rejectCauseIn) {
        super(sigNoIn);
        this.errorCode = errorCodeIn;
        this.rejectCause = rejectCauseIn;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the rejectCause
     */
    public String getRejectCause() {
        return rejectCause;
    }

    /**
     * Field order must match writeErrorCodeAndRejectCause: error code, 16-bit filler, 110-byte
     * cause, 16-bit filler.
     */
    protected void readErrorCodeAndRejectCause(final SignalInputStream sis) throws IOException {
        logger.traceEnter(THIS_CLASS, "readErrorCodeAndRejectCause");
        // Read as unsigned 16 bits, so the value is in 0..65535.
        errorCode = sis.readU16();
        // filler
        sis.readU16();
        // Always consumes the full 110 bytes, even when the text ends earlier, so the next fields
        // stay aligned.
        setRejectCause(sis.readU8Array(ELIB_CONST_HWU_MAX_ERROR_DESCRIPTION_STRINGLENGTH));
        // filler
        sis.readU16();
        logger.traceReturn(THIS_CLASS, "readErrorCodeAndRejectCause " + errorCode + ", " + rejectCause);
    }

    /**
     * Writes the same layout that readErrorCodeAndRejectCause reads, with fillers set to 0xFFFF.
     */
    protected void writeErrorCodeAndRejectCause(final SignalOutputStream sos) throws IOException {
        logger.traceEnter(THIS_CLASS, "writeErrorCodeAndRejectCause() " + errorCode + ", " + rejectCause);
        sos.writeU16(errorCode);
        sos.writeU16(0xFFFF);
        // convertRejectCauseToIntArray always returns 110 entries, keeping the signal size fixed.
        sos.writeU8Array(convertRejectCauseToIntArray());
        sos.writeU16(0xFFFF);
        logger.traceReturn(THIS_CLASS, "writeErrorCodeAndRejectCause()");
    }

    /**
     * The rawErrorDescr can be 110 chars, but valid length is up to the first null byte.
     * 
     * @param rawErrorDescr the raw error description bytes
     */
    private void setRejectCause(final int[] rawErrorDescr) {
        // Each byte maps to one char; no character set decoding is done.
        final char[] tmpCharArray = new char[rawErrorDescr.length];
        for (int i = 0; i < rawErrorDescr.length; i++) {
            // Text ends at the first zero byte; for example, bytes 'O','K',0 give "OK". If no zero
            // byte is present, all bytes form the text.
            if (rawErrorDescr[i] == 0) {
                this.rejectCause = new String(tmpCharArray, 0, i);
                return;
            }
            tmpCharArray[i] = (char) rawErrorDescr[i];
        }
        this.rejectCause = new String(tmpCharArray);
    }

    /**
     * Creates an array of the rejectCause String to match the elib hwu error description array size
     * 
     */
    private int[] convertRejectCauseToIntArray() {
        // New Java int arrays already hold zeros, so unused entries are zero bytes that end the
        // text for the reader.
        final int[] intArray = new int[ELIB_CONST_HWU_MAX_ERROR_DESCRIPTION_STRINGLENGTH];
        Arrays.fill(intArray, 0);
        // Longer causes are cut to 110 chars. A cause of exactly 110 chars has no zero byte at the
        // end.
        final int length = Math.min(rejectCause.length(), ELIB_CONST_HWU_MAX_ERROR_DESCRIPTION_STRINGLENGTH);
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char are expected to survive writeU8Array.
            intArray[i] = (int) rejectCause.charAt(i);
        }
        return intArray;
    }
}
