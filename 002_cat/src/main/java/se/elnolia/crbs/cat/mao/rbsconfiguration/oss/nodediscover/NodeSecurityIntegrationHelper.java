/*
 * Converts node-security-integration references to and from Any values and CORBA streams, and
 * narrows generic references to the typed interface. A remote reference is wrapped in a stub that
 * shares its delegate. read and extract both go through narrow.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class NodeSecurityIntegrationHelper {
	public static void insert(final org.omg.CORBA.Any any,
			final NodeSecurityIntegration s) {
		any.insert_Object(s);
	}

	public static NodeSecurityIntegration extract(final org.omg.CORBA.Any any) {
		return narrow(any.extract_Object());
	}

	public static org.omg.CORBA.TypeCode type() {
		// Built anew on every call, not cached.
		return org.omg.CORBA.ORB.init().create_interface_tc(
				"IDL:OssNodeDiscovery/NodeSecurityIntegration:1.0",
				"NodeSecurityIntegration");
	}

	public static String id() {
		return "IDL:OssNodeDiscovery/NodeSecurityIntegration:1.0";
	}

	public static NodeSecurityIntegration read(final org.omg.CORBA.portable.InputStream in) {
		return narrow(in.read_Object());
	}

	public static void write(final org.omg.CORBA.portable.OutputStream out,
			final NodeSecurityIntegration s) {
		out.write_Object(s);
	}

	/**
	 * A Java object that is neither the interface nor a CORBA object throws BAD_PARAM.
	 */
	public static NodeSecurityIntegration narrow(final Object obj) {
		if (obj instanceof NodeSecurityIntegration)
			return (NodeSecurityIntegration) obj;
		else if (obj instanceof org.omg.CORBA.Object)
			return narrow((org.omg.CORBA.Object) obj);
		else
			throw new org.omg.CORBA.BAD_PARAM("Failed to narrow in helper");
	}

	public static NodeSecurityIntegration narrow(final org.omg.CORBA.Object obj) {
		if (obj == null) {
			return null;
		}

		try {
			return (NodeSecurityIntegration) obj;
		} catch (final ClassCastException c) {
			// A stub is created only for a reference whose _is_a check accepts this repository id;
			// otherwise BAD_PARAM is thrown.
			if (obj._is_a("IDL:OssNodeDiscovery/NodeSecurityIntegration:1.0")) {
				final _NodeSecurityIntegrationStub stub = new _NodeSecurityIntegrationStub();
				stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)
						._get_delegate());
				return stub;
			}
		}

		throw new org.omg.CORBA.BAD_PARAM("Narrow failed");
	}

	/**
	 * Wraps any non-null reference that is not already the interface in a stub, without asking the
	 * remote object its type.
	 */
	public static NodeSecurityIntegration unchecked_narrow(final org.omg.CORBA.Object obj) {
		if (obj == null) {
			return null;
		}

		try {
			return (NodeSecurityIntegration) obj;
		} catch (final ClassCastException c) {
			final _NodeSecurityIntegrationStub stub = new _NodeSecurityIntegrationStub();
			stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)
					._get_delegate());
			return stub;
		}
	}

}
