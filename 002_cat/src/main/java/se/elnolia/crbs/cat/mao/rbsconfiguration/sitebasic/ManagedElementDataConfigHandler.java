/*
 * Applies the values parsed into a ManagedElementDataData onto a ManagedElementDataMo as one
 * transaction package. execute reads five optional values (document server address, software
 * server URL list, daylight saving flag, local time zone and user-defined doc library) and hands
 * each non-null one to the shared site-basic helper. The helper writes that attribute on the MO
 * through the given coordinator. A null data object or a null value leaves the matching attribute
 * untouched. The two handler methods wrap any exception passed to them in an
 * RbsConfigurationFailedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.cello.managedelement.ManagedElementDataMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ManagedElementDataData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class ManagedElementDataConfigHandler implements TransactionPackage {

    /**
     * Resolves this class by name once and caches it in the static field declared at the bottom.
     * That field is still null when this initializer runs, so class loading takes the classForName
     * branch.
     */
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.ManagedElementDataConfigHandler.managedElementDataConfigHandlerClass != null ? se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.ManagedElementDataConfigHandler.managedElementDataConfigHandlerClass
            : (se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.ManagedElementDataConfigHandler.managedElementDataConfigHandlerClass = classForName("se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.ManagedElementDataConfigHandler"));

    /**
     * Must stay below THIS_CLASS, because static initializers run in textual order and this line
     * dereferences THIS_CLASS.
     */
    private static final AbstractLogger logger = LoggingService.getLogger(ManagedElementDataConfigHandler.THIS_CLASS
            .getName());

    /**
     * Performs every attribute write on the MO and logs it, always within the caller's
     * coordinator.
     */
    private final RbsConfigurationSiteBasicHelper siteBasicHelper;

    /**
     * Target MO that all five attributes are written to.
     */
    private final ManagedElementDataMo managedElementData;

    /**
     * Source of the values to write; when null, execute writes nothing at all.
     */
    private final ManagedElementDataData managedElementDataData;

    /**
     * Constructor
     * 
     * @param rbsConfigurationSiteBasicHelper
     * @param inManagedElementDataMo
     * @param inManagedElementDataData
     */
    public ManagedElementDataConfigHandler(final RbsConfigurationSiteBasicHelper rbsConfigurationSiteBasicHelper,
            final ManagedElementDataMo inManagedElementDataMo,
            final ManagedElementDataData inManagedElementDataData) {
        // References are stored as given with no null checks, so a null helper or MO only fails
        // once execute has a non-null value to write.
        this.siteBasicHelper = rbsConfigurationSiteBasicHelper;
        this.managedElementData = inManagedElementDataMo;
        this.managedElementDataData = inManagedElementDataData;
    }

    /**
     * @param docLibUserDefined
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setDocLibUserDefined(final String docLibUserDefined, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setDocLibUserDefined()");
        // Null means the value was not given, so the node keeps its current attribute value.
        if (docLibUserDefined != null) {
            this.siteBasicHelper.setAttributeWithLogging(this.managedElementData, "docLibUserDefined", docLibUserDefined,
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setDocLibUserDefined()");
    }

    /**
     * @param localTimeZone
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setNodeLocalTimeZone(final String localTimeZone, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setNodeLocalTimeZone()");
        if (localTimeZone != null) {
            this.siteBasicHelper.setAttributeWithLogging(this.managedElementData, "nodeLocalTimeZone", localTimeZone,
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setNodeLocalTimeZone()");
    }

    /**
     * @param daylightSavingTime
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setDaylightSavingTime(final Boolean daylightSavingTime, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setDaylightSavingTime()");
        if (daylightSavingTime != null) {
            this.siteBasicHelper.setAttributeWithLogging(this.managedElementData, "daylightSavingTime",
                    daylightSavingTime, coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setDaylightSavingTime()");
    }

    /**
     * @param swServerUrlList
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setSwServerUrlList(final String swServerUrlList, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "setSwServerUrlList()");
        if (swServerUrlList != null) {
            this.siteBasicHelper.setAttributeWithLogging(this.managedElementData, "swServerUrlList", swServerUrlList,
                    coordinator);
        }
        logger.traceReturn(THIS_CLASS, "setSwServerUrlList()");
    }

    /**
     * @param documentServerWebAddress
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    private void setDocumentServerWebAddress(final String documentServerWebAddress, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        // Unlike the other setters, this one has no trace enter or return, and the MO attribute it
        // writes is named documentServerAddress.
        if (documentServerWebAddress != null) {
            this.siteBasicHelper.setAttributeWithLogging(this.managedElementData, "documentServerAddress",
                    documentServerWebAddress, coordinator);
        }
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {
        // Writes run in this fixed order; if one of them throws, the later ones are not attempted.
        if (this.managedElementDataData != null) {
            setDocumentServerWebAddress(this.managedElementDataData.getDocumentServerAddress(), coordinator);
            setSwServerUrlList(this.managedElementDataData.getSwServerUrlList(), coordinator);
            setDaylightSavingTime(this.managedElementDataData.getDaylightSavingTime(), coordinator);
            setNodeLocalTimeZone(this.managedElementDataData.getNodeLocalTimeZone(), coordinator);
            setDocLibUserDefined(this.managedElementDataData.getDocLibUserDefined(), coordinator);

        }
    }

    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        // Always throws, never returns normally, so every execution failure reaches the caller as
        // a SiteBasic fault with the original exception as cause.
        throw new RbsConfigurationFailedException("SiteBasic Fault",
                "Failed to set attributes on the ManagedElementData MO.", exception);

    }

    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        // Same wrapping as the execution handler, with a message that marks the failure as
        // transactional.
        throw new RbsConfigurationFailedException("SiteBasic fault",
                "Transactional fault while configuring ManagedElementData MO. ", exception);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
     * so the static initializers that call this need no try block.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache filled by the THIS_CLASS initializer.
     */
    static Class managedElementDataConfigHandlerClass;
}
