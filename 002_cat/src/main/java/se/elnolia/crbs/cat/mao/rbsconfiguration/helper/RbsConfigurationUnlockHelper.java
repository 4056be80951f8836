package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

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
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

/**
 * Helper class for unlocking all RBS MO's (not MOM MO's) that have
 * been created in the current configuration process.
 * A single shared instance is obtained through getInstance().
 *
 */
public final class RbsConfigurationUnlockHelper
{

	// Our Class definition
	private static final Class THIS_CLASS = se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationUnlockHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Lazily created in getInstance() under the class lock and never reset, so the lists are
	 * shared by every configuration run in this JVM.
	 */
	private static RbsConfigurationUnlockHelper instance = null;

	// All MO's that have been created GLOBALLY
	private final List createdMos = new LinkedList();

	// All Cell MO's that have been created GLOBALLY
	private final List createdCells = new LinkedList();

	// All MME MO's that have been created GLOBALLY
	private final List createdMmes = new LinkedList();


	/**
	 * Constructor
	 */
	private RbsConfigurationUnlockHelper()
	{
		logger.traceDebug(THIS_CLASS, "RbsConfigurationUnlockHelper()");
	}

	/**
	 * Clear the list of created MOs.
	 */
	public void clearAllCreatedMos()
	{
		logger.traceEnter(THIS_CLASS, "clearAllCreatedMos()");
		// Every list access locks THIS_CLASS rather than the instance. Java monitors are
		// reentrant, so the unlock methods can call these clear methods while already holding the
		// lock.
		synchronized (THIS_CLASS) {
			createdMos.clear();
		}
		logger.traceReturn(THIS_CLASS,"clearAllCreatedMos()");
	}

	/**
	 * Clear the list of created Cells.
	 */
	public void clearAllCreatedCells()
	{
		logger.traceEnter(THIS_CLASS, "clearAllCreatedCells()");
		synchronized (THIS_CLASS) {
			createdCells.clear();
		}
		logger.traceReturn(THIS_CLASS,"clearAllCreatedCells()");
	}

	/**
	 * Clear the list of created Mmes.
	 */
	public void clearAllCreatedMmes()
	{
		logger.traceEnter(THIS_CLASS, "clearAllCreatedMmes()");
		synchronized (THIS_CLASS) {
			createdMmes.clear();
		}
		logger.traceReturn(THIS_CLASS,"clearAllCreatedMmes()");
	}

	/**
	 * Get the list of all created MO's that have been registered.
	 *
	 * @return the list of created MO's
	 */
	public List getCreatedMos()
	{
		// Returns the live list without locking; callers that iterate it can race with register
		// and unlock calls.
		return createdMos;
	}

	/**
	 * Get the list of all created Cells that have been registered.
	 *
	 * @return the list of created cells
	 */
	public List getCreatedCells()
	{
		return createdCells;
	}

	/**
	 * Get the list of all created Mmes that have been registered.
	 *
	 * @return the list of created MMEs
	 */
	public List getCreatedMmes()
	{
		return createdMmes;
	}

	/**
	 * Get the existing singleton instance of this unlock helper
	 * class.
	 *
	 * @return the instance.
	 */
	public static RbsConfigurationUnlockHelper getInstance()
	{
		synchronized(THIS_CLASS) {
			if (null == instance) {
				instance = new RbsConfigurationUnlockHelper();
			}
		}
		return instance;

	}

	/**
	 * Add this managed object to the list of created MO that might
	 * need to be unlocked later. If a coordinator is given, a clean-up
	 * resource is registered in the transaction.
	 *
	 * @param managedObject - The MO to add
	 * @param coordinator - The transaction coordinator, may be null.
	 * @throws InactiveTransactionException
	 */
	public void registerCreatedMo(final ManagedObject managedObject, final Coordinator coordinator)
	throws InactiveTransactionException
	{
		logger.traceEnter(THIS_CLASS, "registerCreatedMo(mo, coordinator) " + managedObject.getLocalDistinguishedName() );
		synchronized(THIS_CLASS) {
			createdMos.add(managedObject);
		}
		// Hook in restore operation now so the MO can be removed in case the
		// transaction is rolled back.
		if (null != coordinator) {
			// The MO has already been added before the resource is registered, so the rollback
			// cleanup presumably removes it again through deRegisterCreatedMo.
			coordinator.registerResource(new ResourceForUnlockHelperMoCleanUp(managedObject));
		}
		logger.traceReturn(THIS_CLASS,"registerCreatedMo(mo, coordinator)");
	}

