/*
 * Collects up to three NTP server addresses and their service-active flags from the site basic
 * managed element data, then reconciles them with the NtpServer MOs already in the repository
 * inside a transaction. The constructor gathers both sides once: valid inputs go into two parallel
 * lists, and existing MOs go into a third. When the transaction framework calls execute, existing
 * MOs are overwritten position by position. Any inputs beyond the number of existing MOs are
 * created as new NtpServer children of TimeSetting=1. Failures raised during execution or by the
 * transaction are rethrown as configuration failures.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.managedelement.NtpServerMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.ManagedElementDataData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class handles the updating and creation of ntpServer MO.
 * 
 */
public class NtpServerConfigHandler implements TransactionPackage {

    private static final Class THIS_CLASS = NtpServerConfigHandler.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoRepositoryWrapper aMoRepository;
    private final MoFactoryMgrWrapper aFactoryMgr;
    private final RbsConfigurationSiteBasicHelper siteBasicHelper;
    private final ManagedElementDataData managedElementDataData;
    /**
     * Valid server addresses in the order primary, secondary, third; entries with invalid
     * addresses are skipped, so index 0 is not necessarily the primary.
     */
    private final List ntpServerInput;
    /**
     * Parallel to ntpServerInput: the Boolean at index i is the service-active flag for the
     * address at index i, which holds because addNtpInput appends to both lists together.
     */
    private final List ntpServerStatusInput;
    /**
     * NtpServer MOs found in the repository at construction time, in iterator order; their count
     * decides how many inputs become updates and how many become creations.
     */
    private final List ntpServerOutput;

