/*
 * Replaces the node's cell neighbour relations within one transaction. execute first deletes each
 * existing EUtranCellRelation. Then, for each entry in the config's cellRelations, it looks up the
 * source and target cells, finds or creates an EUtranFreqRelation under the source cell that
 * matches the source cell's downlink EARFCN, and creates an EUtranCellRelation under it that
 * points at the target cell. Matching EUtranFrequency MOs are reused, and a new MO is created only
 * when no match exists. Each new MO takes the lowest free numeric id under its parent. The FDD
 * flag picks both the cell MO type and the EARFCN attribute that is read.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc.transactionpackages;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.NpcConfigData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * Transaction package that creates the cell relations.
 */
public class CreateCellRelationsTp implements TransactionPackage {

    /**
     * Gives access to the MO repository, used for every lookup, and to the factory manager, used
     * for every MO creation.
     */
    private final GenericMaoContext genericMaoContext;

    /**
     * Supplies the relation list and the FDD/TDD flag. It is only read.
     */
    private final NpcConfigData npcConfigData;

    /**
     * Constructs a transaction package for creating the cell neighbor relations.
     * @param inGenericMaoContext A reference to the generic mao context
     * @param inNpcConfigData The NPC config data for the Node
     */
    public CreateCellRelationsTp(final GenericMaoContext inGenericMaoContext, final NpcConfigData inNpcConfigData) {
        this.genericMaoContext = inGenericMaoContext;
        this.npcConfigData = inNpcConfigData;
    }

