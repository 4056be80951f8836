/*
 * Holds one node-security-integration reference for out and inout parameters, leaving TypeCode,
 * reading and writing to the helper; _read replaces value with a narrowed reference.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

final public class NodeSecurityIntegrationHolder implements
		org.omg.CORBA.portable.Streamable {
	//
	// instance variable
	//
	public NodeSecurityIntegration value;

	//
	// constructors
	//
	public NodeSecurityIntegrationHolder() {
	}

	public NodeSecurityIntegrationHolder(final NodeSecurityIntegration initial) {
		value = initial;
	}

	//
	// methods from org.omg.CORBA.portable.Streamable
	//
	public org.omg.CORBA.TypeCode _type() {
		return NodeSecurityIntegrationHelper.type();
	}

	public void _read(final org.omg.CORBA.portable.InputStream in) {
		// A decoded reference of the wrong type makes narrow throw BAD_PARAM.
		value = NodeSecurityIntegrationHelper.read(in);
	}

	public void _write(final org.omg.CORBA.portable.OutputStream out) {
		NodeSecurityIntegrationHelper.write(out, value);
	}
}
