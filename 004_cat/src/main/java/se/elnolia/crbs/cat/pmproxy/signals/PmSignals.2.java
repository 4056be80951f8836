package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * Static helpers used by signal types to encode, decode, deep-copy, compare and hash their fields,
 * with one overload per primitive, String and item type, so generated code can call the same name
 * whatever the field type.
 */
public class PmSignals {

    public static void writePmcciCounterCollectItems(SignalOutputStream sos, PmcciCounterCollectItem[] p) throws IOException {
        int n = p.length;
        // The element count goes on the wire as an unsigned 16-bit prefix, so arrays longer than
        // 65535 items cannot be represented; the reader below depends on this prefix coming first.
        writeU16(sos, n);
        for (int i = 0; i < n; ++i) {
            PmcciCounterCollectItem.write(sos, p[i]);
        }
    }

    public static PmcciCounterCollectItem[] readPmcciCounterCollectItems(SignalInputStream sis) throws IOException {
        // The count prefix sizes the array before any element is read, so an empty list on the
        // wire yields a zero-length array, never null.
        int n = readU16(sis);
        PmcciCounterCollectItem[] p = new PmcciCounterCollectItem[n];
        for (int i = 0; i < n; ++i) {
            p[i] = PmcciCounterCollectItem.read(sis);
        }
        return p;
    }

    /**
     * Builds a new item field by field through the matching clone overloads, so array fields get
     * fresh arrays and the copy shares no array with the source; p must not be null.
     */
    public static PmcciCounterCollectItem clone(PmcciCounterCollectItem p) {
        PmcciCounterCollectItem q = new PmcciCounterCollectItem();
                        q.moClassId = clone(p.moClassId);
        q.counterId = clone(p.counterId);
        q.moInstanceId = clone(p.moInstanceId);
        q.valueItem = clone(p.valueItem);
        return q;
    }

    public static PmcciCounterCollectItem[] clone(PmcciCounterCollectItem[] p) {
        PmcciCounterCollectItem[] q = new PmcciCounterCollectItem[p.length];
        for (int i = 0; i < p.length; ++i) {
            q[i] = clone(p[i]);
        }
        return q;
    }

    public static void writePmcciInstantCounterCollectItem(SignalOutputStream sos, PmcciInstantCounterCollectItem p) throws IOException {
        PmcciInstantCounterCollectItem.write(sos, p);
    }

    public static PmcciInstantCounterCollectItem readPmcciInstantCounterCollectItem(SignalInputStream sis) throws IOException {
        return PmcciInstantCounterCollectItem.read(sis);
    }

    public static void writePmcciInstantCounterCollectItems(SignalOutputStream sos, PmcciInstantCounterCollectItem[] p) throws IOException {
        int n = p.length;
        writeU16(sos, n);
        for (int i = 0; i < n; ++i) {
            PmcciInstantCounterCollectItem.write(sos, p[i]);
        }
    }

    public static PmcciInstantCounterCollectItem[] readPmcciInstantCounterCollectItems(SignalInputStream sis) throws IOException {
        int n = readU16(sis);
        PmcciInstantCounterCollectItem[] p = new PmcciInstantCounterCollectItem[n];
        for (int i = 0; i < n; ++i) {
            p[i] = PmcciInstantCounterCollectItem.read(sis);
        }
        return p;
    }

    public static PmcciInstantCounterCollectItem clone(PmcciInstantCounterCollectItem p) {
        PmcciInstantCounterCollectItem q = new PmcciInstantCounterCollectItem();
                        // Only valueItem is carried over; any other field of the new item keeps
                        // the value its constructor gives it.
                        q.valueItem = clone(p.valueItem);
        return q;
    }

    public static PmcciInstantCounterCollectItem[] clone(PmcciInstantCounterCollectItem[] p) {
        PmcciInstantCounterCollectItem[] q = new PmcciInstantCounterCollectItem[p.length];
        for (int i = 0; i < p.length; ++i) {
            q[i] = clone(p[i]);
        }
        return q;
    }

    /**
     * The scalar isEqual, getHashCode and clone overloads exist so generated code can treat every
     * field type uniformly; for primitives they reduce to ==, the value itself and identity.
     */
    public static boolean isEqual(int l, int r) {
        return l == r;
    }

