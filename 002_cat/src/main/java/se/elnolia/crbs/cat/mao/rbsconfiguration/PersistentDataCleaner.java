/*
 * Clears what a configuration run left behind: sensitive data, working files and stored
 * parameters. Sensitive data goes through SensitiveDataHelper. Working files are first copied into
 * the log directory under the clean-up reason, then removed. Parameter sets and three additional
 * MO attributes are removed last. The one-argument method wraps this work in its own transaction
 * and keeps retrying until the commit succeeds. The two-argument method runs inside a coordinator
 * the caller supplies and leaves commit or rollback to the caller. File operations, fault
 * reporting and retry waits all go through the RbsConfigurationHelper taken from the context.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.SensitiveDataHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.StateMachineParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.UpgradeParameters;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

public class PersistentDataCleaner {

	/** composition of this class, used for logging purposes */
	private static final Class THIS_CLASS = PersistentDataCleaner.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());
	/**
	 * Passed as the timeout to every transaction this class creates.
	 */
	private static final int TX_TIMEOUT = 0;

	private final RbsConfigurationMao rbsConfigurationMao;
	
	private final TransactionFactory transFact;

	private final RbsConfigurationHelper helper;

	/**
	 * Constructor
	 * 
	 * @param inRbsConfigurationMao
	 *            RbsConfigurationMao
	 */
	public PersistentDataCleaner(final RbsConfigurationMao inRbsConfigurationMao) {
		this.rbsConfigurationMao = inRbsConfigurationMao;
		// The context creates one helper per class and caches it, so this is the same instance
		// other users of the context receive.
		this.helper = (RbsConfigurationHelper)this.rbsConfigurationMao.getRbsConfigurationContext().getHelper(RbsConfigurationHelper.class);
		this.transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
	}

	/**
	 * Fault Tolerant clean of persistent attributes
	 * 
	 * @param cleanUpReason
	 *            REASON
	 */
	public void cleanPersistentAttributesAndRemoveFiles(final String cleanUpReason) {
		logger.traceEnter(THIS_CLASS,
				"cleanPersistentAttributesAndRemoveFiles() " + cleanUpReason);

		// There is no attempt limit: the loop ends only when a commit returns normally, or when an
		// unchecked exception escapes.
		boolean keepCleaning = true;
		
		while (keepCleaning) {
			try {
				// Each attempt opens a fresh transaction, so MO changes from a rolled-back attempt
				// are not carried into the next one.
				final Control control = transFact.create(TX_TIMEOUT);
				final Coordinator coordinator = control.getCoordinator();
				try {
					// A retry also repeats the file copies and removals, because those calls take
					// no coordinator and rollback does not undo them.
					cleanPersistentAttributesAndRemoveFiles(cleanUpReason,coordinator);
					control.getTerminator().commit();
					// Cleared only after commit returns; any exception above leaves it true and
					// leads to another attempt.
					keepCleaning = false;
				} catch (final MoAccessException mde) {
					// If the rollback itself throws TransactionRolledBackException or
					// InactiveTransactionException, the outer handlers catch it and the attempt is
					// still retried.
					control.getTerminator().rollback();
					helper.setFaultReason(
							RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
							"Internal failure!","Clean of sensitive data failed. Retrying.");
				}
			} catch (final TransactionRolledBackException trbe) {
				// Reached when create, commit or rollback throws; the fault reason is set and the
				// loop continues.
				helper.setFaultReason(
						RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
						"Rollback failed!","Transaction failure. Retrying.");
			} catch (final InactiveTransactionException ite) {
				helper.setFaultReason(
						RbsConfigurationDefinitions.RBS_FR_UNDEFINED,
						"Rollback failed!", "Transaction failure. Retrying.");
			}

			// The wait happens only when another attempt follows, so a successful first pass
			// returns without delay.
			if (keepCleaning) {
				helper.waitForRetry("cleanPersistentAttributes()");
			}
		}

		logger.traceReturn(THIS_CLASS, "cleanPersistentAttributesAndRemoveFiles()");
	}

	/**
	 * Runs in the caller's transaction and lets MoAccessException propagate, so the caller decides
	 * whether to roll back.
	 */
	public void cleanPersistentAttributesAndRemoveFiles(final String cleanUpReason, final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS,
				"cleanPersistentAttributesAndRemoveFiles() " + cleanUpReason + ", coordinator");
		
		clearSensitiveData(coordinator);
		// Must run before cleanAttributes. It reads paths from FileParameters, SecurityParameters
		// and UpgradeParameters, and cleanAttributes then deletes those parameter sets.
		cleanUpFiles(cleanUpReason);
        cleanAttributes(coordinator);
        
		logger.traceReturn(THIS_CLASS, "cleanPersistentAttributesAndRemoveFiles(coordinator)");
	}

	private void cleanAttributes(final Coordinator coordinator) {
		logger.traceEnter(THIS_CLASS, "cleanAttributes()");

		// INIT
		final List attributesToClean = new ArrayList();

		// These delete calls take no coordinator, so they are not part of the transaction; only
		// the attribute removals below are.
		FileParameters.instance(rbsConfigurationMao).delete();
		UpgradeParameters.instance(rbsConfigurationMao).delete();
		SecurityParameters.instance(rbsConfigurationMao).delete();
		StateMachineParameters.instance(rbsConfigurationMao).delete();

		// The names are passed unchanged to removeAdditionalAttribute, so each must match the
		// stored attribute name exactly.
		attributesToClean.add("remoteInitialSecurityConfigurationFilePath");
		attributesToClean.add("UpgradePackageId");
		attributesToClean.add("upMoExisted");

		logger.traceDebug(THIS_CLASS, "cleanAttributes() loop and remove");

		for (final Iterator iterator = attributesToClean.iterator(); iterator
				.hasNext();) {
			final String attributeToClean = (String) iterator.next();
			this.rbsConfigurationMao.removeAdditionalAttribute(attributeToClean, coordinator);
		}
		logger.traceReturn(THIS_CLASS, "cleanAttributes()");
	}

	private void cleanUpFiles(final String cleanUpReason) {

		logger.traceEnter(THIS_CLASS, "cleanUpFiles() " + cleanUpReason);

		logger.traceDebug(THIS_CLASS, "cleanUpFiles() copyFile");

		final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
		// Backup names are the log directory, then the reason, then the file name. For example,
		// reason "Failed" gives logDir + "FailedSiteBasic.xml". The copies come before the
		// removals below so the log keeps the last versions.
		helper.copyFile(fp.getSiteBasicFilePath(), helper.getLogDirPath()
				+ cleanUpReason + "SiteBasic.xml");
		helper.copyFile(fp.getSiteEquipmentFilePath(), helper.getLogDirPath()
				+ cleanUpReason + "SiteEquipment.xml");
		helper.copyFile(helper.getLocalPath() + "SummaryFile.xml",
				helper.getLogDirPath() + cleanUpReason + "SummaryFile.xml");

		logger.traceDebug(THIS_CLASS,
				"cleanUpFiles() removeFile - siteBasic and siteEquipment");

		// SiteBasic and SiteEquipment
		helper.removeFile(fp.getSiteBasicFilePath());
		helper.removeFile(fp.getSiteEquipmentFilePath());
		// Removes both the paths held in FileParameters and the fixed file names under the local
		// path.
		helper.removeFile(helper.getLocalPath() + "SiteBasic.xml");
		helper.removeFile(helper.getLocalPath() + "SiteEquipment.xml");
		helper.removeFile(helper.getLocalPath() + "SummaryFile.xml");

		logger.traceDebug(THIS_CLASS,
				"cleanUpFiles() removeFile - security");
		// ISCF
		helper.removeFile(helper.getLocalPath() + "ISCF.xml");
		// The ISCF is removed both under its fixed local name and at the path stored in
		// SecurityParameters.
		final SecurityParameters sp = SecurityParameters.instance(rbsConfigurationMao);
		helper.removeFile(sp.getLocalInitialSecurityConfigurationFile());

		logger.traceDebug(THIS_CLASS, "cleanUpFiles() removeFile - license");

		//License
		helper.removeFile(fp.getLicenseKeyFilePath());

		//SoftwarePackage
		helper.removeFile(UpgradeParameters.instance(rbsConfigurationMao).getUpgradePackageFilePath());

		logger.traceReturn(THIS_CLASS, "cleanUpFiles()");
	}

	/**
	 * A MoAccessException from the sensitive data helper ends the whole clean-up before any file
	 * is touched.
	 */
	private void clearSensitiveData(final Coordinator coordinator)
throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "clearSensitiveData()");

		final SensitiveDataHelper sensitiveDataHelper = (SensitiveDataHelper)rbsConfigurationMao.getRbsConfigurationContext().getHelper(SensitiveDataHelper.class);
		sensitiveDataHelper.clearSensitiveData(coordinator);

		logger.traceReturn(THIS_CLASS, "clearSensitiveData()");
	}

}
