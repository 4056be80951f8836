package se.elnolia.crbs.cat.pmproxy.signals;

import enea.ose.io.SignalInputStream;
import enea.ose.io.SignalOutputStream;

import java.io.IOException;

// Nested signal item types that read and write their fields, compare themselves and
// compute hash codes through the shared static helpers of PmSignals.
public class PmSignals {


    /**
     * Error record: one string field, aligned to 4 before being read or written.
     */
    public static class PmErrorInfo implements Cloneable {
        public String errorMessage;

        /**
         * Aligns to 4 first so the item starts on a 4-byte boundary whatever preceded it in the
         * stream. Read order must stay the same as write order.
         */
        public static PmErrorInfo read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmErrorInfo item = new PmErrorInfo();
            item.errorMessage = readString(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmErrorInfo item) throws IOException {
            sos.align(4);
            writeString(sos, item.errorMessage);
        }

        /**
         * A null or foreign-type argument fails the instanceof test and returns false.
         */
        public boolean equals(Object other) {
            if (other instanceof PmErrorInfo) {
                PmErrorInfo o = (PmErrorInfo) other;
                return isEqual(errorMessage, o.errorMessage);
            }
            return false;
        }

        /**
         * Starts at 7 and multiplies by 31 for each field, so field order changes the result. With
         * one field the hash is 217 + the field's getHashCode result.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(errorMessage);
            return hash;
        }

        /**
         * Same copy as clone(), but returns the concrete type so callers need no cast.
         */
        public PmErrorInfo typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }

    /**
     * Maps an MO class and instance id to a unique instance id.
     */
    public static class PmcciMeasobjMappingItem implements Cloneable {
        public int moClassId;
        public long uniqueMoInstanceId;
        public long moInstanceId;

        /**
         * Fields are read as U16, U32, U32 in this order. write must use the same order and widths
         * or the peer will misparse.
         */
        public static PmcciMeasobjMappingItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMeasobjMappingItem item = new PmcciMeasobjMappingItem();
            // The helper named U16 fills an int, so the value is never negative here.
            item.moClassId = readU16(sis);
            // The helpers named U32 fill longs, so the full unsigned range fits.
            item.uniqueMoInstanceId = readU32(sis);
            item.moInstanceId = readU32(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciMeasobjMappingItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU32(sos, item.uniqueMoInstanceId);
            writeU32(sos, item.moInstanceId);
        }

