/*
 * Creates the initial AccessControlList MO, with id "initAcl", under the IpSystem MO, and then
 * points the IpInterface MO's accessControlListRef at it. The ACL entries are built from the outer
 * IP address and from the SMRS address read out of the configuration's file parameters. Both steps
 * in execute use the same coordinator, so they join the surrounding transaction together with the
 * other transaction packages. The ACL must be created first because the reference step needs the
 * new MO. Each step writes to the configuration report logger, and the two handler methods wrap
 * any failure in RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol.AccessControl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.accesscontrol.CreateInitialAclEntries;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Encapsulate the creation of ACL in one Transaction Package that is executed in a transaction
 * together with other transaction packages.
 */
public class CreateAccessControlListMoTp implements TransactionPackage, AccessControl
{
    private static final Class THIS_CLASS = CreateAccessControlListMoTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper moRepositoryWrapper;
    private final MoFactoryMgrWrapper moFactoryMgrWrapper;
    /**
     * IP address used to reach the RBS; together with smrsAddress it is handed to
     * CreateInitialAclEntries, so these two values decide the initial ACL entries.
     */
    private final String outerIpAddress;
    private final String smrsAddress;

    /**
     * Constructor
     * 
     * @param aGenericMaoContextIn
     *            A context that can be used to get different managers.
     * @param ipAddressIn
     *            IP address to access RBS
     * @param rbsConfiguration
     *            The RBS configuration MAO
     */
    public CreateAccessControlListMoTp(final GenericMaoContext aGenericMaoContextIn, final String ipAddressIn,
            final RbsConfigurationMao rbsConfiguration)
    {
        moRepositoryWrapper = aGenericMaoContextIn.getMoRepositoryWrapper();
        moFactoryMgrWrapper = aGenericMaoContextIn.getMoFactoryMgrWrapper();

        outerIpAddress = ipAddressIn;
        // Fetch the SMRS address from the file parameters of the configuration.
        smrsAddress = FileParameters.instance(rbsConfiguration).getSmrsAddress();
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException, InactiveTransactionException
    {
        // Both addresses go into the entry trace because they are the only inputs that shape the
        // ACL content.
        logger.traceEnter(THIS_CLASS, "execute()" + " smrsAddress:" + smrsAddress + ", outerIpAddress:" + outerIpAddress);

        // The order matters: insertAclRefInIpInterface needs the MO returned here, and both calls
        // share the coordinator so the create and the reference update belong to the same
        // transaction.
        final ManagedObject accessControlList = createInitialAcl(coordinator);
        insertAclRefInIpInterface(accessControlList, coordinator);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Sets the ACL reference on the IpInterface found at a fixed DN, so it only works when
     * IpInterface=1 exists under GigaBitEthernet=1 of ExchangeTerminalIp=1.
     */
    private void insertAclRefInIpInterface(final ManagedObject accessControlList, final Coordinator coordinator)
            throws MoNotFoundException,
            RbsConfigurationFailedException
    {
        final IpInterfaceMo ipInterface = (IpInterfaceMo) moRepositoryWrapper
                .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1,GigaBitEthernet=1,IpInterface=1");
        // A failed lookup returns null here; turning it into MoNotFoundException gives a clear
        // error instead of a NullPointerException at the setter.
        if (ipInterface == null)
        {
            throw new MoNotFoundException("Correct IpInterface MO was not found");
        }
        try
        {
            ipInterface.setAccessControlListRef(accessControlList, coordinator);
            // The report entry records the IpInterface RDN, the attribute name and the ACL RDN; it
            // is reached only when the setter did not throw.
            ConfigurationReportLoggerFactory.getLogger().logAttribute(ipInterface.getRelativeDistinguishedName(),
                    "accessControlListRef", accessControlList.getRelativeDistinguishedName());
        }
        catch (final MoAccessException mae)
        {
            // Only MoAccessException from the setter is rewrapped with the prepare-IP context; the
            // MoNotFoundException thrown above is outside the try and propagates as it is.
            throw new RbsConfigurationFailedException(
                    "O&M Prepare IP Configuration",
                    "Unable to set reference to AccessControlList MO.", mae);
        }
    }

    /**
     * Builds the attribute list, creates the AccessControlList MO as a child of IpSystem inside
     * the coordinator's transaction, logs the create action and returns the new MO for the
     * reference step.
     */
    private ManagedObject createInitialAcl(final Coordinator coordinator) throws MoAccessException
    {
        final String aclId = "initAcl";
        final ManagedObject ipSystemMo = moRepositoryWrapper.lookup("ManagedElement=1,IpSystem=1");
        if (ipSystemMo == null)
        {
            // Without the IpSystem parent, no ACL can be created, so the package stops before
            // building any entries.
            throw new MoNotFoundException("IpSystem MO was not found");
        }
        final CreateInitialAclEntries initialAclEntriesCreator = new CreateInitialAclEntries(outerIpAddress,
                smrsAddress);
        final Struct[] aclEntries = initialAclEntriesCreator.createInitialAclEntries();

        final AttrListImpl attrList = new AttrListImpl();
        attrList.addElement("aclEntries", aclEntries);
        attrList.addElement("userLabel", "O&M Prepare IP Configuration");
        // Names and values are copied into parallel arrays only for the report log; with the two
        // elements added above, the arrays are ["aclEntries", "userLabel"] and [the Struct array,
        // "O&M Prepare IP Configuration"].
        final String[] attributeStrings = new String[attrList.size()];
        final Object[] valueStrings = new Object[attrList.size()];
        for (int i = 0; i < attrList.size(); i++) {
            attributeStrings[i] = attrList.getName(i);
            valueStrings[i] = attrList.getValue(i);
        }
        final MoFactory moFactory = moFactoryMgrWrapper.lookup("AccessControlList");
        final ManagedObject accessControlListMo = moFactory.createMo(ipSystemMo, attrList, aclId, null, coordinator);

        // The create action is logged after createMo, so it is only logged when creation did not
        // throw.
        ConfigurationReportLoggerFactory.getLogger().logAction("AccessControlList", "create", attributeStrings, valueStrings);
        return accessControlListMo;
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Wraps any exception raised while execute runs, so that the caller sees one configuration
        // failure type for this package.
        throw new RbsConfigurationFailedException(
                "O&M Prepare IP Configuration",
                "Unable to create AccessControlList MO.",
                exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Same wrapping for failures reported by the transaction itself, with a message that tells
        // them apart from execution errors.
        throw new RbsConfigurationFailedException(
                "O&M Prepare IP Configuration",
                "Unable to create AccessControlList MO. Caught a transaction exception.",
                exception);
    }
}
