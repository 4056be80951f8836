package se.elnolia.crbs.cat.mao.antennasystemconfiguration;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.antennasystemconfiguration.reportlogger.AntennaSystemConfigurationReportLogger;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;

/**
 * This interface defines methods to be implemented by the Antenna System Configuration Mao.
 */
public interface AntennaSystemConfigurationMao {
  /**
   * This method provides access to the activities required to Configure the Antenna System associated with the given RBS.
   * 
   * @param rbsNodeName
   *          The name of the RBS
   * @param coordinator
   *          The transaction coordinator
   * 
   * @throws AntennaSystemConfigurationFailedException
   */
  public void actionConfigureAntennaSystem(String rbsNodeName, Coordinator coordinator) throws AntennaSystemConfigurationFailedException,
                                                                                        RbsConfigurationFailedException;

  /**
   * Registers the logger that receives reports from this MAO.
   */
  public void registerReportLogger(AntennaSystemConfigurationReportLogger log);
}
