/*
 * Restarts the extension digital units reached from DU-1 and then waits for every digital unit to
 * report itself up, recording each outcome in the progress report as steps 1810 and 1820. execute
 * loads the site's digital equipment data and calls restartExtPiuMos. That method asks
 * getNeedRestartExtDUs for parent/child DU pairs in breadth-first order. For each pair it waits in
 * waitForPiuEnable until the parent plug-in unit is enabled, then restarts the child inside its
 * own transaction. The shared isRestarted flag records that at least one restart went through, and
 * it alone decides whether waitForDUsUp polls at all.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.IWaiter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.PlugInUnitFinder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.RbsConfigurationSiteEquipmentFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.Waiter;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalEquipmentData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.DigitalUnitData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.InterPiuLinkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure.RiPortData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

/**
 * The ActivateExtensionDUStateExecutor Class.
 * 
 * 
 */
public class ActivateExtensionDUStateExecutor extends AbstractStateExecutor {
    private static final Class THIS_CLASS = ActivateExtensionDUStateExecutor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Filled by execute from the site equipment factory on each run and passed explicitly to the
     * helper methods.
     */
    private DigitalEquipmentData digitalEquipmentData = null;

    /** Reference to waiter object. */
    private IWaiter waiter = new Waiter();

    /**
     * Set to true by restartExtPiuMos once any manual restart call returns without
     * MoAccessException. Nothing in this class sets it back to false except setIsRestarted.
     */
    private boolean isRestarted = false;

    /**
     * Constructor.
     * 
     * @param inRbsConfigurationMao
     *            the RBS configuration MAO
     */
    public ActivateExtensionDUStateExecutor(final RbsConfigurationMao inRbsConfigurationMao) {
        // The initial state holder (continue, 71) is replaced by (continue, 73) at the end of
        // execute.
        super(THIS_CLASS.getName(), inRbsConfigurationMao, true, 71);
    }

    @Override
    public void execute() {
        logger.traceEnter(THIS_CLASS, "execute()");
        // get extension DU pius and restart them all
        digitalEquipmentData =
                RbsConfigurationSiteEquipmentFactory.getInstance().getRbsConfigurationSiteEquipment(rbsConfigurationMao, false)
                        .getDigitalEquipmentData();
        // With no data or an empty DU array nothing is restarted, so both steps are reported as
        // skipped and the executor still moves on.
        if (digitalEquipmentData == null || digitalEquipmentData.getDigitalUnit().length <= 0) {
            updateProgressReportInformation(1810, 2, "The step Restart Extension DU is skipped.", true);
            updateProgressReportInformation(1820, 2, "The step Wait for DU up is skipped.", true);
        } else {
            // Reports the start or skip of step 1810 itself, depending on whether any pair needs a
            // restart.
            this.restartExtPiuMos(digitalEquipmentData);
            if (isRestarted) {
                updateProgressReportInformation(1810, 5,
                        "The step Restart Extension DU is successfully finished.", true);
                updateProgressReportInformation(1820, 3, "The step Wait for DU up has been started.", true);
                // A false result means a timeout. In that case waitForDUsUp has already set the
                // fault reason, and no finish report is written for 1820.
                if (waitForDUsUp(digitalEquipmentData)) { // wait for node restart
                    updateProgressReportInformation(1820, 5, "The step Wait for DU up is successfully finished.",
                            true);
                }
            } else {
                // Step 1810 has already been reported by restartExtPiuMos, so only step 1820 is
                // marked skipped here.
                updateProgressReportInformation(1820, 2, "The step Wait for DU up is skipped.", true);
            }
        }
        // The executor always continues to state 73 whatever happened above; failures are only
        // recorded through helper.setFaultReason.
        stateHolder = new StateHolder(true, 73);
        logger.traceReturn(THIS_CLASS, "execute()");
    }

