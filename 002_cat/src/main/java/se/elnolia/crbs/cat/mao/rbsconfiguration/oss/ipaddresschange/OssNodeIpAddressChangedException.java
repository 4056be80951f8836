package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * Custom exception class to avoid using Exception
 * externally from this package. 
 */
public class OssNodeIpAddressChangedException extends Exception
{
  /**
   * Construct exception from message string.
   * @param message
   */
  public OssNodeIpAddressChangedException(String message)
  {
    // Kept checked so that callers of the resolver must handle a failed lookup.
    super(message);
  }
  
  /**
   * Construct exception from cause.
   * @param cause
   */
  public OssNodeIpAddressChangedException(Throwable cause)
  {
    super(cause);
  }
  
  /**
   * Construct exception from message string and cause.
   * @param message
   * @param cause
   */
  public OssNodeIpAddressChangedException(String message, Throwable cause)
  {
    super(message, cause);
  }

}
