/*
 * CORBA IDL enum mapped to a Java class with two shared instances, unsecure_ok (0) and
 * secure_failed (1). from_int returns these instances, and readResolve uses it so deserialization
 * keeps identity comparison valid.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

/**
 * enum: result.
 */
public final class result implements org.omg.CORBA.portable.IDLEntity {
	private int value = -1;

	public int value() {
		return this.value;
	}

	/**
	 * Any other integer, such as 2 or -1, raises BAD_PARAM.
	 */
	public static result from_int(final int value_) {
		switch (value_)
		{
		case 0:
			return unsecure_ok;
		case 1:
			return secure_failed;
		default:
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}

	public String toString() {
		switch (this.value)
		{
		case 0:
			return "unsecure_ok";
		case 1:
			return "secure_failed";
		default:
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}
	static public final int _unsecure_ok = 0;
	static public final result unsecure_ok = new result(0);
	static public final int _secure_failed = 1;
	static public final result secure_failed = new result(1);

	protected result(final int v) {
		this.value = v;
	}

	Object readResolve() throws java.io.ObjectStreamException {
		return from_int(value());
	}
}
