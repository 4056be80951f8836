/*
 * Rewires an IRU-based antenna setup during the second upgrade step. For each IRU AuxPlugInUnit
 * listed in AUE persistency, it deletes the RfPort, RfBranch and AuPort chains of two branches,
 * and the AntennaSubunit and AntennaUnit when no child MOs hang under them. It then builds
 * Transceivers and MulticastAntennaBranches in their place. perform drives the work and stops
 * early if faulty configuration text was saved or if any Transceiver or MulticastAntennaBranch
 * already exists. The fetch helpers locate MOs by walking LDNs and reference attributes through
 * the MoDataAccessor, while the create and set helpers write new MOs and references under the
 * Coordinator's transaction. perform stores the accessor and Step2Handler in static fields that
 * later helpers read, so it must run first; the froId counters are static too and keep counting
 * across calls.
 */
package se.elnolia.crbs.cat.omf.aue.step2.actions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.FindMoDataByParentLDNFilter;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.actions.DeleteMoInstanceAction;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;

/**
 * The framework calls perform with a ConverterContext and a Coordinator; every MO this action
 * reads or changes is reached through the context's MoDataAccessor.
 */
public class CorrectMaoRadioDotAntennaConnectionAction implements MoDataAction
{
    /**
     * Resolved once at class initialisation through loadClass; its name keys the logger below, and
     * every trace call passes it as the source.
     */
    private final static Class THIS_CLASS = loadClass(
            "se.elnolia.crbs.cat.omf.aue.step2.actions.CorrectMaoRadioDotAntennaConnectionAction");
    /**
     * Set at the start of each perform from the context attribute CURRENT_STEP2_HANDLER, and used
     * only there to read persisted strings.
     */
    private static Step2Handler step2Handler;
    /**
     * Also set at the start of perform. createTransceivers and createMulticastAntennaBranches
     * create MOs through this field rather than through the context, so they depend on perform
     * having assigned it first; the other helpers fetch the accessor from the context themselves.
     */
    private static MoDataAccessor moDataAccessor;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    /**
     * Persistency key for the newline-separated IRU AuxPlugInUnit LDNs that perform processes one
     * by one.
     */
    private static final String IRU_CONF_TO_BE_COMPLETED = "irusMoToBeCompleted";
    /**
     * Persistency key for faulty from-state text; any non-empty value stored there makes perform
     * report it and stop before touching any MO.
     */
    private static final String FAULTY_FROM_CONFIGURATIONS = "FaultyFromConfigurations";

    /**
     * Source of froId values for new Transceivers. Being static, it keeps rising across IRUs and
     * across perform calls within the loaded class. For example, two IRUs with two RD DeviceGroups
     * each get froIds 0, 1, 2 and 3.
     */
    private static int transceiverFroIdGen = 0;
    /**
     * Same idea for MulticastAntennaBranches, which are made in pairs, so the first IRU uses
     * froIds 0 and 1 and the next uses 2 and 3.
     */
    private static int mcabFroIdGen = 0;

    /**
     * For each listed IRU, finds both RfPort to RfBranch to AuPort chains and the antenna
     * hierarchy above the first AuPort. It deletes the old chains, creates the replacement MOs and
     * rewires the SectorEquipmentFunction and reservedBy references. An IOException from reading
     * the IRU list becomes a CrbsAueException, and helper exceptions end the run part-way through
     * the list.
     */
    public void perform(final MoDataWrapper dummyDataWrapper, final ConverterContext context,
            final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "perform() entered");

        // The helpers return empty strings rather than null when nothing is found, which the
        // compareTo checks below rely on; each variable is reassigned for every IRU line.
        String rfPortALdn = "";
        String rfPortBLdn = "";
        String rfBranch1Ldn = "";
        String rfBranch2Ldn = "";
        String auPort1Ldn = "";
        String auPort2Ldn = "";
        String antennaSubunitLdn = "";
        String antennaUnitLdn = "";
        String antennaUnitGroupLdn = "";
        String sectorEquipmentFunctionLdn = "";
        String iruLdns = "";
        String tmpAuxPiuLdn = "";
        String iruDevGrpLdn = "";
        String faultyConfigurationInformation = "";

        // Replaced, not cleared, by the helper results on each IRU.
        List rdDevGrpLdnList = new ArrayList();
        List transceiverLdnList = new ArrayList();
        List multicastAntennaBranchLdnList = new ArrayList();

        // Must be assigned before any create helper runs, since those read this static field
        // instead of the context.
        moDataAccessor = context.getMoDataAccessor();
        // The attribute must be present: the handler is dereferenced right away in the persistency
        // read below.
        step2Handler = (Step2Handler) context.getAttribute("CURRENT_STEP2_HANDLER");

        // Before performing any configuration adaptions for the AUE2 step,
        // retrieve any faulty configuration information collected in the previous AUE1 step.
        // If any such information is found, report it and do nothing more in this AUE2 step.
        logger.traceGeneral(THIS_CLASS,
                "AUE2: Checking if any faulty from-state configurations were identified in AUE1.");
        faultyConfigurationInformation = step2Handler.retrieveFromAuePersistency("",
                FAULTY_FROM_CONFIGURATIONS);
        // Null or empty text means no fault was recorded; anything else stops the whole action
        // before any MO is read or changed.
        if (null != faultyConfigurationInformation && 0 != faultyConfigurationInformation.compareTo(""))
        {
            // Print error messages both to trace and upgradeTrace file.
            AueUtil
                    .appendUpgradeTracesToFile("**** [AUE has found FAULTY RDS FROM-STATE CONFIGURATIONS:\n");
            AueUtil.appendUpgradeTracesToFile(" ---- ISSUES: ---- \n");
            AueUtil.appendUpgradeTracesToFile(faultyConfigurationInformation + "\n");
            AueUtil.appendUpgradeTracesToFile(" ---- SOLUTION: ---- \n");
            AueUtil
                    .appendUpgradeTracesToFile("Correct the above configuration issues, then retry to upgrade.] ****");
            logger.traceError(THIS_CLASS,
                    "**** [AUE has found FAULTY RDS FROM-STATE CONFIGURATIONS:\n");
            logger.traceError(THIS_CLASS, " ---- ISSUES: ---- \n");
            logger.traceError(THIS_CLASS, faultyConfigurationInformation + "\n");
            logger.traceError(THIS_CLASS, " ---- SOLUTION: ---- \n");
            logger.traceError(THIS_CLASS,
                    "Correct the above configuration issues, then retry to upgrade.] ****");
            logger.traceError(
                    THIS_CLASS,
                    "NOTE: The above information can also be found in the upgrade log on node via the 'lgur' command.");

            // Don't proceed with AUE2
            return;
        }

