package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.util.List;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;

/**
 *
 * Purpose of this interface is to provide an interface to
 * facilitate IP OAM configuration use case implementation.
 *
 */

public interface IpOamConfigurationService {

    /**
     * Returns a Managed Object with the given MO LDN
     *
     * @param moLdn LDN for the MO to retrieve.
     * @return A ManagedObject value.
     */
    ManagedObject getMo(String moLdn) throws MoNotFoundException;

    /**
     * Returns a list of all MOs of given type.
     *
     * @param moType Type of the MOs to retrieve.
     *
     * @return A list of all MOs of given type
     */
    List getAllMosOfType(String moType);


    /**
     * Returns attribute value via api.
     *
     * @param moLdn LDN for the MO to retrieve.
     * @param attributeName Name of the attribute to retrieve.
     *
     * @return Value of the attribute.
     *
     * @exception MoAccessException
     * @exception RbsConfigurationFailedException
     */
    Object getAttribute(String moLdn, String attributeName) throws MoAccessException, RbsConfigurationFailedException;

    /**
     * Returns attribute value from configuration data, i.e Struct.
     *
     * @param moLdn LDN for the MO to retrieve.
     * @param attributeName Name of the attribute to retrieve.
     *
     * @return Value of the attribute.
     *
     * @exception RbsConfigurationFailedException
     */
    Object getAttributeFromConfigurationData(String moLdn, String attributeName) throws RbsConfigurationFailedException;

    /**
     * Gets an attrList containing all the non-read-only Attibutes of the managed Object
     *
     * @param ldn :The LDN of the MO
     *
     * @return attrList : all the non-read-only attributes of the managed object referred by the LDN
     *
     * @exception MoAccessException
     */
    AttrList getNonReadOnlyAttributes(String ldn) throws MoAccessException;

    /**
     * Returns mo type based on mo ldn value.
     *
     * @param moLdn LDN for the MO.
     *
     * @return MO type name.
     */
    String getMoTypeFromLdn(String moLdn);

    /**
     * Set attribute with the given name and value for given LDN via set command.
     *
     * @param moLdn MO ldn.
     * @param attributeName attribute name.
     * @param attributeValue attribute value.
     *
     * @exception MoAccessException
     * @exception RbsConfigurationFailedException
     */
    void setAttribute(String moLdn, String attributeName, Object attributeValue) throws MoAccessException,
            RbsConfigurationFailedException;


    /**
     * Checks if the MO is traffic MO based on the MO LDN.
     *
     * @param moLdn to check.
     * @return boolean value true or false
     * @throws RbsConfigurationFailedException in case of parsing fault
     */
    boolean isTrafficMo(final String moLdn) throws RbsConfigurationFailedException;

    /**
     * Converts back the MO ldns that have been converted while parsing CS.
     *
     * @param attrList to convert.
     */
    void convertBackMoReferencesInAttrList(final AttrList attrList) throws MoNotFoundException;

    /**
     * Converts back a MO reference that has been converted while parsing CS.
     *
     * @param oldStringReplacedMo to convert.
     * @return the converted MO.
     */
    ManagedObject convertBackMoReference(final StringReplacingManagedObject oldStringReplacedMo) throws MoNotFoundException;

    /**
     * Performs consistency check on node configuration data.
     */
    void performConsistencyCheck() throws RbsConfigurationFailedException;

    /**
     * Checks ipsec license in node.
     */
    void checkIpSecLicense() throws RbsConfigurationFailedException;

    /**
     * Calls installIpSecCertificate action.
     *
     * @param scepClientLdn used to call the action.
     * @param ldapUserName used to call the action.
     * @param ldapUserPassword used to call the action.
     *
     * @return an error description in case of failure.
     */
    String installIpSecCertificate(final String scepClientLdn,
                                   final String ldapUserName,
                                          final String ldapUserPassword) throws RbsConfigurationFailedException;

    /**
     * Deletes node configuration data.
     *
     * @throws RbsConfigurationFailedException
     */
    void deleteCurrentConfiguration() throws RbsConfigurationFailedException;

