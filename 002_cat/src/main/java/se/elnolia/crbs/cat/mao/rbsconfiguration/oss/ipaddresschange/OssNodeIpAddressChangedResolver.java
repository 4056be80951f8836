package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * Defines the resolveNodeIpAddressChange method that is called to 
 * locate the 'NodeIpAddressChange' Object.
 */
public interface OssNodeIpAddressChangedResolver
{
  /**
   * Locates the CORBA name service and retrieves a reference to the
   * NodeIpAddressChange object.
   * @return NodeIpAddressChange
   * @throws OssNodeIpAddressChangedException
   */
  public NodeIpAddressChange resolveNodeIpAddressChange() throws OssNodeIpAddressChangedException;
}