    @Override
    public void execute(final Coordinator coordinator) throws MoAccessException, InactiveTransactionException {
        // The old relations are deleted before the null check, so a config with no cellRelations
        // leaves the node with no relations. The deletes go through the same coordinator as the
        // creations.
        removeOldRelations(coordinator);
        
        if (npcConfigData.cellRelations != null) {
            final boolean fddType = npcConfigData.isFddType();
            // Example: with fddType true and fromCellId "2", the source LDN becomes
            // "ManagedElement=1,ENodeBFunction=1,EUtranCellFDD=2".
            final String cellLdnBase = fddType ? "ManagedElement=1,ENodeBFunction=1,EUtranCellFDD="
                : "ManagedElement=1,ENodeBFunction=1,EUtranCellTDD=";
            final String cellType = fddType ? "EUtranCellFDD" : "EUtranCellTDD";

            for (int i = 0; i < npcConfigData.cellRelations.length; i++) {
                final String fromCellLdn = new StringBuffer().append(cellLdnBase).append(npcConfigData.cellRelations[i].fromCellId)
                    .toString();
                final String toCellLdn = new StringBuffer().append(cellLdnBase).append(npcConfigData.cellRelations[i].toCellId)
                    .toString();
                final ManagedObject fromCellMo = genericMaoContext.getMoRepositoryWrapper().lookup(fromCellLdn);
                final ManagedObject toCellMo = genericMaoContext.getMoRepositoryWrapper().lookup(toCellLdn);

                // A missing source or target cell stops the loop with an exception that names the
                // LDN it was looking for.
                if (fromCellMo == null) {
                    final String slogan = "MO not found";
                    final String faultMsg = new StringBuffer().append("Could not find the ").append(cellType).append(" MO with ldn: ")
                        .append(fromCellLdn).append(".").toString();
                    throw new RbsConfigurationFailedException(slogan, faultMsg);
                }

                if (toCellMo == null) {
                    final String slogan = "MO not found";
                    final String faultMsg = new StringBuffer().append("Could not find the ").append(cellType).append(" MO with ldn: ")
                        .append(toCellLdn).append(".").toString();
                    throw new RbsConfigurationFailedException(slogan, faultMsg);
                }

                // The frequency relation depends only on the source cell and its EARFCN, so
                // several relations from one cell share the same EUtranFreqRelation parent.
                final ManagedObject parent = getEUtranFreqRelation(fromCellMo, coordinator, fddType);
                final String cellRelationBase = new StringBuffer().append(parent.getLocalDistinguishedName()).append(",")
                    .append("EUtranCellRelation").append("=").toString();
                // Example: if EUtranCellRelation=1 and =2 already exist under the parent, the new
                // relation gets id 3.
                final int cellRelationId = getNextIdForLdnBase(cellRelationBase);
                final MoFactory eutrancellrelationFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup("EUtranCellRelation");
                final AttrListImpl attrList = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());
                attrList.addAttribute("neighborCellRef", toCellMo); // Link to
                                                                    // neighbor
                                                                    // cell
                eutrancellrelationFactory.createMo(parent, attrList, Integer.toString(cellRelationId), null, coordinator);
                // Writes one report entry per created relation, with the LDNs of the source and
                // target cells.
                ConfigurationReportLoggerFactory.getLogger().logAction("EUtranCellRelation", "create",
                    new String[] {"fromCell", "neighborCellRef"},
                    new String[] {fromCellMo.getLocalDistinguishedName(), toCellMo.getLocalDistinguishedName()});
            }
        }
    }

    /**
     * Returns the EUtranFreqRelation under the given cell whose referenced EUtranFrequency has
     * arfcnValueEUtranDl equal to the cell's EARFCN. That is earfcndl for FDD cells and earfcn for
     * TDD cells. The search walks every EUtranFreqRelation on the node, and a new relation is
     * created when none matches.
     */
    private ManagedObject getEUtranFreqRelation(final ManagedObject parent, final Coordinator coordinator, final boolean fddType)
        throws MoAccessException {
        ManagedObject result = null;
        Integer earfcnValue = null;
        
        if (fddType) {
            earfcnValue = (Integer) parent.getAttribute("earfcndl", coordinator);
        } else {
            earfcnValue = (Integer) parent.getAttribute("earfcn", coordinator);
        }
        final MoIterator freqRelations = genericMaoContext.getMoRepositoryWrapper().lookupType("EUtranFreqRelation");

        // A null iterator is treated the same as having no frequency relations.
        while ((freqRelations != null) && freqRelations.hasMoreElements()) {
            final ManagedObject freqRelation = freqRelations.nextMo();
            final ManagedObject frequency = (ManagedObject) freqRelation.getAttribute("eutranFrequencyRef", coordinator);
            
            final Integer arfcndlValue = (Integer) frequency.getAttribute("arfcnValueEUtranDl", coordinator);
            
            // The LDN prefix test, which includes the trailing separator, keeps the match to
            // relations under this cell only.
            if (freqRelation.getLocalDistinguishedName().startsWith(parent.getLocalDistinguishedName() + ",")
                && arfcndlValue.intValue() == earfcnValue.intValue()) {
                // The first relation that matches is used, and any later matches are ignored.
                result = freqRelation;
                break;
            }
        }

        // The new relation is named with the next free id under the cell and references a
        // frequency from getEUtranFrequency, which may itself create that frequency.
        if (result == null) {
            final ManagedObject eutranFrequencyMo = getEUtranFrequency(earfcnValue, coordinator);
            final MoFactory eutranFreqRelationFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup("EUtranFreqRelation");
            final AttrListImpl attrList = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());
            attrList.addAttribute("eutranFrequencyRef", eutranFrequencyMo);
            final String freqRelationLdnBase = new StringBuffer().append(parent.getLocalDistinguishedName()).append(",")
                .append("EUtranFreqRelation").append("=").toString();
            final int freqRelationId = getNextIdForLdnBase(freqRelationLdnBase);
            result = eutranFreqRelationFactory.createMo(parent, attrList, Integer.toString(freqRelationId), null, coordinator);
        }

        return result;
    }

    /**
     * Finds the node-wide EUtranFrequency whose arfcnValueEUtranDl equals earfcn. If there is
     * none, it creates one under EUtraNetwork=1, so relations from different cells with the same
     * EARFCN share one frequency MO.
     */
    private ManagedObject getEUtranFrequency(final Integer earfcn, final Coordinator coordinator) throws MoAccessException,
        NoSuchAttributeException {
        ManagedObject eutranFrequencyMo = null;
        int nrOfFrequencyMos = 0;

        final MoIterator frequencies = genericMaoContext.getMoRepositoryWrapper().lookupType("EUtranFrequency");

        while ((frequencies != null) && frequencies.hasMoreElements()) {
            final ManagedObject frequencyMo = frequencies.nextMo();
            nrOfFrequencyMos++;

            // The int value is widened to long for the comparison, so matching is by numeric
            // value.
            if (((Integer) frequencyMo.getAttribute("arfcnValueEUtranDl", coordinator)).intValue() == earfcn.longValue()) {
                eutranFrequencyMo = frequencyMo;
                break;
            }
        }

        if (eutranFrequencyMo == null) {
            final ManagedObject networkMo = genericMaoContext.getMoRepositoryWrapper().lookup(
                "ManagedElement=1,ENodeBFunction=1,EUtraNetwork=1");
            // A new frequency needs the EUtraNetwork MO as its parent, so if that MO is absent the
            // method throws instead of creating anything.
            if (networkMo == null) {
                throw new MoNotFoundException("No EUtraNetwork MO found.");
            }
            final MoFactory eutranFrequencyFactory = genericMaoContext.getMoFactoryMgrWrapper().lookup("EUtranFrequency");
            final AttrListImpl attrList = new AttrListImpl(genericMaoContext.getMoRepositoryWrapper());
            attrList.addAttribute("arfcnValueEUtranDl", earfcn);
            // The new EUtranFrequency gets the lowest free id under the network, starting at 1.
            final int frequencyId = getNextIdForLdnBase(new StringBuffer().append(networkMo.getLocalDistinguishedName()).append(",")
                .append("EUtranFrequency").append("=").toString());
            eutranFrequencyMo = eutranFrequencyFactory.createMo(networkMo, attrList, Integer.toString(frequencyId), null, coordinator);
        }

        return eutranFrequencyMo;
    }

    /**
     * The deletion is node-wide: it removes relations under every cell, not only the cells listed
     * in the config.
     */
    private void removeOldRelations(final Coordinator coordinator) throws MoAccessException {
        final MoIterator existingCellRelations = genericMaoContext.getMoRepositoryWrapper().lookupType("EUtranCellRelation");
        if (existingCellRelations != null) {
            while (existingCellRelations.hasMoreElements()) {
                existingCellRelations.nextMo().delete(coordinator);
            }
        }
    }

    /** Returns the first id, starting at 1, for which no MO exists under the given ldn base. */
    private int getNextIdForLdnBase(final String ldnBase) {
        // The counter starts at 0 and is pre-incremented, so the first probe is id 1. Example:
        // with ids 1 and 3 present, the probes are 1 (found) and then 2 (absent), so 2 is returned
        // and the gap is filled.
        int nextId = 0;
        ManagedObject result;

        do {
            result = genericMaoContext.getMoRepositoryWrapper().lookup(new StringBuffer().append(ldnBase).append(++nextId).toString());
        } while (result != null);

        return nextId;
    }
    /**
     * The message always names EUtranCellRelation, whichever step inside execute failed. The cause
     * is passed on as the wrapped exception.
     */
    @Override
    public void handleExecutionException(final Exception exception) throws RbsConfigurationFailedException {
        final String slogan = "Failure creating MO";
        final String msg = "Failed to create: " + "EUtranCellRelation" + " MO.";
        throw new RbsConfigurationFailedException(slogan, msg, exception);
    }

    /**
     * Converts a transaction failure into a configuration failure with a fixed message, keeping
     * the cause.
     */
    @Override
    public void handleTransactionException(final Exception exception) throws RbsConfigurationFailedException {
        final String slogan = "Transaction failure";
        final String faultMsg = "The transaction used when creating the cell relations is inactive.";
        throw new RbsConfigurationFailedException(slogan, faultMsg, exception);
    }

}
