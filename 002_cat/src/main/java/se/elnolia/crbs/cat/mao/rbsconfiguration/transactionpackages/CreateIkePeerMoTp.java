/*
 * Creates an IkePeer MO with id "1" under the IpSec MO in the caller's transaction. All of its
 * attributes come from IkePeerData.createIkePeerAttrList, and afterwards the SecGw IP address and
 * the peer identity fields are written to the configuration report. The two handler methods wrap
 * any execution or transaction failure in RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IkePeerData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Encapsulate the creation of a IKE Peer
 */
public class CreateIkePeerMoTp implements TransactionPackage
{
    private static final Class THIS_CLASS = CreateIkePeerMoTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aMoFactoryMgr;
    /**
     * Kept only so that the constructor can read the repository and factory wrappers from it.
     */
    private final GenericMaoContext aGenericMaoContext;
    /**
     * Supplies both the MO attributes and the values written to the report.
     */
    private final IkePeerData ikePeerData;

    /**
     * Constructor
     * 
     * @param aGenericMaoContextIn
     *            A context that can be used to get different managers.
     * @param ikePeerDataIn
     *            data to populate IkePeer MO
     */
    public CreateIkePeerMoTp(final GenericMaoContext aGenericMaoContextIn, final IkePeerData ikePeerDataIn)
    {
        aGenericMaoContext = aGenericMaoContextIn;
        ikePeerData = ikePeerDataIn;
        // The wrappers are read from the stored context, so aGenericMaoContext must be assigned
        // before these two lines.
        aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        aMoFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "execute");

        // The parent is found by the fixed IpSec=1 DN under IpSystem=1.
        final ManagedObject ipSec = aMoRepository.lookup("ManagedElement=1,IpSystem=1,IpSec=1");

        // Create attribute list
        final AttrListImpl attrList = ikePeerData.createIkePeerAttrList();
        // Create new IKE peer MO
        final MoFactory ikePeerFactory = aMoFactoryMgr.lookup("IkePeer");

        // The new peer is a child of IpSec with id "1", so this package creates at most one
        // IkePeer under that parent per call.
        ikePeerFactory.createMo(ipSec, attrList, "1", null, coordinator);
        // The report values come from the IkePeerData getters rather than from attrList; the two
        // arrays line up by index, so SecGw IP address pairs with getPeerIpAddress and so on.
        ConfigurationReportLoggerFactory.getLogger()
                .logAction("IkePeer",
                        "create",
                        new String[] { "SecGw IP address", "Peer ID type", "Peer ID address", "Peer ID FQDN" },
                        new String[] { ikePeerData.getPeerIpAddress(),
                                ikePeerData.getPeerIdentityIdType(),
                                ikePeerData.getPeerIdentityIpv4Address(),
                                ikePeerData.getPeerIdentityIdFqdn() });
        logger.traceReturn(THIS_CLASS, "execute");
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Rethrows execution failures as a configuration failure that names the IkePeer MO.
        throw new RbsConfigurationFailedException("MO create failed", "Unable to create IkePeer MO.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Transaction-level failures get a generic message that does not name the MO.
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }
}
