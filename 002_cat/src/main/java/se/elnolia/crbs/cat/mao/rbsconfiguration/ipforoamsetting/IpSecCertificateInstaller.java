/*
 * Installs an IPsec certificate on the node through an ESA installation object, then records the
 * result in managed objects. installCertificate looks up the RbsConfiguration and IpSec MOs and
 * the ManagedElement logicalName. It hands these, together with the ISCF path, integration code
 * and user id from the constructor, to the installation. It then stores the returned level,
 * fingerprint and serial number persistently, and sets the IpSec featureState to activated. The
 * previous featureState is pushed onto the shared rollback stack so the change can be undone, and
 * ESA progress messages come back through reportProgress, which only logs them.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import se.elnolia.cello.ipsec.IpSecMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.security.cppsec.esa.CertInfo;
import se.elnolia.security.cppsec.esa.EsaMessageHandler;
import se.elnolia.security.cppsec.esa.IpSecInstallation;
import se.elnolia.security.cppsec.esa.IpSecInstallationException;
import se.elnolia.security.cppsec.esa.IpSecInstallationFactory;
import se.elnolia.security.cppsec.esa.IpSecInstallationInputException;
import se.elnolia.security.cppsec.esa.IpSecReturnVal;

/**
 * IpSecCertificateInstaller installs Ip Sec certificate by utilising ESA. The install method will also handle the setting of attribute in IpSec MO.
 * @category MAO_Package
 */
public class IpSecCertificateInstaller implements EsaMessageHandler {

	private static final Class THIS_CLASS = IpSecCertificateInstaller.class;

	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl.getInstance();

	/**
	 * These fields are held per instance, so each installer keeps its own values while its
	 * install is running.
	 */
	private String localIscfFilePath = null;
	private String rbsIntegrationCode = null;
	private String smrsUserId = null;
	/**
	 * Used as the summary text of every RbsConfigurationFailedException thrown by
	 * installCertificate, so callers see one failure headline with a specific detail message.
	 */
	private static final String slogan = "IP Sec certificate install failed.";

	/**
	 * Constructor.
	 * @param inLocalIscfFilePath full file path for local ISCF file.
	 * @param inRbsIntegrationCode RBS integration code.
	 * @param inSmrsUserId userid for SMRS installation.
	 */
	public IpSecCertificateInstaller(String inLocalIscfFilePath, String inRbsIntegrationCode, String inSmrsUserId) {
		localIscfFilePath = inLocalIscfFilePath;
		rbsIntegrationCode = inRbsIntegrationCode;
		smrsUserId = inSmrsUserId;
	}