        /**
         * Every field takes part, in the same order as in hashCode, so equal items hash equally.
         */
        public boolean equals(Object other) {
            if (other instanceof PmcciMeasobjMappingItem) {
                PmcciMeasobjMappingItem o = (PmcciMeasobjMappingItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(uniqueMoInstanceId, o.uniqueMoInstanceId) && isEqual(moInstanceId, o.moInstanceId);
            }
            return false;
        }

        /**
         * With fields a, b, c this yields ((7*31 + a)*31 + b)*31 + c = 208537 + 961a + 31b + c,
         * where a, b and c are the getHashCode results.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(uniqueMoInstanceId);
            hash = 31 * hash + getHashCode(moInstanceId);
            return hash;
        }

        public PmcciMeasobjMappingItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * MO instance with its LDN held in a fixed-width 128-byte string field.
     */
    public static class PmcciMeasobjItem implements Cloneable {
        public int moClassId;
        public long moInstanceId;
        public String measObjLdn;

        /**
         * The fixed length of 128 must match the write side exactly, or every later field shifts.
         */
        public static PmcciMeasobjItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMeasobjItem item = new PmcciMeasobjItem();
            item.moClassId = readU16(sis);
            item.moInstanceId = readU32(sis);
            item.measObjLdn = readFixedString(sis, 128);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciMeasobjItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU32(sos, item.moInstanceId);
            // Always writes 128 bytes for the LDN, whatever the string's length.
            writeFixedString(sos, item.measObjLdn, 128);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciMeasobjItem) {
                PmcciMeasobjItem o = (PmcciMeasobjItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(moInstanceId, o.moInstanceId) && isEqual(measObjLdn, o.measObjLdn);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(moInstanceId);
            hash = 31 * hash + getHashCode(measObjLdn);
            return hash;
        }

        public PmcciMeasobjItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * An MO class with its counter registrations nested inside. The array is read and written
     * through the shared array helpers.
     */
    public static class PmcciMoClassItem implements Cloneable {
        public int moClassId;
        public String moClassName;
        public long maxNumberOfMoInstances;
        public PmcciCounterRegistrationItem[] counterRegistrationItems;

        /**
         * The class name uses a fixed width of 60, and the counter array follows the U32. Both
         * sides must keep this order.
         */
        public static PmcciMoClassItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciMoClassItem item = new PmcciMoClassItem();
            item.moClassId = readU16(sis);
            item.moClassName = readFixedString(sis, 60);
            item.maxNumberOfMoInstances = readU32(sis);
            // The nested items each align themselves to 4 when read.
            item.counterRegistrationItems = readPmcciCounterRegistrationItems(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciMoClassItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeFixedString(sos, item.moClassName, 60);
            writeU32(sos, item.maxNumberOfMoInstances);
            writePmcciCounterRegistrationItems(sos, item.counterRegistrationItems);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciMoClassItem) {
                PmcciMoClassItem o = (PmcciMoClassItem) other;
                // The array is compared through isEqual, so element contents decide the result and
                // not array identity alone.
                return isEqual(moClassId, o.moClassId) && isEqual(moClassName, o.moClassName) && isEqual(maxNumberOfMoInstances, o.maxNumberOfMoInstances) && isEqual(counterRegistrationItems, o.counterRegistrationItems);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(moClassName);
            hash = 31 * hash + getHashCode(maxNumberOfMoInstances);
            hash = 31 * hash + getHashCode(counterRegistrationItems);
            return hash;
        }

        public PmcciMoClassItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Pairs a counter id with its MO class.
     */
    public static class PmcciActivateCounterItem implements Cloneable {
        public int moClassId;
        public int counterId;

        public static PmcciActivateCounterItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciActivateCounterItem item = new PmcciActivateCounterItem();
            item.moClassId = readU16(sis);
            item.counterId = readU16(sis);
            return item;
        }

        /**
         * Two U16 fields with no padding between them; the leading align(4) is the only alignment
         * step.
         */
        public static void write(SignalOutputStream sos, PmcciActivateCounterItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU16(sos, item.counterId);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciActivateCounterItem) {
                PmcciActivateCounterItem o = (PmcciActivateCounterItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(counterId, o.counterId);
            }
            return false;
        }

        /**
         * Result is 6727 + 31a + b, where a and b are the getHashCode results of moClassId and
         * counterId.
         */
        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(counterId);
            return hash;
        }

        public PmcciActivateCounterItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Collected value for one counter of one MO instance; the value sits in a nested item.
     */
    public static class PmcciCounterCollectItem implements Cloneable {
        public int moClassId;
        public int counterId;
        public long moInstanceId;
        public PmcciCounterValueItem valueItem;

        public static PmcciCounterCollectItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterCollectItem item = new PmcciCounterCollectItem();
            item.moClassId = readU16(sis);
            item.counterId = readU16(sis);
            item.moInstanceId = readU32(sis);
            // The nested value item aligns itself to 4 again before its own fields.
            item.valueItem = readPmcciCounterValueItem(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciCounterCollectItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.moClassId);
            writeU16(sos, item.counterId);
            writeU32(sos, item.moInstanceId);
            writePmcciCounterValueItem(sos, item.valueItem);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciCounterCollectItem) {
                PmcciCounterCollectItem o = (PmcciCounterCollectItem) other;
                return isEqual(moClassId, o.moClassId) && isEqual(counterId, o.counterId) && isEqual(moInstanceId, o.moInstanceId) && isEqual(valueItem, o.valueItem);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(moClassId);
            hash = 31 * hash + getHashCode(counterId);
            hash = 31 * hash + getHashCode(moInstanceId);
            hash = 31 * hash + getHashCode(valueItem);
            return hash;
        }

        public PmcciCounterCollectItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Wrapper with only a nested instant value, but it still aligns before delegating.
     */
    public static class PmcciInstantCounterCollectItem implements Cloneable {
        public PmcciInstantCounterValueItem valueItem;

        public static PmcciInstantCounterCollectItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciInstantCounterCollectItem item = new PmcciInstantCounterCollectItem();
            item.valueItem = readPmcciInstantCounterValueItem(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciInstantCounterCollectItem item) throws IOException {
            sos.align(4);
            writePmcciInstantCounterValueItem(sos, item.valueItem);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciInstantCounterCollectItem) {
                PmcciInstantCounterCollectItem o = (PmcciInstantCounterCollectItem) other;
                return isEqual(valueItem, o.valueItem);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(valueItem);
            return hash;
        }

        public PmcciInstantCounterCollectItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Counter value split into an msValue part read as signed and an lsValue part read as
     * unsigned.
     */
    public static class PmcciCounterValueItem implements Cloneable {
        public int msValue;
        public long lsValue;

        public static PmcciCounterValueItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterValueItem item = new PmcciCounterValueItem();
            // ms is read with the S32 helper and ls with the U32 helper. Swapping their order or
            // signedness would change the value seen by the peer.
            item.msValue = readS32(sis);
            item.lsValue = readU32(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciCounterValueItem item) throws IOException {
            sos.align(4);
            writeS32(sos, item.msValue);
            writeU32(sos, item.lsValue);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciCounterValueItem) {
                PmcciCounterValueItem o = (PmcciCounterValueItem) other;
                return isEqual(msValue, o.msValue) && isEqual(lsValue, o.lsValue);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(msValue);
            hash = 31 * hash + getHashCode(lsValue);
            return hash;
        }

        public PmcciCounterValueItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Like PmcciCounterValueItem but with the counter id first.
     */
    public static class PmcciInstantCounterValueItem implements Cloneable {
        public int counterId;
        public int msValue;
        public long lsValue;

        public static PmcciInstantCounterValueItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciInstantCounterValueItem item = new PmcciInstantCounterValueItem();
            // A U16 followed by S32 and U32; the stream helpers handle any padding between them.
            item.counterId = readU16(sis);
            item.msValue = readS32(sis);
            item.lsValue = readU32(sis);
            return item;
        }

        public static void write(SignalOutputStream sos, PmcciInstantCounterValueItem item) throws IOException {
            sos.align(4);
            writeU16(sos, item.counterId);
            writeS32(sos, item.msValue);
            writeU32(sos, item.lsValue);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciInstantCounterValueItem) {
                PmcciInstantCounterValueItem o = (PmcciInstantCounterValueItem) other;
                return isEqual(counterId, o.counterId) && isEqual(msValue, o.msValue) && isEqual(lsValue, o.lsValue);
            }
            return false;
        }

        public int hashCode() {
            int hash = 7;
            hash = 31 * hash + getHashCode(counterId);
            hash = 31 * hash + getHashCode(msValue);
            hash = 31 * hash + getHashCode(lsValue);
            return hash;
        }

        public PmcciInstantCounterValueItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


    /**
     * Registration for one counter. The field order, the widths (U16, S16, S16, five U16) and the
     * 50-byte name width must match on both sides.
     */
    public static class PmcciCounterRegistrationItem implements Cloneable {
        public int counterId;
        /**
         * collectionMethod and aggregationType are shorts and are read with the signed S16 helper,
         * unlike the neighbouring U16 fields held in ints.
         */
        public short collectionMethod;
        public short aggregationType;
        public int multiplicity;
        public int compressedFormatSupported;
        public int size;
        public int isInternalCounter;
        public int resetAtEndOfRop;
        public String counterName;
        public PmcciCounterValueItem initialValue;

        public static PmcciCounterRegistrationItem read(SignalInputStream sis) throws IOException {
            sis.align(4);
            PmcciCounterRegistrationItem item = new PmcciCounterRegistrationItem();
            item.counterId = readU16(sis);
            item.collectionMethod = readS16(sis);
            item.aggregationType = readS16(sis);
            item.multiplicity = readU16(sis);
            item.compressedFormatSupported = readU16(sis);
            item.size = readU16(sis);
            item.isInternalCounter = readU16(sis);
            item.resetAtEndOfRop = readU16(sis);
            // The name is fixed at 50 bytes, so the initial value always starts at the same offset
            // relative to it.
            item.counterName = readFixedString(sis, 50);
            // The initial value is read as a nested item with its own 4-byte alignment.
            item.initialValue = readPmcciCounterValueItem(sis);
            return item;
        }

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
            writeFixedString(sos, item.counterName, 50);
            writePmcciCounterValueItem(sos, item.initialValue);
        }

        public boolean equals(Object other) {
            if (other instanceof PmcciCounterRegistrationItem) {
                PmcciCounterRegistrationItem o = (PmcciCounterRegistrationItem) other;
                // Compares all ten fields; this must be kept in step with hashCode when a field is
                // added.
                return isEqual(counterId, o.counterId) && isEqual(collectionMethod, o.collectionMethod) && isEqual(aggregationType, o.aggregationType) && isEqual(multiplicity, o.multiplicity) && isEqual(compressedFormatSupported, o.compressedFormatSupported) && isEqual(size, o.size) && isEqual(isInternalCounter, o.isInternalCounter) && isEqual(resetAtEndOfRop, o.resetAtEndOfRop) && isEqual(counterName, o.counterName) && isEqual(initialValue, o.initialValue);
            }
            return false;
        }

        /**
         * Folds the ten fields in the same order as equals; reordering changes every hash but not
         * equality.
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

        public PmcciCounterRegistrationItem typeSafeClone() {
            return PmSignals.clone(this);
        }

        public Object clone() {
            return PmSignals.clone(this);
        }
    }


}