    /**
     * Creates node configuration data.
     *
     * @throws RbsConfigurationFailedException
     */
    void createConfiguration() throws RbsConfigurationFailedException;

    /**
     * Configures alternative access.
     *
     * @throws RbsConfigurationFailedException in case of any fault.
     */
    void configureAlternativeAccess() throws RbsConfigurationFailedException;

    /**
     * Verifies OAM connectivity.
     */
    void verifyOamConnectivity() throws RbsConfigurationFailedException;

    /**
     * Notifies OSS of changed IP address.
     *
     * @param oldIpAddress old IP address that was previously used by the node.
     * @param newIpAddress new IP address that will be used by the node.
     * @param reason type of change.
     *
     * @throws RbsConfigurationFailedException in case of any fault.
     */
    void notifyOssOfChangedIpAddress(String oldIpAddress, String newIpAddress, Reason reason)
            throws RbsConfigurationFailedException;

    /**
     * Creates object of given LDN with given set of attributes.
     *
     * @param moLdn LDN for the MO to create.
     * @param attrList A MAP of attributes.
     *
     * @return created object.
     *
     * @throws RbsConfigurationFailedException in case of any fault.
     */
    ManagedObject createMo(final String moLdn, final AttrList attrList) throws RbsConfigurationFailedException;

    /**
     * Deletes MO with given LDN.
     *
     * @param moLdn LDN of the MO to delete.
     */
    void deleteMo(String moLdn) throws RbsConfigurationFailedException;

    /**
     * Locks a MO.
     *
     * @param moLdn LDN for the MO to lock.
     *
     * @exception MoAccessException
     */
    void lockMo(String moLdn) throws MoAccessException;


    /**
     * Locks a MO with specifying rollback operation.
     *
     * @param moLdn LDN for the MO to lock.
     *
     * @exception MoAccessException
     */
    void lockMoWithRollback(String moLdn) throws MoAccessException;

    /**
     * Adds static route to a given MO.
     *
     * @param moLdn LDN for the MO.
     * @param destination A static route destination.
     * @param netmask A static route netmask.
     * @param prefixLength A static route prefix length.
     * @param dHCPEnabled whether DHCP is enabled.
     *
     * @exception RbsConfigurationFailedException
     */
    void performActionAddStaticRoute(String moLdn, String destination, String netmask, final Integer prefixLength,
            final boolean dHCPEnabled) throws RbsConfigurationFailedException;

    /**
     * Deletes static route from a given MO.
     *
     * @param moLdn LDN for the MO.
     * @param destination A static route destination.
     *
     * @exception RbsConfigurationFailedException
     */
    void performActionDeleteStaticRoute(final String moLdn, final String destination) throws RbsConfigurationFailedException;

    /**
     * Changes user label for given node with a rollback support.
     *
     * @param userLabel new user label.
     *
     * @exception RbsConfigurationFailedException
     */
    void changeNodeInterfaceNameWithRollback(String userLabel) throws RbsConfigurationFailedException;

    /**
     * Changes user label for given node.
     *
     * @param userLabel new user label.
     *
     * @exception RbsConfigurationFailedException
     */
    void changeNodeInterfaceName(String userLabel) throws RbsConfigurationFailedException;

    /**
     * Returns traffic mo LDN of given type.
     *
     * @param moType Type that traffic mo to be returned needed to match.
     *
     * @return LDN of traffic mo
     *
     * @throws RbsConfigurationFailedException in case traffic mo could not be found.
     */
    String findTrafficMoWithMoType(String moType) throws RbsConfigurationFailedException;

    /**
     * Returns RBS configuration helper.
     */
    RbsConfigurationHelper getRbsConfigurationHelper() throws RbsConfigurationFailedException;

    /**
     * This is declared without documentation. Only the name shows what it acts on.
     */
    void resetMomParser();

    /**
     * Creating CV.
     */
    void createCv() throws RbsConfigurationFailedException;

}
