/*
 * Creates an IpAccessHostEt MO with id "1" under IpSystem=1 that references an interface MO given
 * by DN, inside the caller's transaction. The constructor keeps the wrappers and inputs; execute
 * resolves the IpSystem parent and the referenced interface, builds the attributes, calls the
 * IpAccessHostEt factory and logs the create action. The IP address is only put into the create
 * attributes when auto configuration is off. Failures are rethrown as
 * RbsConfigurationFailedException by the two handler methods.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Encapsulate the creation of a IpAccessHostEt
 */
public class CreateIpAccessHostEtMoTp implements TransactionPackage
{
    private static final Class THIS_CLASS = CreateIpAccessHostEtMoTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aMoFactoryMgr;
    private final String ipAddress;
    /**
     * Kept as a DN string and resolved only when execute runs, so it refers to the interface MO
     * that exists at that time.
     */
    private final String referencedInterface;
    /**
     * When true, the ipAddress argument is not passed to the factory.
     */
    private final boolean autoConfiguration;

    /**
     * Constructor.
     * 
     * @param aGenericMaoContextIn
     *            A context that can be used to get different managers.
     * @param ipAddr
     *            The IP address of IpAccessHostEt
     * @param referencedInterfaceIn
     *            DN to the referenced interface
     * @param autoConfigurationIn
     *            True if the data should be auto configured. False to be able to configure manually.
     */
    public CreateIpAccessHostEtMoTp(final GenericMaoContext aGenericMaoContextIn, final String ipAddr,
            final String referencedInterfaceIn, final boolean autoConfigurationIn)
    {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
        ipAddress = ipAddr;
        referencedInterface = referencedInterfaceIn;
        autoConfiguration = autoConfigurationIn;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "execute()");

        // Get IpSystem
        final ManagedObject ipSystem = aMoRepository.lookup("ManagedElement=1,IpSystem=1");

        // Get the referenced interface MO
        final ManagedObject referencedIpInterface = aMoRepository.lookup(referencedInterface);

        // Create attribute list
        final AttrListImpl attrList = new AttrListImpl();
        // With autoConfiguration false, the list holds ipAddress and ipInterfaceMoRef; with true,
        // only ipInterfaceMoRef is set.
        if (!autoConfiguration)
        {
            attrList.addElement("ipAddress", ipAddress);
        }
        attrList.addElement("ipInterfaceMoRef", referencedIpInterface);

        // Create IpAccessHostEt MO
        final MoFactory ipAccessHostEtFactory = aMoFactoryMgr.lookup("IpAccessHostEt");
        // The new host is a child of IpSystem with id "1".
        ipAccessHostEtFactory.createMo(ipSystem, attrList, "1", null, coordinator);
        // The report lists the ipAddress field whatever autoConfiguration is, and shows the
        // referenced interface through its toString value.
        ConfigurationReportLoggerFactory.getLogger()
                .logAction(
                        "IpAccessHostEt", 
                        "create", 
                        new String[]{ 
                        "ipAddress", 
                        "ipInterfaceMoRef" }, 
                        new String[]{ 
                        ipAddress,
                        referencedIpInterface.toString() });

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Rethrows execution failures as a configuration failure that names the IpAccessHostEt MO.
        throw new RbsConfigurationFailedException("MO create failed", "Unable to create IpAccessHostEt MO.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Transaction-level failures get a generic message that does not name the MO.
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }
}
