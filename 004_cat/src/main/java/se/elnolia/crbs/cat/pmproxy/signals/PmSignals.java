/*
 * Encodes and decodes PM signals carried on OSE signal streams, and gives signals and payload
 * items field-based equality, hashing, deep copies and a text description. Static helpers read and
 * write aligned primitives, counted arrays and strings, and per-item helpers wrap single items and
 * U16-counted item arrays. Each nested item class reads and writes its own fields in a fixed order
 * through those helpers, and sends equals, hashCode and clone back to the overloaded isEqual,
 * getHashCode and clone. The Send, Receive and Internal groups each pair a descriptor table and a
 * receiver interface with signal classes whose onInitReceive and onInitSend must handle the same
 * fields in the same order.
 */
package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;
import java.util.Arrays;

// Nested signal item types that read and write their fields, compare themselves and
// compute hash codes through the shared static helpers of PmSignals.
/**
 * Static helpers used by signal types to encode, decode, deep-copy, compare and hash their fields,
 * with one overload per primitive, String and item type, so generated code can call the same name
 * whatever the field type.
 *
 * Holds the PM signal classes; each receive signal pairs a signal name and number with code that
 * reads and writes its fields from an OSE signal stream.
 */
public class PmSignals {
    private static final Class THIS_CLASS = PmSignals.class;
    /**
     * Turns raw signal bytes into text with the platform default charset. A null array gives the
     * empty string rather than null, so readString and readFixedString can call trim on the result
     * without a null check.
     */
    public static String decodeString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Decoding and encoding both use the default charset, so the two ends must agree on it for
        // non-ASCII text to survive the round trip.
        return new String(bytes);
    }

    /**
     * Mirror of decodeString. A null string is sent as zero bytes, so writeString emits a length
     * of 0 and writeFixedString emits nothing but padding; the receiver reads such a field back as
     * the empty string, never as null.
     */
    public static byte[] encodeString(String string) {
        if (string == null) {
            string = "";
        }
        // The byte count, not the character count, is what goes on the wire; a character outside
        // ASCII may take more than one byte and so counts more than once against a fixed size.
        return string.getBytes();
    }

    /**
     * Aligns to a 2-byte boundary before the read, so a U16 that follows an odd-length field is
     * taken from where the writer put it. The value is returned as an int because an unsigned
     * 16-bit value up to 65535 does not fit in a short.
     */
    public static int readU16(SignalInputStream sis) throws IOException {
        sis.align(2);
        return sis.readU16();
    }

    /**
     * Counterpart of readU16. Reader and writer must align at exactly the same points, or every
     * later field is taken from the wrong offset.
     */
    public static void writeU16(SignalOutputStream sos, int i) throws IOException {
        sos.align(2);
        sos.writeU16(i);
    }

    /**
     * Signed counterpart of readU16; the result stays a short, so a wire value of -1 reads back as
     * -1 rather than 65535.
     */
    public static short readS16(SignalInputStream sis) throws IOException {
        sis.align(2);
        return sis.readS16();
    }

    /**
     * Writes the short after the same 2-byte alignment readS16 performs.
     */
    public static void writeS16(SignalOutputStream sos, short s) throws IOException {
        sos.align(2);
        sos.writeS16(s);
    }

    /**
     * An unsigned 32-bit value is returned as a long because the top of its range, 4294967295,
     * would read as -1 in an int. Aligns to 4 first.
     */
    public static long readU32(SignalInputStream sis) throws IOException {
        sis.align(4);
        return sis.readU32();
    }

    /**
     * The long must hold a value in the unsigned 32-bit range for readU32 to return the same
     * number.
     */
    public static void writeU32(SignalOutputStream sos, long l) throws IOException {
        sos.align(4);
        sos.writeU32(l);
    }

    /**
     * Signed 32-bit read into an int, used for msValue and runnableId, so negative values keep
     * their sign.
     */
    public static int readS32(SignalInputStream sis) throws IOException {
        sis.align(4);
        return sis.readS32();
    }

    /**
     * Writes the int after a 4-byte alignment, matching readS32.
     */
    public static void writeS32(SignalOutputStream sos, int i) throws IOException {
        sos.align(4);
        sos.writeS32(i);
    }

    /**
     * Wire layout is a U16 element count aligned to 2, then padding up to a 4-byte boundary, then
     * the elements. Example: from an aligned start the count fills bytes 0-1, the second align
     * skips bytes 2-3, and the elements begin at byte 4. A count of 0 gives an empty array, not
     * null.
     */
    public static int[] readU16Array(SignalInputStream sis) throws IOException {
        int size;
        sis.align(2);
        size = sis.readU16();
        // This second alignment is part of the format; writeU16Array pads at the same point, and
        // dropping it on one side would shift every element by two bytes.
        sis.align(4);
        return sis.readU16Array(size);
    }

    /**
     * The array is read at once for its length, so it must be non-null. The length travels as a
     * U16, so it must stay within 0..65535 for the reader to see the same count.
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
     * The count is a U32 read into a long and narrowed to int for the element read. No further
     * alignment is needed because the 4-byte count already leaves the stream on a 4-byte boundary.
     */
    public static long[] readU32Array(SignalInputStream sis) throws IOException {
        long size;
        sis.align(4);
        size = sis.readU32();
        return sis.readU32Array((int) size);
    }

    /**
     * Writes the length as a U32 and then the elements with no gap, the layout readU32Array
     * expects; the array must be non-null.
     */
    public static void writeU32Array(SignalOutputStream sos, long[] array) throws IOException {
        long size;
        sos.align(4);
        size = array.length;
        sos.writeU32(size);
        sos.writeU32Array(array);
    }

    /**
     * Variable-length string: an aligned U32 byte count, then that many bytes with no terminator
     * required. A count of 0 yields the empty string.
     */
    public static String readString(SignalInputStream sis) throws IOException {
        long size;
        byte[] bytes;
        sis.align(4);
        size = sis.readU32();
        bytes = sis.readS8Array((int) size);
        // String.trim removes every leading and trailing character at or below U+0020, NUL
        // included, so "  ab" followed by a NUL comes back as "ab"; spaces a sender put at either
        // end are lost too.
        return decodeString(bytes).trim();
    }

    /**
     * Writes the encoded byte length, not the character count, followed by the bytes. Nothing is
     * padded after them, so the next field's own align call decides any gap.
     */
    public static void writeString(SignalOutputStream sos, String s) throws IOException {
        byte[] bytes;
        sos.align(4);
        bytes = encodeString(s);
        sos.writeU32((long) bytes.length);
        sos.writeS8Array(bytes);
    }

    /**
     * Reads exactly size bytes whatever their content, so the fields after it stay at fixed
     * offsets. The trim strips the NUL padding writeFixedString adds: "abc" stored in a 60-byte
     * slot reads back as the three-character "abc".
     */
    public static String readFixedString(SignalInputStream sis, int size) throws IOException {
        byte[] bytes;
        sis.align(4);
        bytes = sis.readS8Array(size);
        return decodeString(bytes).trim();
    }

    /**
     * Always writes exactly size bytes after a 4-byte alignment, whatever the string length, so a
     * reader using the same size stays in step.
     */
    public static void writeFixedString(SignalOutputStream sos, String s, int size) throws IOException {
        byte[] bytes;
        byte[] output;
        sos.align(4);
        bytes = encodeString(s);
        // zero-padded (or truncated) to the fixed size
        output = new byte[size];
        // Example: a 70-byte name with size 60 copies bytes 0-59 and drops the last ten; a 3-byte
        // name copies 3 bytes and the other 57 stay at the zero a new byte array starts with.
        int copyLength = Math.min(size, bytes.length);
        for (int iter = 0; iter < copyLength; ++iter) {
            output[iter] = bytes[iter];
        }
        sos.writeS8Array(output);
    }

    /**
     * Single-item readers and writers just delegate to the item class, giving each item type a
     * readX or writeX name alongside readU16 and friends.
     */
    public static PmcciMeasobjItem readPmcciMeasobjItem(SignalInputStream sis) throws IOException {
        return PmcciMeasobjItem.read(sis);
    }

    /**
     * The item must be non-null because write reads its fields directly.
     */
    public static void writePmcciMeasobjItem(SignalOutputStream sos, PmcciMeasobjItem item) throws IOException {
        PmcciMeasobjItem.write(sos, item);
    }

    /**
     * Counted list: a U16 count, then each item back to back, each item doing its own 4-byte
     * alignment before its first field. A count of 0 yields an empty array.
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
     * Counterpart of readPmcciMeasobjItems; the array and every element must be non-null, and the
     * length must fit the U16 count.
     */
    public static void writePmcciMeasobjItems(SignalOutputStream sos, PmcciMeasobjItem[] pmcciMeasobjItems) throws IOException {
        int length = pmcciMeasobjItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMeasobjItem.write(sos, pmcciMeasobjItems[i]);
        }
    }

    /**
     * Field-by-field copy through the overloaded clone helpers. Primitives copy by value and the
     * String is shared, which is enough because Java strings are immutable. original must be
     * non-null, since its fields are read at once.
     */
    public static PmcciMeasobjItem clone(PmcciMeasobjItem original) {
        PmcciMeasobjItem measobjItem = new PmcciMeasobjItem();
        measobjItem.moClassId = PmSignals.clone(original.moClassId);
        measobjItem.moInstanceId = PmSignals.clone(original.moInstanceId);
        measobjItem.measObjLdn = PmSignals.clone(original.measObjLdn);
        return measobjItem;
    }

    /**
     * Builds a new array of the same length and clones each element, so changing an item in the
     * copy leaves the original's items untouched.
     */
    public static PmcciMeasobjItem[] clone(PmcciMeasobjItem[] original) {
        PmcciMeasobjItem[] measobjItems = new PmcciMeasobjItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            measobjItems[idx] = PmSignals.clone(original[idx]);
        }
        return measobjItems;
    }

    /**
     * Delegates to PmcciMeasobjMappingItem.read, which reads a fixed 12-byte item.
     */
    public static PmcciMeasobjMappingItem readPmcciMeasobjMappingItem(SignalInputStream sis) throws IOException {
        return PmcciMeasobjMappingItem.read(sis);
    }

    /**
     * The item must be non-null because its fields are written directly.
     */
    public static void writePmcciMeasobjMappingItem(SignalOutputStream sos, PmcciMeasobjMappingItem item) throws IOException {
        PmcciMeasobjMappingItem.write(sos, item);
    }

    /**
     * Same count-then-items layout as the other item lists: a U16 count, then 12-byte mapping
     * items, each starting on a 4-byte boundary.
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
     * Writes the U16 count and then every element; a null element would fail when its fields are
     * read.
     */
    public static void writePmcciMeasobjMappingItems(SignalOutputStream sos, PmcciMeasobjMappingItem[] pmcciMeasobjMappingItems) throws IOException {
        int length = pmcciMeasobjMappingItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMeasobjMappingItem.write(sos, pmcciMeasobjMappingItems[i]);
        }
    }

    /**
     * Copies the three numeric fields; all are primitives, so the copy shares nothing with
     * original.
     */
    public static PmcciMeasobjMappingItem clone(PmcciMeasobjMappingItem original) {
        PmcciMeasobjMappingItem measobjMappingItem = new PmcciMeasobjMappingItem();
        measobjMappingItem.moClassId = PmSignals.clone(original.moClassId);
        measobjMappingItem.uniqueMoInstanceId = PmSignals.clone(original.uniqueMoInstanceId);
        measobjMappingItem.moInstanceId = PmSignals.clone(original.moInstanceId);
        return measobjMappingItem;
    }

    /**
     * Element-wise deep copy of a mapping array; the input and its elements must be non-null.
     */
    public static PmcciMeasobjMappingItem[] clone(PmcciMeasobjMappingItem[] original) {
        PmcciMeasobjMappingItem[] measobjMappingItems = new PmcciMeasobjMappingItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            measobjMappingItems[idx] = PmSignals.clone(original[idx]);
        }
        return measobjMappingItems;
    }

    /**
     * Delegates to PmErrorInfo.read, which reads one length-prefixed message.
     */
    public static PmErrorInfo readPmErrorInfo(SignalInputStream sis) throws IOException {
        return PmErrorInfo.read(sis);
    }

    /**
     * A null errorMessage inside item is written as length 0.
     */
    public static void writePmErrorInfo(SignalOutputStream sos, PmErrorInfo item) throws IOException {
        PmErrorInfo.write(sos, item);
    }

    /**
     * Reads a U16 count and then that many error infos, each a length-prefixed string starting on
     * a 4-byte boundary.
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
     * Writes the U16 count and then every error info in order.
     */
    public static void writePmErrorInfos(SignalOutputStream sos, PmErrorInfo[] errorInfos) throws IOException {
        int length = errorInfos.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmErrorInfo.write(sos, errorInfos[i]);
        }
    }

    /**
     * The message string is shared, not copied, which is enough since strings are immutable; a
     * null message stays null in the copy.
     */
    public static PmErrorInfo clone(PmErrorInfo original) {
        PmErrorInfo errInfo = new PmErrorInfo();
        errInfo.errorMessage = PmSignals.clone(original.errorMessage);
        return errInfo;
    }

    /**
     * Element-wise deep copy of an error info array.
     */
    public static PmErrorInfo[] clone(PmErrorInfo[] original) {
        PmErrorInfo[] errInfos = new PmErrorInfo[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            errInfos[idx] = PmSignals.clone(original[idx]);
        }
        return errInfos;
    }

    /**
     * Delegates to PmcciCounterValueItem.read, an 8-byte item: S32 then U32.
     */
    public static PmcciCounterValueItem readPmcciCounterValueItem(SignalInputStream sis) throws IOException {
        return PmcciCounterValueItem.read(sis);
    }

    /**
     * Writes one counter value after a 4-byte alignment.
     */
    public static void writePmcciCounterValueItem(SignalOutputStream sos, PmcciCounterValueItem item) throws IOException {
        PmcciCounterValueItem.write(sos, item);
    }

    /**
     * Reads a U16 count, then that many 8-byte value items.
     */
    public static PmcciCounterValueItem[] readPmcciCounterValueItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciCounterValueItem[] counterValueItems = new PmcciCounterValueItem[length];
        for (int i = 0; i < length; ++i) {
            counterValueItems[i] = PmcciCounterValueItem.read(sis);
        }
        return counterValueItems;
    }

    /**
     * Writes the U16 count and then every value item.
     */
    public static void writePmcciCounterValueItems(SignalOutputStream sos, PmcciCounterValueItem[] items) throws IOException {
        int length = items.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciCounterValueItem.write(sos, items[i]);
        }
    }

    /**
     * Copies both value parts by value, so the copy is fully independent.
     */
    public static PmcciCounterValueItem clone(PmcciCounterValueItem original) {
        PmcciCounterValueItem counterValueItem = new PmcciCounterValueItem();
        counterValueItem.msValue = PmSignals.clone(original.msValue);
        counterValueItem.lsValue = PmSignals.clone(original.lsValue);
        return counterValueItem;
    }

    /**
     * Element-wise deep copy of a counter value array.
     */
    public static PmcciCounterValueItem[] clone(PmcciCounterValueItem[] origs) {
        PmcciCounterValueItem[] counterValueItems = new PmcciCounterValueItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterValueItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterValueItems;
    }

    /**
     * Delegates to PmcciInstantCounterValueItem.read, a 12-byte item.
     */
    public static PmcciInstantCounterValueItem readPmcciInstantCounterValueItem(SignalInputStream sis) throws IOException {
        return PmcciInstantCounterValueItem.read(sis);
    }

    /**
     * Writes one instant counter value after a 4-byte alignment.
     */
    public static void writePmcciInstantCounterValueItem(SignalOutputStream sos, PmcciInstantCounterValueItem item) throws IOException {
        PmcciInstantCounterValueItem.write(sos, item);
    }

    /**
     * Reads a U16 count, then that many 12-byte instant value items.
     */
    public static PmcciInstantCounterValueItem[] readPmcciInstantCounterValueItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciInstantCounterValueItem[] counterValueItems = new PmcciInstantCounterValueItem[length];
        for (int i = 0; i < length; ++i) {
            counterValueItems[i] = PmcciInstantCounterValueItem.read(sis);
        }
        return counterValueItems;
    }

    /**
     * Writes the U16 count and then every instant value item.
     */
    public static void writePmcciInstantCounterValueItems(SignalOutputStream sos, PmcciInstantCounterValueItem[] items) throws IOException {
        int length = items.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciInstantCounterValueItem.write(sos, items[i]);
        }
    }

    /**
     * Copies all three primitive fields by value.
     */
    public static PmcciInstantCounterValueItem clone(PmcciInstantCounterValueItem original) {
        PmcciInstantCounterValueItem counterValueItem = new PmcciInstantCounterValueItem();
        counterValueItem.counterId = PmSignals.clone(original.counterId);
        counterValueItem.msValue = PmSignals.clone(original.msValue);
        counterValueItem.lsValue = PmSignals.clone(original.lsValue);
        return counterValueItem;
    }

    /**
     * Element-wise deep copy of an instant value array.
     */
    public static PmcciInstantCounterValueItem[] clone(PmcciInstantCounterValueItem[] origs) {
        PmcciInstantCounterValueItem[] counterValueItems = new PmcciInstantCounterValueItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterValueItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterValueItems;
    }

    /**
     * Delegates to PmcciCounterRegistrationItem.read, a 76-byte item.
     */
    public static PmcciCounterRegistrationItem readPmcciCounterRegistrationItem(SignalInputStream sis) throws IOException {
        return PmcciCounterRegistrationItem.read(sis);
    }

    /**
     * Writes one registration item, including its 50-byte name slot and nested initial value.
     */
    public static void writePmcciCounterRegistrationItem(SignalOutputStream sos, PmcciCounterRegistrationItem item) throws IOException {
        PmcciCounterRegistrationItem.write(sos, item);
    }

    /**
     * Reads a U16 count, then that many registration items; each is 76 bytes, a multiple of 4, so
     * consecutive items need no extra padding between them.
     */
    public static PmcciCounterRegistrationItem[] readPmcciCounterRegistrationItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciCounterRegistrationItem[] pmcciCounterRegistrationItems = new PmcciCounterRegistrationItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciCounterRegistrationItems[i] = PmcciCounterRegistrationItem.read(sis);
        }
        return pmcciCounterRegistrationItems;
    }

    /**
     * Writes the U16 count and then every registration item.
     */
    public static void writePmcciCounterRegistrationItems(SignalOutputStream sos, PmcciCounterRegistrationItem[] pmcciCounterRegistrationItems) throws IOException {
        int length = pmcciCounterRegistrationItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciCounterRegistrationItem.write(sos, pmcciCounterRegistrationItems[i]);
        }
    }

    /**
     * Every primitive field is copied by value, counterName is shared as an immutable String, and
     * initialValue is deep-copied through clone(PmcciCounterValueItem), so the copy and original
     * never share a value item; initialValue must be non-null.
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

    /**
     * Element-wise deep copy of a registration array, each element cloned as above.
     */
    public static PmcciCounterRegistrationItem[] clone(PmcciCounterRegistrationItem[] origs) {
        PmcciCounterRegistrationItem[] counterRegItems = new PmcciCounterRegistrationItem[origs.length];
        for (int idx = 0; idx < origs.length; ++idx) {
            counterRegItems[idx] = PmSignals.clone(origs[idx]);
        }
        return counterRegItems;
    }

    /**
     * Delegates to PmcciMoClassItem.read, which also reads its nested registration list.
     */
    public static PmcciMoClassItem readPmcciMoClassItem(SignalInputStream sis) throws IOException {
        return PmcciMoClassItem.read(sis);
    }

    /**
     * Writes one class item together with its registration list.
     */
    public static void writePmcciMoClassItem(SignalOutputStream sos, PmcciMoClassItem item) throws IOException {
        PmcciMoClassItem.write(sos, item);
    }

    /**
     * Reads a U16 count, then that many class items; each class item has a variable size because
     * of its registration list.
     */
    public static PmcciMoClassItem[] readPmcciMoClassItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciMoClassItem[] pmcciMoClassItems = new PmcciMoClassItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciMoClassItems[i] = PmcciMoClassItem.read(sis);
        }
        return pmcciMoClassItems;
    }

    /**
     * Writes the U16 count and then every class item.
     */
    public static void writePmcciMoClassItems(SignalOutputStream sos, PmcciMoClassItem[] pmcciMoClassItems) throws IOException {
        int length = pmcciMoClassItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciMoClassItem.write(sos, pmcciMoClassItems[i]);
        }
    }

    /**
     * Deep copy: counterRegistrationItems is copied element by element through
     * clone(PmcciCounterRegistrationItem[]), so the registration array and its value items are new
     * objects; that array must be non-null.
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
     * Element-wise deep copy of a class item array.
     */
    public static PmcciMoClassItem[] clone(PmcciMoClassItem[] original) {
        PmcciMoClassItem[] moClassItems = new PmcciMoClassItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            moClassItems[idx] = PmSignals.clone(original[idx]);
        }
        return moClassItems;
    }

    /**
     * Delegates to PmcciActivateCounterItem.read, a 4-byte item of two U16 fields.
     */
    public static PmcciActivateCounterItem readPmcciActivateCounterItem(SignalInputStream sis) throws IOException {
        return PmcciActivateCounterItem.read(sis);
    }

    /**
     * Writes one activate item after a 4-byte alignment.
     */
    public static void writePmcciActivateCounterItem(SignalOutputStream sos, PmcciActivateCounterItem item) throws IOException {
        PmcciActivateCounterItem.write(sos, item);
    }

    /**
     * Reads a U16 count, then that many 4-byte activate items.
     */
    public static PmcciActivateCounterItem[] readPmcciActivateCounterItems(SignalInputStream sis) throws IOException {
        int length = PmSignals.readU16(sis);
        PmcciActivateCounterItem[] pmcciActivateCounterItems = new PmcciActivateCounterItem[length];
        for (int i = 0; i < length; ++i) {
            pmcciActivateCounterItems[i] = PmcciActivateCounterItem.read(sis);
        }
        return pmcciActivateCounterItems;
    }

    /**
     * Writes the U16 count and then every activate item.
     */
    public static void writePmcciActivateCounterItems(SignalOutputStream sos, PmcciActivateCounterItem[] pmcciActivateCounterItems) throws IOException {
        int length = pmcciActivateCounterItems.length;
        PmSignals.writeU16(sos, length);
        for (int i = 0; i < length; ++i) {
            PmcciActivateCounterItem.write(sos, pmcciActivateCounterItems[i]);
        }
    }

    /**
     * Copies both ids by value.
     */
    public static PmcciActivateCounterItem clone(PmcciActivateCounterItem original) {
        PmcciActivateCounterItem activateCounterItem = new PmcciActivateCounterItem();
        activateCounterItem.moClassId = PmSignals.clone(original.moClassId);
        activateCounterItem.counterId = PmSignals.clone(original.counterId);
        return activateCounterItem;
    }

    /**
     * Element-wise deep copy of an activate item array.
     */
    public static PmcciActivateCounterItem[] clone(PmcciActivateCounterItem[] original) {
        PmcciActivateCounterItem[] activateCounterItems = new PmcciActivateCounterItem[original.length];
        for (int idx = 0; idx < original.length; ++idx) {
            activateCounterItems[idx] = PmSignals.clone(original[idx]);
        }
        return activateCounterItems;
    }

    /**
     * Delegates to PmcciCounterCollectItem.read, a 16-byte item ending in a nested value.
     */
    public static PmcciCounterCollectItem readPmcciCounterCollectItem(SignalInputStream sis) throws IOException {
        return PmcciCounterCollectItem.read(sis);
    }

    /**
     * Writes one collect item including its nested value item.
     */
    public static void writePmcciCounterCollectItem(SignalOutputStream sos, PmcciCounterCollectItem item) throws IOException {
        PmcciCounterCollectItem.write(sos, item);
    }

    /**
     * Writes the U16 count and then every collect item; p and each of its elements must be
     * non-null.
     */
    public static void writePmcciCounterCollectItems(SignalOutputStream sos, PmcciCounterCollectItem[] p) throws IOException {
        int n = p.length;
        writeU16(sos, n);
        for (int i = 0; i < n; ++i) {
            PmcciCounterCollectItem.write(sos, p[i]);
        }
    }

    /**
     * Reads a U16 count, then that many 16-byte collect items.
     */
    public static PmcciCounterCollectItem[] readPmcciCounterCollectItems(SignalInputStream sis) throws IOException {
        int n = readU16(sis);
        PmcciCounterCollectItem[] p = new PmcciCounterCollectItem[n];
        for (int i = 0; i < n; ++i) {
            p[i] = PmcciCounterCollectItem.read(sis);
        }
        return p;
    }

    /**
     * The nested valueItem is cloned too, so the copy does not share it with p.
     */
    public static PmcciCounterCollectItem clone(PmcciCounterCollectItem p) {
        PmcciCounterCollectItem q = new PmcciCounterCollectItem();
                        q.moClassId = clone(p.moClassId);
        q.counterId = clone(p.counterId);
        q.moInstanceId = clone(p.moInstanceId);
        q.valueItem = clone(p.valueItem);
        return q;
    }

    /**
     * Element-wise deep copy of a collect item array.
     */
    public static PmcciCounterCollectItem[] clone(PmcciCounterCollectItem[] p) {
        PmcciCounterCollectItem[] q = new PmcciCounterCollectItem[p.length];
        for (int i = 0; i < p.length; ++i) {
            q[i] = clone(p[i]);
        }
        return q;
    }

    /**
     * Writes one instant collect item, which wraps a single instant value item.
     */
    public static void writePmcciInstantCounterCollectItem(SignalOutputStream sos, PmcciInstantCounterCollectItem p) throws IOException {
        PmcciInstantCounterCollectItem.write(sos, p);
    }

    /**
     * Delegates to PmcciInstantCounterCollectItem.read.
     */
    public static PmcciInstantCounterCollectItem readPmcciInstantCounterCollectItem(SignalInputStream sis) throws IOException {
        return PmcciInstantCounterCollectItem.read(sis);
    }

    /**
     * Writes the U16 count and then every instant collect item.
     */
    public static void writePmcciInstantCounterCollectItems(SignalOutputStream sos, PmcciInstantCounterCollectItem[] p) throws IOException {
        int n = p.length;
        writeU16(sos, n);
        for (int i = 0; i < n; ++i) {
            PmcciInstantCounterCollectItem.write(sos, p[i]);
        }
    }

    /**
     * Reads a U16 count, then that many instant collect items of 12 bytes each.
     */
    public static PmcciInstantCounterCollectItem[] readPmcciInstantCounterCollectItems(SignalInputStream sis) throws IOException {
        int n = readU16(sis);
        PmcciInstantCounterCollectItem[] p = new PmcciInstantCounterCollectItem[n];
        for (int i = 0; i < n; ++i) {
            p[i] = PmcciInstantCounterCollectItem.read(sis);
        }
        return p;
    }

    /**
     * Deep copy: the wrapped value item is cloned, not shared.
     */
    public static PmcciInstantCounterCollectItem clone(PmcciInstantCounterCollectItem p) {
        PmcciInstantCounterCollectItem q = new PmcciInstantCounterCollectItem();
                        q.valueItem = clone(p.valueItem);
        return q;
    }

    /**
     * Element-wise deep copy of an instant collect item array.
     */
    public static PmcciInstantCounterCollectItem[] clone(PmcciInstantCounterCollectItem[] p) {
        PmcciInstantCounterCollectItem[] q = new PmcciInstantCounterCollectItem[p.length];
        for (int i = 0; i < p.length; ++i) {
            q[i] = clone(p[i]);
        }
        return q;
    }

    /**
     * The primitive isEqual, getHashCode and clone overloads let item and signal code call one
     * name for any field type; for primitives they reduce to ==, the value itself and a plain
     * copy.
     */
    public static boolean isEqual(int l, int r) {
        return l == r;
    }

    /**
     * Arrays.equals is true when both arrays are null, false when only one is, and otherwise
     * compares length and each element.
     */
    public static boolean isEqual(int[] l, int[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * An int is its own hash, as in Integer.hashCode.
     */
    public static int getHashCode(int v) {
        return v;
    }

    /**
     * Starts at 7 and folds each element in as 31 * hash + element. Example: {1, 2} gives 31*7+1 =
     * 218, then 31*218+2 = 6760; an empty array gives 7. The array must be non-null.
     */
    public static int getHashCode(int[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Returning the value is a full copy for a primitive.
     */
    public static int clone(int v) {
        return v;
    }

    /**
     * Copies every element into a new array, so later writes to either array do not show in the
     * other.
     */
    public static int[] clone(int[] v) {
        int[] w = new int[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    /**
     * Plain value comparison of two shorts.
     */
    public static boolean isEqual(short l, short r) {
        return l == r;
    }

    /**
     * Element-wise comparison with the same null rules as the int[] overload.
     */
    public static boolean isEqual(short[] l, short[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Widening sign-extends, so (short) -1 hashes to -1, not 65535.
     */
    public static int getHashCode(short v) {
        return v;
    }

    /**
     * Same 7-and-31 fold as the int[] overload; {-1} gives 31*7-1 = 216.
     */
    public static int getHashCode(short[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Returning the value is a full copy for a primitive.
     */
    public static short clone(short v) {
        return v;
    }

    /**
     * Copies every element into a new short array.
     */
    public static short[] clone(short[] v) {
        short[] w = new short[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    /**
     * Plain value comparison of two longs.
     */
    public static boolean isEqual(long l, long r) {
        return l == r;
    }

    /**
     * Element-wise comparison with the same null rules as the other array overloads.
     */
    public static boolean isEqual(long[] l, long[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Folds the high 32 bits into the low ones, as Long.hashCode does. Example: 4294967297 has 1
     * in both halves, so v ^ (v >>> 32) leaves only the high bit 2^32, and the cast to int gives
     * 0.
     */
    public static int getHashCode(long v) {
        return (int)(v ^ (v >>> 32));
    }

    /**
     * Same fold over the element hashes; {5} gives 31*7+5 = 222.
     */
    public static int getHashCode(long[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Returning the value is a full copy for a primitive.
     */
    public static long clone(long v) {
        return v;
    }

    /**
     * Copies every element into a new long array.
     */
    public static long[] clone(long[] v) {
        long[] w = new long[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    /**
     * Plain value comparison of two bytes.
     */
    public static boolean isEqual(byte l, byte r) {
        return l == r;
    }

    /**
     * Element-wise comparison with the same null rules as the other array overloads.
     */
    public static boolean isEqual(byte[] l, byte[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Widening sign-extends, so (byte) -128 hashes to -128.
     */
    public static int getHashCode(byte v) {
        return v;
    }

    /**
     * Same 7-and-31 fold; an empty byte array hashes to 7.
     */
    public static int getHashCode(byte[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Returning the value is a full copy for a primitive.
     */
    public static byte clone(byte v) {
        return v;
    }

    /**
     * Copies every element into a new byte array.
     */
    public static byte[] clone(byte[] v) {
        byte[] w = new byte[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = v[i];
        }
        return w;
    }

    /**
     * Delegates to String.equals on the left operand; when the left operand is null the result is
     * false whatever the right one is.
     */
    public static boolean isEqual(String l, String r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison using each element's equals; a null element matches only a null
     * element.
     */
    public static boolean isEqual(String[] l, String[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * A null string hashes to 0, so a field that was never set still yields a stable hash.
     */
    public static int getHashCode(String v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Example: {null, "a"} gives 31*7+0 = 217, then 31*217+97 = 6824, since "a".hashCode() is 97.
     */
    public static int getHashCode(String[] v) {
        int hc = 7;
        for (int i = 0; i < v.length; ++i) {
            hc = 31 * hc + getHashCode(v[i]);
        }
        return hc;
    }

    /**
     * Returns the same reference; strings are immutable, so sharing is enough for a copy.
     */
    public static String clone(String v) {
        return v;
    }

    /**
     * The new array holds the same string references, so only the array itself is new.
     */
    public static String[] clone(String[] v) {
        String[] w = new String[v.length];
        for (int i = 0; i < v.length; ++i) {
            w[i] = clone(v[i]);
        }
        return w;
    }

    /**
     * Delegates to the item's equals, which compares every field; a null left item gives false.
     */
    public static boolean isEqual(PmcciMeasobjItem l, PmcciMeasobjItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Arrays.equals calls each item's equals, so two arrays match when they have equal items in
     * the same order.
     */
    public static boolean isEqual(PmcciMeasobjItem[] l, PmcciMeasobjItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the item's field-based hashCode.
     */
    public static int getHashCode(PmcciMeasobjItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * A null array hashes to 0 and an empty one to 7, so the two stay distinct.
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

    /**
     * Delegates to the mapping item's equals; a null left item gives false.
     */
    public static boolean isEqual(PmcciMeasobjMappingItem l, PmcciMeasobjMappingItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each mapping item's equals.
     */
    public static boolean isEqual(PmcciMeasobjMappingItem[] l, PmcciMeasobjMappingItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the item's own hash.
     */
    public static int getHashCode(PmcciMeasobjMappingItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the error info's equals, which compares the message text.
     */
    public static boolean isEqual(PmErrorInfo l, PmErrorInfo r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each error info's equals.
     */
    public static boolean isEqual(PmErrorInfo[] l, PmErrorInfo[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the error info's own hash.
     */
    public static int getHashCode(PmErrorInfo v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the value item's equals, which compares both value parts.
     */
    public static boolean isEqual(PmcciCounterValueItem l, PmcciCounterValueItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each value item's equals.
     */
    public static boolean isEqual(PmcciCounterValueItem[] l, PmcciCounterValueItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the value item's own hash.
     */
    public static int getHashCode(PmcciCounterValueItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the instant value item's equals over its three fields.
     */
    public static boolean isEqual(PmcciInstantCounterValueItem l, PmcciInstantCounterValueItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each instant value item's equals.
     */
    public static boolean isEqual(PmcciInstantCounterValueItem[] l, PmcciInstantCounterValueItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the item's own hash.
     */
    public static int getHashCode(PmcciInstantCounterValueItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the registration item's equals, which compares all ten fields including the
     * nested initial value.
     */
    public static boolean isEqual(PmcciCounterRegistrationItem l, PmcciCounterRegistrationItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each registration item's equals.
     */
    public static boolean isEqual(PmcciCounterRegistrationItem[] l, PmcciCounterRegistrationItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the registration item's own hash.
     */
    public static int getHashCode(PmcciCounterRegistrationItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the class item's equals, which also compares its registration arrays element by
     * element.
     */
    public static boolean isEqual(PmcciMoClassItem l, PmcciMoClassItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each class item's equals.
     */
    public static boolean isEqual(PmcciMoClassItem[] l, PmcciMoClassItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the class item's own hash, which includes its registrations.
     */
    public static int getHashCode(PmcciMoClassItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the activate item's equals over both ids.
     */
    public static boolean isEqual(PmcciActivateCounterItem l, PmcciActivateCounterItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each activate item's equals.
     */
    public static boolean isEqual(PmcciActivateCounterItem[] l, PmcciActivateCounterItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the activate item's own hash.
     */
    public static int getHashCode(PmcciActivateCounterItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the collect item's equals, which includes the nested value item.
     */
    public static boolean isEqual(PmcciCounterCollectItem l, PmcciCounterCollectItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each collect item's equals.
     */
    public static boolean isEqual(PmcciCounterCollectItem[] l, PmcciCounterCollectItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the collect item's own hash.
     */
    public static int getHashCode(PmcciCounterCollectItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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

    /**
     * Delegates to the instant collect item's equals, which compares the wrapped value item.
     */
    public static boolean isEqual(PmcciInstantCounterCollectItem l, PmcciInstantCounterCollectItem r) {
        if (l != null) {
            return l.equals(r);
        } else {
            return false;
        }
    }

    /**
     * Element-wise comparison through each instant collect item's equals.
     */
    public static boolean isEqual(PmcciInstantCounterCollectItem[] l, PmcciInstantCounterCollectItem[] r) {
        return Arrays.equals(l, r);
    }

    /**
     * Null gives 0; otherwise the item's own hash.
     */
    public static int getHashCode(PmcciInstantCounterCollectItem v) {
        return (v == null) ? 0 : v.hashCode();
    }

    /**
     * Null array gives 0, otherwise the 7-and-31 fold over item hashes.
     */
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


    /**
     * Payload item carrying one variable-length message; used by the reject signals of the Send
     * and Receive groups.
     */
    public static class PmErrorInfo implements Cloneable {
        /**
         * Decoded by readString, so it arrives trimmed and never null, but code that sets it by
         * hand may leave it null.
         */
        public String errorMessage;

        /**
         * Layout: a U32 byte count, then the bytes. Example: a 10-byte message takes bytes 0-13,
         * and the next item's own alignment skips to byte 16. The outer align is repeated inside
         * readString, at no cost once aligned.
         */
        public static PmErrorInfo read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmErrorInfo item = new PmErrorInfo();
            item.errorMessage = readString(sis);
            return item;
        }

        /**
         * item must be non-null; a null errorMessage is written as length 0 and reads back as the
         * empty string.
         */
        public static void write(SignalOutputStream sos, PmErrorInfo item) throws IOException {
            sos.align(4);
            writeString(sos, item.errorMessage);
        }

        /**
         * Value equality on the message text, through isEqual(String).
         */
        public boolean equals(Object other) {
            if (other instanceof PmErrorInfo) {
                PmErrorInfo o = (PmErrorInfo) other;
                return isEqual(errorMessage, o.errorMessage);
            }
            return false;
        }

        /**
         * Example: a null message gives 31*7+0 = 217; the message "a" gives 217+97 = 314.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(errorMessage);
            return hash;
        }

        /**
         * Same copy as clone, but typed as PmErrorInfo so callers need no cast.
         */
        public PmErrorInfo typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone instead of super.clone, so no CloneNotSupportedException
         * can arise and the copy follows the helper's rules.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }

    /**
     * Payload item with one U16 and two U32 fields, returned in a list by the Send-side measobj
     * registration confirm.
     */
    public static class PmcciMeasobjMappingItem implements Cloneable {
        public int moClassId;
        public long uniqueMoInstanceId;
        public long moInstanceId;

        /**
         * Layout from an aligned start: U16 moClassId at bytes 0-1, padding at 2-3,
         * uniqueMoInstanceId at 4-7, moInstanceId at 8-11, for 12 bytes in all.
         */
        public static PmcciMeasobjMappingItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMeasobjMappingItem item = new PmcciMeasobjMappingItem();
            item.moClassId = readU16(sis);
            item.uniqueMoInstanceId = readU32(sis);
            item.moInstanceId = readU32(sis);
            return item;
        }

        /**
         * Writes the same three fields in the same order with the same padding; item must be
         * non-null.
         */
        public static void write(SignalOutputStream sos, PmcciMeasobjMappingItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU32(sos, item.uniqueMoInstanceId);
            writeU32(sos, item.moInstanceId);
        }

        /**
         * Equal only when all three ids match.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciMeasobjMappingItem) {
                PmcciMeasobjMappingItem o = (PmcciMeasobjMappingItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(uniqueMoInstanceId, o.uniqueMoInstanceId) && isEqual(moInstanceId, o.moInstanceId);
            }
            return false;
        }

        /**
         * Folds the three field hashes in declaration order, starting from 7.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(uniqueMoInstanceId);
            hash = 31 * hash + getHashCode(moInstanceId);
            return hash;
        }

        /**
         * Typed copy returning PmcciMeasobjMappingItem.
         */
        public PmcciMeasobjMappingItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Payload item with a U16 class id, a U32 instance id and a 128-byte fixed text field.
     */
    public static class PmcciMeasobjItem implements Cloneable {
        public int moClassId;
        public long moInstanceId;
        public String measObjLdn;

        /**
         * Layout from an aligned start: U16 at bytes 0-1, padding at 2-3, U32 at 4-7, then the
         * text slot at 8-135, for 136 bytes per item.
         */
        public static PmcciMeasobjItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMeasobjItem item = new PmcciMeasobjItem();
            item.moClassId = readU16(sis);
            item.moInstanceId = readU32(sis);
            // Always consumes 128 bytes; the trim drops the NUL padding.
            item.measObjLdn = readFixedString(sis, 128);
            return item;
        }

        /**
         * measObjLdn longer than 128 encoded bytes is cut to fit; shorter text is zero-padded, so
         * the item is always 136 bytes.
         */
        public static void write(SignalOutputStream sos, PmcciMeasobjItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU32(sos, item.moInstanceId);
            writeFixedString(sos, item.measObjLdn, 128);
        }

        /**
         * Equal when both ids and the text match.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciMeasobjItem) {
                PmcciMeasobjItem o = (PmcciMeasobjItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(moInstanceId, o.moInstanceId) && isEqual(measObjLdn, o.measObjLdn);
            }
            return false;
        }

        /**
         * Folds the two id hashes and the text hash in that order, starting from 7.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(moInstanceId);
            hash = 31 * hash + getHashCode(measObjLdn);
            return hash;
        }

        /**
         * Typed copy returning PmcciMeasobjItem.
         */
        public PmcciMeasobjItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Payload item describing a class with a 60-byte name, an instance limit and a nested list of
     * counter registrations, so its wire size varies.
     */
    public static class PmcciMoClassItem implements Cloneable {
        public int moClassId;
        public String moClassName;
        public long maxNumberOfMoInstances;
        /**
         * Read and written as a U16-counted list directly after the U32 field.
         */
        public PmcciCounterRegistrationItem[] counterRegistrationItems;

        /**
         * Layout from an aligned start: U16 at 0-1, padding, name at 4-63, U32 at 64-67,
         * registration count at 68-69, then registrations from 72, 76 bytes each. Example: two
         * registrations end the item at byte 224.
         */
        public static PmcciMoClassItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMoClassItem item = new PmcciMoClassItem();
            item.moClassId = readU16(sis);
            // Always consumes 60 bytes; the trim drops the NUL padding.
            item.moClassName = readFixedString(sis, 60);
            item.maxNumberOfMoInstances = readU32(sis);
            item.counterRegistrationItems = readPmcciCounterRegistrationItems(sis);
            return item;
        }

        /**
         * Writes fields in the order read expects; counterRegistrationItems must be non-null
         * because its length is written first.
         */
        public static void write(SignalOutputStream sos, PmcciMoClassItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            // Names over 60 encoded bytes are cut to fit the slot.
            writeFixedString(sos, item.moClassName, 60);
            writeU32(sos, item.maxNumberOfMoInstances);
            writePmcciCounterRegistrationItems(sos, item.counterRegistrationItems);
        }

        /**
         * Compares the registration arrays element by element, so two class items with equal
         * registrations in the same order are equal.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciMoClassItem) {
                PmcciMoClassItem o = (PmcciMoClassItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(moClassName, o.moClassName) && isEqual(maxNumberOfMoInstances, o.maxNumberOfMoInstances) && isEqual(counterRegistrationItems, o.counterRegistrationItems);
            }
            return false;
        }

        /**
         * Includes the registration array hash, so changing any registration changes this hash as
         * well.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(moClassName);
            hash = 31 * hash + getHashCode(maxNumberOfMoInstances);
            hash = 31 * hash + getHashCode(counterRegistrationItems);
            return hash;
        }

        /**
         * Typed copy; deep, since the registration array is copied too.
         */
        public PmcciMoClassItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Payload item naming one counter by class id and counter id.
     */
    public static class PmcciActivateCounterItem implements Cloneable {
        public int moClassId;
        public int counterId;

        /**
         * Layout: two adjacent U16 fields, 4 bytes in all with no padding between them.
         */
        public static PmcciActivateCounterItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciActivateCounterItem item = new PmcciActivateCounterItem();
            item.moClassId = readU16(sis);
            item.counterId = readU16(sis);
            return item;
        }

        /**
         * Writes the two ids in the same order read expects.
         */
        public static void write(SignalOutputStream sos, PmcciActivateCounterItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU16(sos, item.counterId);
        }

        /**
         * Equal when both ids match.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciActivateCounterItem) {
                PmcciActivateCounterItem o = (PmcciActivateCounterItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(counterId, o.counterId);
            }
            return false;
        }

        /**
         * Example: moClassId 1 and counterId 2 give 31*7+1 = 218, then 31*218+2 = 6760.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(counterId);
            return hash;
        }

        /**
         * Typed copy returning PmcciActivateCounterItem.
         */
        public PmcciActivateCounterItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Payload item holding one counter value together with the class, counter and instance it
     * belongs to.
     */
    public static class PmcciCounterCollectItem implements Cloneable {
        public int moClassId;
        public int counterId;
        public long moInstanceId;
        public PmcciCounterValueItem valueItem;

        /**
         * Layout from an aligned start: U16 moClassId at 0-1, U16 counterId at 2-3, U32
         * moInstanceId at 4-7, then the 8-byte value item at 8-15, for 16 bytes in all.
         */
        public static PmcciCounterCollectItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterCollectItem item = new PmcciCounterCollectItem();
            item.moClassId = readU16(sis);
            item.counterId = readU16(sis);
            item.moInstanceId = readU32(sis);
            // The nested value item aligns itself; here it already starts on a 4-byte boundary.
            item.valueItem = readPmcciCounterValueItem(sis);
            return item;
        }

        /**
         * valueItem must be non-null, since its fields are written directly.
         */
        public static void write(SignalOutputStream sos, PmcciCounterCollectItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU16(sos, item.counterId);
            writeU32(sos, item.moInstanceId);
            writePmcciCounterValueItem(sos, item.valueItem);
        }

        /**
         * Compares the three ids and the nested value item.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciCounterCollectItem) {
                PmcciCounterCollectItem o = (PmcciCounterCollectItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(counterId, o.counterId) && isEqual(moInstanceId, o.moInstanceId) && isEqual(valueItem, o.valueItem);
            }
            return false;
        }

        /**
         * Folds the three ids and the value item hash in order, starting from 7.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(counterId);
            hash = 31 * hash + getHashCode(moInstanceId);
            hash = 31 * hash + getHashCode(valueItem);
            return hash;
        }

        /**
         * Typed copy; the value item is cloned, not shared.
         */
        public PmcciCounterCollectItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Wrapper item holding one instant counter value; it adds no fields of its own to the wire.
     */
    public static class PmcciInstantCounterCollectItem implements Cloneable {
        public PmcciInstantCounterValueItem valueItem;

        /**
         * Layout is exactly the wrapped 12-byte instant value item.
         */
        public static PmcciInstantCounterCollectItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciInstantCounterCollectItem item = new PmcciInstantCounterCollectItem();
            item.valueItem = readPmcciInstantCounterValueItem(sis);
            return item;
        }

        /**
         * valueItem must be non-null.
         */
        public static void write(SignalOutputStream sos, PmcciInstantCounterCollectItem item) throws IOException {
            sos.align(4);
            writePmcciInstantCounterValueItem(sos, item.valueItem);
        }

        /**
         * Equal when the wrapped value items are equal.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciInstantCounterCollectItem) {
                PmcciInstantCounterCollectItem o = (PmcciInstantCounterCollectItem) other;
                return isEqual(valueItem, o.valueItem);
            }
            return false;
        }

        /**
         * Example: the result is 31*7 plus the wrapped item's hash, which is 217 plus that hash.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(valueItem);
            return hash;
        }

        /**
         * Typed copy; the wrapped value item is cloned.
         */
        public PmcciInstantCounterCollectItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Counter value kept as two parts: a signed 32-bit msValue and an unsigned 32-bit lsValue held
     * in a long. Nothing here combines the two parts into one number.
     */
    public static class PmcciCounterValueItem implements Cloneable {
        public int msValue;
        public long lsValue;

        /**
         * Layout: S32 msValue at bytes 0-3, U32 lsValue at 4-7, 8 bytes in all.
         */
        public static PmcciCounterValueItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterValueItem item = new PmcciCounterValueItem();
            item.msValue = readS32(sis);
            item.lsValue = readU32(sis);
            return item;
        }

        /**
         * lsValue must stay within 0..4294967295 to come back unchanged through readU32.
         */
        public static void write(SignalOutputStream sos, PmcciCounterValueItem item) throws IOException {
            sos.align(4);
            writeS32(sos, item.msValue);
            writeU32(sos, item.lsValue);
        }

        /**
         * Equal when both parts match.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciCounterValueItem) {
                PmcciCounterValueItem o = (PmcciCounterValueItem) other;
                return isEqual(msValue, o.msValue) && isEqual(lsValue, o.lsValue);
            }
            return false;
        }

        /**
         * Example: msValue 0 and lsValue 5 give 31*7+0 = 217, then 31*217+5 = 6732.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(msValue);
            hash = 31 * hash + getHashCode(lsValue);
            return hash;
        }

        /**
         * Typed copy returning PmcciCounterValueItem.
         */
        public PmcciCounterValueItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Counter value split into the same two parts as PmcciCounterValueItem, plus the id of the
     * counter it belongs to.
     */
    public static class PmcciInstantCounterValueItem implements Cloneable {
        public int counterId;
        public int msValue;
        public long lsValue;

        /**
         * Layout: U16 counterId at bytes 0-1, padding at 2-3, S32 msValue at 4-7, U32 lsValue at
         * 8-11, 12 bytes in all.
         */
        public static PmcciInstantCounterValueItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciInstantCounterValueItem item = new PmcciInstantCounterValueItem();
            item.counterId = readU16(sis);
            item.msValue = readS32(sis);
            item.lsValue = readU32(sis);
            return item;
        }

        /**
         * Writes the fields in the order and alignment read expects.
         */
        public static void write(SignalOutputStream sos, PmcciInstantCounterValueItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.counterId);
            writeS32(sos, item.msValue);
            writeU32(sos, item.lsValue);
        }

        /**
         * Equal when the counter id and both value parts match.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciInstantCounterValueItem) {
                PmcciInstantCounterValueItem o = (PmcciInstantCounterValueItem) other;
                return isEqual(counterId, o.counterId) && isEqual(msValue, o.msValue) && isEqual(lsValue, o.lsValue);
            }
            return false;
        }

        /**
         * Folds counterId, msValue and lsValue in that order, starting from 7.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(counterId);
            hash = 31 * hash + getHashCode(msValue);
            hash = 31 * hash + getHashCode(lsValue);
            return hash;
        }

        /**
         * Typed copy returning PmcciInstantCounterValueItem.
         */
        public PmcciInstantCounterValueItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Payload item describing one counter: eight 16-bit fields, a 50-byte name and an initial
     * value item.
     */
    public static class PmcciCounterRegistrationItem implements Cloneable {
        public int counterId;
        /**
         * Signed 16-bit on the wire, unlike the neighbouring U16 fields.
         */
        public short collectionMethod;
        public short aggregationType;
        public int multiplicity;
        public int compressedFormatSupported;
        public int size;
        public int isInternalCounter;
        public int resetAtEndOfRop;
        /**
         * Fixed 50-byte slot on the wire, trimmed on read.
         */
        public String counterName;
        /**
         * Nested 8-byte value item, deep-copied by clone.
         */
        public PmcciCounterValueItem initialValue;

        /**
         * Layout: eight 16-bit fields fill bytes 0-15 with no padding, the name slot takes 16-65,
         * padding at 66-67, then the value item at 68-75, for 76 bytes in all.
         */
        public static PmcciCounterRegistrationItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterRegistrationItem item = new PmcciCounterRegistrationItem();
            item.counterId = readU16(sis);
            // readS16 keeps the sign, so these fields can hold negative values.
            item.collectionMethod = readS16(sis);
            item.aggregationType = readS16(sis);
            item.multiplicity = readU16(sis);
            item.compressedFormatSupported = readU16(sis);
            item.size = readU16(sis);
            item.isInternalCounter = readU16(sis);
            item.resetAtEndOfRop = readU16(sis);
            // Starts at byte 16, already 4-aligned, and leaves the stream at 66, so the nested
            // value read pads two bytes.
            item.counterName = readFixedString(sis, 50);
            // The nested read aligns itself to 4, skipping bytes 66-67.
            item.initialValue = readPmcciCounterValueItem(sis);
            return item;
        }

        /**
         * Writes the same fields in the same order; initialValue must be non-null.
         */
        public static void write(SignalOutputStream sos, PmcciCounterRegistrationItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.counterId);
            writeS16(sos, item.collectionMethod);
            writeS16(sos, item.aggregationType);
            writeU16(sos, item.multiplicity);
            writeU16(sos, item.compressedFormatSupported);
            writeU16(sos, item.size);
            writeU16(sos, item.isInternalCounter);
            writeU16(sos, item.resetAtEndOfRop);
            // Names over 50 encoded bytes are cut to fit the slot.
            writeFixedString(sos, item.counterName, 50);
            writePmcciCounterValueItem(sos, item.initialValue);
        }

        /**
         * Compares all ten fields in declaration order, stopping at the first mismatch.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciCounterRegistrationItem) {
                PmcciCounterRegistrationItem o = (PmcciCounterRegistrationItem) other;
                return isEqual(counterId, o.counterId) && isEqual(collectionMethod, o.collectionMethod) && isEqual(aggregationType, o.aggregationType) && isEqual(multiplicity, o.multiplicity) && isEqual(compressedFormatSupported, o.compressedFormatSupported) && isEqual(size, o.size) && isEqual(isInternalCounter, o.isInternalCounter) && isEqual(resetAtEndOfRop, o.resetAtEndOfRop) && isEqual(counterName, o.counterName) && isEqual(initialValue, o.initialValue);
            }
            return false;
        }

        /**
         * Folds the ten field hashes in declaration order, starting from 7; any field change
         * alters the result.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(counterId);
            hash = 31 * hash + getHashCode(collectionMethod);
            hash = 31 * hash + getHashCode(aggregationType);
            hash = 31 * hash + getHashCode(multiplicity);
            hash = 31 * hash + getHashCode(compressedFormatSupported);
            hash = 31 * hash + getHashCode(size);
            hash = 31 * hash + getHashCode(isInternalCounter);
            hash = 31 * hash + getHashCode(resetAtEndOfRop);
            hash = 31 * hash + getHashCode(counterName);
            hash = 31 * hash + getHashCode(initialValue);
            return hash;
        }

        /**
         * Typed copy; initialValue is cloned, not shared.
         */
        public PmcciCounterRegistrationItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        /**
         * Copies through PmSignals.clone rather than super.clone.
         */
        public Object clone() {
            return PmSignals.clone(this);
        }
    }



    // Send-side signal classes and their serialization, equality, hashing and description code.
  public static class Send {
                /**
                 * Descriptor table of the Send group: each entry ties a numeric id, a short name,
                 * a protocol name and a class. Each id must match the one the class passes to its
                 * constructor, and the entries are not in id order (24389652 comes before
                 * 24389648).
                 */
                public static final PmSignalDescriptor SignalDescriptors[] = {new PmSignalDescriptor(24389377, "PmariConnToServerCfm", "RBS_IW_PMARI_CONN_TO_SERVER_CFM", PmSignals.Send.PmariConnToServerCfm.class), new PmSignalDescriptor(24389378, "PmariConnToServerRej", "RBS_IW_PMARI_CONN_TO_SERVER_REJ", PmSignals.Send.PmariConnToServerRej.class), new PmSignalDescriptor(24389380, "PmariRegisterAgentCfm", "RBS_IW_PMARI_REGISTER_AGENT_CFM", PmSignals.Send.PmariRegisterAgentCfm.class), new PmSignalDescriptor(24389632, "PmcciConnToServerReq", "RBS_IW_PMCCI_CONN_TO_SERVER_REQ", PmSignals.Send.PmcciConnToServerReq.class), new PmSignalDescriptor(24389642, "PmcciDeregisterMeasobjRcfm", "RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM", PmSignals.Send.PmcciDeregisterMeasobjRcfm.class), new PmSignalDescriptor(24389652, "PmcciFetchFrozenCountersRack", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK", PmSignals.Send.PmcciFetchFrozenCountersRack.class), new PmSignalDescriptor(24389648, "PmcciFetchFrozenCountersReq", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ", PmSignals.Send.PmcciFetchFrozenCountersReq.class), new PmSignalDescriptor(24389657, "PmcciFetchInstantCountersRack", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK", PmSignals.Send.PmcciFetchInstantCountersRack.class), new PmSignalDescriptor(24389653, "PmcciFetchInstantCountersReq", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ", PmSignals.Send.PmcciFetchInstantCountersReq.class), new PmSignalDescriptor(24389646, "PmcciFreezeCountersReq", "RBS_IW_PMCCI_FREEZE_COUNTERS_REQ", PmSignals.Send.PmcciFreezeCountersReq.class), new PmSignalDescriptor(24389636, "PmcciRegisterCountersRcfm", "RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM", PmSignals.Send.PmcciRegisterCountersRcfm.class), new PmSignalDescriptor(24389637, "PmcciRegisterCountersRrej", "RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ", PmSignals.Send.PmcciRegisterCountersRrej.class), new PmSignalDescriptor(24389639, "PmcciRegisterMeasobjRcfm", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM", PmSignals.Send.PmcciRegisterMeasobjRcfm.class), new PmSignalDescriptor(24389640, "PmcciRegisterMeasobjRrej", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ", PmSignals.Send.PmcciRegisterMeasobjRrej.class), new PmSignalDescriptor(24389643, "PmcciSetActiveCountersReq", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ", PmSignals.Send.PmcciSetActiveCountersReq.class)};

                /**
                 * Double-dispatch entry point: a PmSendSignal is handed to the one handler its
                 * class calls and the result is true; any other signal, such as a Receive or
                 * Internal one, gives false without touching the receiver.
                 */
                public static boolean receiveSignal(PmSignalReceiver signalReceiver, PmBaseSignal signal)
                {
                        if (signal instanceof PmSendSignal)
                        {
                                ((PmSendSignal) signal).receiveSignal(signalReceiver);
                                return true;
                        }
                        return false;
                }

        /**
         * One handler per Send-group signal class; each class's receiveSignal calls exactly one of
         * these, so adding a signal class means adding a method here and in every implementation.
         */
        public interface PmSignalReceiver {

            void handlePmariConnToServerCfm(PmariConnToServerCfm pmSignal);

            void handlePmariConnToServerRej(PmariConnToServerRej pmSignal);

            void handlePmariRegisterAgentCfm(PmariRegisterAgentCfm pmSignal);

            void handlePmcciConnToServerReq(PmcciConnToServerReq pmSignal);

            void handlePmcciDeregisterMeasobjRcfm(
                    PmcciDeregisterMeasobjRcfm pmSignal);

            void handlePmcciFetchFrozenCountersRack(
                    PmcciFetchFrozenCountersRack pmSignal);

            void handlePmcciFetchFrozenCountersReq(
                    PmcciFetchFrozenCountersReq pmSignal);

            void handlePmcciFetchInstantCountersRack(
                    PmcciFetchInstantCountersRack pmSignal);

            void handlePmcciFetchInstantCountersReq(
                    PmcciFetchInstantCountersReq pmSignal);

            void handlePmcciFreezeCountersReq(PmcciFreezeCountersReq pmSignal);

            void handlePmcciRegisterCountersRcfm(
                    PmcciRegisterCountersRcfm pmSignal);

            void handlePmcciRegisterCountersRrej(
                    PmcciRegisterCountersRrej pmSignal);

            void handlePmcciRegisterMeasobjRcfm(
                    PmcciRegisterMeasobjRcfm pmSignal);

            void handlePmcciRegisterMeasobjRrej(
                    PmcciRegisterMeasobjRrej pmSignal);

            void handlePmcciSetActiveCountersReq(
                    PmcciSetActiveCountersReq pmSignal);
        }

                /**
                 * Common base of the Send group; it only forwards the class, name and number to
                 * PmBaseSignal and adds the abstract dispatch method.
                 */
                public abstract static class PmSendSignal extends PmBaseSignal
                {
                        protected PmSendSignal(Class cls, String sigName, int sigNo)
                        {
                                super(cls, sigName, sigNo);
                        }


                        /**
                         * Each subclass implements this by calling the one handler named after
                         * itself.
                         */
                        abstract public void receiveSignal(PmSignalReceiver signalReceiver);
                }

                /**
                 * Send-group signal with a single U32 payload field.
                 */
                public static class PmariConnToServerCfm extends PmSendSignal
                {
                        /**
                         * Unsigned 32-bit value held in a long so its full range fits.
                         */
                        public long selectedProtocolRevision;

                        public PmariConnToServerCfm()
                        {
                                super(PmSignals.Send.PmariConnToServerCfm.class, "PmariConnToServerCfm", 24389377);
                        }

                        /**
                         * Calls the inherited enter and general with the method name and protocol
                         * name, then hands itself to the matching handler.
                         */
                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_CONN_TO_SERVER_CFM");
                                signalReceiver.handlePmariConnToServerCfm(this);
                        }

                        /**
                         * The payload is just one aligned U32; this returns true once it has been
                         * read.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                selectedProtocolRevision = PmSignals.readU32(sis);
                                return true;
                        }

                        /**
                         * Must write exactly what onInitReceive reads, in the same order.
                         */
                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                PmSignals.writeU32(sos, selectedProtocolRevision);
                                return true;
                        }

                        /**
                         * Combines the inherited comparison with the one payload field.
                         */
                        public boolean equals(Object other)
                        {
                                if (other instanceof PmariConnToServerCfm)
                                {
                                        PmariConnToServerCfm o = (PmariConnToServerCfm) other;
                                        return super.equals(other) && PmSignals.isEqual(selectedProtocolRevision, o.selectedProtocolRevision);
                                }
                                return false;
                        }

                        /**
                         * Starts from the inherited hash and folds in the payload field, matching
                         * the fields equals compares.
                         */
                        public int hashCode()
                        {
                                int hash = super.hashCode();
                                hash = 31 * hash + PmSignals.getHashCode(selectedProtocolRevision);
                                return hash;
                        }

                        /**
                         * Text is the names, the inherited procedureRef and connectionRef, then
                         * the payload value, one per line.
                         */
                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariConnToServerCfm (RBS_IW_PMARI_CONN_TO_SERVER_CFM)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                buffer.append("\n  selectedProtocolRevision = ");
                                buffer.append(selectedProtocolRevision);
                                return buffer.toString();
                        }
                }

                /**
                 * Send-group signal with a single U32 error code.
                 */
                public static class PmariConnToServerRej extends PmSendSignal
                {
                        /**
                         * Unsigned 32-bit value held in a long.
                         */
                        public long errorCode;

                        public PmariConnToServerRej()
                        {
                                super(PmSignals.Send.PmariConnToServerRej.class, "PmariConnToServerRej", 24389378);
                        }

                        /**
                         * Calls the inherited enter and general, then the matching handler.
                         */
                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_CONN_TO_SERVER_REJ");
                                signalReceiver.handlePmariConnToServerRej(this);
                        }

                        /**
                         * Reads the single aligned U32.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                errorCode = PmSignals.readU32(sis);
                                return true;
                        }

                        /**
                         * Writes the same U32 onInitReceive reads.
                         */
                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                PmSignals.writeU32(sos, errorCode);
                                return true;
                        }

                        /**
                         * Combines the inherited comparison with errorCode.
                         */
                        public boolean equals(Object other)
                        {
                                if (other instanceof PmariConnToServerRej)
                                {
                                        PmariConnToServerRej o = (PmariConnToServerRej) other;
                                        return super.equals(other) && PmSignals.isEqual(errorCode, o.errorCode);
                                }
                                return false;
                        }

                        /**
                         * Starts from the inherited hash and folds in errorCode.
                         */
                        public int hashCode()
                        {
                                int hash = super.hashCode();
                                hash = 31 * hash + PmSignals.getHashCode(errorCode);
                                return hash;
                        }

                        /**
                         * Adds errorCode after the inherited reference fields.
                         */
                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariConnToServerRej (RBS_IW_PMARI_CONN_TO_SERVER_REJ)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                buffer.append("\n  errorCode = ");
                                buffer.append(errorCode);
                                return buffer.toString();
                        }
                }

                /**
                 * Send-group signal with no payload; it overrides neither equals nor hashCode, so
                 * the inherited ones apply.
                 */
                public static class PmariRegisterAgentCfm extends PmSendSignal
                {

                        public PmariRegisterAgentCfm()
                        {
                                super(PmSignals.Send.PmariRegisterAgentCfm.class, "PmariRegisterAgentCfm", 24389380);
                        }

                        /**
                         * Calls the inherited enter and general, then the matching handler.
                         */
                        public void receiveSignal(PmSignalReceiver signalReceiver)
                        {
                                enter("receiveSignal");
                                general("Received RBS_IW_PMARI_REGISTER_AGENT_CFM");
                                signalReceiver.handlePmariRegisterAgentCfm(this);
                        }

                        /**
                         * Nothing to read; returns true once enter has run.
                         */
                        @Override
                        public boolean onInitReceive(SignalInputStream sis) throws IOException
                        {
                                enter("onInitReceive");
                                return true;
                        }

                        /**
                         * Nothing to write; the signal carries only its base fields.
                         */
                        @Override
                        public boolean onInitSend(SignalOutputStream sos) throws IOException
                        {
                                enter("onInitSend");
                                return true;
                        }

                        /**
                         * Lists only the names and the inherited reference fields.
                         */
                        protected String onGetSignalDescription()
                        {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("PmariRegisterAgentCfm (RBS_IW_PMARI_REGISTER_AGENT_CFM)");
                                buffer.append("\n  procedureRef = ");
                                buffer.append(procedureRef);
                                buffer.append("\n  connectionRef = ");
                                buffer.append(connectionRef);
                                return buffer.toString();
                        }
                }

    /**
     * Send-group signal carrying a U32-counted list of U32 values.
     */
    public static class PmcciConnToServerReq
        extends PmSendSignal {
      /**
       * Read and written by readU32Array and writeU32Array; a received list is never null, but one
       * set by hand must be non-null before sending.
       */
      public long[] supportedProtocolRevisionsList;

      public PmcciConnToServerReq() {
        super(PmSignals.Send.PmcciConnToServerReq.class,
                "PmcciConnToServerReq", 24389632);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general("Received RBS_IW_PMCCI_CONN_TO_SERVER_REQ");
        signalReceiver.handlePmcciConnToServerReq(this);
      }

      /**
       * Layout: a U32 count, then that many U32 values with no gap.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        supportedProtocolRevisionsList = PmSignals.readU32Array(sis);
        return true;
      }

      /**
       * Writes the count and values in the order onInitReceive expects.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU32Array(sos,
            supportedProtocolRevisionsList);
        return true;
      }

      /**
       * Compares the lists element by element through Arrays.equals.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciConnToServerReq) {
          PmcciConnToServerReq o =
              (PmcciConnToServerReq) other;
          return super.equals(other) && PmSignals.isEqual(
              supportedProtocolRevisionsList,
              o.supportedProtocolRevisionsList);
        } else {
          return false;
        }
      }

      /**
       * Starts from the inherited hash and folds in the list hash.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(
                supportedProtocolRevisionsList);
        return hash;
      }

      /**
       * Adds the list field after the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciConnToServerReq (RBS_IW_PMCCI_CONN_TO_SERVER_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  supportedProtocolRevisionsList = ");
        buffer.append(supportedProtocolRevisionsList);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal with no payload.
     */
    public static class PmcciDeregisterMeasobjRcfm
        extends PmSendSignal {
      public PmcciDeregisterMeasobjRcfm() {
        super(PmSignals.Send.PmcciDeregisterMeasobjRcfm.class,
                "PmcciDeregisterMeasobjRcfm", 24389642);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general("Received RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM");
        signalReceiver.handlePmcciDeregisterMeasobjRcfm(this);
      }

      /**
       * Nothing to read.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      /**
       * Nothing to write.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      /**
       * Lists only the names and the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciDeregisterMeasobjRcfm (RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RCFM)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal with one U16 payload field.
     */
    public static class PmcciFetchFrozenCountersRack
        extends PmSendSignal {
      /**
       * Unsigned 16-bit value kept in an int; it must stay within 0..65535 to come back unchanged.
       */
      public int endTransfer;

      public PmcciFetchFrozenCountersRack() {
        super(PmSignals.Send.PmcciFetchFrozenCountersRack.class,
                "PmcciFetchFrozenCountersRack", 24389652);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK");
        signalReceiver.handlePmcciFetchFrozenCountersRack(this);
      }

      /**
       * Reads the single U16 after a 2-byte alignment.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        endTransfer = PmSignals.readU16(sis);
        return true;
      }

      /**
       * Writes the same U16.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, endTransfer);
        return true;
      }

      /**
       * Combines the inherited comparison with endTransfer.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciFetchFrozenCountersRack) {
          PmcciFetchFrozenCountersRack o =
              (PmcciFetchFrozenCountersRack) other;
          return super.equals(other) && PmSignals.isEqual(
              endTransfer, o.endTransfer);
        } else {
          return false;
        }
      }

      /**
       * Starts from the inherited hash and folds in endTransfer.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(endTransfer);
        return hash;
      }

      /**
       * Adds endTransfer after the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchFrozenCountersRack (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RACK)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  endTransfer = ");
        buffer.append(endTransfer);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal with no payload.
     */
    public static class PmcciFetchFrozenCountersReq
        extends PmSendSignal {
      public PmcciFetchFrozenCountersReq() {
        super(PmSignals.Send.PmcciFetchFrozenCountersReq.class,
                "PmcciFetchFrozenCountersReq", 24389648);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ");
        signalReceiver.handlePmcciFetchFrozenCountersReq(this);
      }

      /**
       * Nothing to read.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      /**
       * Nothing to write.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      /**
       * Lists only the names and the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchFrozenCountersReq (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal naming one class id and one instance id.
     */
    public static class PmcciFetchInstantCountersRack
        extends PmSendSignal {
      /**
       * U16 on the wire, held in an int.
       */
      public int moClassId;
      /**
       * U32 on the wire, held in a long.
       */
      public long moInstanceId;

      public PmcciFetchInstantCountersRack() {
        super(PmSignals.Send.PmcciFetchInstantCountersRack.class,
                "PmcciFetchInstantCountersRack", 24389657);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK");
        signalReceiver.handlePmcciFetchInstantCountersRack(this);
      }

      /**
       * From a 4-byte-aligned start: U16 at bytes 0-1, padding at 2-3, U32 at 4-7.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        moClassId = PmSignals.readU16(sis);
        moInstanceId = PmSignals.readU32(sis);
        return true;
      }

      /**
       * Writes the two fields in the order and alignment onInitReceive expects.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, moClassId);
        PmSignals.writeU32(sos, moInstanceId);
        return true;
      }

      /**
       * Combines the inherited comparison with both ids.
       */
      public boolean equals(Object other) {
        if (other instanceof
            PmcciFetchInstantCountersRack) {
          PmcciFetchInstantCountersRack o =
              (PmcciFetchInstantCountersRack) other;
          return super.equals(other)
              && PmSignals.isEqual(moClassId,
                  o.moClassId)
              && PmSignals.isEqual(moInstanceId,
                  o.moInstanceId);
        } else {
          return false;
        }
      }

      /**
       * Folds moClassId and then moInstanceId into the inherited hash.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(moClassId);
        hash = 31 * hash
            + PmSignals.getHashCode(moInstanceId);
        return hash;
      }

      /**
       * Adds both ids after the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchInstantCountersRack (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RACK)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  moClassId = ");
        buffer.append(moClassId);
        buffer.append("\n  moInstanceId = ");
        buffer.append(moInstanceId);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal naming a class and instance plus a list of counter ids.
     */
    public static class PmcciFetchInstantCountersReq
        extends PmSendSignal {
      public int moClassId;
      public long moInstanceId;
      /**
       * A U16-counted array of U16 ids; it must be non-null before sending.
       */
      public int[] counterId;

      public PmcciFetchInstantCountersReq() {
        super(PmSignals.Send.PmcciFetchInstantCountersReq.class,
                "PmcciFetchInstantCountersReq", 24389653);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ");
        signalReceiver.handlePmcciFetchInstantCountersReq(this);
      }

      /**
       * From a 4-byte-aligned start: U16 at 0-1, U32 at 4-7, list count at 8-9, padding at 10-11,
       * ids from 12. Example: three ids occupy bytes 12-17.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        moClassId = PmSignals.readU16(sis);
        moInstanceId = PmSignals.readU32(sis);
        counterId = PmSignals.readU16Array(sis);
        return true;
      }

      /**
       * Writes the fields in the order onInitReceive expects, including the padding before the
       * ids.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writeU16(sos, moClassId);
        PmSignals.writeU32(sos, moInstanceId);
        PmSignals.writeU16Array(sos, counterId);
        return true;
      }

      /**
       * Combines the inherited comparison with both ids and the id list, compared element by
       * element.
       */
      public boolean equals(Object other) {
        if (other instanceof
            PmcciFetchInstantCountersReq) {
          PmcciFetchInstantCountersReq o =
              (PmcciFetchInstantCountersReq) other;
          return super.equals(other)
              && PmSignals.isEqual(moClassId,
                  o.moClassId)
              && PmSignals.isEqual(moInstanceId,
                  o.moInstanceId)
              && PmSignals.isEqual(counterId,
                  o.counterId);
        } else {
          return false;
        }
      }

      /**
       * Folds the two ids and then the list hash into the inherited hash.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(moClassId);
        hash = 31 * hash
            + PmSignals.getHashCode(moInstanceId);
        hash = 31 * hash
            + PmSignals.getHashCode(counterId);
        return hash;
      }

      /**
       * Adds the three payload fields after the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFetchInstantCountersReq (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  moClassId = ");
        buffer.append(moClassId);
        buffer.append("\n  moInstanceId = ");
        buffer.append(moInstanceId);
        buffer.append("\n  counterId = ");
        buffer.append(counterId);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal with no payload.
     */
    public static class PmcciFreezeCountersReq
        extends PmSendSignal {
      public PmcciFreezeCountersReq() {
        super(PmSignals.Send.PmcciFreezeCountersReq.class,
                "PmcciFreezeCountersReq", 24389646);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_FREEZE_COUNTERS_REQ");
        signalReceiver.handlePmcciFreezeCountersReq(this);
      }

      /**
       * Nothing to read.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      /**
       * Nothing to write.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      /**
       * Lists only the names and the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciFreezeCountersReq (RBS_IW_PMCCI_FREEZE_COUNTERS_REQ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal with no payload.
     */
    public static class PmcciRegisterCountersRcfm
        extends PmSendSignal {
      public PmcciRegisterCountersRcfm() {
        super(PmSignals.Send.PmcciRegisterCountersRcfm.class,
                "PmcciRegisterCountersRcfm", 24389636);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM");
        signalReceiver.handlePmcciRegisterCountersRcfm(this);
      }

      /**
       * Nothing to read.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        return true;
      }

      /**
       * Nothing to write.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        return true;
      }

      /**
       * Lists only the names and the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciRegisterCountersRcfm (RBS_IW_PMCCI_REGISTER_COUNTERS_RCFM)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        return buffer.toString();
      }
    }

    /**
     * Send-group signal carrying one error info item.
     */
    public static class PmcciRegisterCountersRrej
        extends PmSendSignal {
      /**
       * A received value is always set and its message is never null; one built by hand must be
       * set before sending.
       */
      public PmSignals.PmErrorInfo errorItem;

      public PmcciRegisterCountersRrej() {
        super(PmSignals.Send.PmcciRegisterCountersRrej.class,
                "PmcciRegisterCountersRrej", 24389637);
      }

      /**
       * Calls the inherited enter and general, then the matching handler.
       */
      public void receiveSignal(
          PmSignalReceiver signalReceiver) {
        this.enter("receiveSignal");
        this.general(
            "Received RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ");
        signalReceiver.handlePmcciRegisterCountersRrej(this);
      }

      /**
       * Reads one length-prefixed message through PmErrorInfo.read.
       */
      public boolean onInitReceive(SignalInputStream sis)
          throws IOException {
        this.enter("onInitReceive");
        errorItem = PmSignals.readPmErrorInfo(sis);
        return true;
      }

      /**
       * Writes the error info; a null errorItem cannot be written.
       */
      public boolean onInitSend(SignalOutputStream sos)
          throws IOException {
        this.enter("onInitSend");
        PmSignals.writePmErrorInfo(sos, errorItem);
        return true;
      }

      /**
       * Combines the inherited comparison with the error info's value equality.
       */
      public boolean equals(Object other) {
        if (other instanceof PmcciRegisterCountersRrej) {
          PmcciRegisterCountersRrej o =
              (PmcciRegisterCountersRrej) other;
          return super.equals(other) && PmSignals.isEqual(
              errorItem, o.errorItem);
        } else {
          return false;
        }
      }

      /**
       * Starts from the inherited hash and folds in the error info hash, 0 when it is null.
       */
      public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash
            + PmSignals.getHashCode(errorItem);
        return hash;
      }

      /**
       * Adds the error item after the inherited reference fields.
       */
      protected String onGetSignalDescription() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
            "PmcciRegisterCountersRrej (RBS_IW_PMCCI_REGISTER_COUNTERS_RREJ)");
        buffer.append("\n  procedureRef = ");
        buffer.append(this.procedureRef);
        buffer.append("\n  connectionRef = ");
        buffer.append(this.connectionRef);
        buffer.append("\n  errorItem = ");
        buffer.append(errorItem);
        return buffer.toString();
      }
    }

        // RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM, id = 24389639
        public static class PmcciRegisterMeasobjRcfm extends PmSendSignal {

            /**
             * U16-counted list of 12-byte mapping items; must be non-null before sending.
             */
            public PmcciMeasobjMappingItem[] measobjItems;

            /**
             * Passes the id that the Send descriptor table gives for this class.
             */
            public PmcciRegisterMeasobjRcfm() {
                super(
                        PmSignals.Send.PmcciRegisterMeasobjRcfm.class,
                        "PmcciRegisterMeasobjRcfm", 24389639);
            }

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM");
                signalReceiver.handlePmcciRegisterMeasobjRcfm(this);
            }

            /**
             * From a 4-byte-aligned start: U16 count at 0-1, then mapping items from byte 4, 12
             * bytes each.
             */
            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                measobjItems = readPmcciMeasobjMappingItems(sis);
                return true;
            }

            /**
             * Writes the count and items in the order onInitReceive expects.
             */
            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                writePmcciMeasobjMappingItems(sos, measobjItems);
                return true;
            }

            /**
             * Combines the inherited comparison with an element-wise comparison of the mapping
             * items.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterMeasobjRcfm) {
                    PmcciRegisterMeasobjRcfm signal = (PmcciRegisterMeasobjRcfm) obj;
                    return super.equals(obj)
                            && isEqual(measobjItems, signal.measobjItems);
                }
                return false;
            }

            /**
             * Folds the item list hash into the inherited hash; a null list adds 0.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31 * hash + getHashCode(measobjItems);
                return hash;
            }

            /**
             * Adds the list field after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciRegisterMeasobjRcfm (RBS_IW_PMCCI_REGISTER_MEASOBJ_RCFM)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  measobjItems = ");
                buffer.append(measobjItems);
                return buffer.toString();
            }
        }

        // RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ, id = 24389640
        public static class PmcciRegisterMeasobjRrej extends PmSendSignal {

            /**
             * One error info item; must be set before sending.
             */
            public PmErrorInfo errorItem;

            /**
             * Passes the id that the Send descriptor table gives for this class.
             */
            public PmcciRegisterMeasobjRrej() {
                super(
                        PmSignals.Send.PmcciRegisterMeasobjRrej.class,
                        "PmcciRegisterMeasobjRrej", 24389640);
            }

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ");
                signalReceiver.handlePmcciRegisterMeasobjRrej(this);
            }

            /**
             * Reads one length-prefixed error message.
             */
            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                errorItem = readPmErrorInfo(sis);
                return true;
            }

            /**
             * Writes the error info in the same layout.
             */
            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                writePmErrorInfo(sos, errorItem);
                return true;
            }

            /**
             * Combines the inherited comparison with the error info's value equality.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterMeasobjRrej) {
                    PmcciRegisterMeasobjRrej signal = (PmcciRegisterMeasobjRrej) obj;
                    return super.equals(obj)
                            && isEqual(errorItem, signal.errorItem);
                }
                return false;
            }

            /**
             * Folds the error info hash into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31 * hash + getHashCode(errorItem);
                return hash;
            }

            /**
             * Adds the error item after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciRegisterMeasobjRrej (RBS_IW_PMCCI_REGISTER_MEASOBJ_RREJ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  errorItem = ");
                buffer.append(errorItem);
                return buffer.toString();
            }
        }

        // RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ, id = 24389643
        public static class PmcciSetActiveCountersReq extends PmSendSignal {

            /**
             * U16-counted list of 4-byte activate items; must be non-null before sending.
             */
            public PmcciActivateCounterItem[] counterItems;

            /**
             * Passes the id that the Send descriptor table gives for this class.
             */
            public PmcciSetActiveCountersReq() {
                super(
                        PmSignals.Send.PmcciSetActiveCountersReq.class,
                        "PmcciSetActiveCountersReq", 24389643);
            }

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ");
                signalReceiver.handlePmcciSetActiveCountersReq(this);
            }

            /**
             * From a 4-byte-aligned start: U16 count at 0-1, then items from byte 4, 4 bytes each.
             * Example: three items end at byte 16.
             */
            public boolean onInitReceive(SignalInputStream sis)
                    throws IOException {
                enter("onInitReceive");

                counterItems = readPmcciActivateCounterItems(sis);
                return true;
            }

            /**
             * Writes the count and items in the order onInitReceive expects.
             */
            public boolean onInitSend(SignalOutputStream sos)
                    throws IOException {
                enter("onInitSend");

                writePmcciActivateCounterItems(sos, counterItems);
                return true;
            }

            /**
             * Combines the inherited comparison with an element-wise comparison of the items.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciSetActiveCountersReq) {
                    PmcciSetActiveCountersReq signal = (PmcciSetActiveCountersReq) obj;
                    return super.equals(obj)
                            && isEqual(counterItems, signal.counterItems);
                }
                return false;
            }

            /**
             * Folds the item list hash into the inherited hash; a null list adds 0.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31 * hash + getHashCode(counterItems);
                return hash;
            }

            /**
             * Adds the list field after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buffer = new StringBuffer();
                buffer
                        .append("PmcciSetActiveCountersReq (RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  counterItems = ");
                buffer.append(counterItems);
                return buffer.toString();
            }
        }
    }

	/**
	 * Receive group: its own receiver interface, base class, signal classes and descriptor table,
	 * kept apart from the Send group's.
	 */
	static public class Receive
	{

        /**
         * Returns true after handing a PmReceiveSignal to its one handler; for any other signal it
         * returns false without calling the receiver.
         */
        public static boolean receiveSignal(PmSignalReceiver signalReceiver, PmBaseSignal signal)
        {
            if(signal instanceof PmReceiveSignal)
            {
                ((PmReceiveSignal)signal).receiveSignal(signalReceiver);
                return true;
            } else
            {
                return false;
            }
        }

        /**
         * Double-dispatch target of the Receive group. Each PmReceiveSignal subclass calls exactly
         * one handler here from receiveSignal.
         */
        public interface PmSignalReceiver {

            void handlePmariConnToServerReq(PmariConnToServerReq pmSignal);

            void handlePmariRegisterAgentReq(PmariRegisterAgentReq pmSignal);

            void handlePmcciConnToServerCfm(PmcciConnToServerCfm pmSignal);

            void handlePmcciConnToServerRej(PmcciConnToServerRej pmSignal);

            void handlePmcciDeregisterMeasobjRreq(PmcciDeregisterMeasobjRreq pmSignal);

            void handlePmcciFetchFrozenCountersCfm(PmcciFetchFrozenCountersCfm pmSignal);

            void handlePmcciFetchFrozenCountersRdata(PmcciFetchFrozenCountersRdata pmSignal);

            void handlePmcciFetchFrozenCountersRej(PmcciFetchFrozenCountersRej pmSignal);

            void handlePmcciFetchInstantCountersCfm(PmcciFetchInstantCountersCfm pmSignal);

            void handlePmcciFetchInstantCountersRdata(PmcciFetchInstantCountersRdata pmSignal);

            void handlePmcciFetchInstantCountersRej(PmcciFetchInstantCountersRej pmSignal);

            void handlePmcciFreezeCountersCfm(PmcciFreezeCountersCfm pmSignal);

            void handlePmcciRegisterCountersRreq2(PmcciRegisterCountersRreq2 pmSignal);

            void handlePmcciRegisterMeasobjRreq(PmcciRegisterMeasobjRreq pmSignal);

            void handlePmcciSetActiveCountersCfm(PmcciSetActiveCountersCfm pmSignal);

            void handlePmcciSetActiveCountersRej(PmcciSetActiveCountersRej pmSignal);
        }

		/**
		 * Common base of the Receive group; it only forwards class, name and number to
		 * PmBaseSignal and adds the dispatch method.
		 */
		static public abstract class PmReceiveSignal extends PmBaseSignal
		{
			protected PmReceiveSignal(Class cls, String sigName, int sigNo)
			{
				super(cls, sigName, sigNo);
			}
			
			/**
			 * Each subclass implements this by calling the single handler named after itself.
			 */
			abstract public void receiveSignal(PmSignalReceiver handler);
		}

        /**
         * Receive-group signal carrying a U32-counted list of U32 values.
         */
        public static class PmariConnToServerReq extends PmReceiveSignal
        {

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMARI_CONN_TO_SERVER_REQ");
                signalReceiver.handlePmariConnToServerReq(this);
            }

            /**
             * Layout: a U32 count, then that many U32 values with no gap.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                supportedProtocolRevisionsList = PmSignals.readU32Array(sis);
                return true;
            }

            /**
             * The list must be non-null before sending.
             */
            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeU32Array(sos, supportedProtocolRevisionsList);
                return true;
            }

            /**
             * Combines the inherited comparison with an element-wise list comparison.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmariConnToServerReq)
                {
                    PmariConnToServerReq o = (PmariConnToServerReq)other;
                    return super.equals(other) && PmSignals.isEqual(supportedProtocolRevisionsList, o.supportedProtocolRevisionsList);
                } else
                {
                    return false;
                }
            }

            /**
             * Folds the list hash into the inherited hash.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(supportedProtocolRevisionsList);
                return hash;
            }

            /**
             * Arrays.toString prints the element values, so a list of 3 and 4 shows as [3, 4].
             */
            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmariConnToServerReq (RBS_IW_PMARI_CONN_TO_SERVER_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  supportedProtocolRevisionsList = ");
                buffer.append(Arrays.toString(supportedProtocolRevisionsList));
                return buffer.toString();
            }

            /**
             * Declared after the methods, but set by onInitReceive like any other payload field.
             */
            public long supportedProtocolRevisionsList[];

            public PmariConnToServerReq()
            {
                // The id 24389376 must equal the one given for this signal in SignalDescriptors.
                super(PmSignals.Receive.PmariConnToServerReq.class, "PmariConnToServerReq", 24389376);
            }
        }

        /**
         * Receive-group signal carrying one variable-length string.
         */
        public static class PmariRegisterAgentReq extends PmReceiveSignal
        {

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMARI_REGISTER_AGENT_REQ");
                signalReceiver.handlePmariRegisterAgentReq(this);
            }

            /**
             * readString trims, so a received name never has leading or trailing spaces or NULs
             * and is never null.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                serverInstanceName = PmSignals.readString(sis);
                return true;
            }

            /**
             * A null serverInstanceName is written as length 0.
             */
            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeString(sos, serverInstanceName);
                return true;
            }

            /**
             * Combines the inherited comparison with the name; a null name on this side gives
             * false.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmariRegisterAgentReq)
                {
                    PmariRegisterAgentReq o = (PmariRegisterAgentReq)other;
                    return super.equals(other) && PmSignals.isEqual(serverInstanceName, o.serverInstanceName);
                } else
                {
                    return false;
                }
            }

            /**
             * Folds the name hash into the inherited hash; a null name adds 0.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(serverInstanceName);
                return hash;
            }

            /**
             * Adds the name after the inherited reference fields.
             */
            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmariRegisterAgentReq (RBS_IW_PMARI_REGISTER_AGENT_REQ)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  serverInstanceName = ");
                buffer.append(serverInstanceName);
                return buffer.toString();
            }

            /**
             * Text received through readString.
             */
            public String serverInstanceName;

            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmariRegisterAgentReq()
            {
                super(PmSignals.Receive.PmariRegisterAgentReq.class, "PmariRegisterAgentReq", 24389379);
            }
        }

        /**
         * Receive-group signal with a single U32 payload field.
         */
        public static class PmcciConnToServerCfm extends PmReceiveSignal
        {

            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver)
            {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_CONN_TO_SERVER_CFM");
                signalReceiver.handlePmcciConnToServerCfm(this);
            }

            /**
             * Reads the single aligned U32.
             */
            public boolean onInitReceive(SignalInputStream sis)
                throws IOException
            {
                enter("onInitReceive");
                selectedProtocolRevision = PmSignals.readU32(sis);
                return true;
            }

            /**
             * Writes the same U32.
             */
            public boolean onInitSend(SignalOutputStream sos)
                throws IOException
            {
                enter("onInitSend");
                PmSignals.writeU32(sos, selectedProtocolRevision);
                return true;
            }

            /**
             * Combines the inherited comparison with selectedProtocolRevision.
             */
            public boolean equals(Object other)
            {
                if(other instanceof PmcciConnToServerCfm)
                {
                    PmcciConnToServerCfm o = (PmcciConnToServerCfm)other;
                    return super.equals(other) && PmSignals.isEqual(selectedProtocolRevision, o.selectedProtocolRevision);
                } else
                {
                    return false;
                }
            }

            /**
             * Folds selectedProtocolRevision into the inherited hash through the long fold.
             */
            public int hashCode()
            {
                int hash = super.hashCode();
                hash = 31 * hash + PmSignals.getHashCode(selectedProtocolRevision);
                return hash;
            }

            /**
             * Adds the payload value after the inherited reference fields.
             */
            protected String onGetSignalDescription()
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("PmcciConnToServerCfm (RBS_IW_PMCCI_CONN_TO_SERVER_CFM)");
                buffer.append("\n  procedureRef = ");
                buffer.append(procedureRef);
                buffer.append("\n  connectionRef = ");
                buffer.append(connectionRef);
                buffer.append("\n  selectedProtocolRevision = ");
                buffer.append(selectedProtocolRevision);
                return buffer.toString();
            }

            /**
             * Unsigned 32-bit value held in a long.
             */
            public long selectedProtocolRevision;

            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmcciConnToServerCfm()
            {
                super(PmSignals.Receive.PmcciConnToServerCfm.class, "PmcciConnToServerCfm", 24389633);
            }
        }
	    
	    /*
	     * Signal name: PmcciConnToServerRej
	     * Signal number: RBS_IW_PMCCI_CONN_TO_SERVER_REJ
	     */
	    static public class PmcciConnToServerRej extends PmReceiveSignal {
	    	/**
	    	 * Unsigned 32-bit value held in a long.
	    	 */
	    	public long errorCode;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciConnToServerRej()
	    	{
	    		super(PmSignals.Receive.PmcciConnToServerRej.class,
	    				"PmcciConnToServerRej", 24389634);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_CONN_TO_SERVER_REJ");
	    		signalReceiver.handlePmcciConnToServerRej(this);
	    	}

			/**
			 * Reads the single aligned U32.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				errorCode = PmSignals.readU32(sis);
				return true;
			}

			/**
			 * Writes the same U32.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU32(sos, errorCode);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with errorCode.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciConnToServerRej)
				{
					PmcciConnToServerRej sig = (PmcciConnToServerRej)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(errorCode, sig.errorCode);
				}
				return false;
			}
			
			/**
			 * Folds errorCode into the inherited hash.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(errorCode);
				return hash;
			}

	    	/**
	    	 * Each append returns the buffer, so label and value chain on one line.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciConnToServerRej (RBS_IW_PMCCI_CONN_TO_SERVER_REJ)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  errorCode = ").append(errorCode);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciDeregisterMeasobjRreq
	     * Signal number: RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ
	     */
	    static public class PmcciDeregisterMeasobjRreq extends PmReceiveSignal {
	    	/**
	    	 * U16-counted list of 136-byte items.
	    	 */
	    	public PmcciMeasobjItem[] measobjItems;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciDeregisterMeasobjRreq()
	    	{
	    		super(PmSignals.Receive.PmcciDeregisterMeasobjRreq.class,
	    				"PmcciDeregisterMeasobjRreq", 24389641);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ");
	    		signalReceiver.handlePmcciDeregisterMeasobjRreq(this);
	    	}

			/**
			 * From a 4-byte-aligned start: U16 count at 0-1, then items from byte 4, 136 bytes
			 * each.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				measobjItems = PmSignals.readPmcciMeasobjItems(sis);
				return true;
			}

			/**
			 * The list must be non-null before sending.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writePmcciMeasobjItems(sos, measobjItems);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with an element-wise item comparison.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciDeregisterMeasobjRreq)
				{
					PmcciDeregisterMeasobjRreq sig = (PmcciDeregisterMeasobjRreq)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(measobjItems, sig.measobjItems);
				}
				return false;
			}
			
			/**
			 * Folds the item list hash into the inherited hash; a null list adds 0.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(measobjItems);
				return hash;
			}

	    	/**
	    	 * Adds the list field after the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciDeregisterMeasobjRreq (RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  measobjItems = ").append(measobjItems);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersCfm
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM
	     */
	    static public class PmcciFetchFrozenCountersCfm extends PmReceiveSignal {
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class; the signal has no
	    	 * payload.
	    	 */
	    	public PmcciFetchFrozenCountersCfm()
	    	{
	    		super(PmSignals.Receive.PmcciFetchFrozenCountersCfm.class,
	    				"PmcciFetchFrozenCountersCfm", 24389649);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM");
	    		signalReceiver.handlePmcciFetchFrozenCountersCfm(this);
	    	}

			/**
			 * Nothing to read.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				return true;
			}

			/**
			 * Nothing to write.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				return true;
			}

	    	/**
	    	 * Lists only the names and the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersCfm (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersRdata
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA
	     */
	    static public class PmcciFetchFrozenCountersRdata extends PmReceiveSignal {
	    	/**
	    	 * U16 on the wire, held in an int; read before the item list.
	    	 */
	    	public int moreDataExists;
	    	/**
	    	 * U16-counted list of 16-byte collect items.
	    	 */
	    	public PmcciCounterCollectItem[] counterCollectItems;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciFetchFrozenCountersRdata()
	    	{
	    		super(PmSignals.Receive.PmcciFetchFrozenCountersRdata.class,
	    				"PmcciFetchFrozenCountersRdata", 24389651);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA");
	    		signalReceiver.handlePmcciFetchFrozenCountersRdata(this);
	    	}

			/**
			 * From a 4-byte-aligned start: moreDataExists at 0-1, the list count at 2-3, then
			 * collect items from byte 4. Example: two items end at byte 36.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				moreDataExists = PmSignals.readU16(sis);
				counterCollectItems = PmSignals.readPmcciCounterCollectItems(sis);
				return true;
			}

			/**
			 * Writes the flag first and then the list, the order onInitReceive expects.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moreDataExists);
				PmSignals.writePmcciCounterCollectItems(sos, counterCollectItems);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with the flag and an element-wise item comparison.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchFrozenCountersRdata)
				{
					PmcciFetchFrozenCountersRdata sig = (PmcciFetchFrozenCountersRdata)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(moreDataExists, sig.moreDataExists)
							&& PmSignals.isEqual(counterCollectItems, sig.counterCollectItems);
				}
				return false;
			}
			
			/**
			 * Folds the flag and then the list hash into the inherited hash.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moreDataExists);
				hash = 31*hash + PmSignals.getHashCode(counterCollectItems);
				return hash;
			}

	    	/**
	    	 * Adds the flag and the list field after the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersRdata (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moreDataExists = ").append(moreDataExists);
	    		buf.append("\n  counterCollectItems = ").append(counterCollectItems);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchFrozenCountersRej
	     * Signal number: RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ
	     */
	    static public class PmcciFetchFrozenCountersRej extends PmReceiveSignal {
	    	/**
	    	 * One error info item.
	    	 */
	    	public PmErrorInfo errorItem;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciFetchFrozenCountersRej()
	    	{
	    		super(PmSignals.Receive.PmcciFetchFrozenCountersRej.class,
	    				"PmcciFetchFrozenCountersRej", 24389650);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ");
	    		signalReceiver.handlePmcciFetchFrozenCountersRej(this);
	    	}

			/**
			 * Reads one length-prefixed error message.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				errorItem = PmSignals.readPmErrorInfo(sis);
				return true;
			}

			/**
			 * Writes the error info in the same layout; errorItem must be non-null.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writePmErrorInfo(sos, errorItem);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with the error info's value equality.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchFrozenCountersRej)
				{
					PmcciFetchFrozenCountersRej sig = (PmcciFetchFrozenCountersRej)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(errorItem, sig.errorItem);
				}
				return false;
			}
			
			/**
			 * Folds the error info hash into the inherited hash.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(errorItem);
				return hash;
			}

	    	/**
	    	 * Adds the error item after the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchFrozenCountersRej (RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  errorItem = ").append(errorItem);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchInstantCountersCfm
	     * Signal number: RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM
	     */
	    static public class PmcciFetchInstantCountersCfm extends PmReceiveSignal {
	    	/**
	    	 * U16 on the wire, held in an int.
	    	 */
	    	public int moClassId;
	    	/**
	    	 * U32 on the wire, held in a long.
	    	 */
	    	public long moInstanceId;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciFetchInstantCountersCfm()
	    	{
	    		super(PmSignals.Receive.PmcciFetchInstantCountersCfm.class,
	    				"PmcciFetchInstantCountersCfm", 24389654);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM");
	    		signalReceiver.handlePmcciFetchInstantCountersCfm(this);
	    	}

			/**
			 * From a 4-byte-aligned start: U16 at 0-1, padding at 2-3, U32 at 4-7.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				moClassId = PmSignals.readU16(sis);
				moInstanceId = PmSignals.readU32(sis);
				return true;
			}

			/**
			 * Writes both ids in the order and alignment onInitReceive expects.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moClassId);
				PmSignals.writeU32(sos, moInstanceId);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with both ids.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchInstantCountersCfm)
				{
					PmcciFetchInstantCountersCfm sig = (PmcciFetchInstantCountersCfm)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(moClassId, sig.moClassId)
							&& PmSignals.isEqual(moInstanceId, sig.moInstanceId);
				}
				return false;
			}
			
			/**
			 * Folds moClassId and then moInstanceId into the inherited hash.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moClassId);
				hash = 31*hash + PmSignals.getHashCode(moInstanceId);
				return hash;
			}

	    	/**
	    	 * Adds both ids after the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchInstantCountersCfm (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moClassId = ").append(moClassId);
	    		buf.append("\n  moInstanceId = ").append(moInstanceId);
				return buf.toString();
			}

	    }

	    /*
	     * Signal name: PmcciFetchInstantCountersRdata
	     * Signal number: RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA
	     */
	    static public class PmcciFetchInstantCountersRdata extends PmReceiveSignal {
	    	/**
	    	 * U16 on the wire, held in an int.
	    	 */
	    	public int moClassId;
	    	/**
	    	 * U32 on the wire, held in a long.
	    	 */
	    	public long moInstanceId;
	    	/**
	    	 * U16 on the wire, read between the instance id and the item list.
	    	 */
	    	public int moreDataExists;
	    	/**
	    	 * U16-counted list of 12-byte instant collect items.
	    	 */
	    	public PmcciInstantCounterCollectItem[] instantCounterCollectItems;
	    	/**
	    	 * Passes the id the Receive descriptor table gives for this class.
	    	 */
	    	public PmcciFetchInstantCountersRdata()
	    	{
	    		super(PmSignals.Receive.PmcciFetchInstantCountersRdata.class,
	    				"PmcciFetchInstantCountersRdata", 24389656);
	    	}
	    	/**
	    	 * Calls the inherited enter and general, then the matching handler.
	    	 */
	    	public void receiveSignal(PmSignalReceiver signalReceiver) {
	    		enter("receiveSignal");
	    		general("Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA");
	    		signalReceiver.handlePmcciFetchInstantCountersRdata(this);
	    	}

			/**
			 * From a 4-byte-aligned start: moClassId at 0-1, moInstanceId at 4-7, moreDataExists
			 * at 8-9, the list count at 10-11, then items from byte 12, 12 bytes each.
			 */
			public boolean onInitReceive(SignalInputStream sis) throws IOException {
				enter("onInitReceive");
				moClassId = PmSignals.readU16(sis);
				moInstanceId = PmSignals.readU32(sis);
				moreDataExists = PmSignals.readU16(sis);
				instantCounterCollectItems = PmSignals.readPmcciInstantCounterCollectItems(sis);
				return true;
			}

			/**
			 * Writes the four fields in the order onInitReceive reads them; the list must be
			 * non-null.
			 */
			public boolean onInitSend(SignalOutputStream sos) throws IOException {
				enter("onInitSend");
				PmSignals.writeU16(sos, moClassId);
				PmSignals.writeU32(sos, moInstanceId);
				PmSignals.writeU16(sos, moreDataExists);
				PmSignals.writePmcciInstantCounterCollectItems(sos, instantCounterCollectItems);
				return true;
			}
			
			/**
			 * Combines the inherited comparison with all four payload fields.
			 */
			public boolean equals(Object obj)
			{
				if(obj instanceof PmcciFetchInstantCountersRdata)
				{
					PmcciFetchInstantCountersRdata sig = (PmcciFetchInstantCountersRdata)obj;
					return super.equals(obj) 
							&& PmSignals.isEqual(moClassId, sig.moClassId)
							&& PmSignals.isEqual(moInstanceId, sig.moInstanceId)
							&& PmSignals.isEqual(moreDataExists, sig.moreDataExists)
							&& PmSignals.isEqual(instantCounterCollectItems, sig.instantCounterCollectItems);
				}
				return false;
			}
			
			/**
			 * Folds the four payload hashes into the inherited hash in field order.
			 */
			public int hashCode()
			{
				int hash = super.hashCode();
				hash = 31*hash + PmSignals.getHashCode(moClassId);
				hash = 31*hash + PmSignals.getHashCode(moInstanceId);
				hash = 31*hash + PmSignals.getHashCode(moreDataExists);
				hash = 31*hash + PmSignals.getHashCode(instantCounterCollectItems);
				return hash;
			}

	    	/**
	    	 * Adds the four payload fields after the inherited reference fields.
	    	 */
	    	protected String onGetSignalDescription()
	    	{
	    		StringBuffer buf = new StringBuffer();
	    		buf.append("PmcciFetchInstantCountersRdata (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA)");
	    		buf.append("\n  procedureRef = ").append(procedureRef);
	    		buf.append("\n  connectionRef = ").append(connectionRef);
	    		buf.append("\n  moClassId = ").append(moClassId);
	    		buf.append("\n  moInstanceId = ").append(moInstanceId);
	    		buf.append("\n  moreDataExists = ").append(moreDataExists);
	    		buf.append("\n  instantCounterCollectItems = ").append(instantCounterCollectItems);
				return buf.toString();
			}

	    }

        /*
         * Signal name: PmcciFetchInstantCountersRej
         * Signal number: RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ
         */
        public static class PmcciFetchInstantCountersRej extends PmReceiveSignal {
            /**
             * U16 on the wire, held in an int.
             */
            public int moClassId;
            /**
             * U32 on the wire, held in a long.
             */
            public long moInstanceId;
            /**
             * Error info read after the two ids.
             */
            public PmErrorInfo errorItem;
            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmcciFetchInstantCountersRej() {
                super(PmSignals.Receive.PmcciFetchInstantCountersRej.class,
                        "PmcciFetchInstantCountersRej", 24389655);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ");
                signalReceiver.handlePmcciFetchInstantCountersRej(this);
            }

            /**
             * From a 4-byte-aligned start: U16 at 0-1, U32 at 4-7, then the error length at 8-11
             * and the text from byte 12.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                moClassId = PmSignals.readU16(sis);
                moInstanceId = PmSignals.readU32(sis);
                errorItem = PmSignals.readPmErrorInfo(sis);
                return true;
            }

            /**
             * Writes the fields in the order onInitReceive expects; errorItem must be non-null.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                PmSignals.writeU16(sos, moClassId);
                PmSignals.writeU32(sos, moInstanceId);
                PmSignals.writePmErrorInfo(sos, errorItem);
                return true;
            }

            /**
             * Combines the inherited comparison with both ids and the error info.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciFetchInstantCountersRej) {
                    PmcciFetchInstantCountersRej sig = (PmcciFetchInstantCountersRej) obj;
                    return super.equals(obj)
                            && PmSignals.isEqual(moClassId, sig.moClassId)
                            && PmSignals.isEqual(moInstanceId, sig.moInstanceId)
                            && PmSignals.isEqual(errorItem, sig.errorItem);
                }
                return false;
            }

            /**
             * Folds the two ids and the error info hash into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31*hash + PmSignals.getHashCode(moClassId);
                hash = 31*hash + PmSignals.getHashCode(moInstanceId);
                hash = 31*hash + PmSignals.getHashCode(errorItem);
                return hash;
            }

            /**
             * Adds the three payload fields after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciFetchInstantCountersRej (RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                buf.append("\n  moClassId = ").append(moClassId);
                buf.append("\n  moInstanceId = ").append(moInstanceId);
                buf.append("\n  errorItem = ").append(errorItem);
                return buf.toString();
            }
        }

        /*
         * Signal name: PmcciFreezeCountersCfm
         * Signal number: RBS_IW_PMCCI_FREEZE_COUNTERS_CFM
         */
        public static class PmcciFreezeCountersCfm extends PmReceiveSignal {
            /**
             * Passes the id the Receive descriptor table gives for this class; the signal has no
             * payload.
             */
            public PmcciFreezeCountersCfm() {
                super(PmSignals.Receive.PmcciFreezeCountersCfm.class,
                        "PmcciFreezeCountersCfm", 24389647);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_FREEZE_COUNTERS_CFM");
                signalReceiver.handlePmcciFreezeCountersCfm(this);
            }

            /**
             * Nothing to read.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                return true;
            }

            /**
             * Nothing to write.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                return true;
            }

            /**
             * Lists only the names and the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciFreezeCountersCfm (RBS_IW_PMCCI_FREEZE_COUNTERS_CFM)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                return buf.toString();
            }
        }

        /*
         * Signal name: PmcciRegisterCountersRreq2
         * Signal number: RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2
         */
        public static class PmcciRegisterCountersRreq2 extends PmReceiveSignal {
            /**
             * U16 on the wire, read before the class list.
             */
            public int moreDataExists;
            /**
             * U16-counted list of variable-size class items, each with its own registrations.
             */
            public PmcciMoClassItem[] moClassItems;
            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmcciRegisterCountersRreq2() {
                super(PmSignals.Receive.PmcciRegisterCountersRreq2.class,
                        "PmcciRegisterCountersRreq2", 24389658);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2");
                signalReceiver.handlePmcciRegisterCountersRreq2(this);
            }

            /**
             * From a 4-byte-aligned start: moreDataExists at 0-1, the list count at 2-3, then
             * class items from byte 4, each sized by its own registration count.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                moreDataExists = PmSignals.readU16(sis);
                moClassItems = PmSignals.readPmcciMoClassItems(sis);
                return true;
            }

            /**
             * Writes the flag and then the list; the list and its nested registration arrays must
             * be non-null.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                PmSignals.writeU16(sos, moreDataExists);
                PmSignals.writePmcciMoClassItems(sos, moClassItems);
                return true;
            }

            /**
             * Combines the inherited comparison with the flag and an element-wise class
             * comparison.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterCountersRreq2) {
                    PmcciRegisterCountersRreq2 sig = (PmcciRegisterCountersRreq2) obj;
                    return super.equals(obj)
                            && PmSignals.isEqual(moreDataExists, sig.moreDataExists)
                            && PmSignals.isEqual(moClassItems, sig.moClassItems);
                }
                return false;
            }

            /**
             * Folds the flag and then the list hash into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31*hash + PmSignals.getHashCode(moreDataExists);
                hash = 31*hash + PmSignals.getHashCode(moClassItems);
                return hash;
            }

            /**
             * Adds the flag and the list field after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciRegisterCountersRreq2 (RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                buf.append("\n  moreDataExists = ").append(moreDataExists);
                buf.append("\n  moClassItems = ").append(moClassItems);
                return buf.toString();
            }
        }

        /*
         * Signal name: PmcciRegisterMeasobjRreq
         * Signal number: RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ
         */
        public static class PmcciRegisterMeasobjRreq extends PmReceiveSignal {
            /**
             * U16 on the wire, held in an int and read before the item list.
             */
            public int usePmFwkMoInstanceIdService;
            /**
             * U16-counted list of 136-byte items.
             */
            public PmcciMeasobjItem[] measobjItems;
            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmcciRegisterMeasobjRreq() {
                super(PmSignals.Receive.PmcciRegisterMeasobjRreq.class,
                        "PmcciRegisterMeasobjRreq", 24389638);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ");
                signalReceiver.handlePmcciRegisterMeasobjRreq(this);
            }

            /**
             * From a 4-byte-aligned start: the U16 field at 0-1, the list count at 2-3, then items
             * from byte 4, 136 bytes each.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                usePmFwkMoInstanceIdService = PmSignals.readU16(sis);
                measobjItems = PmSignals.readPmcciMeasobjItems(sis);
                return true;
            }

            /**
             * Writes the U16 field and then the list, the order onInitReceive expects.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                PmSignals.writeU16(sos, usePmFwkMoInstanceIdService);
                PmSignals.writePmcciMeasobjItems(sos, measobjItems);
                return true;
            }

            /**
             * Combines the inherited comparison with the U16 field and an element-wise item
             * comparison.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciRegisterMeasobjRreq) {
                    PmcciRegisterMeasobjRreq sig = (PmcciRegisterMeasobjRreq) obj;
                    return super.equals(obj)
                            && PmSignals.isEqual(usePmFwkMoInstanceIdService, sig.usePmFwkMoInstanceIdService)
                            && PmSignals.isEqual(measobjItems, sig.measobjItems);
                }
                return false;
            }

            /**
             * Folds the U16 field and then the list hash into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31*hash + PmSignals.getHashCode(usePmFwkMoInstanceIdService);
                hash = 31*hash + PmSignals.getHashCode(measobjItems);
                return hash;
            }

            /**
             * Adds both payload fields after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciRegisterMeasobjRreq (RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                buf.append("\n  usePmFwkMoInstanceIdService = ").append(usePmFwkMoInstanceIdService);
                buf.append("\n  measobjItems = ").append(measobjItems);
                return buf.toString();
            }
        }

        /*
         * Signal name: PmcciSetActiveCountersCfm
         * Signal number: RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM
         */
        public static class PmcciSetActiveCountersCfm extends PmReceiveSignal {
            /**
             * Passes the id the Receive descriptor table gives for this class; the signal has no
             * payload.
             */
            public PmcciSetActiveCountersCfm() {
                super(PmSignals.Receive.PmcciSetActiveCountersCfm.class,
                        "PmcciSetActiveCountersCfm", 24389644);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM");
                signalReceiver.handlePmcciSetActiveCountersCfm(this);
            }

            /**
             * Nothing to read.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                return true;
            }

            /**
             * Nothing to write.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                return true;
            }

            /**
             * Lists only the names and the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciSetActiveCountersCfm (RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                return buf.toString();
            }
        }

        /*
         * Signal name: PmcciSetActiveCountersRej
         * Signal number: RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ
         */
        public static class PmcciSetActiveCountersRej extends PmReceiveSignal {
            /**
             * One error info item.
             */
            public PmErrorInfo errorItem;
            /**
             * Passes the id the Receive descriptor table gives for this class.
             */
            public PmcciSetActiveCountersRej() {
                super(PmSignals.Receive.PmcciSetActiveCountersRej.class,
                        "PmcciSetActiveCountersRej", 24389645);
            }
            /**
             * Calls the inherited enter and general, then the matching handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ");
                signalReceiver.handlePmcciSetActiveCountersRej(this);
            }

            /**
             * Reads one length-prefixed error message.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                errorItem = PmSignals.readPmErrorInfo(sis);
                return true;
            }

            /**
             * Writes the error info in the same layout; errorItem must be non-null.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                PmSignals.writePmErrorInfo(sos, errorItem);
                return true;
            }

            /**
             * Combines the inherited comparison with the error info's value equality.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmcciSetActiveCountersRej) {
                    PmcciSetActiveCountersRej sig = (PmcciSetActiveCountersRej) obj;
                    return super.equals(obj)
                            && PmSignals.isEqual(errorItem, sig.errorItem);
                }
                return false;
            }

            /**
             * Folds the error info hash into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31*hash + PmSignals.getHashCode(errorItem);
                return hash;
            }

            /**
             * Adds the error item after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmcciSetActiveCountersRej (RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                buf.append("\n  errorItem = ").append(errorItem);
                return buf.toString();
            }
        }

        /**
         * Table of every receivable signal, each pairing a numeric signal id with its short name,
         * its protocol name and its class. The ids here must match the ids passed to each class's
         * constructor, or a signal would be described under one number and built under another.
         * Entries are not in numeric id order (for example 24389658 comes before 24389638), so a
         * lookup over this array cannot assume it is sorted.
         */
        public static final PmSignalDescriptor SignalDescriptors[] = {
            new PmSignalDescriptor(24389376, "PmariConnToServerReq", "RBS_IW_PMARI_CONN_TO_SERVER_REQ", PmSignals.Receive.PmariConnToServerReq.class), new PmSignalDescriptor(24389379, "PmariRegisterAgentReq", "RBS_IW_PMARI_REGISTER_AGENT_REQ", PmSignals.Receive.PmariRegisterAgentReq.class), new PmSignalDescriptor(24389633, "PmcciConnToServerCfm", "RBS_IW_PMCCI_CONN_TO_SERVER_CFM", PmSignals.Receive.PmcciConnToServerCfm.class), new PmSignalDescriptor(24389634, "PmcciConnToServerRej", "RBS_IW_PMCCI_CONN_TO_SERVER_REJ", PmSignals.Receive.PmcciConnToServerRej.class), new PmSignalDescriptor(24389641, "PmcciDeregisterMeasobjRreq", "RBS_IW_PMCCI_DEREGISTER_MEASOBJ_RREQ", PmSignals.Receive.PmcciDeregisterMeasobjRreq.class), new PmSignalDescriptor(24389649, "PmcciFetchFrozenCountersCfm", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_CFM", PmSignals.Receive.PmcciFetchFrozenCountersCfm.class), new PmSignalDescriptor(24389651, "PmcciFetchFrozenCountersRdata", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_RDATA", PmSignals.Receive.PmcciFetchFrozenCountersRdata.class), new PmSignalDescriptor(24389650, "PmcciFetchFrozenCountersRej", "RBS_IW_PMCCI_FETCH_FROZEN_COUNTERS_REJ", PmSignals.Receive.PmcciFetchFrozenCountersRej.class), new PmSignalDescriptor(24389654, "PmcciFetchInstantCountersCfm", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_CFM", PmSignals.Receive.PmcciFetchInstantCountersCfm.class), new PmSignalDescriptor(24389656, "PmcciFetchInstantCountersRdata", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_RDATA", PmSignals.Receive.PmcciFetchInstantCountersRdata.class), new PmSignalDescriptor(24389655, "PmcciFetchInstantCountersRej", "RBS_IW_PMCCI_FETCH_INSTANT_COUNTERS_REJ", PmSignals.Receive.PmcciFetchInstantCountersRej.class), new PmSignalDescriptor(24389647, "PmcciFreezeCountersCfm", "RBS_IW_PMCCI_FREEZE_COUNTERS_CFM", PmSignals.Receive.PmcciFreezeCountersCfm.class), new PmSignalDescriptor(24389658, "PmcciRegisterCountersRreq2", "RBS_IW_PMCCI_REGISTER_COUNTERS_RREQ2", PmSignals.Receive.PmcciRegisterCountersRreq2.class), new PmSignalDescriptor(24389638, "PmcciRegisterMeasobjRreq", "RBS_IW_PMCCI_REGISTER_MEASOBJ_RREQ", PmSignals.Receive.PmcciRegisterMeasobjRreq.class), new PmSignalDescriptor(24389644, "PmcciSetActiveCountersCfm", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_CFM", PmSignals.Receive.PmcciSetActiveCountersCfm.class), new PmSignalDescriptor(24389645, "PmcciSetActiveCountersRej", "RBS_IW_PMCCI_SET_ACTIVE_COUNTERS_REJ", PmSignals.Receive.PmcciSetActiveCountersRej.class)
        };
	}

    /**
     * Signals the PM application sends to its own proxy process, to run work in the main thread.
     */
    public static class Internal {

        /**
         * Single-entry table; its id must match the one PmInternalExecuteInMainThreadReq passes to
         * its constructor.
         */
        public static final PmSignalDescriptor SignalDescriptors[] = {
            new PmSignalDescriptor(24389568, "PmInternalExecuteInMainThreadReq", "PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ", PmSignals.Internal.PmInternalExecuteInMainThreadReq.class)
        };

        /**
         * Returns false, without calling the receiver, for a signal that is not an internal one.
         */
        public static boolean receiveSignal(PmSignalReceiver signalReceiver, PmBaseSignal signal) {
            if (signal instanceof PmInternalSignal) {
                ((PmInternalSignal) signal).receiveSignal(signalReceiver);
                return true;
            }
            return false;
        }

        /**
         * One handler, for the one internal signal class.
         */
        public interface PmSignalReceiver {

            void handlePmInternalExecuteInMainThreadReq(PmInternalExecuteInMainThreadReq pmSignal);
        }

        /**
         * Base of the Internal group; it forwards class, name and number to PmBaseSignal and adds
         * the dispatch method.
         */
        public static abstract class PmInternalSignal extends PmBaseSignal {

            protected PmInternalSignal(Class cls, String sigName, int sigNo) {
                super(cls, sigName, sigNo);
            }

            public abstract void receiveSignal(PmSignalReceiver signalReceiver);
        }

        /*
         * Signal name: PmInternalExecuteInMainThreadReq
         * Signal number: PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ
         */
        public static class PmInternalExecuteInMainThreadReq extends PmInternalSignal {
            /**
             * Id under which the sender parked its Runnable; it may be negative once the ids wrap.
             */
            public int runnableId;
            /**
             * Passes the id the Internal descriptor table gives for this class.
             */
            public PmInternalExecuteInMainThreadReq() {
                super(PmSignals.Internal.PmInternalExecuteInMainThreadReq.class,
                        "PmInternalExecuteInMainThreadReq", 24389568);
            }
            /**
             * Calls the inherited enter and general, then the single Internal handler.
             */
            public void receiveSignal(PmSignalReceiver signalReceiver) {
                enter("receiveSignal");
                general("Received PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ");
                signalReceiver.handlePmInternalExecuteInMainThreadReq(this);
            }

            /**
             * readS32 keeps the sign, so a negative runnableId survives the round trip.
             */
            public boolean onInitReceive(SignalInputStream sis) throws IOException {
                enter("onInitReceive");
                runnableId = PmSignals.readS32(sis);
                return true;
            }

            /**
             * Writes runnableId as the same aligned S32 onInitReceive reads.
             */
            public boolean onInitSend(SignalOutputStream sos) throws IOException {
                enter("onInitSend");
                PmSignals.writeS32(sos, runnableId);
                return true;
            }

            /**
             * Combines the inherited comparison with runnableId.
             */
            public boolean equals(Object obj) {
                if (obj instanceof PmInternalExecuteInMainThreadReq) {
                    PmInternalExecuteInMainThreadReq sig = (PmInternalExecuteInMainThreadReq) obj;
                    return super.equals(obj)
                            && PmSignals.isEqual(runnableId, sig.runnableId);
                }
                return false;
            }

            /**
             * Folds runnableId into the inherited hash.
             */
            public int hashCode() {
                int hash = super.hashCode();
                hash = 31*hash + PmSignals.getHashCode(runnableId);
                return hash;
            }

            /**
             * Adds runnableId after the inherited reference fields.
             */
            protected String onGetSignalDescription() {
                StringBuffer buf = new StringBuffer();
                buf.append("PmInternalExecuteInMainThreadReq (PM_INTERNAL_EXECUTE_IN_MAIN_THREAD_REQ)");
                buf.append("\n  procedureRef = ").append(procedureRef);
                buf.append("\n  connectionRef = ").append(connectionRef);
                buf.append("\n  runnableId = ").append(runnableId);
                return buf.toString();
            }
        }
    }
}
