/*
 * Holds a SecurityLevel for CORBA out and inout parameters, reading and writing its public value
 * field through SecurityLevelHelper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

public final class SecurityLevelHolder implements org.omg.CORBA.portable.Streamable {

    /**
     * enum instance
     */
    public SecurityLevel value;

    public SecurityLevelHolder() {
    }

    public SecurityLevelHolder(final SecurityLevel initial) {
        this.value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return SecurityLevelHelper.type();
    }

    public void _read(final org.omg.CORBA.portable.InputStream in) {
        this.value = SecurityLevelHelper.read(in);
    }

    /**
     * Requires value to be set, since the helper calls value() on it and the no-argument
     * constructor leaves it null.
     */
    public void _write(final org.omg.CORBA.portable.OutputStream out) {
        SecurityLevelHelper.write(out, this.value);
    }

}
