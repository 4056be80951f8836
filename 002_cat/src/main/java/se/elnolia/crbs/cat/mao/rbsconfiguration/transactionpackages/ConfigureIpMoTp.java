package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import java.util.StringTokenizer;

import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class implements the transaction package used to configure the Ip mo.
 */
public class ConfigureIpMoTp implements TransactionPackage {

    private static final Class THIS_CLASS = ConfigureIpMoTp.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;

    final private String dnsServerAddress;

    final private String domainName;

    final private int workingMode;

    /**
     * Creates an instance of this TP.
     * 
     * @param aGenericMaoContextIn
     *            the generic MAO context.
     * @param dnsServerAddressIn
     *            the DNS server address(es), comma separated.
     * @param domainNameIn
     *            the default domain name used to expand host names.
     * @param workingModeIn
     *            the operation mode of the ip stack.
     */
    public ConfigureIpMoTp(final GenericMaoContext aGenericMaoContextIn,
            final String dnsServerAddressIn, final String domainNameIn, final int workingModeIn) {

        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        dnsServerAddress = dnsServerAddressIn;
        domainName = domainNameIn;
        workingMode = workingModeIn;
    }

    /**
     * Configure the domain name, dns address and working mode on the Ip mo.
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");

        // Fetch IP MO
        final IpMo ipMo = (IpMo) aMoRepository.lookup("ManagedElement=1,IpOam=1,Ip=1");

        if (ipMo == null) {
            throw new RbsConfigurationFailedException("Ip",
                    "Ip MO not found. LDN: ManagedElement=1,IpOam=1,Ip=1");
        }

        // Set DNS
        if (RbsConfigurationHelper.existsAndNotEmpty(dnsServerAddress)) {
            ipMo.setDnsServerAddresses(splitDnsAddresses(dnsServerAddress), coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute("Ip", "dnsServer",
                    dnsServerAddress);
        }

        // Default domain name and is default domain name
        if (RbsConfigurationHelper.existsAndNotEmpty(domainName)) {
            ipMo.setDefDomainName(domainName, coordinator);
            // The flag is set together with the name, so a configured domain name always takes
            // effect.
            ipMo.setIsDefDomainName(true, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute("Ip",
                    "defDomainName", domainName);
        }

        // Working Mode
        if (ipMo.getWorkingMode(coordinator) != workingMode) {
            ipMo.setWorkingMode(workingMode, coordinator);
            ConfigurationReportLoggerFactory.getLogger().logAttribute("Ip", "workingMode",
                    Integer.toString(workingMode));
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Any failure here is rethrown as RbsConfigurationFailedException, unlike the cleanup TP,
     * which only logs.
     */
    @Override
    public void handleExecutionException(final Exception exception)
            throws RbsConfigurationFailedException {

        throw new RbsConfigurationFailedException("Ip", "Unable to configure Ip MO.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {
        throw new RbsConfigurationFailedException("Transaction exception",
                "Caught a transaction exception", exception);
    }

    /**
     * Split a string representation of an array of dns addresses
     * 
     * @param dnsAddressesIn
     *            String representation of the dns addresses
     * @return an array of the split dns addresses
     */
    private String[] splitDnsAddresses(final String dnsAddressesIn) {

        logger.traceEnter(THIS_CLASS, "splitDnsAddresses(): " + "dnsAddressesIn = "
                + dnsAddressesIn);

        // An input with no comma is returned as a single element array, with surrounding
        // whitespace kept.
        if (dnsAddressesIn.indexOf(",") == -1) {
            logger.traceReturn(THIS_CLASS, "splitDnsAddresses(): " + "dnsAddressesIn = "
                    + dnsAddressesIn);
            return (new String[] { dnsAddressesIn });
        }
        // StringTokenizer skips empty tokens, so "a,,b" gives two addresses, not three. Tokens are
        // not trimmed: "a, b" gives "a" and " b".
        final StringTokenizer stringTokenizerDnsAddresses = new StringTokenizer(dnsAddressesIn,
                ",");

        final String[] result = new String[stringTokenizerDnsAddresses.countTokens()];

        int i = 0;
        while (stringTokenizerDnsAddresses.hasMoreElements()) {
            result[i] = stringTokenizerDnsAddresses.nextElement().toString();
            i++;
        }
        // Concatenating the array prints its identity hash, not its contents.
        logger.traceReturn(THIS_CLASS, "splitDnsAddresses(): " + "result = " + result);
        return result;
    }

}
