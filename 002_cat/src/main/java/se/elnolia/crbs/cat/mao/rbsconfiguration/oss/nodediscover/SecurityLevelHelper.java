package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals SecurityLevel as a CORBA long holding its ordinal.
 */
public final class SecurityLevelHelper {
    private static TypeCode _type = null;

    /**
     * Returns the TypeCode associated with the SecurityLevel type.
     * 
     * @return the TypeCode associated with the SecurityLevel type
     */
    public static TypeCode type() {
        // Lazily built without synchronization; racing threads may each build an equal TypeCode,
        // which is harmless.
        if (SecurityLevelHelper._type == null) {
            // The member names must stay in ordinal order, matching 0, 1 and 2 in SecurityLevel.
            SecurityLevelHelper._type = ORB.init().create_enum_tc(
                    SecurityLevelHelper.id(), "SecurityLevel",
                    new String[] { "level_1", "level_2", "level_3", });
        }

        return SecurityLevelHelper._type;
    }

    /**
     * Inserts a SecurityLevel into an Any.
     * 
     * @param any
     *            The Any to be updated.
     * @param s
     *            SecurityLevel to be inserted into an Any.
     */
    public static void insert(final Any any, final SecurityLevel s) {
        final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(SecurityLevelHelper.type());
        SecurityLevelHelper.write(out, s);
        any.read_value(out.create_input_stream(), SecurityLevelHelper.type());
    }

    /**
     * Extracts a SecurityLevel from an Any.
     * 
     * @param any
     *            Any containing an SecurityLevel.
     * 
     * @return The extracted SecurityLevel.
     */
    public static SecurityLevel extract(final Any any) {
        return SecurityLevelHelper.read(any.create_input_stream());
    }

    /**
     * Returns the Interface Repository id for the type SecurityLevel.
     * 
     * @return the interface repository ID for the SecurityLevel type
     */
    public static java.lang.String id() {
        return "IDL:OssNodeDiscovery/SecurityLevel:1.0";
    }

    /**
     * Reads an instance of the <I>SecurityLevel</I> type from the marshaled stream.
     * 
     * @param in
     *            The input stream this SecurityLevel is to be read from
     * 
     * @return The SecurityLevel read from the input stream
     */
    public static SecurityLevel read(final InputStream in) {
        // An out-of-range value on the wire turns into BAD_PARAM through from_int.
        return SecurityLevel.from_int(in.read_long());
    }

    /**
     * Writes a <I>SecurityLevel</I> object to the marshaled stream
     * 
     * @param out
     *            The output stream to write the SecurityLevel to
     * @param s
     *            The SecurityLevel to be written to the output stream
     */
    public static void write(final OutputStream out, final SecurityLevel s) {
        // A null s gives a NullPointerException here.
        out.write_long(s.value());
    }

}
