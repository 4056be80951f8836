package enea.ose.io;

/*
 * Stand-in of the node platform: SignalOutputStream, with only what the load modules call.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the payload of a signal to send: big-endian values, aligned relative to the start of the
 * payload.
 */
public class SignalOutputStream {

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return data.toByteArray();
    }

    public void align(int size) throws IOException {
        while (data.size() % size != 0) {
            data.write(0);
        }
    }

    public void flush() throws IOException {
    }

    public void writeU8(int value) throws IOException {
        data.write(value & 0xff);
    }

    public void writeS8(byte value) throws IOException {
        data.write(value);
    }

    public void writeU16(int value) throws IOException {
        writeU8(value >> 8);
        writeU8(value);
    }

    public void writeS16(short value) throws IOException {
        writeU16(value);
    }

    public void writeU32(long value) throws IOException {
        writeU16((int) (value >> 16));
        writeU16((int) value);
    }

    public void writeS32(int value) throws IOException {
        writeU32(value);
    }

    public void writeU8Array(int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            writeU8(values[i]);
        }
    }

    public void writeS8Array(byte[] values) throws IOException {
        data.write(values, 0, values.length);
    }

    public void writeU16Array(int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            writeU16(values[i]);
        }
    }

    public void writeU32Array(long[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            writeU32(values[i]);
        }
    }

    /** Writes the string's characters as bytes, with no length and no terminator. */
    public void writeString(String value) throws IOException {
        final byte[] bytes = value.getBytes("ISO-8859-1");
        data.write(bytes, 0, bytes.length);
    }
}