    /**
     * Polls once per second for up to 300 rounds. Each round looks up the SubDeviceGroup=du-1 MO
     * under every DU's slot and requires an operationalState of 1 on all of them. If isRestarted
     * is false or the data is null, the loop never runs and the method returns false with waited
     * at 0.
     */
    public boolean waitForDUsUp(final DigitalEquipmentData digitalEquipmentDataIn) {
        logger.traceEnter(THIS_CLASS, "waitForDUsUp()");
        boolean nodeUp = true;
        int maxwait = 300;
        int waited = 0;
        boolean ret = false;

        ConfigurationReportLoggerFactory.getLogger().logInformation("WAIT", "Wait for all DU up");
        while ((waited < maxwait) && isRestarted && digitalEquipmentDataIn != null) {
            nodeUp = true;
            for (int digitalUnitIndex = 0; digitalUnitIndex < digitalEquipmentDataIn.getDigitalUnit().length; digitalUnitIndex++) {
                final String duName = digitalEquipmentDataIn.getDigitalUnit()[digitalUnitIndex].unitId;
                // The slot id is the text after the last hyphen, so "DU-3" gives Slot=3. A name
                // with no hyphen gives index -1 and the whole name is used.
                int idx = duName.lastIndexOf("-");
                final String duId = duName.substring(idx + 1);
                String ldn =
                        "ManagedElement=1,Equipment=1,Subrack=1,Slot=" + duId + ","
                                + "PlugInUnit" + "=" + "1" + ","
                                + "SubDeviceGroup" + "=du-1";

                ManagedObject subDevMo = moRepositoryWrapper.lookup(ldn);
                // A DU whose SubDeviceGroup MO cannot be found counts as not up for this round.
                if (subDevMo == null) {
                    logger.info(THIS_CLASS, ldn + " Mo is null");
                    nodeUp = false;
                } else {
                    try {
                        Integer operState = (Integer) (subDevMo.getAttribute("operationalState", null));
                        if (operState.intValue() != 1) {
                            nodeUp = false;
                        }
                    } catch (NoSuchAttributeException e) {
                        // The exceptions below are only logged and do not clear nodeUp, so a DU
                        // whose state cannot be read does not hold back the result.
                        logger.traceDebug(THIS_CLASS, "NoSuchAttributeExceptio when getting operationalState value: " + e.getMessage());
                    } catch (MoAccessException e) {
                        logger.traceDebug(THIS_CLASS, "MoAccessException when getting operationalState value: " + e.getMessage());
                    }
                }
            }
            // The loop breaks before the one-second wait, so a round that succeeds adds no extra
            // delay.
            if (nodeUp) {
                ret = true;
                break;
            }

            waiter.waitForSec(1);
            waited++;
        }

        logger.traceDebug(THIS_CLASS, "waited " + waited + " seconds for waiting node up.");
        // waited only reaches maxwait when every round failed; a break always happens before the
        // increment.
        if (waited == maxwait) {
            helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_RESTART_EXT_DU_FAULT, "Restart of node failed",
                    "Timeout to wait for all DUs up.");
        }
        logger.traceReturn(THIS_CLASS, "waitForDUsUp()");