	/**
	 * Remove the MO from the list of created MO's, if the MO is not found in
	 * the list nothing will happen (e.g. no exception or any other error)
	 *
	 * @param managedObject - the MO to remove
	 */
	/*package*/ void deRegisterCreatedMo( final ManagedObject managedObject )
	{
		logger.traceEnter(THIS_CLASS, "deRegisterCreatedMo() " );
		if ( null != managedObject ) {
			logger.traceDebug(THIS_CLASS, "deRegisterCreatedMo() " + managedObject.getLocalDistinguishedName() );
			// Remove the MO from the list of created MO's.
			synchronized(THIS_CLASS) {
				// List.remove uses equals and removes only the first match, so an MO registered
				// twice stays listed once.
				final boolean removeResult = createdMos.remove( managedObject );
				logger.traceDebug(THIS_CLASS, "Removal of MO result:" + removeResult);
			}

		}
		logger.traceReturn(THIS_CLASS,"deRegisterCreatedMo()");
	}

	/**
	 * Add this managed object to the list of created cells that might
	 * need to be unlocked later.
	 *
	 * @param managedObject - The MO to add (cell)
	 */
	public void registerCreatedCell( final ManagedObject managedObject )
	{
		logger.traceEnter(THIS_CLASS, "registerCreatedCell() " + managedObject.getLocalDistinguishedName() );
		synchronized(THIS_CLASS) {
			createdCells.add(managedObject);
		}
		logger.traceReturn(THIS_CLASS,"registerCreatedCell()");
	}

	/**
	 * Add this managed object to the list of created MMEs that might
	 * need to be unlocked later.
	 *
	 * @param managedObject - The MO to add (mme)
	 */
	public void registerCreatedMme( final ManagedObject managedObject )
	{
		logger.traceEnter(THIS_CLASS, "registerCreatedMme() " + managedObject.getLocalDistinguishedName() );
		synchronized(THIS_CLASS) {
			createdMmes.add(managedObject);
		}
		logger.traceReturn(THIS_CLASS,"registerCreatedMme()");
	}