        logger.traceGeneral(THIS_CLASS,
                "AUE2: No faulty from-state configurations found, continuing AUE process.");

        logger.traceGeneral(THIS_CLASS,
                "AUE2: Starting to check if any pre-existing Transceivers or MulticastAntennaBranches are already configured on node.");
        // Short-circuit or: if Transceivers exist, the MulticastAntennaBranch check is skipped.
        // Either type present, or a null accessor (reported as present), ends the action with no
        // change.
        if (checkExistingMoInConfiguration("Transceiver", context)
                || checkExistingMoInConfiguration("MulticastAntennaBranch", context))
        {
            logger.traceGeneral(THIS_CLASS,
                    "AUE2: Pre-existing Transceivers or MulticatAntBr already configured on node. AUE2 will NOT be executed on this node.");
            return;
        }

        logger.traceGeneral(THIS_CLASS,
                "AUE2: No pre-existing Transceivers or MulticastAntennaBranches on node, continuing AUE2 action.");

        // A null result skips the whole loop, so perform only traces and returns.
        iruLdns = step2Handler.retrieveFromAuePersistency("", IRU_CONF_TO_BE_COMPLETED);

        logger.traceGeneral(THIS_CLASS,
                "Length of iruLdns variable saved in persistent table (used by AUE2): iruLdns.length(): "
                + (null != iruLdns ? iruLdns.length() : 0));

