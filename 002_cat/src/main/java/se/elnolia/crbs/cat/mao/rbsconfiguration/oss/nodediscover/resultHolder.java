/*
 * Mutable out/inout parameter wrapper for result that delegates its TypeCode and stream reading
 * and writing to resultHelper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

/**
 * Holder for type result.
 */
public final class resultHolder implements org.omg.CORBA.portable.Streamable {
	public result value;

	public resultHolder() {}

	public resultHolder(final result initial) {
		this.value = initial;
	}

	public org.omg.CORBA.TypeCode _type() {
		return resultHelper.type();
	}

	/**
	 * Replaces value with a shared instance from result.from_int rather than a new object.
	 */
	public void _read(final org.omg.CORBA.portable.InputStream in) {
		this.value = resultHelper.read(in);
	}

	public void _write(final org.omg.CORBA.portable.OutputStream out) {
		resultHelper.write(out, this.value);
	}
}
