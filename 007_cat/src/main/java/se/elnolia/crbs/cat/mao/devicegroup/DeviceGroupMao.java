package se.elnolia.crbs.cat.mao.devicegroup;

/**
 * interface for DeviceGroupMao class
 */
public interface DeviceGroupMao {

  /**
   * The name of the MO type associated with this MAO class.
   * 
   */
  static final String TYPE_NAME = "DeviceGroup";

}
