/*
 * Runs the step that gets a SiteInstallation XML for RBS configuration, unless the file parameters
 * show that configuration data is already available. Each configured web server address is tried
 * in order until one gives an XML that is fetched and parsed; that XML is then written to a local
 * file, given the AI SecGW when it has none, and encrypted. After success the logical name is set
 * and, when no initial SecGW address or FQDN is known, the IP stack is reconfigured. The outcome
 * is left in the inherited stateHolder: 21 after a skip or success, 11 after any failure. All data
 * is shared through parameter singletons obtained with instance(rbsConfigurationMao).
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.io.IOException;
import java.security.GeneralSecurityException;

import se.elnolia.crbs.cat.common.FileHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.DomXmlModifyHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnIpAddressPair;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.FqdnOrIpAddress;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.isi.RbsConfigurationIsiHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages.SetLogicalNameTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.InnerIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.OuterIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecGwAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.WebServerAddresses;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.security.FileEncryptor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.FetchSiteInstallationTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReconfigureIpStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.ReleaseDhcpIfTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation.SiteInstallationFileParser;
import se.elnolia.crbs.cat.mao.rbsconfiguration.state.initialipconfiguration.fetchegisresponse.EgisStateMonitor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FetchSiteInstallationFileStateExecutor extends AbstractStateExecutor {

	/**
	 * Used both as the logger name and as the executor name handed to the superclass.
	 */
	private static final Class THIS_CLASS = FetchSiteInstallationFileStateExecutor.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Constructor.
	 * 
	 * @param inRbsConfigurationMao
	 *            Instance of RbsConfigurationMao class
	 */
	public FetchSiteInstallationFileStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
		super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 20);
	}

	/**
	 * Execute method.
	 */
	@Override
	public void execute() {

		logger.traceEnter(THIS_CLASS, "execute()");

		if (skipFetchSiteInstallation()) {
			/*
			 * Fetching SiteInstallation is skipped, because SMRS data, site basic and
			 * equipment files or a SiteInstallation file are already configured.
			 */
			updateProgressReportInformation(250, 2, "Fetching SiteInstallation skipped as smrs data exists", true);
			logger.traceDebug(THIS_CLASS, "Fetch SiteInstallation.xml file skipped");
			// The skip path stores the same StateHolder value as a successful fetch, so both
			// continue identically.
			stateHolder = new StateHolder(true, 21);

		} else {
			// Fetching and parsing SI is needed.
			updateProgressReportInformation(250, 3, "Fetch SiteInstallation file from web server", true);
			ConfigurationReportLoggerFactory.getLogger().logInformation("Fetch SiteInstallation", "Fetch SiteInstallation file from web server.");

			FqdnOrIpAddress[] webServerAddresses = WebServerAddresses.instance(rbsConfigurationMao).getWebServerAddresses();

			boolean siFetchedOK = false;
			// The loop stops at the first address whose fetch and parse succeed, so later
			// addresses are never contacted; with an empty address array it does not run at all.
			for (int w = 0; w < webServerAddresses.length && !siFetchedOK; w++) {
				siFetchedOK = fetchAndParseSI(webServerAddresses[w].getAddressValue());
			}

			/*
			 * If no web server address gave a SI and the EGIS response is not fetched, try once without a web server address.
			 */
			if (!EgisStateMonitor.getInstance().getIsEgisResponseFetched() && !siFetchedOK) {
				// A single extra attempt with a null address is made only when every listed
				// address failed and no EGIS response has been fetched.
				siFetchedOK = fetchAndParseSI(null);
			}
			IpParameters ip = IpParameters.instance(rbsConfigurationMao);
			SecGwAddresses secGwAddresses = SecGwAddresses.instance(rbsConfigurationMao);

			if (!siFetchedOK) {
				// The default SecGW FQDN is pushed only when all three hold: no EGIS response, no
				// web server addresses, and no further SecGW address to try. With domain name
				// "example.net" the FQDN becomes the default plus ".example.net"; a null or
				// whitespace-only domain keeps the default alone.
				if (!EgisStateMonitor.getInstance().getIsEgisResponseFetched() && webServerAddresses.length == 0
						&& (secGwAddresses.isEmpty() || !secGwAddresses.hasNextSecGwAddress())) {
					// Fall back to the default SecGW FQDN, extended with the domain name if one is set.
					String defaultSecGwFqdn = (ip.getDomainName() == null || ip.getDomainName().trim().length() == 0) ? "secgw.ai.ericsson" : "secgw.ai.ericsson"
							+ "." + ip.getDomainName();
					secGwAddresses.pushSecGwAddress(new FqdnIpAddressPair(null, defaultSecGwFqdn));
					ip.getOuterIpConfigurationData().setInitialSecGwFqdn(defaultSecGwFqdn);
				}

				final String msg = "Failed to fetch and parse SiteInstallation file ";
				updateProgressReportInformation(250, 0, msg, true);
				ConfigurationReportLoggerFactory.getLogger().logFailure("Fetch SiteInstallation", "Fetch or parse SiteInstallation.xml failed.");
				logger.traceDebug(THIS_CLASS, msg);

				try {
					// A DHCP release failure is only logged, so the state still becomes 11.
					TransactionHandler.run(new ReleaseDhcpIfTp(rbsConfigurationContext.getGenericMaoContext()));
				} catch (final RbsConfigurationFailedException rcfe) {
					logger.traceAbnormal(THIS_CLASS, "Failed to Release DHCP, reason: " + rcfe);
				}

				// AI parameters are cleared on this path only when the SecGW list has no further
				// address, including any default pushed above.
				if (!secGwAddresses.hasNextSecGwAddress()) {
					cleanAiParamters();
				}

				stateHolder = new StateHolder(true, 11);
			} else {

				try {
					// ReconfigureIpStack
					TransactionHandler.run(new SetLogicalNameTp(NodeParameters.instance(rbsConfigurationMao).getLogicalName(), moRepositoryWrapper));
					// The IP stack is reconfigured only when both the initial SecGW IP address and
					// the FQDN are null or blank; if either one is set, this step is skipped.
					if ((ip.getOuterIpConfigurationData().getInitialSecGwIpAdd() == null || ip.getOuterIpConfigurationData().getInitialSecGwIpAdd().trim().length() == 0)
							&& (ip.getOuterIpConfigurationData().getInitialSecGwFqdn() == null || ip.getOuterIpConfigurationData().getInitialSecGwFqdn().trim().length() == 0)) {
						new ReconfigureIpStack(rbsConfigurationMao).reconfigure();
					}

					updateProgressReportInformation(250, 5,
							"Successfully fetched SiteInstallation file from web server", true);
					ConfigurationReportLoggerFactory.getLogger().logInformation("Fetch SiteInstallation", "Successfully fetched SiteInstallation file from web server.");

					stateHolder = new StateHolder(true, 21);
				} catch (final Exception e) {
					// Falls back to the exception class name when the exception carries no
					// message.
					final String msg = "Failed to reconfigure IP stack: " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage());
					updateProgressReportInformation(250, 0, "Failed to reconfigure IP stack : " + e, true);
					logger.traceDebug(THIS_CLASS, msg);

					try {
						TransactionHandler.run(new SetLogicalNameTp("", moRepositoryWrapper));
					} catch (final RbsConfigurationFailedException rcfe) {
						logger.traceAbnormal(THIS_CLASS, "Failed to set logicalName to empty string, reason: " + rcfe);
					}

					cleanAiParamters();

					stateHolder = new StateHolder(true, 11);
				}
			}

		}

		logger.traceReturn(THIS_CLASS, "execute()");
	}

	/**
	 * True when the SMRS summary path, user name and password are all non-empty, or the site basic
	 * and equipment paths are both non-empty, or a SiteInstallation path is set. saveSiToLocalFile
	 * sets that path, so after one successful fetch this check returns true.
	 */
	private boolean skipFetchSiteInstallation() {
		FileParameters fp = FileParameters.instance(rbsConfigurationMao);
		return (notEmpty(fp.getSmrsSummaryFilePath()) && notEmpty(fp.getSmrsUserName()) && notEmpty(fp.getSmrsPassword()))
				|| (notEmpty(fp.getSiteBasicFilePath()) && notEmpty(fp.getSiteEquipmentFilePath())) || notEmpty(fp.getSiteInstallationFilePath());
	}

	
	/**
	 * The result is set to true as soon as parsing succeeds, before saving and encrypting; an
	 * exception from saveSiToLocalFile is caught and logged below, so the method still returns
	 * true and the remaining steps of that attempt are skipped.
	 */
	private boolean fetchAndParseSI(String webServerAddress) {
		boolean result = false;
		try {
			FetchSiteInstallationTp fetchSiTp = new FetchSiteInstallationTp(webServerAddress, rbsConfigurationMao);
			TransactionHandler.runWithLoop(fetchSiTp);
			new SiteInstallationFileParser(fetchSiTp.getSiteInstallationXml(), rbsConfigurationMao).parse();

			result = true;
			saveSiToLocalFile(fetchSiTp.getSiteInstallationXml());
			encryptSiteInstallFile();
		} catch (final Exception e) {
			logger.traceDebug(THIS_CLASS, "Fetch or parse SiteInstallation.xml failed: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Encrypts the file that saveSiToLocalFile has just written, using the key from the ISI
	 * helper. IO and security exceptions are only logged, so the caller still treats the fetch as
	 * successful.
	 */
	private void encryptSiteInstallFile() {
		final String localSiteInstallFilePath = helper.getLocalPath() + "SiteInstallation.xml";

		FileEncryptor encryptor = new FileEncryptor();

		RbsConfigurationIsiHelper isiHelper = (RbsConfigurationIsiHelper) rbsConfigurationMao.getRbsConfigurationContext().getHelper(RbsConfigurationIsiHelper.class);

		try {
			encryptor.encryptFile(localSiteInstallFilePath, isiHelper.getXmlEncryptionKey());
		} catch (IOException ioe) {
			logger.traceDebug(THIS_CLASS, "Read SiteInstallation.xml failed: " + ioe.getMessage());
		} catch (GeneralSecurityException gse) {
			logger.traceDebug(THIS_CLASS, "Encryption of SiteInstallation.xml failed: " + gse.getMessage());
		}

	}

	private void saveSiToLocalFile(String inSiteInstallationXml) throws RbsConfigurationFailedException {
		// The local path is stored in FileParameters before the file is written, so the path is
		// set even when the write throws.
		final String localSiPath = helper.getLocalPath() + "SiteInstallation.xml";
		FileParameters.instance(rbsConfigurationMao).setSiteInstallationFilePath(localSiPath);

		String siXml = inSiteInstallationXml;

		// Save the SiteInstallation.xml to the local file.
		FileHelper.writeToFile(localSiPath, siXml, false);

		IpParameters ip = IpParameters.instance(rbsConfigurationMao);
		final String secGw = ip.getOuterIpConfigurationData().getInitialSecGwIpAdd();
		final String SecGwFqdn = ip.getOuterIpConfigurationData().getInitialSecGwFqdn();

		// A plain substring search: any occurrence of "SecGW" anywhere in the text, whether
		// element, attribute or value, counts as present and prevents the edit below.
		int secGwPos = inSiteInstallationXml.indexOf("SecGW");
		// If the SI does not have any SecGW in it. But, AI has SecGW configured. It should be saved to local SI file.
		if (secGwPos < 0 && RbsConfigurationHelper.existsAndNotEmpty(secGw)) {
			final DomXmlModifyHelper domXmlModifier = new DomXmlModifyHelper(localSiPath);

			// The elements are updated from parent to child, so the SecGW element is placed under
			// OuterIpConfigurationData, which in turn sits under
			// UntrustedNetworkTemporaryConfigurationData.
			domXmlModifier.updateXmlElement("RbsSiteInstallationFile", "UntrustedNetworkTemporaryConfigurationData",
					new String[] {}, new String[] {});
			domXmlModifier.updateXmlElement("UntrustedNetworkTemporaryConfigurationData", "OuterIpConfigurationData", new String[] {},
					new String[] {});
			domXmlModifier.updateXmlElement("OuterIpConfigurationData", "SecGW", new String[] { "ipAddress" },
					new String[] { secGw });
			if (RbsConfigurationHelper.existsAndNotEmpty(SecGwFqdn)) {
				domXmlModifier.updateXmlAttribute("SecGW", "FQDN", SecGwFqdn);
			}

			// The DOM edits are written over the plain XML file that was saved above, before the
			// caller encrypts it.
			domXmlModifier.writeToFile();
		}
	}

	private void cleanAiParamters() {
		// Deletes the file, IP, outer and inner IP configuration, node, security and SecGW
		// parameter data gathered for AI.
		FileParameters.instance().delete();

		IpParameters.instance(rbsConfigurationMao).delete();
		OuterIpConfigurationData.instance(rbsConfigurationMao).delete();
		InnerIpConfigurationData.instance(rbsConfigurationMao).delete();
		NodeParameters.instance(rbsConfigurationMao).delete();
		SecurityParameters.instance(rbsConfigurationMao).delete();
		SecGwAddresses.instance(rbsConfigurationMao).delete();
	}

	private boolean notEmpty(String str) {
		// Null and "" count as empty, but a whitespace-only string counts as filled, unlike the
		// trim checks in execute.
		return str != null && str.length() > 0;
	}
}
