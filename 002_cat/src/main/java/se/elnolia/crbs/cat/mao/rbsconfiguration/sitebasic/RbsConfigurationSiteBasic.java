package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.LoopableTransactionPackage;

/**
 * Marker interface for the RBS Configuration Site Basic loopable transaction package.
 */
public interface RbsConfigurationSiteBasic extends LoopableTransactionPackage {

}