	/**
	 * Executes the certificate install process.
	 * @return IpSecFingerPrint of the new certificate.
	 * @throws RbsConfigurationFailedException when RbsConfiguration fails due to some problem.
	 */
	public String installCertificate() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "installCertificate()");

		// Both MOs and the logical name are fetched before the ESA install runs, so a missing MO
		// or attribute fails before anything is installed.
		RbsConfigurationMao rbsConfigurationMao;
		try {
			rbsConfigurationMao = (RbsConfigurationMao) ipOamConfigurationService.getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
		} catch (MoNotFoundException e1) {
			throw new RbsConfigurationFailedException(slogan, "RbsConfigurationMao not found", e1);
		}

		IpSecMo ipSecMo;
		try {
			ipSecMo = (IpSecMo) ipOamConfigurationService.getMo("ManagedElement=1,IpSystem=1,IpSec=1");
		} catch (MoNotFoundException e1) {
			throw new RbsConfigurationFailedException(slogan, "Could not find the IpSec MO on the node.", e1);
		}

		String logicalName;
		try {
			logicalName = (String) ipOamConfigurationService.getAttribute("ManagedElement=1",
					"logicalName");
		} catch (MoAccessException e1) {
			throw new RbsConfigurationFailedException(slogan, "Could not find the logicalName on the node.", e1);
		}

		// Null and empty are rejected alike because logicalName is passed straight into the
		// install call below.
		if ((logicalName == null) || (logicalName.length() == 0)) {
			throw new RbsConfigurationFailedException(slogan, "The attribute logicalName in the ManagedElement MO is not set on the node.");
		}

		logger.traceGeneral(THIS_CLASS, "Invoking install on IpSec");
		// Passing this registers the installer as the EsaMessageHandler, so progress from the
		// install arrives in reportProgress.
		IpSecInstallation ipSecInstallation = IpSecInstallationFactory.createIpSecInstallation(this);

		IpSecReturnVal ipSecReturnVal;

		try {
			// The local distinguished name is read from the IpSec MO at call time, not cached.
			ipSecReturnVal = ipSecInstallation.install(localIscfFilePath, rbsIntegrationCode, smrsUserId, logicalName, ipSecMo.getLocalDistinguishedName());
		} catch (IpSecInstallationException e) {
			// Both ESA exception types are wrapped with the shared slogan, so callers handle a
			// single exception type.
			throw new RbsConfigurationFailedException(slogan, "IpSecInstallationException thrown while installing IP Sec certificate.", e);
		} catch (IpSecInstallationInputException e) {
			throw new RbsConfigurationFailedException(slogan, "IpSecInstallationInputException thrown while installing IP Sec certificate.", e);
		}

		logger.traceGeneral(THIS_CLASS, "Invoking install on IpSec install returned: " + ipSecReturnVal);

		// A null return without an exception is also treated as a failed install.
		if (ipSecReturnVal == null) {
			throw new RbsConfigurationFailedException(slogan, "Installation of IP Sec certificate failed!");
		}

		Integer wantedIpSecLevel = new Integer(ipSecReturnVal.getWantedIPSecLevel());
		logger.traceDebug(THIS_CLASS, "wantedIpSecLevel: " + wantedIpSecLevel);
		// Only the first certificate info entry is read, so the result must hold at least one
		// entry.
		CertInfo[] ipSecCusCertInfo = ipSecReturnVal.getIPSecCUSCertInfo();
		String ipSecFingerPrint = ipSecCusCertInfo[0].getCertificateFingerprint();
		String ipSecSerialNumber = ipSecCusCertInfo[0].getSerialNumber();
		logger.traceDebug(THIS_CLASS, "ipSecFingerPrint = " + ipSecFingerPrint);
		logger.traceDebug(THIS_CLASS, "ipSecSerialNumber = " + ipSecSerialNumber);

		// Now store some data persistently.
		try {
			// The int level is boxed to Integer because storePersistently takes objects. The three
			// values are stored in turn under these keys.
			rbsConfigurationMao.storePersistently("wantedIpSecLevel", wantedIpSecLevel);
			rbsConfigurationMao.storePersistently("IpSecFingerPrint", ipSecFingerPrint);
			rbsConfigurationMao.storePersistently("IpSecSerialNumber", ipSecSerialNumber);
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(slogan, "Could not access the RbsConfiguration MO on the node.", e);
		}

		String ldn = "ManagedElement=1,IpSystem=1,IpSec=1";
		String attributeName = "featureState";

		Object oldAttributeValue;
		try {
			// The old value is read before the write so it can be handed to the rollback stack
			// below.
			oldAttributeValue = ipOamConfigurationService.getAttribute(ldn, attributeName);
			ipOamConfigurationService.setAttribute(ldn, attributeName, RbsConfigurationDefinitions.ACTIVATED);
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(slogan, "Could not get/set the attribute " + attributeName + " for the IpSec MO.", e);
		}

		IpRollbackStack ipRollbackStack = IpRollbackStackImpl.getInstance();
		// The push happens only after setAttribute succeeds, so a failed set leaves no rollback
		// entry. The entry pairs the attribute name with its prior value for a later restore.
		ipRollbackStack.pushSet(ldn, new String[] { attributeName }, new Object[] { oldAttributeValue });

		logger.traceReturn(THIS_CLASS, "installCertificate()");
		// Returns the fingerprint of the first certificate entry, the same value stored as
		// IpSecFingerPrint.
		return ipSecFingerPrint;
	}

	/**
	 * ESA interface.
	 * @param progressMessage progressMessage.
	 */
	public void reportProgress(String progressMessage) {
		// The message is wrapped in double quotes by StringHelper, so empty or padded messages
		// stay visible in the trace.
		logger.traceGeneral(THIS_CLASS, "ESA returned progress: " + StringHelper.doubleQuote(progressMessage));
	}
}
