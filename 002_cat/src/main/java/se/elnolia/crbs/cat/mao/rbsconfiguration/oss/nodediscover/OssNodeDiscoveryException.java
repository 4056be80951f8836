package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

/**
 * Checked exception for failures while locating OSS node discovery services through the name
 * service.
 */
public class OssNodeDiscoveryException extends Exception {

    /**
     * Constructs an instance of <code>OssNodeDiscoveryException</code> with the specified detail
     * message.
     * 
     * @param msg
     *            the detail message.
     */
    public OssNodeDiscoveryException(final String msg) {
        super(msg);
    }

    public OssNodeDiscoveryException(final Throwable cause) {
        super(cause);
    }

    public OssNodeDiscoveryException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
