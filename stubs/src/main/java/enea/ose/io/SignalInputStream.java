/*
 * Reads big-endian values from a byte array held in memory, not from an OSE signal buffer; reading
 * past the end throws EOFException, except read, which gives -1.
 */
package enea.ose.io;

/*
 * Stand-in of the node platform: SignalInputStream, with only what the load modules call.
 */

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the payload of a received signal: big-endian values, aligned relative to the start of the
 * payload.
 */
public class SignalInputStream {

    private final byte[] data;
    private int pos;

    public SignalInputStream(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    private int next() throws IOException {
        if (pos >= data.length) {
            throw new EOFException("End of signal data at " + pos);
        }
        return data[pos++] & 0xff;
    }

    public void align(int size) throws IOException {
        while (pos % size != 0) {
            next();
        }
    }

    public int read(byte[] buffer, int offset, int length) {
        int count = Math.min(length, data.length - pos);
        if (count <= 0) {
            return -1;
        }
        System.arraycopy(data, pos, buffer, offset, count);
        pos += count;
        return count;
    }

    public int readU8() throws IOException {
        return next();
    }

    public byte readS8() throws IOException {
        return (byte) next();
    }

    public int readU16() throws IOException {
        return (next() << 8) | next();
    }

    public short readS16() throws IOException {
        return (short) readU16();
    }

    public long readU32() throws IOException {
        return ((long) readU16() << 16) | readU16();
    }

    public int readS32() throws IOException {
        return (int) readU32();
    }

    public int[] readU8Array(int size) throws IOException {
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = readU8();
        }
        return result;
    }

    public byte[] readS8Array(int size) throws IOException {
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            result[i] = readS8();
        }
        return result;
    }

    public int[] readU16Array(int size) throws IOException {
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = readU16();
        }
        return result;
    }

    public long[] readU32Array(int size) throws IOException {
        long[] result = new long[size];
        for (int i = 0; i < size; i++) {
            result[i] = readU32();
        }
        return result;
    }
}
