/*
 * Points the IP MO's dnsAutoConfigInterfaceRef at a VPN interface MO inside the coordinator's
 * transaction, then records the change in the configuration report. execute looks up the VPN
 * interface by the LDN given to the constructor and the IP MO by a fixed LDN. Either failure
 * handler rethrows the exception wrapped in RbsConfigurationFailedException, with the execution
 * handler naming the LDN.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetDnsAutoConfigInterfaceRefOnIpMoTp implements TransactionPackage {
	
	private static final Class THIS_CLASS = SetDnsAutoConfigInterfaceRefOnIpMoTp.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	
	private final MoRepositoryWrapper aMoRepository;
	/**
	 * This LDN is used both to look up the referenced MO and to build the execution error message.
	 */
	private final String vpnInterfaceLdnValue;

	public SetDnsAutoConfigInterfaceRefOnIpMoTp(final GenericMaoContext genericMaoContextIn, final String vpnInterfaceLdnValueIn) {
		
		this.aMoRepository = genericMaoContextIn.getMoRepositoryWrapper();
		this.vpnInterfaceLdnValue = vpnInterfaceLdnValueIn;
	}

	@Override
    public void execute(final Coordinator coordinatorIn) throws MoAccessException {
        logger.traceEnter(THIS_CLASS,"execute()");

        VpnInterfaceMo vpnInterfaceRef = (VpnInterfaceMo) aMoRepository.lookup(vpnInterfaceLdnValue);
        IpMo ipMo = (IpMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");
        // The MO object itself is passed as the reference, not the LDN string. The report logs the
        // MO's own full distinguished name, which can differ in form from the input string.
        ipMo.setDnsAutoConfigInterfaceRef(vpnInterfaceRef, coordinatorIn);
        ConfigurationReportLoggerFactory.getLogger().logAttribute(ipMo.getRelativeDistinguishedName(), "dnsAutoConfigInterfaceRef", vpnInterfaceRef.getFullDistinguishedName());
        
        logger.traceReturn(THIS_CLASS, "execute()");
    }
	
	@Override
    public void handleExecutionException(final Exception exceptionIn) throws RbsConfigurationFailedException {
    	
    	throw new RbsConfigurationFailedException("IpMo",
                "Unable to set dnsAutoConfigInterfaceRef on IpMo for VpnInterfaceMo"
                        + vpnInterfaceLdnValue + ".",
                exceptionIn);
    	
    }
	
	@Override
	public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
		throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
	}
	
}
