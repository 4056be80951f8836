/*
 * Creates a GigaBitEthernet MO with id "1" under ExchangeTerminalIp=1 inside the caller's
 * transaction. The constructor takes the repository and factory wrappers from the context and
 * keeps the port settings; execute then looks up the parent, builds the attributes and calls the
 * GigaBitEthernet factory. Failures during execution or in the transaction are rethrown as
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.transactionpackages;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Encapsulate the creation of a gigabit port
 */
public class CreateGigabitMoTp implements TransactionPackage
{
    private static final Class THIS_CLASS = CreateGigabitMoTp.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aMoFactoryMgr;
    /**
     * Written as the portNo attribute of the new MO.
     */
    private final int portNo;
    /**
     * Only a false value changes the create attributes; see execute.
     */
    private final boolean autoNegotiation;

    /**
     * Constructor
     * 
     * @param aGenericMaoContextIn
     *            A context that can be used to get different managers.
     * @param portNoIn
     *            The desired port number.
     * @param autoNegotiationIn
     *            True if auto-negotiation is wished.
     */
    public CreateGigabitMoTp(final GenericMaoContext aGenericMaoContextIn, final int portNoIn,
            final boolean autoNegotiationIn)
    {
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        aMoFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
        portNo = portNoIn;
        autoNegotiation = autoNegotiationIn;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "execute()");

        // The parent is looked up by a fixed DN, so only ExchangeTerminalIp=1 on slot 1 can
        // receive the port.
        final ManagedObject exchangeTerminalIp = aMoRepository
                .lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,ExchangeTerminalIp=1");
        final MoFactory gbeFactory = aMoFactoryMgr.lookup("GigaBitEthernet");

        // Create attribute list
        final AttrListImpl attrList = new AttrListImpl();
        // linkType, portNo and protectiveMode are always set; only autoNegotiation is optional.
        attrList.addElement("linkType", new Integer(0));
        attrList.addElement("portNo", new Integer(portNo));
        attrList.addElement("protectiveMode", Boolean.FALSE);
        // With portNo 2 and autoNegotiation true, the list holds three attributes and
        // autoNegotiation is left to the MO's own value; with false, a fourth entry sets it to
        // FALSE explicitly.
        if (!autoNegotiation)
        {
            attrList.addElement("autoNegotiation", Boolean.FALSE);
        }
        // Create new Gigabit ethernet MO
        gbeFactory.createMo(exchangeTerminalIp, attrList, "1", null, coordinator);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Rethrows execution failures as a configuration failure that names the GigaBitEthernet
        // MO.
        throw new RbsConfigurationFailedException("MO create failed", "Unable to create GigaBitEthernet MO.", exception);
    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException
    {
        // Transaction-level failures get a generic message that does not name the MO.
        throw new RbsConfigurationFailedException("Transaction exception", "Caught a transaction exception", exception);
    }
}