        if (null != iruLdns)
        {
            // readLine declares IOException even on a string source, which is why the catch below
            // exists.
            BufferedReader reader = new BufferedReader(new StringReader(iruLdns));
            try
            {
                // Reads one LDN per line. The loop ends at the end of the text or at the first
                // empty line, so for text "A\n\nB" only A is processed.
                while (null != reader && null != (tmpAuxPiuLdn = reader.readLine())
                        && tmpAuxPiuLdn.compareTo("") != 0)
                {
                    logger.traceDebug(THIS_CLASS, "AuxPlugInUnit of type IRU found: "
                            + tmpAuxPiuLdn);

                    // Fetch the IRU DeviceGroup.
                    iruDevGrpLdn = fetchChildLdn(tmpAuxPiuLdn, "DeviceGroup", context);

                    // Fetch the first and the second RfPort under the IRU DeviceGroup; their configuration will be deleted.
                    rfPortALdn = fetchRfPortLdn(iruDevGrpLdn, "RfPort", true, context);
                    // Passing false returns the second RfPort in child order; if the DeviceGroup
                    // has only one, this is an empty string.
                    rfPortBLdn = fetchRfPortLdn(iruDevGrpLdn, "RfPort", false, context);
                    // An IRU with no RfPort at all is skipped with no change. If only one exists,
                    // the empty LDN of the other is still handed to the helpers below.
                    if (0 != rfPortALdn.compareTo("") || 0 != rfPortBLdn.compareTo(""))
                    {
                        // Only continue loop body if at least one RfPort child-MO exists under the IRU DeviceGroup.

                        // Find the RfBranches referencing the RfPorts, and the AuPorts referenced by the RfBranches.
                        rfBranch1Ldn = fetchRfBranchLdn(rfPortALdn, "RfBranch", context);
                        // Matched through each RfBranch's rfPortRef, so the result is the RfBranch
                        // whose reference equals the RfPort LDN, or empty if none does.
                        rfBranch2Ldn = fetchRfBranchLdn(rfPortBLdn, "RfBranch", context);
                        // Looks the RfBranch up again by its LDN to read the first element of its
                        // auPortRef sequence.
                        auPort1Ldn = fetchAuPortLdn(rfBranch1Ldn, "RfBranch", context);
                        auPort2Ldn = fetchAuPortLdn(rfBranch2Ldn, "RfBranch", context);

                        // Only the first branch's AuPort is used to climb the hierarchy. For
                        // example, "AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1,AuPort=1"
                        // yields "AntennaUnitGroup=1,AntennaUnit=1,AntennaSubunit=1", but only if
                        // an AntennaSubunit with that LDN exists.
                        antennaSubunitLdn = fetchParentLdn(auPort1Ldn, "AntennaSubunit", context);
                        antennaUnitLdn = fetchParentLdn(antennaSubunitLdn, "AntennaUnit", context);
                        antennaUnitGroupLdn = fetchParentLdn(antennaUnitLdn, "AntennaUnitGroup",
                                context);
                        // An empty LDN at any level propagates upward, because fetchParentLdn
                        // returns empty for empty input. An empty group therefore means some level
                        // was missing, and since nothing has been deleted yet, the IRU is left
                        // untouched.
                        if (0 == antennaUnitGroupLdn.compareTo(""))
                        {
                            logger.traceAbnormal(THIS_CLASS,
                                    "No AntennaUnitGroup found for IRU, skipping it: " + tmpAuxPiuLdn);
                            continue;
                        }

                        // Read while the first RfBranch still exists, ahead of the deletes below.
                        // The first element of its reservedBy becomes the owner of the new
                        // MulticastAntennaBranches.
                        sectorEquipmentFunctionLdn = fetchReservedByLdn(rfBranch1Ldn, "RfBranch",
                                context);

                        // Also gathered before any delete: the RD DeviceGroups reached through the
                        // IRU's RdiPorts, one new Transceiver per entry later.
                        rdDevGrpLdnList = fetchRdDeviceGroupLdns(tmpAuxPiuLdn, context, coordinator);

                        // Delete the RfPort, RfBranch and AuPort of the first branch.
                        deleteMoLdn(rfPortALdn, "RfPort", context, coordinator);
                        // Each delete scans the MOs of the given type for the exact LDN, so an LDN
                        // with no MO of that type deletes nothing.
                        deleteMoLdn(rfBranch1Ldn, "RfBranch", context, coordinator);
                        deleteMoLdn(auPort1Ldn, "AuPort", context, coordinator);

                        // Then the same for the second branch.
                        deleteMoLdn(rfPortBLdn, "RfPort", context, coordinator);
                        deleteMoLdn(rfBranch2Ldn, "RfBranch", context, coordinator);
                        deleteMoLdn(auPort2Ldn, "AuPort", context, coordinator);

                        // The AntennaSubunit is deleted only if it has no child MOs at this point.
                        // Its AntennaUnit is deleted only if the AntennaSubunit went and the unit
                        // has no children either.
                        if (!checkExtraChildren(antennaSubunitLdn, context))
                        {
                            deleteMoLdn(antennaSubunitLdn, "AntennaSubunit", context, coordinator);
                            if (!checkExtraChildren(antennaUnitLdn, context))
                            {
                                deleteMoLdn(antennaUnitLdn, "AntennaUnit", context, coordinator);
                            }
                            else
                            {
                                logger
                                        .traceGeneral(
                                                THIS_CLASS,
                                                "Extra (unwanted) childMOs found for specified AntennaUnit, will therefore NOT delete AntennaUnit.");
                            }
                        }
                        else
                        {
                            logger
                                    .traceGeneral(
                                            THIS_CLASS,
                                            "Extra (unwanted) childMOs found for specified AntennaSubunit,  will therefore NOT delete AntennaSubunit nor its parent AntennaUnit.");
                        }

                        // Each Transceiver is named Transceiver=1 under its RD DeviceGroup; an
                        // empty RD list gives an empty result and no Transceiver.
                        transceiverLdnList = createTransceivers(rdDevGrpLdnList, context,
                                coordinator);

                        // Always creates two branches under the AntennaUnitGroup, each referencing
                        // every Transceiver just made for this IRU.
                        multicastAntennaBranchLdnList = createMulticastAntennaBranches(
                                antennaUnitGroupLdn, transceiverLdnList, context, coordinator);

                        // Replaces the SectorEquipmentFunction's old rfBranchRef entries with
                        // references to the two new branches.
                        setSectorEquipmentFunctionReference(sectorEquipmentFunctionLdn,
                                multicastAntennaBranchLdnList, context, coordinator);

                        // Runs last because it finds the new Transceivers and branches through
                        // getByType, so all of them must already be created.
                        setRemainingReservedByAttributes(transceiverLdnList,
                                multicastAntennaBranchLdnList, sectorEquipmentFunctionLdn, context,
                                coordinator);
                    }
                }
            }
            catch (final IOException ioex)
            {
                // Only the IOException's message is carried into the CrbsAueException.
                logger.traceError(THIS_CLASS,
                        "AUE 2 Action Upgrade CorrectMaoRadioDotAntennaConnectionAction failed");
                final CrbsAueException cae = new CrbsAueException(ioex.getMessage());
                throw cae;
            }
        }
        logger.traceReturn(THIS_CLASS, "perform() executed");
    }

    /**
     * Reports whether the MO has any direct child MO at all, whatever its type; null and empty
     * find results both count as none. An AueException from find becomes a CrbsAueException with
     * the original as cause.
     */
    private boolean checkExtraChildren(final String parentLdn, final ConverterContext context)
            throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "checkExtraChildren() entered");

        try
        {
            final MoDataAccessor moDataAccessor = context.getMoDataAccessor();
            final Collection children = moDataAccessor.find(new FindMoDataByParentLDNFilter(
                    parentLdn));

            if (null == children)
            {
                logger
                        .traceReturn(
                                THIS_CLASS,
                                "checkExtraChildren() found NO childMOs (null). checkExtraChildren() returned.");

                return false;
            }
            if (children.isEmpty())
            {
                logger
                        .traceReturn(
                                THIS_CLASS,
                                "checkExtraChildren() found NO childMOs (empty). checkExtraChildren() returned.");

                return false;
            }
            logger.traceReturn(THIS_CLASS,
                    "checkExtraChildren() found childMOs. checkExtraChildren() returned.");

            return true;
        }
        catch (final AueException ae)
        {
            throw new CrbsAueException("Failed to read/write TableData", ae);
        }
    }

    /**
     * Returns true when at least one MO of the given type exists. A null accessor also returns
     * true, which perform treats as already configured, so it stops rather than carry on
     * unchecked.
     */
    private boolean checkExistingMoInConfiguration(final String MoTypeName,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "checkExistingMoInConfiguration() entered");
        final MoDataAccessor accessor = context.getMoDataAccessor();

        if (null == accessor)
        {
            logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
            logger.traceReturn(THIS_CLASS,
                    "checkExistingMoInConfiguration() executed without properly checking existing: "
                    + MoTypeName);
            return true;
        }

        final Collection Mos = context.getMoDataAccessor().getByType(MoTypeName);

        logger.traceReturn(THIS_CLASS, "checkExistingMoInConfiguration() executed");

        // An empty collection gives false, which lets perform continue.
        return !Mos.isEmpty();
    }

    /**
     * Returns the LDN of the first direct child whose MO type equals childType, in the order find
     * delivers them, or an empty string if there is none. An empty parent result is logged, not
     * thrown.
     */
    private String fetchChildLdn(final String parentLdn, final String childType,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchChildLdn() entered");
        String childLdn = "";
        try
        {
            final MoDataAccessor moDataAccessor = context.getMoDataAccessor();
            final Collection children = moDataAccessor.find(new FindMoDataByParentLDNFilter(
                    parentLdn));
            MoDataWrapper moDataWrapper;

            if (null != children)
            {
                final Iterator childIter = children.iterator();
                while (childIter.hasNext())
                {
                    moDataWrapper = (MoDataWrapper) childIter.next();
                    // compareTo equal to 0 means an exact, case-sensitive type match.
                    if (0 == moDataWrapper.getMoTypeName().compareTo(childType))
                    {
                        childLdn = moDataWrapper.getLocalDistinguishedName();
                        break;
                    }
                }
            }
            else
            {
                logger.traceAbnormal(THIS_CLASS, " Specified parent-MO has No child-MOs: "
                        + parentLdn);
            }
        }
        catch (final AueException ae)
        {
            throw new CrbsAueException("Failed to read/write TableData", ae);
        }
        logger.traceReturn(THIS_CLASS, "fetchChildLdn() executed");
        return childLdn;
    }

    /**
     * Picks the first or the second child of type childType under parentLdn. With children
     * RfPort=A, Foo=1 and RfPort=B, true returns A and false returns B. With only RfPort=A, false
     * returns an empty string.
     */
    private String fetchRfPortLdn(final String parentLdn, final String childType,
            final boolean firstRfPortChild, final ConverterContext context)
            throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchRfPortLdn() entered");

        String rfPortLdn = "";
        try
        {
            final MoDataAccessor moDataAccessor = context.getMoDataAccessor();
            final Collection children = moDataAccessor.find(new FindMoDataByParentLDNFilter(
                    parentLdn));
            MoDataWrapper moDataWrapper;
            // True until the first matching child is seen; it then flips on each further match,
            // steering the two branches below.
            boolean firstRfPort = true;

            if (null != children)
            {
                final Iterator childIter = children.iterator();
                while (childIter.hasNext())
                {
                    moDataWrapper = (MoDataWrapper) childIter.next();

                    if (firstRfPort && 0 == moDataWrapper.getMoTypeName().compareTo(childType))
                    {
                        // First RfPort child at hand!
                        firstRfPort = false;
                        if (firstRfPortChild)
                        {
                            // Having the first RfPort child at hand, and desiring it as result
                            // --> copy LDN and exit loop.
                            rfPortLdn = moDataWrapper.getLocalDistinguishedName();
                            break;
                        }
                        else
                        {
                            // Having the first RfPort child at hand, but desiring the second one
                            // --> do nothing and continue loop to find (hopefully) the second one.
                            continue;
                        }
                    }
                    else if (!firstRfPort && 0 == moDataWrapper.getMoTypeName().compareTo(childType))
                    {
                        // Second RfPort child at hand!
                        firstRfPort = true;
                        if (firstRfPortChild)
                        {
                            // Having the second RfPort child at hand, but desiring the first one
                            // --> do nothing and continue loop
                            continue;
                        }
                        else
                        {
                            // Having the second RfPort child at hand, and desiring it as result
                            // --> copy LDN and exit loop.
                            rfPortLdn = moDataWrapper.getLocalDistinguishedName();
                            break;
                        }
                    }
                }
                // Logged as abnormal both when no RfPort exists and when only the requested second
                // one is missing.
                if (rfPortLdn.equals(""))
                {
                    logger.traceAbnormal(THIS_CLASS, "NO RfPort children at all found for: "
                            + parentLdn);
                }
            }
            else
            {
                logger.traceAbnormal(THIS_CLASS, "NO children at all found for: " + parentLdn);
            }
        }
        catch (final AueException ae)
        {
            throw new CrbsAueException("Failed to read/write TableData", ae);
        }
        logger.traceReturn(THIS_CLASS, "fetchRfPortLdn() executed");
        return rfPortLdn;
    }

    /**
     * Scans every MO of rfBranchType for one whose rfPortRef LDN equals rfPortLdn. The first match
     * wins, no match gives an empty string, and RfBranches whose reference LDN is null are passed
     * over.
     */
    private String fetchRfBranchLdn(final String rfPortLdn, final String rfBranchType,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchRfBranchLdn() entered");
        String rfBranchLdn = "";
        String rfPortRefLdn = "";
        final Collection rfBranches = context.getMoDataAccessor().getByType(rfBranchType);

        if (rfBranches != null)
        {
            final Iterator rfBranch = rfBranches.iterator();
            MoDataWrapper moDataWrapper;
            while (rfBranch.hasNext())
            {
                moDataWrapper = (MoDataWrapper) rfBranch.next();
                final ReferenceAttribute refAttribute = (ReferenceAttribute) moDataWrapper
                        .getAttribute("rfPortRef");
                rfPortRefLdn = refAttribute.getReferenceAsLDN();
                if (null == rfPortRefLdn)
                {
                    logger
                            .traceGeneral(
                                    THIS_CLASS,
                                    "NULL value found for an RfBranch's rfPortRef String value. Continuing checking the rest of the RfPortRefs.");
                    continue;
                }
                // Exact string match on the full LDN.
                if (0 == rfPortLdn.compareTo(rfPortRefLdn))
                {
                    rfBranchLdn = moDataWrapper.getLocalDistinguishedName();
                    break;
                }
            }
        }
        else
        {
            logger.traceDebug(THIS_CLASS, "IRU has NO RfBranches");
        }
        logger.traceReturn(THIS_CLASS, "fetchRfBranchLdn() executed");
        return rfBranchLdn;
    }

    /**
     * Finds the RfBranch whose LDN is rfBranchLdn among all MOs of rfBranchType and returns the
     * LDN in the first element of its auPortRef sequence. An empty sequence or no matching
     * RfBranch gives an empty string, and a null LDN in that element aborts with CrbsAueException.
     */
    private String fetchAuPortLdn(final String rfBranchLdn, final String rfBranchType,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchAuPortLdn() entered");
        String auPortLdn = "";
        try
        {
            final Collection rfBranches = context.getMoDataAccessor().getByType(rfBranchType);
            if (rfBranches != null)
            {
                final Iterator rfBranch = rfBranches.iterator();
                MoDataWrapper moDataWrapper;

                while (rfBranch.hasNext())
                {
                    moDataWrapper = (MoDataWrapper) rfBranch.next();
                    if (moDataWrapper.getLocalDistinguishedName().equals(rfBranchLdn))
                    {
                        final SequenceAttribute seqAttribute = (SequenceAttribute) moDataWrapper
                                .getAttribute("auPortRef");
                        final Enumeration enumeration = seqAttribute.elements();
                        // Only the first auPortRef element is used; any further ones are ignored.
                        if (enumeration.hasMoreElements())
                        {
                            final ReferenceAttribute existingRefAttribute = (ReferenceAttribute) enumeration
                                    .nextElement();
                            auPortLdn = existingRefAttribute.getReferenceAsLDN();
                            if (null == auPortLdn)
                            {
                                logger
                                        .traceGeneral(
                                                THIS_CLASS,
                                                "NULL value found for an RfBranch's auPortRef String value. RfBranch: "
                                                        + rfBranchLdn);
                                throw new CrbsAueException(
                                        "Aborting AUE2, since attribute auPortRef has a NULL value.");
                            }
                        }
                    }
                }
            }
            else
            {
                logger.traceDebug(THIS_CLASS, "IRU has No RfBranches");
            }
        }
        catch (final AueException ae)
        {
            throw new CrbsAueException("Failed to read/write TableData", ae);
        }
        logger.traceReturn(THIS_CLASS, "fetchAuPortLdn() executed");
        return auPortLdn;
    }

    /**
     * Used both to climb the antenna hierarchy and, in fetchRdDeviceGroupLdns, to turn a remote
     * RdiPort LDN into its AuxPlugInUnit. Empty input and an unmatched cut both return an empty
     * string, which lets callers chain calls without extra checks.
     */
    private String fetchParentLdn(final String childLdn, final String parentType,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchParentLdn() entered");

        String parentLdn = "";

        // Deduce the parent LDN by cutting the last RDN off the child's LDN,
        // and return it only if an MO of the given parent type with that LDN exists.
        if (!childLdn.equals(""))
        {
            final int lastComma = childLdn.lastIndexOf(",");
            // For "A=1,B=2,C=3", lastComma is 7, so substring(0, 7) gives "A=1,B=2".
            final String extractedParentLdn = childLdn.substring(0, lastComma);
            final MoDataAccessor accessor = context.getMoDataAccessor();

            final Collection parentMos = accessor.getByType(parentType);
            final Iterator parentMosMoIter = parentMos.iterator();
            MoDataWrapper realMoDataWrapper;
            while (parentMosMoIter.hasNext())
            {
                realMoDataWrapper = (MoDataWrapper) parentMosMoIter.next();
                if (extractedParentLdn.equals(realMoDataWrapper.getLocalDistinguishedName()))
                {
                    parentLdn = extractedParentLdn;
                    break;
                }
            }
        }
        else
        {
            logger.traceGeneral(THIS_CLASS, "Empty value found for input parameter childLdn.");
        }
        // Reached with an empty result both for empty input and when no MO of parentType has the
        // cut LDN.
        if (parentLdn.equals(""))
        {
            logger
                    .traceAbnormal(THIS_CLASS,
                            "Searched extractedParentLdn does not have its corresponding parent MO in the configuration");
        }
        logger.traceReturn(THIS_CLASS, "fetchParentLdn() executed");
        return parentLdn;
    }

    /**
     * Returns the LDN in the first element of the reservedBy sequence of the moType MO whose LDN
     * is moLdn. No match or an empty sequence yields an empty string; a null LDN in that element
     * throws CrbsAueException.
     */
    private String fetchReservedByLdn(final String moLdn, final String moType,
            final ConverterContext context) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchReservedByLdn() entered");
        String reservedByLdn = "";

        final MoDataAccessor accessor = context.getMoDataAccessor();

        final Collection Mos = accessor.getByType(moType);
        final Iterator MoIter = Mos.iterator();

        MoDataWrapper realMoDataWrapper;

        while (MoIter.hasNext())
        {
            realMoDataWrapper = (MoDataWrapper) MoIter.next();
            if (moLdn.equals(realMoDataWrapper.getLocalDistinguishedName()))
            {
                final SequenceAttribute seqAttribute = (SequenceAttribute) realMoDataWrapper
                        .getAttribute("reservedBy");
                final Enumeration enumeration = seqAttribute.elements();

                // Only the first reservedBy entry counts, even if the MO is reserved by several.
                if (enumeration.hasMoreElements())
                {
                    final ReferenceAttribute existingRefAttribute = (ReferenceAttribute) enumeration
                            .nextElement();
                    reservedByLdn = existingRefAttribute.getReferenceAsLDN();
                    if (null == reservedByLdn)
                    {
                        logger
                                .traceGeneral(THIS_CLASS, "NULL value found for an " + moType
                                        + "'s reservedBy String value. " + moType + ": " + moLdn);
                        throw new CrbsAueException(
                                "Aborting AUE2, since attribute reservedBy has a NULL value.");
                    }
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "fetchReservedByLdn() executed");

        return reservedByLdn;
    }

    /**
     * For each RdiPort child of the IRU, follows remoteRdiPortRef to the remote port, takes that
     * port's AuxPlugInUnit parent, then that unit's first DeviceGroup child, collecting one
     * DeviceGroup LDN per usable RdiPort. RdiPorts with a null or empty reference, or whose RD has
     * no DeviceGroup, add nothing. Two RdiPorts leading to the same RD add its DeviceGroup twice.
     */
    private List fetchRdDeviceGroupLdns(final String iruLdn, final ConverterContext context,
            final Coordinator coordinator) throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "fetchRdDeviceGroupLdns() entered");
        String remoteRdiPortRefLdn = "";
        String rdDeviceGroupLdn = "";
        String rdLdn = "";
        final List resultList = new ArrayList();

        try
        {
            final MoDataAccessor moDataAccessor = context.getMoDataAccessor();
            final Collection children = moDataAccessor.find(new FindMoDataByParentLDNFilter(iruLdn));
            if (null != children)
            {
                final Iterator childIter = children.iterator();
                MoDataWrapper moDataWrapper;

                while (childIter.hasNext())
                {
                    moDataWrapper = (MoDataWrapper) childIter.next();
                    // Children of any other type are ignored.
                    if (0 == moDataWrapper.getMoTypeName().compareTo("RdiPort"))
                    {
                        logger.traceGeneral(THIS_CLASS, "Current IRU RdiPort: "
                                + moDataWrapper.getLocalDistinguishedName());
                        final ReferenceAttribute remoteRdiPortRefAttribute = (ReferenceAttribute) moDataWrapper
                                .getAttribute("remoteRdiPortRef");
                        remoteRdiPortRefLdn = remoteRdiPortRefAttribute.getReferenceAsLDN();
                        if (null == remoteRdiPortRefLdn)
                        {
                            logger
                                    .traceGeneral(
                                            THIS_CLASS,
                                            "NULL value found for the IRU RdiPort's remoteRdiPortRef String value.");
                            logger
                                    .traceGeneral(
                                            THIS_CLASS,
                                            "No Transceiver will therefore be created corresponding to the IRU RdiPort: "
                                                    + moDataWrapper.getLocalDistinguishedName());
                            continue;
                        }
                        // An empty reference is passed over without a trace, unlike the null case
                        // above.
                        if (null != remoteRdiPortRefLdn && 0 != remoteRdiPortRefLdn.compareTo(""))
                        {
                            // Remove very last part of the 'remoteRdiPortRef' in order to get the RD LDN.
                            rdLdn = fetchParentLdn(remoteRdiPortRefLdn, "AuxPlugInUnit", context);

                            rdDeviceGroupLdn = fetchChildLdn(rdLdn, "DeviceGroup", context);

                            // No DeviceGroup under the RD means no Transceiver for this RdiPort.
                            if (rdDeviceGroupLdn.compareTo("") == 0)
                            {
                                logger.traceGeneral(THIS_CLASS,
                                        "No RD DeviceGroup found at all under the RD: " + rdLdn);
                                logger
                                        .traceGeneral(
                                                THIS_CLASS,
                                                "No Transceiver will therefore be created corresponding to the IRU RdiPort: "
                                                        + moDataWrapper
                                                                .getLocalDistinguishedName());
                                continue;
                            }

                            resultList.add(rdDeviceGroupLdn);
                        }
                    }
                }
            }
            else
            {
                logger.traceDebug(THIS_CLASS, "IRU has No children!");
            }
        }
        catch (final AueException ae)
        {
            throw new CrbsAueException("Failed to read/write TableData", ae);
        }
        logger.traceReturn(THIS_CLASS, "fetchRdDeviceGroupLdns() executed");

        return resultList;
    }

    /**
     * Deletes, through DeleteMoInstanceAction, every MO of moType whose LDN equals moLdn. The type
     * narrows the scan, so passing the wrong type leaves the MO in place. A null accessor is only
     * logged, and an AueException is rethrown as CrbsAueException via throwException.
     */
    private void deleteMoLdn(final String moLdn, final String moType,
            final ConverterContext context, final Coordinator coordinator)
            throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "deleteMoLdn() entered");
        final MoDataAccessor accessor = context.getMoDataAccessor();
        // Built once and reused for each matching wrapper.
        final DeleteMoInstanceAction deleteMoInstanceAction = new DeleteMoInstanceAction(moLdn);

        try
        {
            if (null == accessor)
            {
                logger.traceAbnormal(THIS_CLASS, "MoDataAccessor accessor is null");
            }
            else
            {
                final Collection Mos = context.getMoDataAccessor().getByType(moType);
                final Iterator MoIter = Mos.iterator();

                MoDataWrapper realMoDataWrapper;

                while (MoIter.hasNext())
                {
                    realMoDataWrapper = (MoDataWrapper) MoIter.next();
                    if (moLdn.equals(realMoDataWrapper.getLocalDistinguishedName()))
                    {
                        deleteMoInstanceAction.perform(realMoDataWrapper, context, coordinator);
                    }
                }
            }
        }
        catch (final AueException ae)
        {
            throwException(ae);
        }

        logger.traceReturn(THIS_CLASS, "deleteMoLdn() executed");
    }

    /**
     * Creates one Transceiver=1 under each RD DeviceGroup, in list order, and returns the new
     * LDNs. Each MO joins the coordinator's transaction with write access before its froId is
     * registered. For DeviceGroups D1 and D2 with the counter at 0, it returns "D1,Transceiver=1"
     * and "D2,Transceiver=1" with froIds 0 and 1.
     */
    private List createTransceivers(final List rdDeviceGroupLdnList, final ConverterContext context,
            final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "createTransceivers() entered");
        final List resultList = new ArrayList();
        String rdDeviceGroupLdn = "";
        String transceiverLdn = "";
        MoDataWrapper transceiverMo;

        if (!rdDeviceGroupLdnList.isEmpty())
        {
            for (int i = 0; i < rdDeviceGroupLdnList.size(); i++)
            {
                rdDeviceGroupLdn = (String) rdDeviceGroupLdnList.get(i);

                try
                {
                    transceiverLdn = rdDeviceGroupLdn + "," + "Transceiver" + "=1";
                    // Listed before create, so the returned list follows creation order.
                    resultList.add(transceiverLdn);
                    // Uses the static accessor assigned in perform, not the one in the context
                    // parameter.
                    transceiverMo = moDataAccessor.create(transceiverLdn, coordinator);
                    transceiverMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);
                    addFroIdAttribute(transceiverMo, Integer.toString(transceiverFroIdGen));
                    transceiverFroIdGen++;
                }
                catch (final AueException ae)
                {
                    throwException(ae);
                }
            }
        }
        else
        {
            logger.traceDebug(THIS_CLASS, "The rdDeviceGroupLdnList parameter is empty!");
        }
        logger.traceReturn(THIS_CLASS, "createTransceivers() executed");
        return resultList;
    }

    /**
     * Creates MulticastAntennaBranch=1 and =2 under antennaUnitGroupLdn, each with a froId from
     * the static counter and a transceiverRef sequence holding every LDN in TransceiverLdnList. An
     * empty Transceiver list leaves transceiverRef unregistered. Returns the two new LDNs in
     * order.
     */
    private List createMulticastAntennaBranches(final String antennaUnitGroupLdn,
            final List TransceiverLdnList, final ConverterContext context, final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "createMulticastAntennaBranches() entered");
        final List resultLdnList = new ArrayList();
        MoDataWrapper mcabMo;

        String mcabLdn = "";

        try
        {
            // Exactly two branches per call, numbered 1 and 2.
            for (int i = 1; i <= 2; i++)
            {
                mcabLdn = antennaUnitGroupLdn + "," + "MulticastAntennaBranch" + "=" + i;
                resultLdnList.add(mcabLdn);
                mcabMo = moDataAccessor.create(mcabLdn, coordinator);
                mcabMo.handleTransaction(coordinator, MoData.WRITE_ACCESS);

                addFroIdAttribute(mcabMo, Integer.toString(mcabFroIdGen));
                addSequenceAttribute(mcabMo, "transceiverRef", TransceiverLdnList);

                mcabFroIdGen++;
            }
        }
        catch (final AueException ae)
        {
            throwException(ae);
        }
        logger.traceReturn(THIS_CLASS, "createMulticastAntennaBranches() executed");
        return resultLdnList;
    }

    /**
     * Finds the SectorEquipmentFunction with the given LDN, removes every rfBranchRef entry, adds
     * one reference per new MulticastAntennaBranch LDN, and then joins the MO to the transaction
     * with write access. A missing rfBranchRef attribute throws CrbsAueException.
     */
    private void setSectorEquipmentFunctionReference(final String sectorEquipmentFunctionLdn,
            final List multicastAntennaBranchLdnList, final ConverterContext context, final Coordinator coordinator)
            throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "setSectorEquipmentFunctionReference() entered");

        MoDataWrapper realMoDataWrapper;
        String attributeValue = "";
        List oldRfBranchRefList = new ArrayList();

        try
        {
            final Collection sectorEqFuncMos = context.getMoDataAccessor().getByType(
                    "SectorEquipmentFunction");
            final Iterator moIter = sectorEqFuncMos.iterator();

            while (moIter.hasNext())
            {
                realMoDataWrapper = (MoDataWrapper) moIter.next();
                final String ldn = realMoDataWrapper.getLocalDistinguishedName();
                if (sectorEquipmentFunctionLdn.equals(ldn))
                {
                    final SequenceAttribute seqAttribute = (SequenceAttribute) (realMoDataWrapper
                            .getAttribute("rfBranchRef"));

                    if (null == seqAttribute)
                    {
                        throw new CrbsAueException(
                                "Attribute rfBranchRef does not exist.");
                    }

                    // Entries are first copied out and only removed in a second pass, so the
                    // sequence is never changed while its Enumeration is being walked.
                    final Enumeration enumeration = seqAttribute.elements();
                    while (enumeration.hasMoreElements())
                    {
                        final ReferenceAttribute oldRefAttribute = (ReferenceAttribute) enumeration
                                .nextElement();
                        oldRfBranchRefList.add(oldRefAttribute);
                    }

                    if (!oldRfBranchRefList.isEmpty())
                    {
                        for (int i = 0; i < oldRfBranchRefList.size(); i++)
                        {
                            final ReferenceAttribute oldRfBranchRefAttribute = (ReferenceAttribute) oldRfBranchRefList
                                    .get(i);
                            seqAttribute.removeElement(oldRfBranchRefAttribute);
                        }
                    }
                    else
                    {
                        logger.traceDebug(THIS_CLASS, "The oldRfBranchRefList parameter is empty!");
                    }
                    // New references are added in list order, so =1 precedes =2.
                    if (!multicastAntennaBranchLdnList.isEmpty())
                    {
                        for (int i = 0; i < multicastAntennaBranchLdnList.size(); i++)
                        {
                            attributeValue = (String) (multicastAntennaBranchLdnList.get(i));
                            final ReferenceAttribute refAttr = new ReferenceAttribute("rfBranchRef",
                                    attributeValue, false);
                            seqAttribute.addElement(refAttr);
                        }
                        realMoDataWrapper.handleTransaction(coordinator, MoData.WRITE_ACCESS);
                    }
                    else
                    {
                        logger.traceDebug(THIS_CLASS,
                                "The multicastAntennaBranchLdnList parameter is empty!");
                    }
                }
            }
        }
        catch (final AueException ae)
        {
            throwException(ae);
        }
        logger.traceReturn(THIS_CLASS, "setSectorEquipmentFunctionReference() executed");
    }

    /**
     * Sets reservedBy on the new MOs: each Transceiver in transceiverLdnList gets references to
     * all branch LDNs, and each branch in multicastAntennaBranchLdnList gets one reference to the
     * SectorEquipmentFunction. Matching is by LDN, so MOs made for earlier IRUs are left alone.
     */
    private void setRemainingReservedByAttributes(final List transceiverLdnList,
            final List multicastAntennaBranchLdnList, final String sectorEquipmentFunctionLdn, final ConverterContext context, final Coordinator coordinator)
            throws CrbsAueException
    {

        logger.traceEnter(THIS_CLASS, "setRemainingReservedByAttributes() entered");

        try
        {
            final List sectorEquipmentFunctionLdnList = new ArrayList();
            // Wrapped in a one-element list because addSequenceAttribute takes a list of LDNs.
            sectorEquipmentFunctionLdnList.add(sectorEquipmentFunctionLdn);

            final Collection transceiverMos = context.getMoDataAccessor().getByType("Transceiver");
            final Collection mcabMos = context.getMoDataAccessor().getByType(
                    "MulticastAntennaBranch");
            final Iterator transceiverMoIter = transceiverMos.iterator();
            final Iterator mcabMoIter = mcabMos.iterator();

            MoDataWrapper realMoDataWrapper;
            String ldn = "";

            while (transceiverMoIter.hasNext())
            {
                realMoDataWrapper = (MoDataWrapper) transceiverMoIter.next();
                ldn = realMoDataWrapper.getLocalDistinguishedName();
                // contains compares whole LDN strings against the list built for this IRU.
                if (transceiverLdnList.contains(ldn))
                {
                    addSequenceAttribute(realMoDataWrapper, "reservedBy", multicastAntennaBranchLdnList);
                }
            }
            while (mcabMoIter.hasNext())
            {
                realMoDataWrapper = (MoDataWrapper) mcabMoIter.next();
                ldn = realMoDataWrapper.getLocalDistinguishedName();
                if (multicastAntennaBranchLdnList.contains(ldn))
                {
                    addSequenceAttribute(realMoDataWrapper, "reservedBy", sectorEquipmentFunctionLdnList);
                }
            }
        }
        catch (final AueException ae)
        {
            throwException(ae);
        }
        logger.traceReturn(THIS_CLASS, "setRemainingReservedByAttributes() executed");
    }

    /**
     * Registers an integer froId attribute on the MO. The string is parsed back with
     * Integer.parseInt, so callers pass Integer.toString of a counter; a non-numeric value would
     * throw NumberFormatException.
     */
    private void addFroIdAttribute(final MoDataWrapper moData, final String froId)
            throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "addFroIdAttribute()");

        final IntegerAttribute froIdAttribute = new IntegerAttribute("froId", false, Integer
                .parseInt(froId));
        moData.registerPersistentAttr(froIdAttribute);
        logger.traceReturn(THIS_CLASS, "addFroIdAttribute() executed");
    }

    /**
     * Builds a new SequenceAttribute named attributeName with one ReferenceAttribute per LDN, in
     * list order, and registers it on the MO. An empty list registers nothing. It serves
     * transceiverRef and both reservedBy cases.
     */
    private void addSequenceAttribute(final MoDataWrapper moData, final String attributeName,
            final List attributeValuesList) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "addSequenceAttribute() entered");
        ReferenceAttribute refAttr = null;
        final SequenceAttribute seqAttr = new SequenceAttribute(attributeName, true);
        String attributeValue = "";

        if (!attributeValuesList.isEmpty())
        {
            for (int i = 0; i < attributeValuesList.size(); i++)
            {
                attributeValue = (String) (attributeValuesList.get(i));
                refAttr = new ReferenceAttribute(attributeName, attributeValue, false);
                seqAttr.addElement(refAttr);
            }
            moData.registerPersistentAttr(seqAttr);
        }
        else
        {
            logger.traceDebug(THIS_CLASS, "The attributeValuesList parameter is empty!");
        }
        logger.traceReturn(THIS_CLASS, "addSequenceAttribute() executed");
    }

    /**
     * Rewraps an AueException as a CrbsAueException with the same message and stack trace, so
     * traces point at the first failure; the AueException itself is not attached as cause.
     */
    private void throwException(final AueException ae) throws CrbsAueException
    {
        final CrbsAueException cae = new CrbsAueException(ae.getMessage());
        cae.setStackTrace(ae.getStackTrace());
        throw cae;
    }

    /**
     * Loads a class by name to set THIS_CLASS. A ClassNotFoundException becomes a
     * NoClassDefFoundError with the original as cause, and whatever is thrown leaves unchanged
     * through rethrow.
     */
    static Class loadClass(String className)
    {
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException notFound)
            {
                throw new NoClassDefFoundError().initCause(notFound);
            }
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument as it is. The cast to the type variable T is unchecked, so checked
     * Throwables leave without being declared. The RuntimeException return type only lets callers
     * write throw rethrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