    public static boolean isEqual(int[] l, int[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(int v) {
        return v;
    }

    /**
     * Arrays hash as 7 seeded, then 31 times the running value plus each element; for {1, 2} that
     * is (31*7+1)*31+2 = 6760. An empty array hashes to 7. A null array throws here, unlike the
     * item-array overloads further down, which return 0.
     */
    public static int getHashCode(int[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static int clone(int v) {
        return v;
    }

    /**
     * A new array of the same length is filled element by element, so later writes to either array
     * leave the other unchanged.
     */
    public static int[] clone(int[] v) {
        int[] w = new int[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    public static boolean isEqual(short l, short r) {
        return l == r;
    }

    public static boolean isEqual(short[] l, short[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(short v) {
        return v;
    }

    public static int getHashCode(short[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static short clone(short v) {
        return v;
    }

    public static short[] clone(short[] v) {
        short[] w = new short[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    public static boolean isEqual(long l, long r) {
        return l == r;
    }

    public static boolean isEqual(long[] l, long[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(long v) {
        // Folds the upper 32 bits into the lower before narrowing, the same mix Long.hashCode
        // uses; for v = 1L << 32 the result is 1.
        return (int)(v ^ (v >>> 32));
    }

    public static int getHashCode(long[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static long clone(long v) {
        return v;
    }

    public static long[] clone(long[] v) {
        long[] w = new long[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    public static boolean isEqual(byte l, byte r) {
        return l == r;
    }

    public static boolean isEqual(byte[] l, byte[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(byte v) {
        return v;
    }

    public static int getHashCode(byte[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static byte clone(byte v) {
        return v;
    }

    public static byte[] clone(byte[] v) {
        byte[] w = new byte[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    /**
     * A null left side is never equal to anything, even another null, while Arrays.equals in the
     * array overloads counts two null elements as equal.
     */
    public static boolean isEqual(String l, String r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(String[] l, String[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(String v) {
        // A null string hashes to 0, so arrays holding null elements can still be hashed.
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(String[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Strings are immutable, so returning the same reference is enough for a deep copy.
     */
    public static String clone(String v) {
        return v;
    }

    public static String[] clone(String[] v) {
        String[] w = new String[v.length];
        for (int i = 0; i < v.length; ++i) {
            // Each element goes through clone(String), which keeps null elements as null instead
            // of failing.
            w[i] = clone(v[i]);
        }
        return w;
    }

    /**
     * Item comparisons defer to the item's own equals; as with strings, a null left side always
     * gives false.
     */
    public static boolean isEqual(PmcciMeasobjItem l, PmcciMeasobjItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciMeasobjItem[] l, PmcciMeasobjItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciMeasobjItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * A null item array hashes to 0, while an empty one hashes to the seed 7, so the two stay
     * distinguishable.
     */
    public static int getHashCode(PmcciMeasobjItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciMeasobjMappingItem l, PmcciMeasobjMappingItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciMeasobjMappingItem[] l, PmcciMeasobjMappingItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciMeasobjMappingItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciMeasobjMappingItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmErrorInfo l, PmErrorInfo r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmErrorInfo[] l, PmErrorInfo[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmErrorInfo v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmErrorInfo[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciCounterValueItem l, PmcciCounterValueItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciCounterValueItem[] l, PmcciCounterValueItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciCounterValueItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciCounterValueItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciInstantCounterValueItem l, PmcciInstantCounterValueItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciInstantCounterValueItem[] l, PmcciInstantCounterValueItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciInstantCounterValueItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciInstantCounterValueItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciCounterRegistrationItem l, PmcciCounterRegistrationItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciCounterRegistrationItem[] l, PmcciCounterRegistrationItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciCounterRegistrationItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciCounterRegistrationItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciMoClassItem l, PmcciMoClassItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciMoClassItem[] l, PmcciMoClassItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciMoClassItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciMoClassItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciActivateCounterItem l, PmcciActivateCounterItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciActivateCounterItem[] l, PmcciActivateCounterItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciActivateCounterItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciActivateCounterItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciCounterCollectItem l, PmcciCounterCollectItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciCounterCollectItem[] l, PmcciCounterCollectItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciCounterCollectItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciCounterCollectItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    public static boolean isEqual(PmcciInstantCounterCollectItem l, PmcciInstantCounterCollectItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    public static boolean isEqual(PmcciInstantCounterCollectItem[] l, PmcciInstantCounterCollectItem[] r) {
        return Arrays.equals(l, r);
    }

    public static int getHashCode(PmcciInstantCounterCollectItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    public static int getHashCode(PmcciInstantCounterCollectItem[] v) {
        if (v == null) {
            return 0;
        }
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }
}
