/*
 * Site equipment configuration step that runs as a loopable transaction package and also hands out
 * its digital equipment data.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment;

import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;

public interface RbsConfigurationSiteEquipment extends LoopableTransactionPackage {

    DigitalEquipmentData getDigitalEquipmentData();

}
