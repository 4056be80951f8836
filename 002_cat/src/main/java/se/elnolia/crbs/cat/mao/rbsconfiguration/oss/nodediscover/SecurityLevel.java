/*
 * Models the IDL enum SecurityLevel as a class with one shared instance per value; the ints 0 to 2
 * are what travels on the wire. from_int maps an int back to its instance, and readResolve does
 * the same after Java deserialization, so instances can be compared with ==.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import java.io.ObjectStreamException;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.portable.IDLEntity;

/**
 * CORBA enumeration SecurityLevel with the values level_1, level_2 and level_3.
 */

public final class SecurityLevel implements IDLEntity {
    private int value = -1;

    public static final int _level_1 = 0;
    public static final SecurityLevel level_1 = new SecurityLevel(_level_1);
    public static final int _level_2 = 1;
    public static final SecurityLevel level_2 = new SecurityLevel(_level_2);
    public static final int _level_3 = 2;
    public static final SecurityLevel level_3 = new SecurityLevel(_level_3);

    public int value() {
        return this.value;
    }

    /**
     * Any int outside 0 to 2 gives BAD_PARAM, so an unknown value read from a stream fails here.
     */
    public static SecurityLevel from_int(final int value) {
        switch (value) {
        case _level_1:
            return level_1;
        case _level_2:
            return level_2;
        case _level_3:
            return level_3;
        default:
            throw new BAD_PARAM();
        }
    }

    @Override
    public String toString() {
        switch (value) {
        case _level_1:
            return "level_1";
        case _level_2:
            return "level_2";
        case _level_3:
            return "level_3";
        default:
            throw new BAD_PARAM();
        }
    }

    protected SecurityLevel(final int i) {
        value = i;
    }

    Object readResolve() throws ObjectStreamException {
        return SecurityLevel.from_int(value());
    }
}
