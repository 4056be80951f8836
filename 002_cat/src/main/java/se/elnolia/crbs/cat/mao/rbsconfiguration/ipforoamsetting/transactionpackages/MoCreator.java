package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationService;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.IpOamConfigurationServiceImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;

/**
 * Transaction package for creating MOs. It takes the LDN of the MO to create,
 * as well as the attribute list to add to the created MO as initialization
 * values.
 * 
 */
public class MoCreator implements TransactionPackage {
    /**
     * The LDN of the MO to create.
     */
    private final String ldn;

    /**
     * The initial values to assign to the created MO.
     */
    private final AttrList attrList;

    /**
     * The wrapper for the MO factory manager.
     */
    private final MoFactoryMgrWrapper moFactoryMgrWrapper;

    /**
     * The implementation of IpOamConfigurationService.
     */
    private final IpOamConfigurationService ipOamConfigurationService = IpOamConfigurationServiceImpl
            .getInstance();

    /**
     * This class, for logging purposes.
     */
    private static final Class THIS_CLASS = MoCreator.class;

    /**
     * The logger for this class.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Constructor with the minimally needed data.
     * 
     * @param inMoFactoryMgrWrapper
     *            The MO factory manager wrapper.
     * @param inLdn
     *            The LDN of the MO to create.
     * @param inAttrList
     *            The initial values to assign to the created MO.
     */
    public MoCreator(final MoFactoryMgrWrapper inMoFactoryMgrWrapper, final String inLdn,
            final AttrList inAttrList) {
        this.ldn = inLdn;
        this.attrList = inAttrList;
        this.moFactoryMgrWrapper = inMoFactoryMgrWrapper;
    }

    /**
     * Creates the MO under its parent, within the caller's transaction. The parent's LDN is found
     * by removing the last RDN from this LDN, and the MO type and RDN value also come from this
     * LDN.
     */
    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "execute()");

        // The LDN must hold at least one comma. Without one, lastIndexOf returns -1 and substring
        // throws. For example, "ManagedElement=1,IpOam=1,Ip=1" gives the parent
        // "ManagedElement=1,IpOam=1".
        final String parentLdn = getParentLdn(ldn);
        final ManagedObject parentMo = ipOamConfigurationService.getMo(parentLdn);
        // The factory is chosen by the MO type taken from the child LDN, not the parent's type.
        final MoFactory moFactory =
                moFactoryMgrWrapper.lookup(ipOamConfigurationService.getMoTypeFromLdn(ldn));
        // The attribute list is passed on unchanged as the initial values, and the last RDN's
        // value becomes the new MO's identity.
        moFactory.createMo(parentMo, attrList, LdnHelper.getRdnAttributeValue(ldn), null,
                coordinator);

        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Execution and transaction failures are reported the same way, with the failing LDN and the
     * original cause.
     */
    @Override
    public void handleExecutionException(final Exception exception)
            throws RbsConfigurationFailedException {
        final String slogan = "MO create failed!";
        throw new RbsConfigurationFailedException(slogan,
                "Could not create the MO " + ldn, exception);
    }

    @Override
    public void handleTransactionException(final Exception exception)
            throws RbsConfigurationFailedException {
        final String slogan = "MO create failed!";
        throw new RbsConfigurationFailedException(slogan,
                "Could not create the MO " + ldn, exception);

    }

    /**
     * Extracts parent LDN from a child LDN.
     * 
     * @param childLdn
     *            The full MO LDN of the child.
     * @return The full MO LDN of the parent.
     */
    private String getParentLdn(final String childLdn) {
        // Cuts at the last comma only, so every ancestor RDN above the direct parent is kept.
        final String extractedLdn = childLdn.substring(0, childLdn.lastIndexOf(","));
        return extractedLdn;
    }

}
