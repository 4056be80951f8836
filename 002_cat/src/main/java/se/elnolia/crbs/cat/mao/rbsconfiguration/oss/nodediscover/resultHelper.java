/*
 * Static CORBA helper for result that builds its enum TypeCode and converts values to and from
 * Anys and streams, encoding each as a 32-bit IDL long.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

/**
 * helper for type result.
 */
public final class resultHelper {
	private static org.omg.CORBA.TypeCode _type = null;

	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			// Built lazily on first use and cached; the member names must stay in the same order
			// as the int values 0 and 1.
			_type = org.omg.CORBA.ORB.init().create_enum_tc(
					resultHelper.id(),
					"result",
					new String[] { "unsecure_ok",
							"secure_failed" });
		}
		return _type;
	}

	public static void insert(final org.omg.CORBA.Any any, final result s) {
		final org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		any.type(type());
		write(out, s);
		any.read_value(out.create_input_stream(), type());
	}

	public static result extract(final org.omg.CORBA.Any any) {
		return read(any.create_input_stream());
	}

	public static String id() {
		return "IDL:OssNodeDiscovery/result:1.0";
	}

	public static result read(final org.omg.CORBA.portable.InputStream in) {
		// A value outside 0 and 1 from the peer makes from_int throw BAD_PARAM.
		return result.from_int(in.read_long());
	}

	public static void write(final org.omg.CORBA.portable.OutputStream out, final result s)
	{
		out.write_long(s.value());
	}
}
