package se.elnolia.crbs.cat.mao.equipmentdiscovery;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.ActionCollisionException;
import se.elnolia.crbs.cat.common.exception.InsufficientConfigurationException;
import se.elnolia.crbs.cat.common.exception.NotEnoughDiskSpaceException;
import se.elnolia.crbs.cat.common.exception.ScanNotAllowedException;
import se.elnolia.crbs.cat.common.exception.VoltageConfigurationFailedException;

/**
 * interface for EquipmentDiscoveryMao class
 * 
 */
public interface EquipmentDiscoveryMao {

  /**
   * The name of the MO type associated with this MAO class.
   */
  static final String TYPE_NAME = "EquipmentDiscovery";

  /**
   * This method implements the action operation
   * "actionPerformFullAntennaDeviceScan" for the MO "EquipmentDiscovery"
   * 
   */
  void actionPerformFullAntennaDeviceScan(Coordinator coordinator) throws NotEnoughDiskSpaceException,
      ActionAlreadyInProgressException, MoAccessException, ScanNotAllowedException,
      ActionCollisionException, VoltageConfigurationFailedException, InsufficientConfigurationException;

}
