package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

public class PmSignals {
    private static final Class THIS_CLASS = PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals == null
            ? (PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals = class$("se.elnolia.crbs.cat.pmproxy.signals.PmSignals"))
            : PmSignals.class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Internal$PmInternalExecuteInMainThreadReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariConnToServerReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmariRegisterAgentReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciConnToServerRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciDeregisterMeasobjRreq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRdata;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchFrozenCountersRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRdata;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFetchInstantCountersRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciFreezeCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterCountersRreq2;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciRegisterMeasobjRreq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Receive$PmcciSetActiveCountersRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariConnToServerRej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmariRegisterAgentCfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciConnToServerReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciDeregisterMeasobjRcfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersRack;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchFrozenCountersReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersRack;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFetchInstantCountersReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciFreezeCountersReq;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRcfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterCountersRrej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRcfm;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciRegisterMeasobjRrej;
    static Class class$se$ericsson$crbs$cat$pmproxy$signals$PmSignals$Send$PmcciSetActiveCountersReq;

    /**
     * A null array gives "" rather than null, so callers never have to null-check a decoded
     * string. The bytes are decoded with the platform default charset, which must match the
     * charset encodeString uses on the peer.
     */
    public static String decodeString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes);
    }

    /**
     * A null string is treated as "", so every writer emits a valid zero-length field instead of
     * failing. The bytes use the platform default charset.
     */
    public static byte[] encodeString(String string) {
        if (string == null) {
            string = "";
        }
        return string.getBytes();
    }

    /**
     * Each scalar is aligned to its own size before it is read or written, which reproduces the
     * peer's field layout. Removing an align call shifts every later field in the signal.
     */
    public static int readU16(SignalInputStream sis) throws IOException {
        sis.align(2);
        return sis.readU16();
    }

    public static void writeU16(SignalOutputStream sos, int i) throws IOException {
        sos.align(2);
        sos.writeU16(i);
    }

    public static short readS16(SignalInputStream sis) throws IOException {
        sis.align(2);
        return sis.readS16();
    }

    public static void writeS16(SignalOutputStream sos, short s) throws IOException {
        sos.align(2);
        sos.writeS16(s);
    }

    /**
     * Unsigned 32-bit values are returned as long so that values above Integer.MAX_VALUE stay
     * positive.
     */
    public static long readU32(SignalInputStream sis) throws IOException {
        sis.align(4);
        return sis.readU32();
    }

    public static void writeU32(SignalOutputStream sos, long l) throws IOException {
        sos.align(4);
        sos.writeU32(l);
    }

    public static int readS32(SignalInputStream sis) throws IOException {
        sis.align(4);
        return sis.readS32();
    }

    public static void writeS32(SignalOutputStream sos, int i) throws IOException {
        sos.align(4);
        sos.writeS32(i);
    }

    /**
     * The element count is a 16-bit value aligned to 2. The stream is then aligned to 4 before the
     * elements start, so up to 2 padding bytes sit between the count and the data. writeU16Array
     * must keep the same sequence or the peer will misread every element.
     */
    public static int[] readU16Array(SignalInputStream sis) throws IOException {
        int size;
        sis.align(2);
        size = sis.readU16();
        sis.align(4);
        return sis.readU16Array(size);
    }

    /**
     * Mirrors readU16Array: a 16-bit count, padding to a 4-byte boundary, then the elements. The
     * array length must fit in 16 bits.
     */
    public static void writeU16Array(SignalOutputStream sos, int[] array) throws IOException {
        int size;
        sos.align(2);
        size = array.length;
        sos.writeU16(size);
        sos.align(4);
        sos.writeU16Array(array);
    }

    /**
     * No second align is needed here, because a 4-aligned 32-bit count already leaves the stream
     * on a 4-byte boundary.
     */
    public static long[] readU32Array(SignalInputStream sis) throws IOException {
        long size;
        sis.align(4);
        size = sis.readU32();
        // The unsigned 32-bit count is narrowed to int. The cast is only exact for counts up to
        // Integer.MAX_VALUE.
        return sis.readU32Array((int) size);
    }

    public static void writeU32Array(SignalOutputStream sos, long[] array) throws IOException {
        long size;
        sos.align(4);
        size = array.length;
        sos.writeU32(size);
        sos.writeU32Array(array);
    }

    /**
     * The layout is a 32-bit byte length aligned to 4, followed by that many raw bytes with no
     * terminator. The result is trimmed, so padding bytes and any leading or trailing whitespace
     * are dropped.
     */
    public static String readString(SignalInputStream sis) throws IOException {
        long size;
        byte[] bytes;
        sis.align(4);
        size = sis.readU32();
        bytes = sis.readS8Array((int) size);
        return decodeString(bytes).trim();
    }

    /**
     * A null string is written as length 0 with no bytes, and it reads back as "". The length
     * written is the byte count, not the character count.
     */
    public static void writeString(SignalOutputStream sos, String s) throws IOException {
        byte[] bytes;
        sos.align(4);
        bytes = encodeString(s);
        sos.writeU32((long) bytes.length);
        sos.writeS8Array(bytes);
    }

    /**
     * Reads exactly size bytes with no length prefix, so both sides must agree on size. trim()
     * also removes the zero bytes that writeFixedString pads with, along with any leading or
     * trailing spaces, so a value with edge whitespace does not round-trip.
     */
    public static String readFixedString(SignalInputStream sis, int size) throws IOException {
        byte[] bytes;
        sis.align(4);
        bytes = sis.readS8Array(size);
        return decodeString(bytes).trim();
    }

    /**
     * Always writes exactly size bytes, whatever the string's length, so the reader can skip the
     * field without a length prefix.
     */
    public static void writeFixedString(SignalOutputStream sos, String s, int size) throws IOException {
        byte[] bytes;
        byte[] output;
        sos.align(4);
        bytes = encodeString(s);
        // zero-padded (or truncated) to the fixed size
        output = new byte[size];
        // Example with size 8: "abc" gives its 3 bytes followed by 5 zero bytes, and a 10-byte
        // string keeps only its first 8 bytes. The cut is made on bytes, so it can split a
        // multi-byte character. A negative size makes the array allocation throw before anything
        // is written.
        int copyLength = Math.min(size, bytes.length);
        for (int iter = 0; iter < copyLength; ++iter) {
            output[iter] = bytes[iter];
        }
        sos.writeS8Array(output);
    }

    public static PmcciMeasobjItem readPmcciMeasobjItem(SignalInputStream sis) throws IOException {
        return PmcciMeasobjItem.read(sis);
    }

    public static void writePmcciMeasobjItem(SignalOutputStream sos, PmcciMeasobjItem item) throws IOException {
        PmcciMeasobjItem.write(sos, item);
    }

    /**
     * The count is a 16-bit value read through readU16, so it is aligned to 2. Each item then
     * reads itself and handles its own alignment. A count of 0 yields an empty array, never null.
     */
    public static PmcciMeasobjItem[] readPmcciMeasobjItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciMeasobjItem[] pmcciMeasobjItems = new PmcciMeasobjItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciMeasobjItems[i] = PmcciMeasobjItem.read(sis);
        }
        return pmcciMeasobjItems;
    }

    /**
     * Writes the 16-bit count followed by each item, in the order readPmcciMeasobjItems expects. A
     * null array or a null element throws, and more than 65535 items cannot be represented in the
     * count.
     */
    public static void writePmcciMeasobjItems(SignalOutputStream sos, PmcciMeasobjItem[] pmcciMeasobjItems) throws IOException {
        int length = pmcciMeasobjItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMeasobjItem.write(sos, pmcciMeasobjItems[i]);
        }
    }

    /**
     * Builds a deep copy by cloning each field through the matching PmSignals.clone overload, so
     * the copy shares no mutable state with the original. A null original throws.
     */
    public static PmcciMeasobjItem clone(PmcciMeasobjItem original) {
        PmcciMeasobjItem measobjItem = new PmcciMeasobjItem();
        measobjItem.moClassId = PmSignals.clone(original.moClassId);
        measobjItem.moInstanceId = PmSignals.clone(original.moInstanceId);
        measobjItem.measObjLdn = PmSignals.clone(original.measObjLdn);
        return measobjItem;
    }

    /**
     * The result has the same length and order as the original. Each element is cloned separately,
     * so a null element throws.
     */
    public static PmcciMeasobjItem[] clone(PmcciMeasobjItem[] original) {
        PmcciMeasobjItem[] measobjItems = new PmcciMeasobjItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            measobjItems[idx] = PmSignals.clone(original[idx]);
        }
        return measobjItems;
    }

    public static PmcciMeasobjMappingItem readPmcciMeasobjMappingItem(SignalInputStream sis) throws IOException {
        return PmcciMeasobjMappingItem.read(sis);
    }

    public static void writePmcciMeasobjMappingItem(SignalOutputStream sos, PmcciMeasobjMappingItem item) throws IOException {
        PmcciMeasobjMappingItem.write(sos, item);
    }

    /**
     * Same wire shape as the other item lists: a 16-bit count aligned to 2, followed by the items
     * in order.
     */
    public static PmcciMeasobjMappingItem[] readPmcciMeasobjMappingItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciMeasobjMappingItem[] pmcciMeasobjMappingItems = new PmcciMeasobjMappingItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciMeasobjMappingItems[i] = PmcciMeasobjMappingItem.read(sis);
        }
        return pmcciMeasobjMappingItems;
    }

    /**
     * The count must fit in 16 bits, and the items are written in array order.
     */
    public static void writePmcciMeasobjMappingItems(SignalOutputStream sos, PmcciMeasobjMappingItem[] pmcciMeasobjMappingItems) throws IOException {
        int length = pmcciMeasobjMappingItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMeasobjMappingItem.write(sos, pmcciMeasobjMappingItems[i]);
        }
    }

    /**
     * Deep copy of all three fields. A field added to PmcciMeasobjMappingItem has to be added here
     * as well, or clones will lose it.
     */
    public static PmcciMeasobjMappingItem clone(PmcciMeasobjMappingItem original) {
        PmcciMeasobjMappingItem measobjMappingItem = new PmcciMeasobjMappingItem();
        measobjMappingItem.moClassId = PmSignals.clone(original.moClassId);
        measobjMappingItem.uniqueMoInstanceId = PmSignals.clone(original.uniqueMoInstanceId);
        measobjMappingItem.moInstanceId = PmSignals.clone(original.moInstanceId);
        return measobjMappingItem;
    }

    public static PmcciMeasobjMappingItem[] clone(PmcciMeasobjMappingItem[] original) {
        PmcciMeasobjMappingItem[] measobjMappingItems = new PmcciMeasobjMappingItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            measobjMappingItems[idx] = PmSignals.clone(original[idx]);
        }
        return measobjMappingItems;
    }

    public static PmErrorInfo readPmErrorInfo(SignalInputStream sis) throws IOException {
        return PmErrorInfo.read(sis);
    }

    public static void writePmErrorInfo(SignalOutputStream sos, PmErrorInfo item) throws IOException {
        PmErrorInfo.write(sos, item);
    }

    /**
     * A 16-bit count followed by that many error entries. A zero count gives an empty array.
     */
    public static PmErrorInfo[] readPmErrorInfos(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmErrorInfo[] errorInfos = new PmErrorInfo[length];
        for (int i = 0; i < length; ++i) {
            errorInfos[i] = PmErrorInfo.read(sis);
        }
        return errorInfos;
    }

    /**
     * Writes the count and then each entry. A null array or a null entry throws.
     */
    public static void writePmErrorInfos(SignalOutputStream sos, PmErrorInfo[] errorInfos) throws IOException {
        int length = errorInfos.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmErrorInfo.write(sos, errorInfos[i]);
        }
    }

    /**
     * Only errorMessage is copied, so any other field on PmErrorInfo keeps its default value in
     * the clone.
     */
    public static PmErrorInfo clone(PmErrorInfo original) {
        PmErrorInfo errInfo = new PmErrorInfo();
        errInfo.errorMessage = PmSignals.clone(original.errorMessage);
        return errInfo;
    }

    public static PmErrorInfo[] clone(PmErrorInfo[] original) {
        PmErrorInfo[] errInfos = new PmErrorInfo[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            errInfos[idx] = PmSignals.clone(original[idx]);
        }
        return errInfos;
    }

    public static PmcciCounterValueItem readPmcciCounterValueItem(SignalInputStream sis) throws IOException {
        return PmcciCounterValueItem.read(sis);
    }

    public static void writePmcciCounterValueItem(SignalOutputStream sos, PmcciCounterValueItem item) throws IOException {
        PmcciCounterValueItem.write(sos, item);
    }

    /**
     * A 16-bit count followed by the items. Each item carries its value as msValue and lsValue,
     * and both halves are kept together.
     */
    public static PmcciCounterValueItem[] readPmcciCounterValueItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciCounterValueItem[] counterValueItems = new PmcciCounterValueItem[length];
        for (int i = 0; i < length; ++i) {
            counterValueItems[i] = PmcciCounterValueItem.read(sis);
        }
        return counterValueItems;
    }

    public static void writePmcciCounterValueItems(SignalOutputStream sos, PmcciCounterValueItem[] items) throws IOException {
        int length = items.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciCounterValueItem.write(sos, items[i]);
        }
    }

    /**
     * Both halves are cloned, so the copied counter value is complete and independent of the
     * original.
     */
    public static PmcciCounterValueItem clone(PmcciCounterValueItem original) {
        PmcciCounterValueItem counterValueItem = new PmcciCounterValueItem();
        counterValueItem.msValue = PmSignals.clone(original.msValue);
        counterValueItem.lsValue = PmSignals.clone(original.lsValue);
        return counterValueItem;
    }

    public static PmcciCounterValueItem[] clone(PmcciCounterValueItem[] origs) {
        PmcciCounterValueItem[] counterValueItems = new PmcciCounterValueItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterValueItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterValueItems;
    }

    public static PmcciInstantCounterValueItem readPmcciInstantCounterValueItem(SignalInputStream sis) throws IOException {
        return PmcciInstantCounterValueItem.read(sis);
    }

    public static void writePmcciInstantCounterValueItem(SignalOutputStream sos, PmcciInstantCounterValueItem item) throws IOException {
        PmcciInstantCounterValueItem.write(sos, item);
    }

    /**
     * Same layout as readPmcciCounterValueItems, except that each item also carries a counterId.
     */
    public static PmcciInstantCounterValueItem[] readPmcciInstantCounterValueItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciInstantCounterValueItem[] counterValueItems = new PmcciInstantCounterValueItem[length];
        for (int i = 0; i < length; ++i) {
            counterValueItems[i] = PmcciInstantCounterValueItem.read(sis);
        }
        return counterValueItems;
    }

    public static void writePmcciInstantCounterValueItems(SignalOutputStream sos, PmcciInstantCounterValueItem[] items) throws IOException {
        int length = items.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciInstantCounterValueItem.write(sos, items[i]);
        }
    }

    /**
     * Copies counterId as well as both value halves, so the clone keeps which counter the value
     * belongs to.
     */
    public static PmcciInstantCounterValueItem clone(PmcciInstantCounterValueItem original) {
        PmcciInstantCounterValueItem counterValueItem = new PmcciInstantCounterValueItem();
        counterValueItem.counterId = PmSignals.clone(original.counterId);
        counterValueItem.msValue = PmSignals.clone(original.msValue);
        counterValueItem.lsValue = PmSignals.clone(original.lsValue);
        return counterValueItem;
    }

    public static PmcciInstantCounterValueItem[] clone(PmcciInstantCounterValueItem[] origs) {
        PmcciInstantCounterValueItem[] counterValueItems = new PmcciInstantCounterValueItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterValueItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterValueItems;
    }

    public static PmcciCounterRegistrationItem readPmcciCounterRegistrationItem(SignalInputStream sis) throws IOException {
        return PmcciCounterRegistrationItem.read(sis);
    }

    public static void writePmcciCounterRegistrationItem(SignalOutputStream sos, PmcciCounterRegistrationItem item) throws IOException {
        PmcciCounterRegistrationItem.write(sos, item);
    }

    /**
     * A 16-bit count followed by the registration items in order.
     */
    public static PmcciCounterRegistrationItem[] readPmcciCounterRegistrationItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciCounterRegistrationItem[] pmcciCounterRegistrationItems = new PmcciCounterRegistrationItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciCounterRegistrationItems[i] = PmcciCounterRegistrationItem.read(sis);
        }
        return pmcciCounterRegistrationItems;
    }

    public static void writePmcciCounterRegistrationItems(SignalOutputStream sos, PmcciCounterRegistrationItem[] pmcciCounterRegistrationItems) throws IOException {
        int length = pmcciCounterRegistrationItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciCounterRegistrationItem.write(sos, pmcciCounterRegistrationItems[i]);
        }
    }

    /**
     * Copies all ten registration fields one by one. A field added to PmcciCounterRegistrationItem
     * must be added here too, or clones will carry its default value.
     */
    public static PmcciCounterRegistrationItem clone(PmcciCounterRegistrationItem original) {
        PmcciCounterRegistrationItem counterRegItem = new PmcciCounterRegistrationItem();
        counterRegItem.counterId = PmSignals.clone(original.counterId);
        counterRegItem.collectionMethod = PmSignals.clone(original.collectionMethod);
        counterRegItem.aggregationType = PmSignals.clone(original.aggregationType);
        counterRegItem.multiplicity = PmSignals.clone(original.multiplicity);
        counterRegItem.compressedFormatSupported = PmSignals.clone(original.compressedFormatSupported);
        counterRegItem.size = PmSignals.clone(original.size);
        counterRegItem.isInternalCounter = PmSignals.clone(original.isInternalCounter);
        counterRegItem.resetAtEndOfRop = PmSignals.clone(original.resetAtEndOfRop);
        counterRegItem.counterName = PmSignals.clone(original.counterName);
        counterRegItem.initialValue = PmSignals.clone(original.initialValue);
        return counterRegItem;
    }

    public static PmcciCounterRegistrationItem[] clone(PmcciCounterRegistrationItem[] origs) {
        PmcciCounterRegistrationItem[] counterRegItems = new PmcciCounterRegistrationItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterRegItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterRegItems;
    }

    public static PmcciMoClassItem readPmcciMoClassItem(SignalInputStream sis) throws IOException {
        return PmcciMoClassItem.read(sis);
    }

    public static void writePmcciMoClassItem(SignalOutputStream sos, PmcciMoClassItem item) throws IOException {
        PmcciMoClassItem.write(sos, item);
    }

    /**
     * A 16-bit count followed by the class items. Each item may itself hold a nested list of
     * counter registrations.
     */
    public static PmcciMoClassItem[] readPmcciMoClassItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciMoClassItem[] pmcciMoClassItems = new PmcciMoClassItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciMoClassItems[i] = PmcciMoClassItem.read(sis);
        }
        return pmcciMoClassItems;
    }

    public static void writePmcciMoClassItems(SignalOutputStream sos, PmcciMoClassItem[] pmcciMoClassItems) throws IOException {
        int length = pmcciMoClassItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMoClassItem.write(sos, pmcciMoClassItems[i]);
        }
    }

    /**
     * counterRegistrationItems goes through the array clone, so the nested registrations are
     * deep-copied as well and not shared with the original.
     */
    public static PmcciMoClassItem clone(PmcciMoClassItem original) {
        PmcciMoClassItem moClassItem = new PmcciMoClassItem();
        moClassItem.moClassId = PmSignals.clone(original.moClassId);
        moClassItem.moClassName = PmSignals.clone(original.moClassName);
        moClassItem.maxNumberOfMoInstances = PmSignals.clone(original.maxNumberOfMoInstances);
        moClassItem.counterRegistrationItems = PmSignals.clone(original.counterRegistrationItems);
        return moClassItem;
    }

    /**
     * Clones each class item, including its nested registrations. A null element throws.
     */
    public static PmcciMoClassItem[] clone(PmcciMoClassItem[] original) {
        PmcciMoClassItem[] moClassItems = new PmcciMoClassItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            moClassItems[idx] = PmSignals.clone(original[idx]);
        }
        return moClassItems;
    }

    public static PmcciActivateCounterItem readPmcciActivateCounterItem(SignalInputStream sis) throws IOException {
        return PmcciActivateCounterItem.read(sis);
    }

    public static void writePmcciActivateCounterItem(SignalOutputStream sos, PmcciActivateCounterItem item) throws IOException {
        PmcciActivateCounterItem.write(sos, item);
    }

    /**
     * A 16-bit count followed by the activate items in order.
     */
    public static PmcciActivateCounterItem[] readPmcciActivateCounterItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciActivateCounterItem[] pmcciActivateCounterItems = new PmcciActivateCounterItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciActivateCounterItems[i] = PmcciActivateCounterItem.read(sis);
        }
        return pmcciActivateCounterItems;
    }

    public static void writePmcciActivateCounterItems(SignalOutputStream sos, PmcciActivateCounterItem[] pmcciActivateCounterItems) throws IOException {
        int length = pmcciActivateCounterItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciActivateCounterItem.write(sos, pmcciActivateCounterItems[i]);
        }
    }

    /**
     * Copies both moClassId and counterId, the two values that identify a counter within its
     * class.
     */
    public static PmcciActivateCounterItem clone(PmcciActivateCounterItem original) {
        PmcciActivateCounterItem activateCounterItem = new PmcciActivateCounterItem();
        activateCounterItem.moClassId = PmSignals.clone(original.moClassId);
        activateCounterItem.counterId = PmSignals.clone(original.counterId);
        return activateCounterItem;
    }

    public static PmcciActivateCounterItem[] clone(PmcciActivateCounterItem[] original) {
        PmcciActivateCounterItem[] activateCounterItems = new PmcciActivateCounterItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            activateCounterItems[idx] = PmSignals.clone(original[idx]);
        }
        return activateCounterItems;
    }

    /**
     * Delegates to the item's own read method, which decides the layout and alignment of its
     * fields.
     */
    public static PmcciCounterCollectItem readPmcciCounterCollectItem(SignalInputStream sis) throws IOException {
        return PmcciCounterCollectItem.read(sis);
    }

    public static void writePmcciCounterCollectItem(SignalOutputStream sos, PmcciCounterCollectItem item) throws IOException {
        PmcciCounterCollectItem.write(sos, item);
    }
}