	/**
	 * Set all MO's that has been created and are in the list of
	 * mo's to be unlocked to administrationState UNLOCKED.
	 * After this operation completes the list is cleared.
	 *
	 * @param coordinator - The transaction controller
	 */
	public void unlockAllCreatedMos( final Coordinator coordinator )
	{
		logger.traceEnter(THIS_CLASS, "unlockAllCreatedMos()");
		// All MOs go into the caller's single transaction. Nothing is committed here, so the
		// report records UNLOCKED before the caller commits.
		synchronized(THIS_CLASS) {
			final Iterator moIterator = createdMos.iterator();
			while (moIterator.hasNext()) {
				final ManagedObject managedObject = (ManagedObject) moIterator.next();
				try {
					// Set attribute
					managedObject.setAttribute(
							"administrativeState",
							RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
					//Report
					ConfigurationReportLoggerFactory.getLogger().logAttribute(
							managedObject.getRelativeDistinguishedName(),
							"administrativeState",
							"UNLOCKED");
				}catch (final NoSuchAttributeException nsae) {
					logger.traceDebug(THIS_CLASS, "Attribute administrativeState is not supported by the MO implementation.");
				} catch (final MoAccessException mae) {
					ConfigurationReportLoggerFactory.getLogger().logFailure("Failed to unlock",
							"Could not unlock the MO : " + managedObject.getLocalDistinguishedName() +
							" Please unlock this manually later!" +
							" Reason: " + mae + " " + RbsConfigurationFailedException.convertVariablesMessage(
									mae.getVariablesAsString()));
				}
			}
			// The list is cleared even when some MOs failed, so those are not retried; the failure
			// report asks for manual unlocking instead.
			clearAllCreatedMos();
		}
		logger.traceReturn(THIS_CLASS, "unlockAllCreatedMos()");
	}

	/**
	 * Set all cells that has been created and are in the list of
	 * cells to be unlocked to administrationState UNLOCKED, each in its
	 * own transaction.
	 * After this operation completes the list is cleared.
	 */
	public void unlockAllCreatedCells()
	{
		logger.traceEnter(THIS_CLASS, "unlockAllCreatedCells()");
		synchronized(THIS_CLASS) {
			// Each cell gets its own transaction, so one failing cell neither rolls back nor
			// blocks the others.
			final Iterator moIterator = createdCells.iterator();
			while (moIterator.hasNext()) {
				final ManagedObject managedObject = (ManagedObject) moIterator.next();
				try {

					TransactionFactory transFact;
					transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
					Control control = null;
					control = transFact.create(0);
					final Coordinator coordinator = control.getCoordinator();

					// Set attribute
					try {
						managedObject.setAttribute(
								"administrativeState",
								RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
					} catch (final MoAccessException mae) {
						ConfigurationReportLoggerFactory.getLogger().logFailure("Failed to unlock",
								"Could not unlock the cell : " + managedObject.getLocalDistinguishedName() +
						" Please unlock this manually later!");
						// continue skips the UNLOCKED report for this cell.
						control.getTerminator().rollback();
						continue;
					}
					control.getTerminator().commit();
				} catch (final TransactionRolledBackException e) {
					ConfigurationReportLoggerFactory.getLogger().logFailure("Failed to unlock",
							"Could not unlock the cell : " + managedObject.getLocalDistinguishedName() +
					" Please unlock this manually later!");
					logger.traceDebugStackTrace(THIS_CLASS, e);
					continue;
				} catch (final InactiveTransactionException e) {
					logger.traceDebugStackTrace(THIS_CLASS, e);
					continue;
				}

				//Report
				ConfigurationReportLoggerFactory.getLogger().logAttribute(
						managedObject.getRelativeDistinguishedName(),
						"administrativeState",
						"UNLOCKED");

			}
			// Failed cells are dropped here too, exactly as for plain MOs.
			clearAllCreatedCells();
		}
		logger.traceReturn(THIS_CLASS, "unlockAllCreatedCells()");
	}

	/**
	 * Set all MMEs that has been created and are in the list of
	 * MMEs to be unlocked to administrationState UNLOCKED, each in its
	 * own transaction.
	 * After this operation completes the list is cleared.
	 */
	public void unlockAllCreatedMmes()
	{
		logger.traceEnter(THIS_CLASS, "unlockAllCreatedMmes()");
		synchronized(THIS_CLASS) {
			// Same per-object transaction scheme as unlockAllCreatedCells, applied to MMEs.
			final Iterator moIterator = createdMmes.iterator();
			while (moIterator.hasNext()) {
				final ManagedObject managedObject = (ManagedObject) moIterator.next();
				try {

					TransactionFactory transFact;
					transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
					Control control = null;
					control = transFact.create(0);
					final Coordinator coordinator = control.getCoordinator();

					// Set attribute
					try {
						managedObject.setAttribute(
								"administrativeState",
								RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);
					} catch (final MoAccessException mae) {
						control.getTerminator().rollback();
						ConfigurationReportLoggerFactory.getLogger().logFailure("Failed to unlock",
						"Could not unlock the MME : " + managedObject.getLocalDistinguishedName() +
						" Please unlock this manually later!");
						control.getTerminator().rollback();
						continue;
					}
					control.getTerminator().commit();
				} catch (final TransactionRolledBackException e) {
					logger.traceDebugStackTrace(THIS_CLASS, e);
					continue;
				} catch (final InactiveTransactionException e) {
					logger.traceDebugStackTrace(THIS_CLASS, e);
					continue;
				}

				//Report
				ConfigurationReportLoggerFactory.getLogger().logAttribute(
						managedObject.getRelativeDistinguishedName(),
						"administrativeState",
						"UNLOCKED");

			}
			clearAllCreatedMmes();
		}
		logger.traceReturn(THIS_CLASS, "unlockAllCreatedMmes()");
	}
}
