package se.elnolia.crbs.cat.mao.rbsconfiguration.npc;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationMoFinder;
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
 * Abstract class with constants and methods related to Transport Network configuration.
 */
public abstract class AbstractTransportNetworkHelper {
	//Constants
	private static final Class THIS_CLASS = AbstractTransportNetworkHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	protected static final String transportNetworkFailureSlogan = "Transport Network configuration failure!";

	protected static final String moCreateFailed = " - MO create failed!";
	/**
	 * Built from moCreateFailed, so the factory-not-found slogan also starts with " - MO create
	 * failed!".
	 */
	protected static final String factoryNotFoundFail = moCreateFailed + " Could not find MO factory";
	protected static final String updateAttributeFail = " - Failed to update attributes on MO";

	//Class members
	protected final transient MoRepositoryWrapper aMoRepository;
	protected final transient MoFactoryMgrWrapper aFactoryMgr;
	protected final transient RbsConfigurationMoFinder moFinder;
	protected final transient ConfigurationReportLogger configReportLogger = ConfigurationReportLoggerFactory.getLogger();

	/**
	 * Constructor for Abstract Transport Network Helper.
	 * @param aGenericMaoContext Context to get access to repository and MO factories.
	 */
	public AbstractTransportNetworkHelper(final GenericMaoContext aGenericMaoContext) {
		// All three collaborators come from the same context, so the repository, the factories and
		// the finder refer to one set of MOs.
		aMoRepository = aGenericMaoContext.getMoRepositoryWrapper();
		aFactoryMgr = aGenericMaoContext.getMoFactoryMgrWrapper();
		moFinder = new RbsConfigurationMoFinder(aGenericMaoContext);
	}

	/**
	 * Method to configure the Transport Network.
	 * 
	 * @param tnData The Transport Network data.
	 * @param coordinator The Coordinator.
	 * @throws RbsConfigurationFailedException Exceptions for recoverable cases.
	 */
	public abstract void configureTransportNetwork(TransportNetworkData tnData,
			Coordinator coordinator) throws RbsConfigurationFailedException;

	/**
	 * Set eNodeBId and eNodeBPlmnId on the ENodeBFunction.
	 * 
	 * @param tnData The Transport Network data.
	 * @param coordinator The Coordinator
	 * @throws RbsConfigurationFailedException Exceptions for recoverable cases.
	 */
	protected void configureENodeBFunction(final TransportNetworkData tnData,
			final Coordinator coordinator) throws RbsConfigurationFailedException {
		// The ENodeBFunction lookup happens only when at least one of the two values is set. With
		// both null the method does nothing, even if the MO is missing.
		if ((tnData.eNBId != null) || (tnData.eNBPlmnId != null)) {
			final ManagedObject eNodeBFunction = aMoRepository
					.lookup("ManagedElement=1,ENodeBFunction=1");
			if (eNodeBFunction == null) {
				final String slogan = "MO not found";
				final String faultMsg = "Could not find the system created MO: ENodeBFunction.";
				throw new RbsConfigurationFailedException(slogan, faultMsg);
			}

			// eNBId and the PLMN id are written in two separate setAttributes calls. If the second
			// call fails, the first has already been applied through the same coordinator.
			if (tnData.eNBId != null) {
				final String[] attrNames = { "eNBId" };
				final Object[] attrValues = { new Integer(tnData.eNBId) };
				setAttributes(eNodeBFunction, attrNames, attrValues, coordinator);
			}

			if (tnData.eNBPlmnId != null) {
				// PLMN id is given as MCC (3 digits) followed by MNC
				final String[] names = { "mcc", "mnc", "mncLength" };
				// Split of the PLMN string: the first 3 chars are the MCC, the rest is the MNC,
				// and the MNC length is the total length minus 3. Example: "24001" gives mcc 240,
				// mnc 1, mncLength 2, so the length keeps the leading zero that parsing "01" to 1
				// drops. A string shorter than 3 chars, or one with non-digits, throws an
				// unchecked exception that is not wrapped in RbsConfigurationFailedException.
				final Integer[] values = {
						new Integer(tnData.eNBPlmnId.substring(0, 3)),
						new Integer(tnData.eNBPlmnId.substring(3)),
						new Integer((tnData.eNBPlmnId.length() - 3))
				};

				final Struct plmnId = new StructImpl(names, values);

				final String[] attrNames = { "eNodeBPlmnId" };
				final Object[] attrValues = { plmnId };
				setAttributes(eNodeBFunction, attrNames, attrValues, coordinator);
			}
		}
	}

	/**
	 * Method to set sctp in the ENodeBFunction.
	 * 
	 * @param eNodeBFunction The ENodeBFunction.
	 * @param sctp The Sctp MO.
	 * @param coordinator The Coordinator.
	 * @throws RbsConfigurationFailedException Exceptions for recoverable cases.
	 */
	protected void setSctpRefInENodeB(final ManagedObject eNodeBFunction, final ManagedObject sctp,
			final Coordinator coordinator) throws RbsConfigurationFailedException {
		final String[] attrNames = { "sctpRef" };
		final Object[] attrValues = { sctp };
		setAttributes(eNodeBFunction, attrNames, attrValues, coordinator);
	}

