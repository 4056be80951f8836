/*
 * Creates a TermPointToMme managed object under ManagedElement=1,ENodeBFunction=1, inside the
 * caller's transaction coordinator, named after the MME IP address in TransportNetworkData. The MO
 * repository and factory manager come from the GenericMaoContext at construction. The create
 * method first resolves the ENodeBFunction parent and the TermPointToMme factory, and fails with
 * RbsConfigurationFailedException if either is absent. It creates the object only when nothing
 * exists at the derived LDN, then registers it with the RbsConfigurationUnlockHelper singleton and
 * reports it. An existing object is left untouched and nothing is reported for it.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.npc.datastructure.TransportNetworkData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.logger.ConfigurationReportLogger;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Methods to create TermPointToMme MO.
 */
public class TermPointToMmeHelper {
    private static final Class THIS_CLASS = TermPointToMmeHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final MoFactoryMgrWrapper aFactoryMgr;
    private final MoRepositoryWrapper aMoRepository;
    protected final ConfigurationReportLogger configReportLogger;

    // Error messages
    private static final String tptmmeFailureSlogan = "TermPointToMme configuration failure";

    /**
     * Takes the repository and factory manager from the context once, so every later call works
     * against the same MO access objects.
     */
    public TermPointToMmeHelper(final GenericMaoContext aGenericMaoContext) {
        logger.traceEnter(THIS_CLASS, "TermPointToMmeHelper()");
        this.aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
        this.aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
        this.configReportLogger = ConfigurationReportLoggerFactory.getLogger();
        logger.traceReturn(THIS_CLASS, "TermPointToMmeHelper()");
    }

    /**
     * Create TermPointToMme MO if it does not already exist.
     * 
     * @param transportNetworkData
     * @param coordinator
     * @throws RbsConfigurationFailedException
     */
    public void createTermPointToMmeMo(final TransportNetworkData transportNetworkData, final Coordinator coordinator)
            throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "createTermPointToMmeMo()");

        // The parent is resolved before the factory or the LDN, so a node without ENodeBFunction=1
        // fails here with a message naming that MO.
        final ManagedObject eNodeBMao = this.aMoRepository.lookup("ManagedElement=1,ENodeBFunction=1");
        if (eNodeBMao == null) {
            final String msg = "Could not find the system created MO ManagedElement=1,ENodeBFunction=1.";
            throw new RbsConfigurationFailedException(tptmmeFailureSlogan, msg);
        }

        final String currentLdn = new StringBuffer().append("ManagedElement=1,ENodeBFunction=1,TermPointToMme=")
                .append(transportNetworkData.mmeIpAddress).toString();

        try {
            final MoFactory tptMmeMoFactory = this.aFactoryMgr.lookup("TermPointToMme");

            if (tptMmeMoFactory == null) {
                final String msg = "Could not find the MO factory for TermPointToMme.";
                throw new RbsConfigurationFailedException(tptmmeFailureSlogan, msg);
            }

            // The attribute list is built on every call, but it is only used when the object has
            // to be created.
            final AttrListImpl attrList = new AttrListImpl();
            // The new object starts locked; registering it with the unlock helper afterwards lets
            // the coordinator's unlock pass bring it into service.
            attrList.addElement("administrativeState", RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_LOCKED);
            attrList.addElement("domainName", transportNetworkData.domainName);
            attrList.addElement("ipAddress1", transportNetworkData.mmeIpAddress);

            // The existence check makes a repeat call with the same IP address a no-op, with no
            // create and no report entry; a different IP address adds a second TermPointToMme.
            ManagedObject tptMmeMo = this.aMoRepository.lookup(currentLdn);
            if (tptMmeMo == null) {
                tptMmeMo = tptMmeMoFactory.createMo(eNodeBMao, attrList, transportNetworkData.mmeIpAddress, null, coordinator);
                // Registration happens before the report entry, and both run only for a newly
                // created object.
                RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(tptMmeMo, coordinator);
                this.configReportLogger.logAction(currentLdn, "create", "TermPointToMme",
                        transportNetworkData.mmeIpAddress);
            }

        } catch (final MoAccessException mae) {
            // Both MO access and inactive transaction failures are wrapped with the same message,
            // which names the LDN, and keep the original exception as cause.
            final String msg = new StringBuffer().append("Failed to create the MO \"").append(currentLdn).append("\".")
                    .toString();
            throw new RbsConfigurationFailedException(tptmmeFailureSlogan, msg, mae);
        } catch (final InactiveTransactionException ite) {
            final String msg = new StringBuffer().append("Failed to create the MO \"").append(currentLdn).append("\".")
                    .toString();
            throw new RbsConfigurationFailedException(tptmmeFailureSlogan, msg, ite);
        }
        // Reached only when no exception was thrown, so a failure leaves no return trace.
        logger.traceReturn(THIS_CLASS, "createTermPointToMmeMo()");
    }
}