        return ret;
    }

    /**
     * Wait for PIU operational state is enable. Only this state then we can restart it.
     * 
     * @param piu
     *            the parent PIU to wait for
     * @param digitalEquipmentDataIn
     *            digital equipment data
     * @param duId
     *            id of the parent DU
     * @param childDuId
     *            id of the child DU
     * @return true when the PIU (and the RiPort towards the child, if any) is enabled
     */
    private boolean waitForPiuEnable(final PlugInUnitMo piu, final DigitalEquipmentData digitalEquipmentDataIn, final String duId,
            final String childDuId) throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "waitForPiuEnable()");
        // The method returns true or throws RbsConfigurationFailedException on timeout, so false
        // is never actually returned.
        boolean ret = false;
        int maxwait = 180;
        int waited = 0;
        // Looks up the parent's own DU data to find its RiPort towards the child.
        DigitalUnitData digitalUnitData = digitalEquipmentDataIn.getDigitalUnitForId(duId);
        String riPortLdn = null;
        String riPortId = null;
        // find riport id
        for (int i = 0; i < digitalUnitData.getRiPorts().size(); i++) {
            // get end id
            String riPortRef = ((RiPortData) digitalUnitData.getRiPorts().get(i)).getRef();
            // The RiPort ref is cut at its last hyphen to get the far-end DU name, for example
            // "DU-2-1" gives "DU-2".
            int idx = riPortRef.lastIndexOf('-');
            String enderDuName = riPortRef.substring(0, idx);

            // If several RiPorts lead to the same child, only the first one in the list is
            // watched.
            if (enderDuName.equals(childDuId)) { // takes the first link between the two DUs
                riPortId = ((RiPortData) digitalUnitData.getRiPorts().get(i)).getId();
                break;
            }
        }

        // When no RiPort matched, this LDN ends in "RiPort=null", but that branch never uses it.
        riPortLdn =
                piu.getLocalDistinguishedName() + "," + "RiPort" + "=" + riPortId;

        // Starting from DEACTIVATED means a RiPort MO that is never found can never satisfy the
        // enable condition.
        Integer operState = RbsConfigurationDefinitions.DEACTIVATED;

        int piuState = 0;
        // Up to 180 one-second rounds. A successful check waits an extra 5 seconds before
        // returning.
        while (waited < maxwait) {
            try {
                piuState = piu.getOperationalState(null);
                if (riPortId == null) { // no RiPort towards the child DU
                    if (piuState == 1) {
                        ret = true;
                        waiter.waitForSec(5);
                        break;
                    }
                } else {
                    ManagedObject riPortMo = moRepositoryWrapper.lookup(riPortLdn);
                    // If the lookup fails, the previous round's operState is kept.
                    if (riPortMo != null) {
                        operState = (Integer) (riPortMo.getAttribute("operationalState", null));
                    }
                    if ((piuState == 1) && (operState.equals(RbsConfigurationDefinitions.ACTIVATED))) {
                        ret = true;
                        waiter.waitForSec(5);
                        break;
                    }
                }
            } catch (MoAccessException mae) {
                // log and retry
                logger.traceDebug(THIS_CLASS, "Cannot get attribute operationalState from riPortMo. " + mae);
            }
            waiter.waitForSec(1);
            waited++;
        }

        // The thrown message includes the last states read, so the caller's fault reason shows
        // which condition never became true.
        if (waited == maxwait) {
            String errMsg = null;
            if (riPortId == null) {
                errMsg = "waitForPiuEnable() timeout on waiting for PIU enable: \n" + piu.getLocalDistinguishedName()
                        + " OperationalState is " + piuState;
            } else {
                errMsg =
                        "waitForPiuEnable() timeout on waiting for PIU and RiPort enable: \n" + piu.getLocalDistinguishedName()
                                + " OperationalState is " + piuState + "\n" + riPortLdn + " OperationalState is " + operState;
            }
            throw new RbsConfigurationFailedException(errMsg);
        }
        logger.traceReturn(THIS_CLASS, "waitForPiuEnable()");
        return ret;
    }

    /**
     * Returns String[]{parent, child} pairs in breadth-first order starting from DU-1, and an
     * empty list when DU-1 is not defined. restartExtPiuMos relies on this order so that a parent
     * comes before its children.
     */
    public List getNeedRestartExtDUs(final DigitalEquipmentData digitalEquipmentDataIn) {
        logger.traceEnter(THIS_CLASS, "getNeedRestartExtDUs()");
        List extPiuList = new ArrayList();
        LinkedList queue = new LinkedList();

        DigitalUnitData masterDu = digitalEquipmentDataIn.getDigitalUnitForId("DU-1");

        if (masterDu == null) {
            logger.traceReturn(THIS_CLASS, "getNeedRestartExtDUs()");
            return extPiuList;
        }

        // add the children of master DU
        Set childNodes = new HashSet();

        // The first pass builds the first generation: DU-1's InterPiuLink refs, the far-end names
        // of its RiPorts, and any other DU that has neither links nor RiPorts.
        for (int digitalUnitIndex = 0; digitalUnitIndex < digitalEquipmentDataIn.getDigitalUnit().length; digitalUnitIndex++) {
            DigitalUnitData curDU = digitalEquipmentDataIn.getDigitalUnit()[digitalUnitIndex];

            if ((curDU.unitId.equals("DU-1")) == false) {
                if (curDU.getInterPiuLinks().isEmpty() && curDU.getRiPorts().isEmpty()) {
                    childNodes.add(curDU.unitId); // extension du does not have any child
                }
            } else { // first du
                for (int interPiuLinkIndex = 0; interPiuLinkIndex < curDU.getInterPiuLinks().size(); interPiuLinkIndex++) {
                    final InterPiuLinkData interPiuLink = (InterPiuLinkData) curDU.getInterPiuLinks().get(interPiuLinkIndex);

                    // InterPiuLink refs are used as DU names directly, while RiPort refs are cut
                    // at the last hyphen.
                    childNodes.add(interPiuLink.getRef()); // interPiuLink add one to one connection
                }

                for (int riPortIndex = 0; riPortIndex < curDU.getRiPorts().size(); riPortIndex++) {
                    RiPortData riPort = (RiPortData) curDU.getRiPorts().get(riPortIndex);

                    String curRiPortRef = riPort.getRef();

                    // get end id
                    int idx = curRiPortRef.lastIndexOf('-');
                    String enderDuName = curRiPortRef.substring(0, idx);

                    childNodes.add(enderDuName);
                }
            }
        }

        // DUs already queued, so each DU is searched and restarted at most once
        Set visited = new HashSet(childNodes);
        // Seeding visited with the first generation and DU-1 stops later RiPort refs back to them
        // from being queued again.
        visited.add(masterDu.unitId);

        // put first generation into work queue
        Iterator it = childNodes.iterator();

        while (it.hasNext()) {
            String[] queueItem = { masterDu.unitId, (String) it.next() };

            queue.add(queueItem);
        }

        // begin breadth first search for extension DU pairs
        while (queue.isEmpty() == false) {
            // FIFO removal from the head of the queue gives the breadth-first order.
            String[] nodesPair = (String[]) queue.getFirst();
            queue.removeFirst();

            String parentDuName = nodesPair[0];
            String curDuName = nodesPair[1];

            // find child of this current DU all the other DUs connected from riports
            childNodes.clear(); // clear first

            DigitalUnitData curDu = digitalEquipmentDataIn.getDigitalUnitForId(curDuName);

            // A name with no DU data still produces its pair, but it contributes no children.
            if (curDu != null) { // only if the DU is defined
                for (int riPortIndex = 0; riPortIndex < curDu.getRiPorts().size(); riPortIndex++) {
                    RiPortData riPort = (RiPortData) curDu.getRiPorts().get(riPortIndex);

                    String curRiPortRef = riPort.getRef();

                    // get end id
                    int idx = curRiPortRef.lastIndexOf('-');
                    String enderDuName = curRiPortRef.substring(0, idx);

                    // add to the set of children
                    if (enderDuName.equals(parentDuName) == false && visited.add(enderDuName)) { // prevent from searching back
                        childNodes.add(enderDuName);
                    }
                }
            }

            // add the children of current DU to work queue
            it = childNodes.iterator();

            while (it.hasNext()) {
                String[] queueItem = { curDuName, (String) it.next() };

                queue.add(queueItem);
            }

            boolean needRestart = true;

            // a DU connected to DU-1 with an Inter Piu Link does not need a restart
            if (parentDuName.equals("DU-1") &&
                    digitalEquipmentDataIn.checkInterPiuLinkToDU1(curDuName) == true) {
                needRestart = false;
            }

            if (needRestart == true) {
                extPiuList.add(nodesPair);
            }
        }
        logger.traceReturn(THIS_CLASS, "getNeedRestartExtDUs()");
        return extPiuList;
    }

    /**
     * Each pair is handled independently. A timeout, rollback or restart failure on one pair does
     * not stop the remaining pairs from being tried.
     */
    public void restartExtPiuMos(final DigitalEquipmentData digitalEquipmentDataIn) {
        logger.traceEnter(THIS_CLASS, "restartExtPiuMos()");
        PlugInUnitMo parentPiu;
        PlugInUnitMo curPiu;
        List extDuPairList = getNeedRestartExtDUs(digitalEquipmentDataIn);

        if (extDuPairList.size() > 0) { // report started only when there is extension DU to restart
            updateProgressReportInformation(1810, 3, "The step Restart Extension DU has been started.",
                    true);
        } else {
            updateProgressReportInformation(1810, 2, "The step Restart Extension DU is skipped.",
                    true);
        }

        // start to restart DUs
        for (int idx = 0; idx < extDuPairList.size(); idx++) {
            String[] nodesPair = (String[]) extDuPairList.get(idx);

            String parentDuName = nodesPair[0];
            String curDuName = nodesPair[1];

            try {
                parentPiu = (PlugInUnitMo) PlugInUnitFinder.findPlugInUnit(parentDuName, moRepositoryWrapper);
                curPiu = (PlugInUnitMo) PlugInUnitFinder.findPlugInUnit(curDuName, moRepositoryWrapper);

                // A new transaction is created for every pair before waiting on the parent, and
                // the restart action runs within it.
                TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
                Control control = null;
                control = transFact.create(0);
                Coordinator coordinator = control.getCoordinator();

                // A timeout throws past the commit below, and the catch for
                // RbsConfigurationFailedException records the fault reason.
                boolean enable = waitForPiuEnable(parentPiu, digitalEquipmentDataIn, parentDuName, curDuName);

                if (enable) {
                    try {
                        logger.traceDebug(THIS_CLASS, "start to restart ext du " + curDuName);
                        // The restart action goes to the child DU's plug-in unit, never to the
                        // parent whose enable state was checked.
                        curPiu.actionManualRestart(0, 30, "Restart extension PIU for multi-DU configuration", coordinator);
                        String msg = "Restart extension PIU for multi-DU configuration" + ": " + curDuName;
                        ConfigurationReportLoggerFactory.getLogger().logInformation("Restart", msg);
                        this.isRestarted = true;
                    } catch (MoAccessException mae) {
                        // A failed restart is recorded as a fault, but the transaction is still
                        // committed and isRestarted stays unchanged.
                        helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_RESTART_EXT_DU_FAULT, "Restart of node failed", mae.getMessage());
                    }
                }

                control.getTerminator().commit();
            } catch (TransactionRolledBackException tre) {
                logger.traceError(THIS_CLASS, tre.getMessage());
            } catch (InactiveTransactionException ite) {
                logger.traceError(THIS_CLASS, ite.getMessage());
            } catch (RbsConfigurationFailedException e) {
                helper.setFaultReason(RbsConfigurationDefinitions.RBS_FR_RESTART_EXT_DU_FAULT, "Restart of node failed", e.getMessage());
            }
        }
        logger.traceReturn(THIS_CLASS, "restartExtPiuMos()");
    }

    /**
     * Replaces the default Waiter, which changes how all the one-second and five-second pauses in
     * this class are carried out.
     */
    public void setWaiter(final IWaiter inWaiter) {
        this.waiter = inWaiter;
    }

    /**
     * Presets the flag that gates waitForDUsUp without calling restartExtPiuMos.
     */
    public void setIsRestarted(final boolean flag) {
        this.isRestarted = flag;
    }

    public boolean getIsRestarted() {
        return this.isRestarted;
    }
}
