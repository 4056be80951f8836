package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/**
 * Lets callers obtain the OaM IP address and helper name without depending on a concrete helper
 * class.
 */
public interface RbsConfigurationIpHelper {

  /**
   * Returns the OaM IP address.
   * 
   * @param transactionHandle
   * @return
   * @throws MoAccessException
   */
  public String getOamIpAddress(Coordinator transactionHandle) throws MoAccessException;
  
  /**
   * Returns the name of the helper class.
   * @return
   */
  public String getHelperName();
  
  
}
