/*
 * Declares the three operations a node-security-integration servant implements, each reporting
 * refusal through this package's NotAcceptedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage.NotAcceptedException;

public interface NodeSecurityIntegrationOperations {
	/**
	 * Takes the site and OAM addresses and their old values, security levels for FTP, SSH and
	 * SNMP, FTP credentials, SNMP community, CA certificate and two IPsec levels.
	 */
	void nodeSecurityUp(final String nodeName, final String siteIpAddress,
			final String oamIpAddress, final SecurityLevel ftpLevel,
			final SecurityLevel sshLevel, final SecurityLevel snmpLevel,
			final String ftpUserName, final String ftpPassword,
			final String snmpNotificationCommunity,
			final String caCertificate, final IpSecLevel ipssLevel,
			final IpSecLevel ipsecBackupLevel, final String siteIpAddressOld,
			final String oamIpAddressOld)
			throws NotAcceptedException;

	/**
	 * Carries the same security settings as nodeSecurityUp plus a change reason, but the address
	 * parameters come in a different order, so arguments cannot be passed positionally between the
	 * two.
	 */
	void nodeSecurityAddressChanged(final String nodeName,
			final String oldSiteIpAddress, final String newSiteIpAddress,
			final String newOamIpAddress, final SecurityLevel ftpLevel,
			final SecurityLevel sshLevel, final SecurityLevel snmpLevel,
			final String ftpUserName, final String ftpPassword,
			final String snmpNotificationCommunity,
			final String caCertificate, final IpSecLevel ipssLevel,
			final IpSecLevel ipsecBackupLevel, final String oldOamIpAddress,
			final String addressChangeReason)
			throws NotAcceptedException;

	void nodeAddressChanged(final String nodeName, final String newIpAddress)
			throws NotAcceptedException;

}