    /**
     * Constructor
     * 
     * @param aGenericMaoContextIn
     * @param inSiteBasicHelper
     * @param inManagedElementDataData
     */
    public NtpServerConfigHandler(final GenericMaoContext aGenericMaoContextIn, final RbsConfigurationSiteBasicHelper inSiteBasicHelper, final ManagedElementDataData inManagedElementDataData) {
        logger.traceEnter(THIS_CLASS, "Constructor()");
        aMoRepository = aGenericMaoContextIn.getMoRepositoryWrapper();
        aFactoryMgr = aGenericMaoContextIn.getMoFactoryMgrWrapper();
        siteBasicHelper = inSiteBasicHelper;
        managedElementDataData = inManagedElementDataData;
        ntpServerInput = new ArrayList();
        ntpServerStatusInput = new ArrayList();
        ntpServerOutput = new ArrayList();

        // Both lists are filled here, before any transaction runs, so execute works on a snapshot
        // taken when the handler was built.
        setNtpServerInput();
        setNtpServerOutput();
        logger.traceReturn(THIS_CLASS, "Constructor()");
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "execute()");
        // Updates come first; the creation loop below then starts where the update pairing
        // stopped.
        updateExistingNtpServerMo(coordinator);
        // Starts at the number of existing MOs so only surplus inputs are created; with 1 existing
        // MO and 3 inputs, i runs 1 and 2, creating NtpServer ids 2 and 3. The loop does not run
        // when there are no more inputs than existing MOs.
        for (int i = ntpServerOutput.size(); i < ntpServerInput.size(); i++) {
            // The new MO id is the list position plus one, regardless of the ids the existing MOs
            // actually have.
            createNtpServerMo(siteBasicHelper, aFactoryMgr, aMoRepository, coordinator, i + 1, (String) ntpServerInput.get(i), (Boolean) ntpServerStatusInput.get(i));
            logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Created MO NtpServer=").append(i + 1).append(" with: IP address ").append((String) ntpServerInput.get(i))
                    .append(" and ServiceActive = ").append(ntpServerStatusInput.get(i).toString()).toString());
        }
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * set NTP attributes to corresponding mo
     * @param coordinator
     */
    public void updateExistingNtpServerMo(final Coordinator coordinator) {
        logger.traceEnter(THIS_CLASS, "updateExistingNtpServerMo()");

        // If there are more existing MOs than inputs, only the first ntpServerInput.size() MOs are
        // updated; the others keep their values.
        if (!ntpServerInput.isEmpty()) {
            // Pairs MOs with inputs by position; with 2 MOs and 1 input, only the first MO is
            // touched.
            for (int i = 0; i < ntpServerOutput.size() && i < ntpServerInput.size(); i++) {
                // A failure on one MO is logged and swallowed, so the remaining MOs are still
                // updated and execute still goes on to the creation step.
                try {
                    final NtpServerMo ntpServerMo = (NtpServerMo) ntpServerOutput.get(i);

                    siteBasicHelper.setAttributeWithLogging(ntpServerMo, "serverAddress", (String) ntpServerInput.get(i), coordinator);
                    siteBasicHelper.setAttributeWithLogging(ntpServerMo, "serviceActive", (Boolean) ntpServerStatusInput.get(i), coordinator);
                    //Write empty string to userLabel of ntpServerMo.
                    siteBasicHelper.setAttributeWithLogging(ntpServerMo, "userLabel", "", coordinator);

                    logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Changed attributes of NtpServer=").append(i + 1).append(" with: new IP address ").append(
                            (String) ntpServerInput.get(i)).append(" and ServiceActive = ").append(ntpServerStatusInput.get(i).toString()).toString());
                } catch (final MoAccessException mae) {
                    final String msg = "Unable to set values for NtpServer MO";
                    logger.traceDebug(THIS_CLASS, new StringBuffer().append("Unable to set values for NtpServer MO due to exception: ").append(ExceptionHelper.convertToString(mae)).toString());
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "updateExistingNtpServerMo()");
    }

    /**
     * Creates a new NtpServer MO under the TimeSetting MO.
     * 
     * @param rbsConfigurationLoggerHelper
     * @param factoryMgr
     * @param inMoRepository
     * @param coordinator
     * @throws RbsConfigurationFailedException 
     */
    public void createNtpServerMo(final RbsConfigurationSiteBasicHelper rbsConfigurationLoggerHelper, final MoFactoryMgrWrapper factoryMgr, final MoRepositoryWrapper inMoRepository,
            final Coordinator coordinator, final int inIdOfNewMo, final String inIpAddress, final Boolean inService) throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "createNtpServerMo()");

        // create new NtpServer MO with specific ID and new IP address
        final ManagedObject timeSettingMo = inMoRepository.lookup("ManagedElement=1,SystemFunctions=1,TimeSetting=1");
        // The parent is looked up by a fixed distinguished name; if it is absent the method only
        // logs and returns, so no MO is created and no exception reaches the caller.
        if (timeSettingMo == null) {
            logger.traceAbnormal(THIS_CLASS, "Unable to find parent TimeSetting MO - cannot create new child NtpServer MO.");
        } else {
            // Only the address and service flag go into the attribute list; the id and type are
            // passed to the helper separately.
            final AttrListImpl attrList = new AttrListImpl();
            attrList.addElement("serverAddress", inIpAddress);
            attrList.addElement("serviceActive", inService);

            // Converts the numeric id to its decimal string, so 3 becomes "3".
            final String moId = new StringBuffer().append("").append(inIdOfNewMo).toString();
            final String moType = "NtpServer";

            final NtpServerMo newNtpServerMo = (NtpServerMo) rbsConfigurationLoggerHelper.createMoWithLogging(timeSettingMo, attrList, moId, moType, factoryMgr, coordinator);
            // A null result from the helper becomes a RbsConfigurationFailedException carrying the
            // id, which propagates out of execute and ends the creation loop.
            if (newNtpServerMo == null) {
                throw new RbsConfigurationFailedException(new StringBuffer().append("Cannot create NtpServer with ID = ").append(moId).append(". ").toString());
            }
        }

        logger.traceReturn(THIS_CLASS, "createNtpServerMo()");
    }

    private boolean isValidIpAddress(final String ipAdd) {

        final String IP_ADDRESS_DENIED = "0.0.0.0";
        boolean result = true;
        if ((ipAdd == null) || "".equals(ipAdd) || IP_ADDRESS_DENIED.equals(ipAdd)) {
            result = false;
        }

        return result;
    }

    /**
     * Appends the address and its flag only when the address passes isValidIpAddress; otherwise
     * neither list changes, which keeps their sizes equal.
     */
    private void addNtpInput(final String ipAddress, final boolean serviceActive) {

        if (isValidIpAddress(ipAddress)) {
            ntpServerInput.add(ipAddress);
            // Stores a Boolean object because the lists hold objects that are later cast to
            // Boolean.
            if (serviceActive) {
                ntpServerStatusInput.add(Boolean.TRUE);
            } else {
                ntpServerStatusInput.add(Boolean.FALSE);
            }
            // Index of the entry just added, used to log a one-based position, so the first valid
            // address logs as #1.
            final int idx = ntpServerInput.size()-1;
            logger.traceDebug(THIS_CLASS, new StringBuffer().append(" Successfully passing NTP input: ntpServer #")
                    .append(idx+1).append(" has serverAddress=")
                    .append(ntpServerInput.get(idx).toString())
                    .append(" and serviceActive=")
                    .append(ntpServerStatusInput.get(idx).toString())
                    .append(". ").toString());
        }
    }

    private void setNtpServerInput() {

        logger.traceEnter(THIS_CLASS, "setNtpServerInput()");

        if(ntpServerInput.size()>0){
            ntpServerInput.clear();
        }
        // With no managed element data the input lists stay empty, and execute then neither
        // updates nor creates anything.
        if(managedElementDataData!=null){
	        addNtpInput( managedElementDataData.getNtpServerAddressPrimary(), managedElementDataData.getNtpServiceActivePrimary());
	        addNtpInput( managedElementDataData.getNtpServerAddressSecondary(), managedElementDataData.getNtpServiceActiveSecondary());
	        addNtpInput( managedElementDataData.getNtpServerAddressThird(), managedElementDataData.getNtpServiceActiveThird());
        }

        // ORs the flags together. The warning fires when every valid entry is inactive, and also
        // when there are no valid entries at all, because isActive then stays false. The input is
        // kept either way; this check only logs.
        boolean isActive = false;
        for(int j = 0; j<ntpServerStatusInput.size(); j++){
            isActive = (isActive || (((Boolean)ntpServerStatusInput.get(j)).booleanValue()));
        }
        if(!isActive){
            logger.traceAbnormal(THIS_CLASS, " Failed NtpServers input from ManagedElementData tag: none of the NtpServers is active. ");
        }

        logger.traceReturn(THIS_CLASS, "setNtpServerInput()");
    }

    private void setNtpServerOutput() {

        logger.traceEnter(THIS_CLASS, "setNtpServerOutput()");

        if(ntpServerOutput.size()>0){
            ntpServerOutput.clear();
        }
        // Collects every NtpServer MO in the repository, not only those under TimeSetting=1.
        final MoIterator moIter = aMoRepository.lookupType("NtpServer");
        if (moIter != null) {
            while (moIter.hasMoreElements()) {
                ntpServerOutput.add(moIter.nextMo());
                logger.traceDebug(THIS_CLASS, new StringBuffer().append(" Found NtpServer MO: ").append(ntpServerOutput.get(ntpServerOutput.size()-1).toString()).toString());                
            }
            // More than one existing MO is logged as unexpected, but all of them are kept and used
            // for position-wise updates.
            if (ntpServerOutput.size() > 1) {
                logger.traceAbnormal(THIS_CLASS, " Unexpected: There are more than one NtpServer MOs exist. ");
            }
        } else {
            // A null iterator leaves the output list empty, so every valid input is created as a
            // new MO.
            logger.traceAbnormal(THIS_CLASS, " Unexpected: Default NtpServer=1 MO does not exist. ");
        }

        logger.traceReturn(THIS_CLASS, "setNtpServerOutput()");
    }

    /**
     * handle exception
     * 
     * @param exception
     * @throws RbsConfigurationFailedException
     */
    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {

        // Wraps any execution failure, including the exception thrown by createNtpServerMo, in a
        // configuration failure with the cause attached.
        throw new RbsConfigurationFailedException("SiteBasic Fault", "Failed to set attributes or create new NtpServer MO.", exception);
    }

    /**
     * handle exception
     * 
     * @param exception
     * @throws RbsConfigurationFailedException
     */
    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {

        // Applies the same wrapping to faults reported by the transaction itself, with its own
        // message.
        throw new RbsConfigurationFailedException("SiteBasic fault", "Transactional fault while configuring NtpServer MO. ", exception);
    }

}
