/*
 * Chooses an NTP server address, writes it to the NtpServer MO inside the coordinator's
 * transaction, then switches the NTP service on or off to match. execute prefers the DHCP option
 * 42 value, then the first IPv4 address resolved from the fallback FQDN, and otherwise uses the
 * built-in default. The FQDN is resolved on every call, before option 42 is checked.
 * usedNtpAddress records the chosen address so that handleExecutionException can name it in its
 * error message.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import se.elnolia.cello.managedelement.NtpServerMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

public class SetDefaultNtpServerTp implements TransactionPackage {

    private static final Class THIS_CLASS = SetDefaultNtpServerTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;

    /**
     * Starts as the default and is overwritten by execute. If execute fails before it picks an
     * address, the error message reports the default or a value left from an earlier run.
     */
    private String usedNtpAddress;
    private final String ntpIpAddress;
    private final String ntpFallbackFqdn;
    
    /**
     * Serves both as the last-resort address and as a marker: whenever the chosen address equals
     * this string, execute deactivates the NTP service instead of activating it.
     */
    private static final String DEFAULT_NTP_ADDRESS = "169.254.0.10";

    /**
     * Constructor
     * 
     * @param genericMaoContextIn
     */
    public SetDefaultNtpServerTp(final GenericMaoContext genericMaoContextIn, final String fqdn, final String option42) {
        usedNtpAddress = DEFAULT_NTP_ADDRESS;
    	this.aMoRepository = genericMaoContextIn.getMoRepositoryWrapper();
        this.ntpIpAddress = option42;
        this.ntpFallbackFqdn = fqdn;
    }

    @Override
    public void execute(final Coordinator coordinatorIn) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");
        
        //configure the NTP server address
        String ntpAddress=ntpIpAddress;
        NtpServerMo ntpServerMo = (NtpServerMo) aMoRepository
                .lookup("ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1");

        // The lookup runs even when option 42 is usable, so DNS is queried on every execute. Any
        // failure yields null, which only matters in the second branch.
        String ipv4Address = getIpv4Address(ntpFallbackFqdn);
        // A blank or whitespace-only option 42, such as "  ", trims to "" and falls through to
        // DNS. A usable value is written untrimmed.
        if (ntpAddress != null && !ntpAddress.trim().equals("")) {
            ntpServerMo.setServerAddress(ntpAddress, coordinatorIn);
            this.usedNtpAddress = ntpAddress;
            logger.traceDebug(THIS_CLASS, "Using DHCP option 42 as NTP server address: " + this.usedNtpAddress + ".");
        } else if (ipv4Address != null) {
        	ntpAddress = ipv4Address;
        	this.usedNtpAddress = ntpAddress;
            ntpServerMo.setServerAddress(ntpAddress, coordinatorIn);
            logger.traceDebug(THIS_CLASS, "Using " + ntpFallbackFqdn + " resolved to " + this.usedNtpAddress + " as NTP server address.");
        } else {
        	this.usedNtpAddress = DEFAULT_NTP_ADDRESS;
            ntpServerMo.setServerAddress(this.usedNtpAddress, coordinatorIn);
            logger.traceAbnormal(THIS_CLASS, "No Ntp Server IP address found. Check that option 42 or DNS has been configured. ");
        }
        
        //turn on or off the NTP service depending on whether the address is valid
        if(! usedNtpAddress.equals(DEFAULT_NTP_ADDRESS)) {
        	// The current state is read first, so setServiceActive is only issued when the state
        	// actually changes.
        	if(!ntpServerMo.getServiceActive(coordinatorIn)) {
        		ntpServerMo.setServiceActive(true, coordinatorIn);
        	}
        } else {
        	boolean ntpServerServiceActive = ntpServerMo.getServiceActive(coordinatorIn);
        	if(ntpServerServiceActive) {
        		ntpServerMo.setServiceActive(false, coordinatorIn);
        		logger.traceDebug(THIS_CLASS, "Deactivating NTP server MO due to invalid or reset NTP server IP address.");
        	}
        }

        // The report records the final chosen address, whichever of the three branches set it.
        ConfigurationReportLoggerFactory.getLogger().logAttribute(ntpServerMo.getType(), "NTP server address set to",
                this.usedNtpAddress);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exceptionIn) throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException("NtpServerMo", "Unable to set " + usedNtpAddress + " to active "
                + "ManagedElement=1,SystemFunctions=1,TimeSetting=1,NtpServer=1" + ".", exceptionIn);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }
    
    /**
     * Get all by name of a fully qualified domain name.
     * Return only IPv4 addresses to the caller.
     * @param fqdn - host name.
     * @return String first IPv4 address or null
     */
    private String getIpv4Address(String fqdn) {
    	// Returns the first Inet4Address in the order getAllByName gives them. An IPv6-only host
    	// or an unknown name yields null, and the unknown-name case is also logged.
    	InetAddress[] addresses;
    	try {
    		//remove surrounding whitespace
    		addresses = InetAddress.getAllByName(fqdn.trim());
    		for (int i = 0; i < addresses.length; i++) {
    			//return First IPv4 address
    			if(addresses[i] instanceof Inet4Address)
    				return addresses[i].getHostAddress();
    		}
    	} catch (UnknownHostException e) {
    		logger.traceAbnormal(THIS_CLASS, "server can't find " + fqdn + " -> " + e.getMessage());
    	} 

    	return null;
    }
    
}