	/**
	 * Common method to create Transport Network MOs.
	 * 
	 * @param type The MO type.
	 * @param parent The parent MO.
	 * @param attrList The list of attributes.
	 * @param coordinator The Coordinator.
	 * @return the created MO.
	 * @throws RbsConfigurationFailedException Exceptions for recoverable cases.
	 */
	protected ManagedObject createMo(final String type, final ManagedObject parent,
			final AttrListImpl attrList, final Coordinator coordinator)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createMo");

		// A missing factory fails here, before the try block, so it carries the
		// factoryNotFoundFail slogan instead of moCreateFailed.
		final MoFactory theMoFactory = findAndCheckFactory(type);

		try {
			// The MO is created with id "1" under the given parent. Creating a second MO of the
			// same type under the same parent would reuse that id.
			final ManagedObject theMo = theMoFactory.createMo(parent, attrList,
					"1", null, coordinator);

			//Register un-locker of the created MO types.
			RbsConfigurationUnlockHelper.getInstance().registerCreatedMo(theMo, coordinator);

			logCreate(theMo, attrList);

			logger.traceReturn(THIS_CLASS, "createMo");
			return theMo;
		} catch (MoAccessException mae) {
			// Both checked exceptions are wrapped with the same slogan and message, so callers can
			// tell them apart only by the cause.
			final String msg = new StringBuffer().append(type).append(moCreateFailed).toString();
			throw new RbsConfigurationFailedException(transportNetworkFailureSlogan, msg, mae);
		} catch (InactiveTransactionException ite) {
			final String msg = new StringBuffer().append(type).append(moCreateFailed).toString();
			throw new RbsConfigurationFailedException(transportNetworkFailureSlogan, msg, ite);
		}
	}

	/**
	 * Find the specified factory.
	 * 
	 * @param moType The MO type.
	 * @return the MoFactory.
	 * @throws RbsConfigurationFailedException Exceptions for recoverable cases.
	 */
	protected MoFactory findAndCheckFactory(final String moType)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS,
				new StringBuffer()
						.append("findAndCheckFactory() moType: ").append(moType).toString());

		final MoFactory aMoFactory = aFactoryMgr.lookup(moType);
		if (aMoFactory == null) {
			final String faultMsg = new StringBuffer()
					.append("Could not find MO factory for ").append(moType).append(".").toString();
			throw new RbsConfigurationFailedException(factoryNotFoundFail, faultMsg);
		}

		logger.traceReturn(THIS_CLASS, "findAndCheckFactory()");
		return aMoFactory;
	}

	/**
	 * Look up the parent MO, failing with a "Parent MO not found" slogan if it is missing.
	 */
	protected ManagedObject findAndCheckParentMo(final String parentType, final String parentLdn)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "findAndCheckParentMo");

		ManagedObject parent = null;
		try {
			parent = moFinder.lookup(parentType,
					parentLdn, transportNetworkFailureSlogan);
		} catch (RbsConfigurationFailedException rcfe) {
			final String slogan = "Parent MO not found";
			throw new RbsConfigurationFailedException(slogan, rcfe.getFormattedMessages());
		}

		logger.traceReturn(THIS_CLASS, "findAndCheckParentMo");
		return parent;
	}

	/**
	 * Log the creation of an MO; the LDN is logged first, followed by the given attributes.
	 */
	protected void logCreate(final ManagedObject anMo, final AttrListImpl attrList) {

		// The arrays are one slot longer than the attribute list, because slot 0 holds the LDN.
		// The attribute at list position i goes to slot i+1.
		final String[] names = new String[attrList.size() + 1];
		final Object[] values = new Object[attrList.size() + 1];
		for (int index = 0; index < attrList.size() + 1; index++) {

			if (index == 0) {
				names[index] = "LDN";
				values[index] = anMo.getLocalDistinguishedName();
			} else {
				names[index] = attrList.getName(index - 1);
				values[index] = attrList.getValue(index - 1);
			}
		}

		configReportLogger
				.logAction(anMo.getType(), "create", names, values);
	}

	/**
	 * Sets the attributes through the coordinator and records them in the configuration report
	 * only after the set succeeds. A MoAccessException becomes RbsConfigurationFailedException
	 * with the MO type in the message.
	 */
	protected void setAttributes(final ManagedObject theMo, final String[] attributeNames,
			final Object[] attributeValues, final Coordinator coordinator)
			throws RbsConfigurationFailedException {
		try {
			theMo.setAttributes(attributeNames, attributeValues, coordinator);
			// Report logging comes after the set, so values that were rejected never appear in the
			// report.
			configReportLogger.logAttributes(theMo.getType(), attributeNames,
					attributeValues);

		} catch (MoAccessException mae) {
			final String msg = new StringBuffer().append(theMo.getType())
					.append(updateAttributeFail).toString();
			throw new RbsConfigurationFailedException(
					transportNetworkFailureSlogan, msg, mae);
		}
	}
}
