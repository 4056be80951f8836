/*
 * Builds the managed-object tree for a site's power and support hardware from parsed configuration
 * data. It creates PowerSupply, BatteryBackup and PowerDistribution under
 * EquipmentSupportFunction=1, and creates HwUnit, ExternalNode, EcPort and AlarmPort MOs under
 * Equipment=1. Lookups go through the MO repository, new MOs come from factories found by type
 * name, and every write runs inside the caller's Coordinator. The entry methods
 * createAndConfigurePowerSystem and createAndConfigureHwUnits store the Equipment and
 * EquipmentSupportFunction parents in fields that later calls rely on. New HwUnit and AlarmPort
 * MOs are collected in a list that unlockHwUnits drains. Which MOs get built depends on the major
 * version number and on the multi-cabinet flag.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import java.util.LinkedList;
import java.util.List;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationDefinitions;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.AlarmPortData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.EcPortConnectionData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalAlarmsData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.ExternalNodeData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.HwUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PlugInUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.PowerSystemData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioEquipmentData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.RadioUnitData;
import se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure.SupportSystemData;

/**
 * Helper class responsible for creating the following objects:
 * <ul>
 * <li>PowerSystem MOs
 * <li>HwUnit MOs relating to PowerSystem (include PSU, PDU, BFU, SCU, SAU)
 * <li>AlarmPort MO
 * <li>EcPort MO
 * <li>ExternalNode MO
 * </ul>
 * 
 */
public class PowerSystemHelper {
	/**
	 * Serves both as the logger name and as the tag passed to every traceEnter, traceReturn and
	 * traceDebug call.
	 */
	private static final Class THIS_CLASS = PowerSystemHelper.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Shared first argument (slogan) of the SupportSystemConfigurationFailedException thrown when
	 * a factory lookup returns null or a createMo call fails.
	 */
	private static final String factoryNotFoundSlogan = "MO factory not found";
	private static final String moCreateFailedSlogan = "Failed to create MO";

	/**
	 * Both wrappers come from the GenericMaoContext given to the constructor; every repository
	 * lookup and factory lookup in this class goes through them.
	 */
	private final transient MoRepositoryWrapper aMoRepository;
	private final transient MoFactoryMgrWrapper aFactoryMgr;
	private final transient GenericMaoContext mGenericMaoContext;

	/**
	 * Parent of every HwUnit and ExternalNode created here. It is null until
	 * createAndConfigurePowerSystem or createAndConfigureHwUnits has looked it up, so those must
	 * run before createExternalNode, createHwUnit or the createPsus family.
	 */
	private ManagedObject equipmentMo;
	/**
	 * Parent of PowerSupply, BatteryBackup and PowerDistribution. It is set by either entry method
	 * or by setEquipmentSupportFunctionMo. doesParentHaveChild dereferences it, so it must be
	 * non-null before any createPower* or createBatteryBackup* call.
	 */
	private ManagedObject equipmentSupportFunctionMo;
	/**
	 * Assigned only in createAndConfigureHwUnits. createHwUnit, createHwUnitMultiCabinet,
	 * createPsus, createPdus, createBfus, createScu and createSau all call createMo on it.
	 */
	private MoFactory hwunitFactory;
	/**
	 * Reassigned by each createExternalNodes* method before its loop; createExternalNode uses
	 * whatever factory was stored last.
	 */
	private MoFactory externalNodeFactory;

	/**
	 * One shared instance, passed to createMo for MOs created without attributes:
	 * PowerDistribution in single-cabinet mode, ExternalNode, and the bare EcPorts from
	 * createEcPort and connectEcPortExt.
	 */
	private final AttrListImpl emptyAttrList = new AttrListImpl();
	/**
	 * Collects each HwUnit and AlarmPort as it is created. unlockHwUnits unlocks the listed MOs
	 * and then clears the list. That happens only inside createAndConfigureHwUnits, so MOs added
	 * by later calls such as connectExternalAlarmPorts stay listed until that method runs again.
	 */
	private final List<ManagedObject> createdMos = new LinkedList<ManagedObject>();

	/**
	 * Creates a new instance of this class.
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	public PowerSystemHelper(final GenericMaoContext maoContext) throws SupportSystemConfigurationFailedException {
		// No lookups happen here. The repository and factory wrappers are cached, and the context
		// itself is kept because createEcPortXsd builds an EcBusHelper from it on each call.
		logger.traceEnter(THIS_CLASS, "PowerSystemHelper() - Constructor");
		aMoRepository = maoContext.getMoRepositoryWrapper();
		aFactoryMgr = maoContext.getMoFactoryMgrWrapper();
		mGenericMaoContext = maoContext;

		logger.traceReturn(THIS_CLASS, "PowerSystemHelper() - Constructor");
	}

	/**
	 * Returns true if any entry's unitId equals "SAU" ignoring case, and false for a null or empty
	 * array. The loop condition stops at the first hit. For example, unit ids {"SCU", "sau"} give
	 * true on the second entry.
	 */
	private boolean checkSAU(final ExternalAlarmsData[] externalAlarmsData) {
		boolean isSAUDefined = false;

		for (int i = 0; externalAlarmsData != null && i < externalAlarmsData.length && !isSAUDefined; i += 1) {
			if (externalAlarmsData[i].unitId.equalsIgnoreCase("SAU")) {
				isSAUDefined = true;
			}
		}
		return isSAUDefined;
	}

	/**
	 * This method accesses the mo reposiory to find equipmentSupportFunction
	 * and equipment. Stores them in two class level variables. Creates
	 * Equipment Support Function(SUP|ESF) managed object in mo repository.
	 * Creates the required PowerSystem managed Objects under SUP managed object.
	 */
	public void createAndConfigurePowerSystem(final HwUnitData[] hwUnitsData, final PowerSystemData powerSystemData,
			final int major, final boolean isMultiCabinetConfig, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigurePowerSystem()");
		// Reuses EquipmentSupportFunction=1 if it exists. Otherwise it is created with id "1"
		// under ManagedElement=1 in the same coordinator, so the power system MOs below always
		// have a parent.
		equipmentSupportFunctionMo = aMoRepository.lookup("ManagedElement=1," + "EquipmentSupportFunction=1");
		if (equipmentSupportFunctionMo == null) {
			MoFactory factory;
			factory = aFactoryMgr.lookup("EquipmentSupportFunction");

			ManagedObject parent;
			parent = aMoRepository.lookup("ManagedElement=1");

			try {
				equipmentSupportFunctionMo = factory.createMo(parent, new AttrListImpl(), "1", null, coordinator);
			} catch (final MoAccessException e) {
				// Throw exception.
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"Could not create the + EquipmentSupportFunction MO.", e);
			}
		}

		// Get the Equipment MO.
		equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1");
		// Equipment=1 is stored for later calls that create HwUnits and ExternalNodes. A missing
		// Equipment aborts before any power system MO is created, although
		// EquipmentSupportFunction may already have been created above.
		if (equipmentMo == null) {
			// Throw exception.
			throw new SupportSystemConfigurationFailedException("Parent not found",
					"Unable to find the parent for HwUnit.");
		}

		// Create the PowerSystemMos.
		try {
			// Any failure below is rewrapped with a PowerSystem-level slogan, and the original
			// exception is kept as the cause.
			createRequiredPowerSystemMos(hwUnitsData, powerSystemData, major, isMultiCabinetConfig, coordinator);
		} catch (final SupportSystemConfigurationFailedException e) {
			throw new SupportSystemConfigurationFailedException("PowerSystem configuration failed",
					"Failed to configure the PowerSystem.", e);
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigurePowerSystem()");
	}

	/**
	 * This method checks for the number of PSUs,PDUs and BFUs from xml file.
	 * 
	 * @param hwUnitsData
	 * @throws SupportSystemConfigurationFailedException
	 */
	private void createRequiredPowerSystemMos(final HwUnitData[] hwUnitsData, final PowerSystemData powerSystemData,
			final int major, final boolean isMultiCabinetConfig, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// Sets three flags from the hardware list or from the unit counts, then creates
		// PowerSupply, BatteryBackup and PowerDistribution in that order, each one only when its
		// flag is set.
		logger.traceEnter(THIS_CLASS, "createRequiredPowerSystemMos()");

		boolean hasPSU = false;
		boolean hasBFU = false;
		boolean hasPDU = false;

		// The multi-cabinet branch needs all three: major above 2, a non-null unit list and the
		// multi-cabinet flag. If any is missing, control falls to the else branch, even for major
		// 3 or higher.
		if (major > 2 && hwUnitsData != null && isMultiCabinetConfig) {
			logger.traceDebug(THIS_CLASS, "createRequiredPowerSystemMos() - for version > 2");

			// Every unit must carry positionRef, and the power system must carry controlDomainRef.
			// Both are checked inside the loop, so an empty unit array skips the checks. Units
			// whose positionRef differs from controlDomainRef are skipped, so only hardware in the
			// power system's own cabinet sets the flags.
			for (int j = 0; j < hwUnitsData.length; j += 1) {
				if (hwUnitsData[j].positionRef == null) {
					throw new SupportSystemConfigurationFailedException("HwUnit MO.",
							"For Multi Cabinet configuration positionRef" + " is mandatory.");
				}
				if (powerSystemData.controlDomainRef == null) {
					throw new SupportSystemConfigurationFailedException(
							"No controlDomainRef for PowerSystem.",
							"For Multi Cabinet configuration controlDomainRef" + " is mandatory.");
				}
				if (!hwUnitsData[j].positionRef.equals(powerSystemData.controlDomainRef)) {
					continue;
				}

				// A PDU also needs a PowerSupply, and a BFU also needs a PowerDistribution, but a
				// BFU alone does not set hasPSU. For example, a list holding only "BFU-1" gives
				// hasBFU and hasPDU but no PowerSupply.
				final String hwPartName = hwUnitsData[j].unitType;
				if (hwPartName.startsWith("PSU")) {
					hasPSU = true;
				} else if (hwPartName.startsWith("PDU")) {
					hasPDU = true;
					hasPSU = true;
				} else if (hwPartName.startsWith("BFU")) {
					hasBFU = true;
					hasPDU = true;
				}
			} // for

			// The multi-cabinet creators take the cabinet from powerSystemData.controlDomainRef
			// and name each new MO by its last character.
			if (hasPSU) {
				logger.traceEnter(THIS_CLASS, "createRequiredPowerSystemMos -> createPowerSupplyMultiCabinet");
				createPowerSupplyMultiCabinet(powerSystemData, coordinator);
			}
			if (hasBFU) {
				logger.traceEnter(THIS_CLASS, "createRequiredPowerSystemMos -> createBatteryBackupMultiCabinet");
				createBatteryBackupMultiCabinet(powerSystemData, coordinator);
			}
			if (hasPDU) {
				logger.traceEnter(THIS_CLASS, "createRequiredPowerSystemMos -> createPowerDistributionMultiCabinet");
				createPowerDistributionMultiCabinet(powerSystemData, coordinator);
			}
		} else {
			// For major 2, or for major 3 or higher without multi-cabinet, the flags come from the
			// unit-type prefixes alone, with no cabinet filter. The same implications as above
			// apply: PDU implies PSU, and BFU implies PDU.
			if (major > 1 && hwUnitsData != null) {
				for (int j = 0; j < hwUnitsData.length; j += 1) {
					final String hwPartName = hwUnitsData[j].unitType;
					if (hwPartName.startsWith("PSU")) {
						hasPSU = true;
					} else if (hwPartName.startsWith("PDU")) {
						hasPDU = true;
						hasPSU = true;
					} else if (hwPartName.startsWith("BFU")) {
						hasBFU = true;
						hasPDU = true;
					}
				}
			}
			// Major 0 or 1 uses the counts instead. For example, noOfPsu=0, noOfPdu=0 and
			// noOfBfu=2 set hasBFU and hasPDU, so BatteryBackup and PowerDistribution are created
			// but no PowerSupply.
			if (major < 2 && powerSystemData != null) {
				if (powerSystemData.noOfPsu > 0) {
					hasPSU = true;
				}
				if (powerSystemData.noOfPdu > 0) {
					hasPDU = true;
					hasPSU = true;
				}
				if (powerSystemData.noOfBfu > 0) {
					hasBFU = true;
					hasPDU = true;
				}
			}

			// The single-cabinet creators each skip creation if a child of that type already
			// exists under EquipmentSupportFunction, so repeating this method does not duplicate
			// them.
			if (hasPSU) {
				createPowerSupply(powerSystemData, coordinator);
			}
			if (hasBFU) {
				createBatteryBackup(powerSystemData, coordinator);
			}
			if (hasPDU) {
				createPowerDistribution(coordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "createRequiredPowerSystemMos()");
	}

	/**
	 * This method creates the PowerSupply MO under EquipmentSupportFunction MO.
	 * If PowerSupply is already present dont throw exception.
	 * 
	 * @param powerSystemData
	 * @throws SupportSystemConfigurationFailedException
	 */
	protected void createPowerSupply(final PowerSystemData powerSystemData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// Checks the children of equipmentSupportFunctionMo by type, case-insensitively. Any
		// existing PowerSupply, whatever its id, suppresses creation.
		logger.traceEnter(THIS_CLASS, "createPowerSupply()");
		// If a PowerSupply is already present don't throw exception.
		if (!doesParentHaveChild(equipmentSupportFunctionMo, "PowerSupply")) {
			// A null factory is reported here instead of failing later with a NullPointerException
			// on createMo.
			final MoFactory factory = aFactoryMgr.lookup("PowerSupply");
			if (factory == null) {
				throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
						"Could not find MO factory for PowerSupply.");
			}
			try {
				final AttrListImpl attrList = new AttrListImpl();
				// With null powerSystemData the PowerSupply is created with an empty attribute
				// list. Otherwise only multiplePowerSystem is set.
				if (powerSystemData != null) {
					attrList.addElement("multiplePowerSystem", powerSystemData.multiplePowerSystem);
				}
				// The id is fixed at "1", which matches the LDN written to the report log and the
				// PowerSupply=1 lookup in updatePowerSystemCabinetReference.
				factory.createMo(equipmentSupportFunctionMo, attrList, "1", null, coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"PowerSupply",
						"create",
						"LDN",
						"ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1");

			} catch (final MoAccessException e) {
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"PowerSupply could not be created.", e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createPowerSupply()");
	}

	protected void createPowerSupplyMultiCabinet(final PowerSystemData powerSystemData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// This method does not check for an existing PowerSupply. Each call tries to create one
		// whose id is the last character of controlDomainRef.
		logger.traceEnter(THIS_CLASS, "createPowerSupplyMultiCabinet()");
		final MoFactory factory = aFactoryMgr.lookup("PowerSupply");
		if (factory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Could not find MO factory for PowerSupply.");
		}
		// For example, controlDomainRef "Cabinet-2" gives makeId "2". Cabinet=2 must then exist
		// under Equipment, or creation is refused with "Cabinet not found".
		final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
				+ makeId(powerSystemData.controlDomainRef));
		if (cabinetMo == null) {
			final String tmp = "Unable to find a cabinet with id = " + powerSystemData.controlDomainRef + " for PSU";
			throw new SupportSystemConfigurationFailedException("Cabinet not found", tmp);
		}
		try {
			final AttrListImpl attrList = new AttrListImpl();
			if (powerSystemData != null) {
				attrList.addElement("multiplePowerSystem", powerSystemData.multiplePowerSystem);

				logger.traceDebug(THIS_CLASS,
						"AttrListImpl.addElement" + "(ATTR_CONTROL_DOMAIN_REF_POWER_SUPPLY)");
				// controlDomainRef is set as a one-element ManagedObject array holding the
				// cabinet, not as a single MO. updatePowerSystemCabinetReference writes it in the
				// same form.
				attrList.addElement("controlDomainRef", new ManagedObject[] { cabinetMo });
			}
			// Using the cabinet's last character as the MO id gives one PowerSupply per cabinet
			// digit. For example, with "Cabinet-2" the PowerSupply id is "2".
			factory.createMo(equipmentSupportFunctionMo, attrList, makeId(powerSystemData.controlDomainRef), null,
					coordinator);

			ReportLoggerHelper.getInstance().logAction(
					"PowerSupply",
					"create",
					"LDN",
					"ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1");

		} catch (final MoAccessException e) {
			throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
					"PowerSupply could not be created.", e);
		}
		logger.traceReturn(THIS_CLASS, "createPowerSupplyMultiCabinet()");
	}

	/**
	 * This method creates the BatteryBackup MO under EquipmentSupportFunction
	 * MO.]If BatteryBackup is already present dont throw exception.
	 * 
	 * @param powerSystemData
	 * @throws SupportSystemConfigurationFailedException
	 */
	protected void createBatteryBackup(final PowerSystemData powerSystemData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// Works like createPowerSupply: any existing BatteryBackup child of
		// EquipmentSupportFunction suppresses creation, and the new one always gets id "1".
		logger.traceEnter(THIS_CLASS, "createBatteryBackup()");
		if (!doesParentHaveChild(equipmentSupportFunctionMo, "BatteryBackup")) {
			final MoFactory factory = aFactoryMgr.lookup("BatteryBackup");
			if (factory == null) {
				throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
						"Could not find MO factory for BatteryBackup.");
			}
			try {
				final AttrListImpl attrList = new AttrListImpl();
				// Each int field is boxed into an Integer, and the date, time, month and
				// shared-battery values are passed as stored. With null powerSystemData the MO is
				// created with no attributes.
				if (powerSystemData != null) {
					attrList.addElement("batteryInstallationDate", powerSystemData.batteryInstallationDate);
					attrList.addElement("batteryType", new Integer(powerSystemData.batteryType));
					attrList.addElement("minimumBackupTime", new Integer(powerSystemData.minimumBackupTime));
					attrList.addElement("minimumStateOfHealth", new Integer(powerSystemData.minimumStateOfHealth));
					attrList.addElement("testMode", new Integer(powerSystemData.testMode));
					attrList.addElement("testStartDay", new Integer(powerSystemData.testStartDay));
					attrList.addElement("testStartTime", powerSystemData.testStartTime);
					attrList.addElement("testStartMonths", powerSystemData.testStartMonths);
					attrList.addElement("sharedBattery", powerSystemData.sharedBattery);

				}
				factory.createMo(equipmentSupportFunctionMo, attrList, "1", null, coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"BatteryBackup",
						"create",
						"LDN",
						"ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1");

			} catch (final MoAccessException e) {
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"BatteryBackup could not be created.", e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createBatteryBackup()");
	}

	protected void createBatteryBackupMultiCabinet(final PowerSystemData powerSystemData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// Has the same battery attributes as createBatteryBackup, plus a controlDomainRef cabinet
		// array. The MO id comes from the last character of controlDomainRef, and there is no
		// check for an existing BatteryBackup.
		logger.traceEnter(THIS_CLASS, "createBatteryBackupMultiCabinet()");
		final MoFactory factory = aFactoryMgr.lookup("BatteryBackup");
		if (factory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Could not find MO factory for BatteryBackup.");
		}
		// The cabinet lookup comes before the attribute list, so a missing cabinet throws before
		// anything is created.
		final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
				+ makeId(powerSystemData.controlDomainRef));
		if (cabinetMo == null) {
			final String tmp = "Unable to find a cabinet with id = " + powerSystemData.controlDomainRef;
			throw new SupportSystemConfigurationFailedException("Cabinet not found", tmp);
		}

		try {
			final AttrListImpl attrList = new AttrListImpl();
			if (powerSystemData != null) {
				attrList.addElement("batteryInstallationDate", powerSystemData.batteryInstallationDate);
				attrList.addElement("batteryType", new Integer(powerSystemData.batteryType));
				attrList.addElement("minimumBackupTime", new Integer(powerSystemData.minimumBackupTime));
				attrList.addElement("minimumStateOfHealth", new Integer(powerSystemData.minimumStateOfHealth));
				attrList.addElement("testMode", new Integer(powerSystemData.testMode));
				attrList.addElement("testStartDay", new Integer(powerSystemData.testStartDay));
				attrList.addElement("testStartTime", powerSystemData.testStartTime);
				attrList.addElement("testStartMonths", powerSystemData.testStartMonths);
				attrList.addElement("sharedBattery", powerSystemData.sharedBattery);

				logger.traceDebug(THIS_CLASS,
						"AttrListImpl.addElement" + "(ATTR_CONTROL_DOMAIN_REF_BATTERY_BACKUP)");
				attrList.addElement("controlDomainRef", new ManagedObject[] { cabinetMo });
			}
			// For example, controlDomainRef "Cabinet-1" creates BatteryBackup=1, whose
			// controlDomainRef holds Cabinet=1.
			factory.createMo(equipmentSupportFunctionMo, attrList, makeId(powerSystemData.controlDomainRef), null,
					coordinator);

			ReportLoggerHelper.getInstance().logAction(
					"BatteryBackup",
					"create",
					"LDN",
					"ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1");
		} catch (final MoAccessException e) {
			throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
					"BatteryBackup could not be created.", e);
		}
		logger.traceReturn(THIS_CLASS, "createBatteryBackupMultiCabinet()");
	}

	/**
	 * This method creates the PowerDistribution MO under EquipmentSupportFunction
	 * MO.]If PowerDistribution is already present dont throw exception.
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	protected void createPowerDistribution(final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// PowerDistribution takes no configuration data. In this mode it is created with the
		// shared empty attribute list and id "1", unless any PowerDistribution child already
		// exists.
		logger.traceEnter(THIS_CLASS, "createPowerDistribution()");
		if (!doesParentHaveChild(equipmentSupportFunctionMo, "PowerDistribution")) {
			final MoFactory factory = aFactoryMgr.lookup("PowerDistribution");
			if (factory == null) {
				throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
						"Could not find MO factory for PowerDistribution.");
			}
			try {
				factory.createMo(equipmentSupportFunctionMo, emptyAttrList, "1", null, coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"PowerDistribution",
						"create",
						"LDN",
						"ManagedElement=1,EquipmentSupportFunction=1,PowerDistribution=1");

			} catch (final MoAccessException e) {
				// The detail text is empty. The failed operation can be traced only through the
				// slogan and the wrapped cause.
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, "", e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createPowerDistribution()");
	}

	protected void createPowerDistributionMultiCabinet(final PowerSystemData powerSystemData,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		// Sets only the controlDomainRef cabinet array. The MO id is the last character of
		// controlDomainRef, and there is no check for an existing PowerDistribution.
		logger.traceEnter(THIS_CLASS, "createPowerDistributionMultiCabinet()");
		final MoFactory factory = aFactoryMgr.lookup("PowerDistribution");
		if (factory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Could not find MO factory for PowerDistribution.");
		}
		// Cabinet=<last character> must already exist, with the same rule as for PowerSupply and
		// BatteryBackup.
		final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
				+ makeId(powerSystemData.controlDomainRef));
		if (cabinetMo == null) {
			final String tmp = "Unable to find a cabinet with id = " + powerSystemData.controlDomainRef + " for PDU";
			throw new SupportSystemConfigurationFailedException("Cabinet not found", tmp);
		}

		try {
			final AttrListImpl attrList = new AttrListImpl();
			logger.traceDebug(THIS_CLASS,
					"AttrListImpl.addElement" + "(ATTR_CONTROL_DOMAIN_REF_POWER_DISTRIBUTION)");
			attrList.addElement("controlDomainRef", new ManagedObject[] { cabinetMo });

			factory.createMo(equipmentSupportFunctionMo, attrList, makeId(powerSystemData.controlDomainRef), null,
					coordinator);

			ReportLoggerHelper.getInstance().logAction(
					"PowerDistribution",
					"create",
					"LDN",
					"ManagedElement=1,EquipmentSupportFunction=1,PowerDistribution=1");

		} catch (final MoAccessException e) {
			throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, "", e);
		}
		logger.traceReturn(THIS_CLASS, "createPowerDistributionMultiCabinet()");
	}

	/**
	 * This method creates the External Nodes(XSD: Extension ,DTD:CascadedHubs)
	 * under Equipment.
	 * 
	 * @param externalNodesData
	 */
	public void createExternalNodesXsd(final ExternalNodeData[] externalNodesData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createExternalNodes()");
		// The ExternalNode factory is stored in a field before any createExternalNode call,
		// because that method uses the field instead of a parameter.
		externalNodeFactory = aFactoryMgr.lookup("ExternalNode");
		if (externalNodeFactory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Unable to find the MO factory for ExternalNode.");
		}
		// A null array creates nothing. Each node is created if its LDN is absent, and then its
		// EcPorts are created under it.
		if (externalNodesData != null) {
			for (int i = 0; i < externalNodesData.length; i++) {
				final String nodeId = externalNodesData[i].externalNodeId;
				final String nodeLDN = "ManagedElement=1,Equipment=1,ExternalNode=" + nodeId;
				createExternalNode(nodeLDN, nodeId, coordinator);

				final EcPortConnectionData[] ecPorts = externalNodesData[i].ecPortConnections;
				if (ecPorts != null) {
					for (int j = 0; j < ecPorts.length; j++) {
						// Each connection's unitRef becomes the EcPort id. Because the parent LDN
						// contains "ExternalNode", createEcPortXsd looks up that exact id instead
						// of scanning.
						createEcPortXsd(ecPorts[j].unitRef, nodeLDN, ecPorts[j].hubPosition,
								ecPorts[j].cascadingOrder, coordinator);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createExternalNodes()");
	}

	/**
	 * This method creates the External Nodes(XSD: Extension ,DTD:CascadedHubs)
	 * under Equipment.
	 * 
	 * @param externalNodesData
	 */
	public void createExternalNodesXsdMultiCabinet(final ExternalNodeData[] externalNodesData,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		// Same as createExternalNodesXsd, except that each EcPort is created against the EcBus
		// named by the connection's ecBusRef rather than the bus from EcBusHelper.
		logger.traceEnter(THIS_CLASS, "createExternalNodesXsdMultiCabinet()");
		externalNodeFactory = aFactoryMgr.lookup("ExternalNode");
		if (externalNodeFactory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Unable to find the MO factory for ExternalNode.");
		}
		if (externalNodesData != null) {
			for (int i = 0; i < externalNodesData.length; i++) {
				final String nodeId = externalNodesData[i].externalNodeId;
				final String nodeLDN = "ManagedElement=1,Equipment=1,ExternalNode=" + nodeId;
				createExternalNode(nodeLDN, nodeId, coordinator);

				final EcPortConnectionData[] ecPorts = externalNodesData[i].ecPortConnections;
				if (ecPorts != null) {
					for (int j = 0; j < ecPorts.length; j++) {
						// externalNodesData[i].ecPortConnections[j] is the same element as
						// ecPorts[j], so ecBusRef comes from the connection being processed.
						createEcPortXsdMultiCabinet(ecPorts[j].unitRef, nodeLDN, ecPorts[j].hubPosition,
								ecPorts[j].cascadingOrder, externalNodesData[i].ecPortConnections[j].ecBusRef,
								coordinator);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createExternalNodesXsdMultiCabinet()");
	}

	/**
	 * Creates an instance of ExternalNodeMO according to the DTD definition for
	 * singlecab xml files. Instances with LDN "ManagedElement=1,Equipment=1,
	 * ExternalNode=" + nodeId and with the id attribute set to nodeId will be
	 * created.
	 * 
	 * @param amount
	 *          The amount of ExternalNodes to be created.
	 */
	public void createExternalNodesDtd(final int amount, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// The ids are the numbers 1 to amount. For example, amount 3 gives ExternalNode=1,
		// ExternalNode=2 and ExternalNode=3. Zero or a negative amount creates none.
		logger.traceEnter(THIS_CLASS, "createExternalNodes()");
		externalNodeFactory = aFactoryMgr.lookup("ExternalNode");
		if (externalNodeFactory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Unable to find the MO factory for ExternalNode.");
		}
		for (int i = 1; i <= amount; i++) {
			final String nodeLDN = "ManagedElement=1,Equipment=1,ExternalNode=" + i;
			createExternalNode(nodeLDN, Integer.toString(i), coordinator);
		}
		logger.traceReturn(THIS_CLASS, "createExternalNodesDtd()");
	}

	/**
	 * This method creates one external node. If the external node MO already
	 * exists we don't create it.
	 * 
	 * @param parentLDN
	 *          The LDN of the ExternalNode
	 * @param id
	 *          The id of the ExternalNode that should be set
	 */
	protected void createExternalNode(final String parentLDN, final String id, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// parentLDN is the node's own LDN, and it is used only for the existence check. The MO
		// itself is created under equipmentMo with the given id, so the LDN and the id must
		// describe the same node.
		logger.traceEnter(THIS_CLASS, "createExternalNode() - Amount: " + parentLDN);
		if (aMoRepository.lookup(parentLDN) == null) {
			try {
				// externalNodeFactory and equipmentMo must already be set, by a
				// createExternalNodes* method and by one of the two entry methods.
				final ManagedObject externalNodeMo = externalNodeFactory.createMo(equipmentMo, emptyAttrList, id, null,
						coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"ExternalNode",
						"create", "LDN",
						externalNodeMo.getLocalDistinguishedName());

			} catch (final MoAccessException e) {
				final String tmp = "Failed to create ExternalNode with LDN: " + parentLDN + ".";
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createExternalNode()");
	}

	/**
	 * This method accesses the mo reposiory to find equipment. Stores it in a
	 * class level variable. Creates all hardware units for this managed element.
	 */
	public void createAndConfigureHwUnits(final HwUnitData[] hwUnitsData, final SupportSystemData ssData,
			final ExternalAlarmsData[] externalAlarmsData, final int major, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createAndConfigureHwUnits()");
		// Get the Equipment MO.
		equipmentMo = aMoRepository.lookup("ManagedElement=1,Equipment=1");
		// This method only looks up Equipment and EquipmentSupportFunction and never creates them.
		// EquipmentSupportFunction must already exist, for example from an earlier
		// createAndConfigurePowerSystem.
		if (equipmentMo == null) {
			// Throw exception.
			throw new SupportSystemConfigurationFailedException("Parent not found",
					"Unable to find the parent for HwUnit.");
		}
		equipmentSupportFunctionMo = aMoRepository.lookup("ManagedElement=1," + "EquipmentSupportFunction=1");
		if (equipmentSupportFunctionMo == null) {
			// Throw exception
			throw new SupportSystemConfigurationFailedException("Parent not found",
					"Unable to find the EquipmentSupportFunction.");
		}
		// The HwUnit factory is cached in a field for createHwUnit and the createPsus family
		// called below.
		hwunitFactory = aFactoryMgr.lookup("HwUnit");
		if (hwunitFactory == null) {
			throw new SupportSystemConfigurationFailedException(factoryNotFoundSlogan,
					"Unable to find the MO factory for HwUnit.");
		}

		// Create the hardware units.
		try {
			// Major 2 or higher with a unit list creates units from that list, using the
			// multi-cabinet path only for major 3 or higher with isMultiCab. Major 0 or 1 creates
			// units from the PowerSystem counts. Major 2 or higher with no unit list creates
			// nothing and only unlocks.
			if (major > 1 && hwUnitsData != null) {
				if (major > 2 && ssData.isMultiCab) {
					logger.traceDebug(THIS_CLASS, "createHwUnitsAndChildrenMultiCabinet()");
					createHwUnitsAndChildrenMultiCabinet(hwUnitsData, coordinator);
				} else {
					createHwUnitsAndChildren(hwUnitsData, coordinator);
				}
			} else if (major < 2) {
				if (ssData.powerSystems == null) {
					// Throw exception.
					throw new SupportSystemConfigurationFailedException("PowerSystem configuration failed.",
							"PowerSystem was not defined in configuration xml file.");
				}
				// For example, counts of 2 PSU, 1 PDU and 0 BFU create PSU-1, PSU-2, PDU-1 and the
				// single SCU, each with EcPort=1. SAU is added only if an external alarm names it.
				createPsus(ssData.powerSystems.noOfPsu, coordinator);
				createPdus(ssData.powerSystems.noOfPdu, coordinator);
				createBfus(ssData.powerSystems.noOfBfu, coordinator);
				createScu(coordinator);
				if (checkSAU(externalAlarmsData)) {
					createSau(coordinator);
				}
			}

			// Unlock the just created hardware units.
			unlockHwUnits(coordinator);
		} catch (final SupportSystemConfigurationFailedException e) {
			// The wrapper takes the cause's stack trace, so the trace points at the original
			// failure rather than at this rethrow. unlockHwUnits is skipped on this path.
			final SupportSystemConfigurationFailedException ex = new SupportSystemConfigurationFailedException(
					"HwUnit configuration failed", "Failed to create the hardware units for PSU, PDU, BFU, SCU and SAU",
					e);
			ex.setStackTrace(e.getStackTrace());
			throw ex;
		}
		logger.traceReturn(THIS_CLASS, "createAndConfigureHwUnits()");
	}

	/**
	 * Creates the HwUnit MOs for the various hardware units. Also sets the
	 * plug-in unit type.
	 * 
	 * @param aHwUnit
	 *          An array of HwUnitData objects.
	 */
	public void createHwUnitsAndChildren(final HwUnitData[] aHwUnit, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createHwUnits()");
		// unitType serves as both the HwUnit id and the source of the PiuType abbreviation. For
		// example, "PSU-1" gives LDN ...,HwUnit=PSU-1 and PiuType prefix "PSU". An unknown prefix
		// makes getHwUnitType throw before any MO is created for that unit.
		for (int i = 0; i < aHwUnit.length; i++) {
			final String hwUnitId = aHwUnit[i].unitType;
			final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;
			createHwUnit(hwUnitId, hwUnitLdn, getHwUnitType(hwUnitId), coordinator);

			final EcPortConnectionData[] ecPortData = aHwUnit[i].ecPortConnections;
			// Each connection's unitRef becomes an EcPort id under the HwUnit. With no connections
			// a default EcPort=1 is made, with hubPosition "NA" and cascadingOrder "0".
			if (ecPortData != null) {
				for (int j = 0; j < ecPortData.length; j++) {
					createEcPortXsd(ecPortData[j].unitRef, hwUnitLdn, ecPortData[j].hubPosition,
							ecPortData[j].cascadingOrder, coordinator);
				}
			}
			else {
				// No EcPort configured: create a default EcPort=1.
				createEcPortXsd("1", hwUnitLdn, "NA", "0", coordinator);
			}

			// Alarm ports are created or updated under the HwUnit's LDN. The unit was created just
			// before, so the parent lookup in createAlarmPort finds it.
			final AlarmPortData[] alarmPortData = aHwUnit[i].alarmPorts;
			if (alarmPortData != null) {
				for (int j = 0; j < alarmPortData.length; j++) {
					createAlarmPort(alarmPortData[j], hwUnitLdn, coordinator);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createHwUnits()");
	}

	/**
	 * Creates the HwUnit MOs for the various hardware units. Also sets the
	 * plug-in unit type.
	 * Used for Multi Cabinet xml
	 * 
	 * @param aHwUnit
	 *          An array of HwUnitData objects.
	 */
	public void createHwUnitsAndChildrenMultiCabinet(final HwUnitData[] aHwUnit, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createHwUnitsAndChildrenMultiCabinet()");
		
		// Each unit is created with a positionRef to its cabinet before its EcPorts are checked. A
		// unit with no connections or with a null ecBusRef throws after its HwUnit is already in
		// the coordinator.
		for (int i = 0; i < aHwUnit.length; i++) {
			
			final String hwUnitId = aHwUnit[i].unitType; // Id here.
			final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;
			final String hwUnitType = getHwUnitType(hwUnitId);
			final String postionRef = aHwUnit[i].positionRef;

			logger.traceDebug(THIS_CLASS,
					"createHwUnitMultiCabinet(hwUnitId, hwUnitLdn," + " hwUnitType, postionRef, coordinator)");
			createHwUnitMultiCabinet(hwUnitId, hwUnitLdn, hwUnitType, postionRef, coordinator);

			final EcPortConnectionData[] ecPortData = aHwUnit[i].ecPortConnections;
			if (ecPortData != null) {
				for (int j = 0; j < ecPortData.length; j++) {
					final String tmp = ecPortData[j].unitRef;

					// ecBusRef is checked here before createEcPortsForHwUnits, which would
					// otherwise fail on makeId of a null string.
					if (ecPortData[j].ecBusRef == null) {
						throw new SupportSystemConfigurationFailedException("No ecBusRef for ecPort.",
								"EcBusRef is mandatory attribute for multicabinet configuration.");
					}
					createEcPortsForHwUnits(tmp, hwUnitLdn, ecPortData[j].hubPosition,
							ecPortData[j].cascadingOrder, ecPortData[j].ecBusRef, coordinator);

				}
			}// if
			else {
				// Unlike the single-cabinet path, there is no default EcPort here: every unit must
				// list at least one connection.
				throw new SupportSystemConfigurationFailedException("EcPorts create failed",
						"EcPorts are required for multi cabinet configuration.");
			}
			
			final AlarmPortData[] alarmPortData = aHwUnit[i].alarmPorts;
			if (alarmPortData != null) {
				for (int j = 0; j < alarmPortData.length; j++) {
					createAlarmPort(alarmPortData[j], hwUnitLdn, coordinator);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createHwUnitsAndChildrenMultiCabinet()");
	}

	/**
	 * Creates an AlarmPort MO, or updates its attributes if it already exists.
	 * 
	 * @param aAlarmPortData
	 *          An object of Type AlarmPortData.
	 * @param parentLDN
	 *          The LDN of the parent. (HwUnit, SubRack or RadioUnit)
	 * @return Always null.
	 */
	private ManagedObject createAlarmPort(final AlarmPortData aAlarmPortData, final String parentLDN,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		// Returns null on every path, so callers use it only for its effect.
		logger.traceEnter(THIS_CLASS, "createAlarmPort()");
		ManagedObject parent = null;
		ManagedObject alarmPortMo = null;
		final String alarmPortId = aAlarmPortData.alarmPortId;

		// Check if the parent exists.
		parent = aMoRepository.lookup(parentLDN);
		// The parent must already exist. For HwUnit parents, this means the unit must have been
		// created by an earlier step.
		if (parent == null) {
			// Throw exception.
			final String tmp = "Unable to find the parent for " + parentLDN + "," + "AlarmPort" + "=" + alarmPortId
					+ ".";
			throw new SupportSystemConfigurationFailedException("Parent not found", tmp);
		}

		// Look up alarmPort
		final String alarmportLDN = parentLDN + "," + "AlarmPort" + "=" + alarmPortId;
		// The AlarmPort is found by its exact LDN, parent LDN plus ",AlarmPort=<id>". A found port
		// is updated and a missing one is created.
		alarmPortMo = aMoRepository.lookup(alarmportLDN);
		if (alarmPortMo == null) {
			// Get factory
			final MoFactory factory = aFactoryMgr.lookup("AlarmPort");
			try {
				// According to the DTD and XSD,
				// the id of the AlarmPort may be any value.
				alarmPortMo = factory.createMo(parent, createAlarmportAttrList(aAlarmPortData), alarmPortId, null,
						coordinator);
				// Only newly created ports go into createdMos for unlocking. Updated ports keep
				// their administrative state.
				createdMos.add(alarmPortMo);

				ReportLoggerHelper.getInstance().logAction(
						"AlarmPort",
						"create",
						new String[] { "LDN", "alarmSlogan",
								"normallyOpen", "perceivedSeverity",
								"probableCause" },
						new Object[] { alarmPortMo.getLocalDistinguishedName(), aAlarmPortData.alarmSlogan,
								Boolean.valueOf(aAlarmPortData.normallyOpen),
								new Integer(aAlarmPortData.perceivedSeverity),
								new Integer(aAlarmPortData.probableCause) });

			} catch (final MoAccessException e) {
				final String tmp = "AlarmPort with id " + alarmPortId + " under " + parentLDN;
				final SupportSystemConfigurationFailedException ex = new SupportSystemConfigurationFailedException(
						"MO create failed", tmp, e);
				// The cause's stack trace is copied onto the wrapper, as in
				// createAndConfigureHwUnits.
				ex.setStackTrace(e.getStackTrace());
				throw ex;
			}
		} else {
			final String[] attrNames = { "alarmSlogan",
					"normallyOpen",
					"perceivedSeverity",
					"probableCause" };

			// The values line up with attrNames by position. The two ints are boxed, and
			// alarmSlogan and normallyOpen are passed as they are stored.
			final Object[] attrValues = { aAlarmPortData.alarmSlogan, aAlarmPortData.normallyOpen,
					new Integer(aAlarmPortData.perceivedSeverity), new Integer(aAlarmPortData.probableCause) };
			try {
				// SSIS: If an AlarmPort already exists, set and write the values
				// for alarmSlogan,
				// normallyOpen, perceivedSeverity and probableCause
				alarmPortMo.setAttributes(attrNames, attrValues, coordinator);
			} catch (final MoAccessException e) {
				final String tmp = "AlarmPort with id " + alarmPortId + " under " + parentLDN;
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createAlarmPort()");
		return null;
	}

	/**
	 * Creates the AttrListImpl used during AlarmPort MO create.
	 * 
	 * @param aAlarmPortData
	 *          An AlarmPortData object.
	 * @return A set of created attributes.
	 */
	private AttrListImpl createAlarmportAttrList(final AlarmPortData aAlarmPortData) {
		logger.traceEnter(THIS_CLASS, "createAlarmportAttrList()");
		// Sets the same four attributes the update branch of createAlarmPort writes, so creating a
		// port and updating one give the same attribute set.
		final AttrListImpl attrSet = new AttrListImpl();

		attrSet.addElement("alarmSlogan", aAlarmPortData.alarmSlogan);
		attrSet.addElement("normallyOpen", aAlarmPortData.normallyOpen);
		attrSet.addElement("perceivedSeverity", new Integer(aAlarmPortData.perceivedSeverity));
		attrSet.addElement("probableCause", new Integer(aAlarmPortData.probableCause));

		logger.traceReturn(THIS_CLASS, "createAlarmportAttrList()");
		return attrSet;
	}

	/**
	 * 
	 * @param ecPortId
	 * @param parentLDN
	 * @param hubPos
	 * @param cascadingOrder
	 * @throws SupportSystemConfigurationFailedException
	 */
	private void createEcPortsForHwUnits(final String ecPortId, final String parentLDN, final String hubPos,
			final String cascadingOrder, final String ecBusRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// Always tries to create the EcPort; there is no check for an existing one. A repeated id
		// under the same HwUnit is left for createMo to handle.
		logger.traceEnter(THIS_CLASS, "createEcPortsForHwUnits()");
		ManagedObject parent = null;

		parent = aMoRepository.lookup(parentLDN);
		if (parent == null) {
			// Throw exception.
			final String tmp = "Unable to find the parent for " + parentLDN + "," + "EcPort" + "=" + ecPortId + ".";
			throw new SupportSystemConfigurationFailedException("Parent not found", tmp);
		}

		// Get factory
		final MoFactory factory = aFactoryMgr.lookup("EcPort");
		final AttrListImpl attrSet = new AttrListImpl();

		// The EcBus id is the last character of ecBusRef. For example, "EcBus-2" looks up
		// ManagedElement=1,Equipment=1,EcBus=2.
		final ManagedObject ecBusMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));
		if (null == ecBusMo) {
			logger.traceEnter(THIS_CLASS, "ecBusRef: " + ecBusRef);
			// Throw exception.
			final String tmp = "Unable to find the EcBus with id '" + makeId(ecBusRef) + "'"
					+ " ecBusRef: '" + ecBusRef + "' for " + parentLDN + "," + "EcPort" + "=" + ecPortId + ".";
			throw new SupportSystemConfigurationFailedException("EcBus not found.", tmp);
		}
		attrSet.addElement("ecBusRef", ecBusMo);

		if (null != hubPos) {
			attrSet.addElement("hubPosition", hubPos);
		}

		// cascadingOrder is parsed with Integer.parseInt. A non-numeric value throws
		// NumberFormatException, which is not caught here.
		if (null != cascadingOrder) {
			attrSet.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
		}

		try {
			factory.createMo(parent, attrSet, ecPortId, null, coordinator);

		} catch (final MoAccessException e) {
			final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
			logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + tmp);
			throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
		}
		logger.traceReturn(THIS_CLASS, "createEcPortsForHwUnits()");
	}

	/**
	 * MO Lookup in XSD for Multi-xml. Creates the EcPort, or updates
	 * hubPosition and cascadingOrder of an existing one.
	 * 
	 * @param ecPortId
	 *          , parentLDN, hubPos
	 * 
	 * @param parentLDN
	 * @param hubPos
	 * @throws SupportSystemConfigurationFailedException
	 */
	private void createEcPortXsdMultiCabinet(final String ecPortId, final String parentLDN, final String hubPos,
			final String cascadingOrder, final String ecBusRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createEcPortXsdMultiCabinet()");
		ManagedObject ecPortMo = null;
		ManagedObject parent = null;

		// Scans every EcPort in the repository and keeps the last one whose LDN starts with
		// parentLDN. The test is a plain string prefix, and the result depends on iteration order.
		final MoIterator mi = aMoRepository.lookupType("EcPort");
		if (mi != null) {
			while (mi.hasMoreElements()) {
				final ManagedObject tmp = mi.nextMo();
				final String tmpLDN = tmp.getLocalDistinguishedName();
				if (tmpLDN.startsWith(parentLDN)) {
					ecPortMo = tmp;
				}
			}
		}

		// For ExternalNode parents, the scan result is replaced by an exact lookup of
		// EcPort=<ecPortId>. A node can therefore gain a second port with a new id, while other
		// parents reuse whatever the scan found.
		if (parentLDN.indexOf("ExternalNode") != -1) {
			ecPortMo = aMoRepository.lookup(parentLDN + "," + "EcPort" + "=" + ecPortId);
		}

		if (ecPortMo == null) {

			parent = aMoRepository.lookup(parentLDN);

			// ecBusRef is required only when a port is created. The update branch below ignores
			// it.
			if (ecBusRef == null) {
				// Throw exception.
				throw new SupportSystemConfigurationFailedException("EcPort MO.",
						"For Multi Cabinet configuration ecBusRef is mandatory.");
			}

			// For example, ecBusRef "EcBus-1" resolves to EcBus=1. A missing bus fails before any
			// factory call.
			final ManagedObject ecBus = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));
			if (ecBus == null) {

				// Throw exception.
				final String tmp = "Could not get EcBus with LDN ManagedElement=1,"
						+ "Equipment=1,EcBus=" + makeId(ecBusRef);
				throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.", tmp);
			}

			// Get factory
			final MoFactory factory = aFactoryMgr.lookup("EcPort");
			final AttrListImpl attrSet = new AttrListImpl();

			if (null != hubPos) {
				attrSet.addElement("hubPosition", hubPos);
			}

			if (null != cascadingOrder) {
				attrSet.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
			}
			attrSet.addElement("ecBusRef", ecBus);

			try {
				// According to the DTD and XSD
				// the id of the EcPort may be any value.
				ecPortMo = factory.createMo(parent, attrSet, ecPortId, null, coordinator);

				// The report shows a null hubPosition or cascadingOrder as the text "null" rather
				// than omitting the field.
				ReportLoggerHelper.getInstance().logAction(
						"EcPort",
						"create",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });

			} catch (final MoAccessException e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			} catch (final Exception e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, "
						+ tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			}
		} else {
			// An existing port is only updated. hubPosition is set before cascadingOrder, so a
			// failure on the second leaves the first in place. A MoAccessException here is traced
			// and not thrown.
			try {
				if (null != hubPos) {
					ecPortMo
							.setAttribute("hubPosition", hubPos, coordinator);
				}

				if (null != cascadingOrder) {
					ecPortMo.setAttribute("cascadingOrder", new Integer(
							Integer.parseInt(cascadingOrder)), coordinator);
				}

				ReportLoggerHelper.getInstance().logAttributes(
						"EcPort",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });
			}
			catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS,
						"Not able to set attribute hubPosition(" + hubPos +
						") or cascadingOrder(" + cascadingOrder +
						") on unitRef: " + parentLDN);
			}
		}
		logger.traceReturn(THIS_CLASS, "createEcPortXsdMultiCabinet()");
	}

	/**
	 * Used for Multi Cab xml and input parent is the PlugInUnit.
	 * MO Lookup in XSD for Multi-xml. Creates the EcPort, or updates
	 * hubPosition and cascadingOrder of an existing one.
	 * 
	 * @param ecPortId
	 *          , parentLDN, hubPos
	 * 
	 * @param parentLDN
	 *          The id of the PlugInUnit.
	 * @param hubPos
	 * @throws SupportSystemConfigurationFailedException
	 */
	private void createEcPortXsdMultiCabinetForPlugInUnit(final String ecPortId, final String parentLDN,
			final String hubPos, final String cascadingOrder, final String ecBusRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		// parentLDN here holds a unit id such as "DU-1" or "XMU-1", as passed by
		// createEcPortsForPlugInUnitsMultiCabinet. It is resolved to an MO only when a new port
		// must be created.
		logger.traceEnter(THIS_CLASS, "createEcPortXsdMultiCabinetForPlugInUnit()");
		ManagedObject ecPortMo = null;

		final MoIterator mi = aMoRepository.lookupType("EcPort");
		if (mi != null) {
			while (mi.hasMoreElements()) {
				final ManagedObject tmp = mi.nextMo();
				final String tmpLDN = tmp.getLocalDistinguishedName();
				if (tmpLDN.startsWith(parentLDN)) {
					ecPortMo = tmp;
				}
			}
		}

		if (parentLDN.indexOf("ExternalNode") != -1) {
			ecPortMo = aMoRepository.lookup(parentLDN + "," + "EcPort" + "=" + ecPortId);
		}

		logger.traceDebug(THIS_CLASS, "parentLDN=" + parentLDN);

		if (ecPortMo == null) {

			// getPlugInUnitById handles only ids starting with "DU" or "XMU" and returns null for
			// anything else, which fails here.
			final ManagedObject plugInUnitMo = getPlugInUnitById(parentLDN);
			if (plugInUnitMo == null) {
				logger.traceDebug(THIS_CLASS, "parentLDN=" + parentLDN);
				// Throw exception.
				final String tmp = "Could not get PlugInUnit with id = " + parentLDN;
				throw new SupportSystemConfigurationFailedException("Could not get PlugInUnit.", tmp);

			}

			if (ecBusRef == null) {
				// Throw exception.
				throw new SupportSystemConfigurationFailedException("EcPort MO.",
						"For Multi Cabinet configuration ecBusRef is mandatory");
			}

			// The EcBus is resolved by the last character of ecBusRef, the same way as in
			// createEcPortXsdMultiCabinet.
			final ManagedObject ecBus = aMoRepository.lookup("ManagedElement=1,Equipment=1,EcBus=" + makeId(ecBusRef));
			if (ecBus == null) {

				// Throw exception.
				final String tmp = "Could not get EcBus with LDN ManagedElement=1,"
						+ "Equipment=1,EcBus=" + makeId(ecBusRef);
				throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.", tmp);
			}

			// Get factory
			final MoFactory factory = aFactoryMgr.lookup("EcPort");
			final AttrListImpl attrSet = new AttrListImpl();

			if (null != hubPos) {
				attrSet.addElement("hubPosition", hubPos);
			}

			if (null != cascadingOrder) {
				attrSet.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
			}
			attrSet.addElement("ecBusRef", ecBus);

			// The port is created under the resolved PlugInUnit or AuxPlugInUnit MO, not under an
			// LDN string.
			try {
				// According to the DTD and XSD
				// the id of the EcPort may be any value.
				ecPortMo = factory.createMo(plugInUnitMo, attrSet, ecPortId, null, coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"EcPort",
						"create",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });

			} catch (final MoAccessException e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			} catch (final Exception e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, "
						+ tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			}
		} else {
			// The update path matches createEcPortXsdMultiCabinet: set failures are only traced,
			// and the report shows missing values as "null".
			try {
				if (null != hubPos) {
					ecPortMo.setAttribute("hubPosition", hubPos, coordinator);
				}

				if (null != cascadingOrder) {
					ecPortMo.setAttribute("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)),
							coordinator);
				}

				ReportLoggerHelper.getInstance().logAttributes(
						"EcPort",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });
			}
			catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS,
						"Not able to set attribute hubPosition(" + hubPos +
						") or cascadingOrder(" + cascadingOrder +
						") on unitRef: " + parentLDN);
			}
		}
		logger.traceReturn(THIS_CLASS, "createEcPortXsdMultiCabinetForPlugInUnit()");
	}

	/**
	 * 
	 * @param ecPortId
	 * @param parentLDN
	 * @param hubPos
	 * @param cascadingOrder
	 * @throws SupportSystemConfigurationFailedException
	 */
	private void createEcPortXsd(final String ecPortId, final String parentLDN, final String hubPos,
			final String cascadingOrder, final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		// This is the single-cabinet EcPort builder. It is used for HwUnits, ExternalNodes, DU
		// PlugInUnits and the default EcPort=1 given to units built from counts.
		logger.traceEnter(THIS_CLASS, "createEcPortXsd()");
		ManagedObject ecPortMo = null;
		ManagedObject parent = null;

		// Built fresh from the stored context on each call. It is used only when a port must be
		// created, to obtain the bus for ecBusRef.
		final EcBusHelper ecBusHelper = new EcBusHelper(mGenericMaoContext);

		final MoIterator mi = aMoRepository.lookupType("EcPort");
		if (mi != null) {
			while (mi.hasMoreElements()) {
				final ManagedObject tmp = mi.nextMo();
				final String tmpLDN = tmp.getLocalDistinguishedName();
				// Last-match scan like the multi-cabinet variant, limited to children of the
				// parent itself. For non-ExternalNode parents, an existing port is updated rather
				// than a second port being created with the requested id.
				if (tmpLDN.startsWith(parentLDN + ",")) {
					// For example, with parent ...,HwUnit=SCU an existing ...,HwUnit=SCU,EcPort=1
					// is found and updated even when ecPortId differs.
					ecPortMo = tmp;
				}
			}
		}

		// As in the multi-cabinet variant, an ExternalNode parent is checked only for the exact
		// EcPort id, replacing the scan result.
		if (parentLDN.indexOf("ExternalNode") != -1) {
			ecPortMo = aMoRepository.lookup(parentLDN + "," + "EcPort" + "=" + ecPortId);
		}

		if (ecPortMo == null) {

			// The parent is not null-checked here. Callers pass LDNs of MOs they have just created
			// or looked up.
			parent = aMoRepository.lookup(parentLDN);

			// Get factory
			final MoFactory factory = aFactoryMgr.lookup("EcPort");
			final AttrListImpl attrSet = new AttrListImpl();

			if (null != hubPos) {
				attrSet.addElement("hubPosition", hubPos);
			}

			if (null != cascadingOrder) {
				attrSet.addElement("cascadingOrder", new Integer(Integer.parseInt(cascadingOrder)));
			}
			// Unlike the multi-cabinet variants, no ecBusRef is read. The bus comes entirely from
			// EcBusHelper, and a null result aborts creation.
			final ManagedObject ecBus = ecBusHelper.getEcBus(coordinator);
			if (ecBus == null) {
				final String tmp = "Could not get EcBus" + " for EcBus with LDN ManagedElement=1,"
						+ "Equipment=1,EcBus=";
				throw new SupportSystemConfigurationFailedException("Looking up EcBus failed.", tmp);
			}

			attrSet.addElement("ecBusRef", ecBus);

			try {
				// According to the DTD and XSD
				// the id of the EcPort may be any value.
				ecPortMo = factory.createMo(parent, attrSet, ecPortId, null, coordinator);
				ReportLoggerHelper.getInstance().logAction(
						"EcPort",
						"create",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });
			} catch (final MoAccessException e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			} catch (final Exception e) {
				final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
				logger.traceDebug(THIS_CLASS, "ecPortMo create failed: " + e.getMessage() + " exception, "
						+ tmp);
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			}
		} else {
			// An existing port gets only hubPosition and cascadingOrder. Its ecBusRef is left
			// unchanged.
			try {
				if (null != hubPos) {
					ecPortMo
							.setAttribute("hubPosition", hubPos, coordinator);
				}

				if (null != cascadingOrder) {
					ecPortMo.setAttribute("cascadingOrder", new Integer(
							Integer.parseInt(cascadingOrder)), coordinator);
				}

				ReportLoggerHelper.getInstance().logAttributes(
						"EcPort",
						new String[] { "LDN", "hubPosition",
								"cascadingOrder" },
						new Object[] { ecPortMo.getLocalDistinguishedName(),
								null == hubPos ? "null" : hubPos,
								null == cascadingOrder ? "null" : cascadingOrder });
			}
			catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS,
						"Not able to set attribute hubPosition(" + hubPos +
						") or cascadingOrder(" + cascadingOrder +
						") on unitRef: " + parentLDN);
			}
		}
		logger.traceReturn(THIS_CLASS, "createEcPortXsd()");
	}

	/**
	 * A PiuType matching the hardware unit type will be searched for; on
	 * success a HwUnit instance referring to it will be created under
	 * Equipment, unless it already exists.
	 * 
	 * @param hwUnitId
	 *          "PSU" , "PDU",etc
	 * @param hwUnitLdn
	 *          The LDN of the parant + HwUnitId
	 * @param aHwUnitType
	 *          Uppercase abbreviation of the unit e.g "PSU".
	 * @return The HwUnit MO
	 */
	private ManagedObject createHwUnit(final String hwUnitId, final String hwUnitLdn, final String aHwUnitType,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createHwUnit()");
		// See if this type of PiuType exists by using the prefix.
		final PiuTypeAccess piuType = PiuTypeFinder.findPiuType(aHwUnitType, aMoRepository, coordinator);

		// The PiuType is resolved before the existence check, so a missing PiuType fails even when
		// the HwUnit already exists.
		if (piuType == null) {
			// Throw exception.
			final String tmp = "Unable to find a PiuType that matches the" + " productname " + aHwUnitType;
			throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
		}

		// Check if the HwUnit MO already exists because we don't want to try to
		// create an already existing MO.
		ManagedObject hwUnit = aMoRepository.lookup(hwUnitLdn);
		// An existing HwUnit is returned unchanged and not added to createdMos, so only units
		// created here get unlocked later.
		if (hwUnit == null) {
			// Create the list of attributes
			final AttrListImpl attrList = new AttrListImpl();
			attrList.addElement("piuType", piuType);

			try {
				hwUnit = hwunitFactory.createMo(equipmentMo, attrList, hwUnitId, null, coordinator);
				createdMos.add(hwUnit);

				ReportLoggerHelper.getInstance().logAction(
						"HwUnit",
						"create",
						new String[] { "LDN", "PiuType" }, new Object[] {
								hwUnit.getLocalDistinguishedName(), piuType.getLocalDistinguishedName() });

			} catch (final MoAccessException e) {
				final String tmp = "Unable to create the HwUnit MO." + " Type: PSU" + " - ID: " + hwUnitId;
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createHwUnit()");
		return hwUnit;
	}

	/**
	 * A PiuType matching the hardware unit type will be searched for; on
	 * success a HwUnit instance referring to it and positioned in the given
	 * cabinet will be created under Equipment, unless it already exists.
	 * 
	 * @param unitId
	 *          "PSU" , "PDU",etc
	 * @param hwUnitLdn
	 *          The LDN of the parant + HwUnitId
	 * @param aHwUnitType
	 *          Uppercase abbreviation of the unit e.g "PSU".
	 * @param postionRef
	 *          Reference to the cabinet.
	 * @return The HwUnit MO
	 */
	private ManagedObject createHwUnitMultiCabinet(final String unitId, final String hwUnitLdn,
			final String aHwUnitType, final String postionRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createHwUnitMultiCabinet()");
		// See if this type of PiuType exists by using the prefix.
		final PiuTypeAccess piuType = PiuTypeFinder.findPiuType(aHwUnitType, aMoRepository, coordinator);

		// Resolves the PiuType first, as createHwUnit does, and fails when none matches.
		if (piuType == null) {
			// Throw exception.
			final String tmp = "Unable to find a PiuType that matches the" + " productname " + aHwUnitType;
			throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
		}

		// Check if the HwUnit MO already exists because we don't want to try to
		// create an already existing MO.
		ManagedObject hwUnit = aMoRepository.lookup(hwUnitLdn);
		// The cabinet is looked up only when the HwUnit is missing. An existing unit keeps its
		// current positionRef; updateHwUnitsCabinetReference can reset it.
		if (hwUnit == null) {
			// Get the cabinet MO and add set it as reference
			final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
					+ makeId(postionRef));
			if (cabinetMo == null) {
				final String tmp = "Unable to find a cabinet with id = " + postionRef;
				throw new SupportSystemConfigurationFailedException("Cabinet not found", tmp);
			}
			// Create the list of attributes
			final AttrListImpl attrList = new AttrListImpl();
			attrList.addElement("piuType", piuType);

			logger.traceDebug(THIS_CLASS, "AttrListImpl.addElement" + "(ATTR_POSITION_REF_HW_UNIT)");
			attrList.addElement("positionRef", cabinetMo);

			try {
				hwUnit = hwunitFactory.createMo(equipmentMo, attrList, unitId, null, coordinator);
				createdMos.add(hwUnit);

				ReportLoggerHelper.getInstance().logAction(
						"HwUnit",
						"create",
						new String[] { "LDN", "PiuType" }, new Object[] {
								hwUnit.getLocalDistinguishedName(), piuType.getLocalDistinguishedName() });

			} catch (final MoAccessException e) {
				final String tmp = "Unable to create the HwUnit MO." + " Type: PSU" + " - ID: " + unitId;
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createHwUnitMultiCabinet()");
		return hwUnit;
	}

	/**
	 * This method returns the uppercase three first characters of aHwUnitId.
	 * 
	 * @param aHwUnitId
	 *          The HwUnits id.
	 * @return An uppercase abbreviation of the type of unit i.e PSU or SCU.
	 * @throws SupportSystemConfigurationFailedException
	 *           If the type of the unit is unknown.
	 */
	private String getHwUnitType(final String aHwUnitId) throws SupportSystemConfigurationFailedException {
		String hwType = null;

		// The prefixes are case-sensitive and tested in this order, and only the first three
		// characters count. For example, "BFU-2" gives "BFU", while "psu-1" or "XYZ" throws.
		if (aHwUnitId.startsWith("PSU")) {
			hwType = "PSU";
		} else if (aHwUnitId.startsWith("PDU")) {
			hwType = "PDU";
		} else if (aHwUnitId.startsWith("BFU")) {
			hwType = "BFU";
		} else if (aHwUnitId.startsWith("SUP")) {
			hwType = "SUP";
		} else if (aHwUnitId.startsWith("SAU")) {
			hwType = "SAU";
		} else if (aHwUnitId.startsWith("SCU")) {
			hwType = "SCU";
		} else if (aHwUnitId.startsWith("EMU")) {
			hwType = "EMU";
		} else {
			// Throw exception because the type could not be determined.
			final String tmp = "Unable to create the HwUnit MO." + " Type: Unknown" + " - ID(UnitType): " + aHwUnitId;
			throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp);
		}
		return hwType;
	}

	/**
	 * Creates PowerSupplyUnits if they does not already exist.
	 * 
	 * @param amount
	 *          The amount of PSUs to create.
	 */
	protected void createPsus(final int amount, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createPsus() - Amount: " + amount);
		// Ids run from PSU-1 to PSU-<amount>. Zero or a negative amount creates nothing. Each
		// missing unit gets EcPort=1 right after creation.
		for (int idCounter = 1; idCounter <= amount; idCounter++) {
			final String hwUnitId = "PSU-" + idCounter;
			final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;

			// See if this type of PiuType exists by using the prefix.
			final PiuTypeAccess piuType = PiuTypeFinder.findPiuType("PSU", aMoRepository, coordinator);

			// The PiuType lookup repeats on every iteration and happens before the existence
			// check, so a missing PiuType fails even when all PSUs already exist.
			if (piuType == null) {
				// Throw exception.
				final String tmp = "Unable to find a PiuType that matches the productname PSU";
				throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
			}
			// Check if the HwUnit MO already exists.
			if (aMoRepository.lookup(hwUnitLdn) == null) {
				final AttrListImpl attrList = new AttrListImpl();
				attrList.addElement("piuType", piuType);

				try {
					final ManagedObject hwUnitMo = hwunitFactory.createMo(equipmentMo, attrList, hwUnitId, null,
							coordinator);
					createdMos.add(hwUnitMo);

					// SSIS: The DX bus port, DX bus port 1 will be ecPort=1
					createEcPortXsd("1", hwUnitMo.getLocalDistinguishedName(), "NA", "0", coordinator);

					// The report entry is written only after EcPort=1 has been created. A failure
					// in createEcPortXsd propagates and skips this entry.
					ReportLoggerHelper.getInstance().logAction(
							"HwUnit",
							"create",
							new String[] { "LDN", "PiuType" },
							new Object[] { hwUnitMo.getLocalDistinguishedName(),
									piuType.getLocalDistinguishedName() });

				} catch (final MoAccessException e) {
					final String tmp = "Unable to create the HwUnit MO." + " Type: PSU" + " - ID: " + hwUnitId;
					throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createPsus()");
	}

	/**
	 * Creates PowerDistributionUnits if they does not already exist.
	 * 
	 * @param amount
	 *          The amount of PDUs to create.
	 */
	protected void createPdus(final int amount, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createPdus() - Amount: " + amount);
		// Works like createPsus with the prefix "PDU". For example, amount 2 gives PDU-1 and
		// PDU-2, each with EcPort=1.
		for (int idCounter = 1; idCounter <= amount; idCounter++) {
			final String hwUnitId = "PDU-" + idCounter;
			final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;

			// See if this type of PiuType exists by using the prefix.
			final PiuTypeAccess piuType = PiuTypeFinder.findPiuType("PDU", aMoRepository, coordinator);

			if (piuType == null) {
				// Throw exception.
				final String tmp = "Unable to find a PiuType that matches the productname PDU";
				throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
			}
			// Check if the HwUnit MO already exists.
			if (aMoRepository.lookup(hwUnitLdn) == null) {
				final AttrListImpl attrList = new AttrListImpl();
				attrList.addElement("piuType", piuType);

				try {
					final ManagedObject hwUnitMo = hwunitFactory.createMo(equipmentMo, attrList, hwUnitId, null,
							coordinator);
					createdMos.add(hwUnitMo);

					// SSIS: The DX bus port, DX bus port 1 will be ecPort=1
					createEcPortXsd("1", hwUnitMo.getLocalDistinguishedName(), "NA", "0", coordinator);

					ReportLoggerHelper.getInstance().logAction(
							"HwUnit",
							"create",
							new String[] { "LDN", "PiuType" },
							new Object[] { hwUnitMo.getLocalDistinguishedName(),
									piuType.getLocalDistinguishedName() });

				} catch (final MoAccessException e) {
					final String tmp = "Unable to create the HwUnitMO." + " Type: PDU" + " - ID: " + hwUnitId;
					throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createPdus()");
	}

	/**
	 * Creates BatteryFuseUnits if they does not already exist.
	 * 
	 * @param amount
	 *          The amount of BFUs to create.
	 */
	protected void createBfus(final int amount, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createBfus() - Amount: " + amount);
		// Works like createPsus with the prefix "BFU". Ids run from BFU-1 to BFU-<amount>.
		for (int idCounter = 1; idCounter <= amount; idCounter++) {
			final String hwUnitId = "BFU-" + idCounter;
			final String hwUnitLdn = "ManagedElement=1,Equipment=1,HwUnit=" + hwUnitId;

			// See if this type of PiuType exists by using the prefix.
			final PiuTypeAccess piuType = PiuTypeFinder.findPiuType("BFU", aMoRepository, coordinator);

			if (piuType == null) {
				// Throw exception.
				final String tmp = "Unable to find a PiuType that matches the productname BFU";
				throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
			}
			// Check if the HwUnit MO already exists.
			if (aMoRepository.lookup(hwUnitLdn) == null) {
				final AttrListImpl attrList = new AttrListImpl();
				attrList.addElement("piuType", piuType);

				try {
					final ManagedObject hwUnitMo = hwunitFactory.createMo(equipmentMo, attrList, hwUnitId, null,
							coordinator);
					createdMos.add(hwUnitMo);

					// SSIS: The DX bus port, DX bus port 1 will be ecPort=1
					createEcPortXsd("1", hwUnitMo.getLocalDistinguishedName(), "NA", "0", coordinator);

					ReportLoggerHelper.getInstance().logAction(
							"HwUnit",
							"create",
							new String[] { "LDN", "PiuType" },
							new Object[] { hwUnitMo.getLocalDistinguishedName(),
									piuType.getLocalDistinguishedName() });

				} catch (final MoAccessException e) {
					final String tmp = "Unable to create the HwUnitMO." + " Type: BFU" + " - ID: " + hwUnitId;
					throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan, tmp, e);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createBfus()");
	}

	/**
	 * Creates a ScuUnit if it does not already exist.
	 */
	protected void createScu(final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createScu()");
		// There is a single unit with the fixed id "SCU". Unlike createPsus, the existence check
		// comes before the PiuType lookup, so an existing SCU needs no PiuType.
		if (aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=SCU") == null) {
			// See if this type of PiuType exists by using the prefix.
			final PiuTypeAccess piuType = PiuTypeFinder.findPiuType("SCU", aMoRepository, coordinator);

			if (piuType == null) {
				// Throw exception.
				final String tmp = "Unable to find a PiuType that matches the productname SCU.";
				throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
			}

			final AttrListImpl attrList = new AttrListImpl();
			attrList.addElement("piuType", piuType);

			try {
				final ManagedObject hwUnitMo = hwunitFactory.createMo(equipmentMo, attrList, "SCU", null, coordinator);
				createdMos.add(hwUnitMo);

				// SSIS: The DX bus port, DX bus port 1 will be ecPort=1
				createEcPortXsd("1", "ManagedElement=1,Equipment=1,HwUnit=SCU", "NA", "0", coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"HwUnit",
						"create",
						new String[] { "LDN", "PiuType" },
						new Object[] { "ManagedElement=1,Equipment=1,HwUnit=SCU",
								piuType.getLocalDistinguishedName() });

			} catch (final MoAccessException e) {
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"Unable to create MO with LDN: " + "ManagedElement=1,Equipment=1,HwUnit=SCU.", e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createScu() ManagedElement=1,Equipment=1,HwUnit=SCU");
	}

	/**
	 * Creates a SAU managed object if it does not already exist.
	 */
	protected void createSau(final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createSau()");
		// Works like createScu with the fixed id "SAU". createAndConfigureHwUnits calls it only
		// when checkSAU finds an external alarm for "SAU".
		if (aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=SAU") == null) {
			// See if this type of PiuType exists by using the prefix.
			final PiuTypeAccess piuType = PiuTypeFinder.findPiuType("SAU", aMoRepository, coordinator);

			if (piuType == null) {
				// Throw exception.
				final String tmp = "Unable to find a PiuType that matches the productname SAU.";
				throw new SupportSystemConfigurationFailedException("PiuType not found", tmp);
			}

			final AttrListImpl attrList = new AttrListImpl();
			attrList.addElement("piuType", piuType);

			try {
				final ManagedObject hwUnitMo = hwunitFactory.createMo(equipmentMo, attrList, "SAU", null, coordinator);
				createdMos.add(hwUnitMo);

				// SSIS: The DX bus port, DX bus port 1 will be ecPort=1
				createEcPortXsd("1", "ManagedElement=1,Equipment=1,HwUnit=SAU", "NA", "0", coordinator);

				ReportLoggerHelper.getInstance().logAction(
						"HwUnit",
						"create",
						new String[] { "LDN", "PiuType" },
						new Object[] { "ManagedElement=1,Equipment=1,HwUnit=SAU",
								piuType.getLocalDistinguishedName() });

			} catch (final MoAccessException e) {
				throw new SupportSystemConfigurationFailedException(moCreateFailedSlogan,
						"Unable to create MO with LDN: " + "ManagedElement=1,Equipment=1,HwUnit=SAU.", e);
			}
		}
		logger.traceReturn(THIS_CLASS, "createSau() ManagedElement=1,Equipment=1,HwUnit=SAU");
	}

	/**
	 * This method unlocks all MOs that have been created in the
	 * session. (PSU, PDU, BFU, AlarmPort etc)
	 */
	private void unlockHwUnits(final Coordinator coordinator) {
		logger.traceEnter(THIS_CLASS, "unlockHwUnits()");
		// Walks createdMos in creation order and sets each administrativeState to the unlocked
		// constant. A failure is written to the report as a manual-unlock request, and the loop
		// continues with the next MO.
		for (final ManagedObject lIter : createdMos) {
			try {
				lIter.setAttribute("administrativeState",
						SupportSystemConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED, coordinator);

				ReportLoggerHelper.getInstance().logAttribute(lIter.getRelativeDistinguishedName(),
						"administrativeState",
						"UNLOCKED");
			} catch (final MoAccessException e) {
				ReportLoggerHelper.getInstance().logFailure(
						"Site Equipment",
						"Could not unlock the MO : " + lIter.getLocalDistinguishedName()
								+ ". Please unlock this manually later!");
			}
		}
		// The list is cleared whether or not each unlock succeeded, so failed MOs are not retried
		// on a later call.
		createdMos.clear();
		logger.traceReturn(THIS_CLASS, "unlockHwUnits()");
	}

	/**
	 * Checks if parent handles child.
	 * 
	 * @param parent
	 *          the parent managed object
	 * @param moTypeChild
	 *          the managed object type for the child
	 * @return <code>boolean</code>true if parent has child already
	 */
	private boolean doesParentHaveChild(final ManagedObject parent, final String moTypeChild) {
		// parent is dereferenced for the trace, so it must be non-null. This is why
		// equipmentSupportFunctionMo must be set before createPowerSupply, createBatteryBackup or
		// createPowerDistribution.
		logger.traceEnter(
				THIS_CLASS, "doesParentHaveChild() parent: " + parent.getLocalDistinguishedName()
						+ " ChildType: " + moTypeChild);
		boolean result = false;

		// Only direct children are checked. The type comparison ignores case, and the scan stops
		// at the first match.
		for (final MoIterator miChild = parent.getChildren(); miChild.hasMoreElements();) {
			if (moTypeChild.equalsIgnoreCase(miChild.nextMo().getType())) {
				result = true;
				break;
			}
		}
		logger.traceReturn(THIS_CLASS, "doesParentHaveChild() result: " + result);
		return result;
	}

	/**
	 * This method iterates the plugInUnit data list and uses the ecPorts info
	 * (connection) to connect the DU ecPorts.
	 */
	public void createEcPortsForPlugInUnits(final PlugInUnitData[] aPlugInUnitData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createPlugInUnits()");
		for (int j = 0; j < aPlugInUnitData.length; j++) {
			final String id = aPlugInUnitData[j].unitId;

			// Only two DU positions exist. An id ending in "2", such as "DU-2", maps to
			// Subrack=2,Slot=1,PlugInUnit=2, and every other id, including null, maps to
			// Subrack=1,Slot=1,PlugInUnit=1.
			String plugInUnitLdn = "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1";

			if (id != null && id.endsWith("2")) {
				plugInUnitLdn = "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2";
			}

			// connect DU ports.
			final EcPortConnectionData[] ecPortData = aPlugInUnitData[j].ecPortConnections;

			if (ecPortData != null) {
				for (int k = 0; k < ecPortData.length; k++) {
					// Each connection's unitRef becomes the EcPort id. Through createEcPortXsd's
					// scan, an existing port under the PlugInUnit is updated instead of adding a
					// new one.
					createEcPortXsd(ecPortData[k].unitRef, plugInUnitLdn, ecPortData[k].hubPosition,
							ecPortData[k].cascadingOrder, coordinator);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createPlugInUnits()");
	}

	/**
	 * Multi Cab xml and gets plugInUnit MO.
	 * Creates EcPorts.
	 * 
	 */
	public void createEcPortsForPlugInUnitsMultiCabinet(final PlugInUnitData[] aPlugInUnitData,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createEcPortsForPlugInUnitsMultiCabinet()");
		// The raw unitId, not an LDN, is passed on. createEcPortXsdMultiCabinetForPlugInUnit
		// resolves it with getPlugInUnitById.
		for (int i = 0; i < aPlugInUnitData.length; i++) {
			final String plugInUnitId = aPlugInUnitData[i].unitId;
			logger.traceDebug(THIS_CLASS, "plugInUnitId=" + plugInUnitId);
			final EcPortConnectionData[] ecPortData = aPlugInUnitData[i].ecPortConnections;
			if (ecPortData != null) {
				for (int j = 0; j < ecPortData.length; j++) {
					final String ecPortId = ecPortData[j].unitRef;
					logger.traceDebug(THIS_CLASS, "ecPortId=" + ecPortId);
					createEcPortXsdMultiCabinetForPlugInUnit(ecPortId, plugInUnitId, ecPortData[j].hubPosition,
							ecPortData[j].cascadingOrder, ecPortData[j].ecBusRef, coordinator);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "createEcPortsForPlugInUnitsMultiCabinet()");
	}

	/**
	 * This method iterates the ecPort connection data list and sets the hub
	 * position on each referenced ecPort.
	 */
	public void connectEcPorts(final EcPortConnectionData[] aEcPortData, final Coordinator coordinator,
			final boolean isMultiCabinetConfig) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectEcPorts()");
		// A null array is a no-op. The first failing connection aborts the remaining ones.
		if (aEcPortData != null) {
			for (int i = 0; i < aEcPortData.length; i++) {
				connectEcPort(aEcPortData[i], coordinator, isMultiCabinetConfig);
			}
		}
		logger.traceReturn(THIS_CLASS, "connectEcPorts()");
	}

	/**
	 * Sets the hub position on the ecPort of the referenced unit.
	 */
	protected void connectEcPort(final EcPortConnectionData aEcPortData, final Coordinator coordinator,
			final boolean isMultiCabinetConfig) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectEcPort() " + aEcPortData.unitRef);
		final String unitRef = aEcPortData.unitRef;
		ManagedObject ecPortMo = null;

		// Dispatches on the unitRef prefix. PSU, PDU and BFU refs resolve only in multi-cabinet
		// mode, to HwUnit=<unitRef>,EcPort=1. DU refs resolve in any mode. EXT refs resolve only
		// in multi-cabinet mode. Anything else stays null; for example, "PSU-1" in single-cabinet
		// mode ends in "MO not found".
		if ((unitRef.startsWith("PSU") || unitRef.startsWith("PDU") || unitRef.startsWith("BFU"))
				&& isMultiCabinetConfig) {
			ecPortMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,HwUnit=" + unitRef + "," + "EcPort" + "=1");
		} else if (unitRef.startsWith("DU")) {
			ecPortMo = findEcPortDu(unitRef, coordinator);
		} else if (unitRef.startsWith("EXT") && isMultiCabinetConfig) {
			ecPortMo = connectEcPortExt(coordinator, unitRef);
		}

		if (ecPortMo == null) {
			throw new SupportSystemConfigurationFailedException("MO not found",
					"Unable to find EcPort for unitRef: " + unitRef + ".");
		}
		try {
			// Only hubPosition is written. A MoAccessException is traced and not thrown, so the
			// final trace still runs.
			ecPortMo.setAttribute("hubPosition", aEcPortData.hubPosition, coordinator);

			ReportLoggerHelper.getInstance().logAttributes(
					"EcPort",
					new String[] { "LDN", "hubPosition" },
					new Object[] { ecPortMo.getLocalDistinguishedName(), aEcPortData.hubPosition });
		} catch (final MoAccessException e) {
			logger.traceDebug(THIS_CLASS, "Not able to set attribute hubPosition(" + aEcPortData.hubPosition
					+ ") on unitRef: " + unitRef);
		}
		logger.traceReturn(THIS_CLASS, "connectEcPort()" + ecPortMo.getLocalDistinguishedName());
	}

	/**
	 * This method returns the ecPort (EcPort=1) of the units DU-1 and DU-2,
	 * creating it if it does not exist.
	 */
	protected ManagedObject findEcPortDu(final String unitRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectEcPortDu()");
		ManagedObject ecPortMo = null;
		// Only "DU-1" and "DU-2" are recognised, ignoring case. Any other DU ref returns null, and
		// connectEcPort then throws.
		if ("DU-1".equalsIgnoreCase(unitRef)) {
			// The first DU
			ecPortMo = aMoRepository
					.lookup("ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1,EcPort=1");
			if (ecPortMo == null) {
				// A missing EcPort=1 is created with no attributes, so connectEcPort always has a
				// port to set hubPosition on.
				ecPortMo = createEcPort("1", "ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1",
						coordinator);
			}
		} else if ("DU-2".equalsIgnoreCase(unitRef)) {
			// The second DU
			ecPortMo = aMoRepository
					.lookup("ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2,EcPort=1");
			if (ecPortMo == null) {
				ecPortMo = createEcPort("1", "ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2",
						coordinator);
			}
		}
		logger.traceReturn(THIS_CLASS, "connectEcPortDu()");
		return ecPortMo;
	}

	protected ManagedObject createEcPort(final String ecPortId, final String parentLDN, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createEcPort()");
		ManagedObject ecPortMo = null;
		// Get factory
		final MoFactory factory = aFactoryMgr.lookup("EcPort");
		final ManagedObject parent = aMoRepository.lookup(parentLDN);

		try {
			ecPortMo = factory.createMo(parent, emptyAttrList, ecPortId, null, coordinator);
		} catch (final MoAccessException e) {
			final String tmp = "EcPort with id " + ecPortId + " under " + parentLDN;
			throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);

		}
		logger.traceReturn(THIS_CLASS, "createEcPort()");
		return ecPortMo;
	}

	private ManagedObject connectEcPortExt(final Coordinator coordinator, final String unitRef)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectEcPortExt()");
		ManagedObject ecPortMo = null;
		ManagedObject exmo = null;
		// The unitRef is read as EXT-<node>-<port>. The node id is the text between the first and
		// last hyphen, and the port id is the text after the last hyphen. For example, "EXT-2-1"
		// gives node "2" and port "1", and "EXT-A-B-3" gives node "A-B" and port "3". With only
		// one hyphen, substring throws StringIndexOutOfBoundsException.
		final int aStartidx = unitRef.indexOf('-');
		final int aEndidx = unitRef.lastIndexOf('-');
		final String externalNodeId = unitRef.substring(aStartidx + 1, aEndidx);
		final String ecPortId = unitRef.substring(aEndidx + 1);

		// The ExternalNode must already exist, for example from a createExternalNodes* call. It is
		// not created here.
		exmo = aMoRepository.lookup("ManagedElement=1,Equipment=1,ExternalNode=" + externalNodeId);
		// Check that the ExternalNode exists in the MO tree.
		if (exmo == null) {
			// Throw exception.
			final String tmp = "Unable to find ExternalNode with id: " + externalNodeId + ".";
			throw new SupportSystemConfigurationFailedException("MO not found", tmp);
		}
		// Get factory
		final MoFactory factory = aFactoryMgr.lookup("EcPort");
		// The port is looked up under the node's actual LDN and created with no attributes if
		// missing, so connectEcPort can then set hubPosition.
		ecPortMo = aMoRepository
				.lookup(exmo.getLocalDistinguishedName() + "," + "EcPort"
						+ "=" + ecPortId);

		if (ecPortMo == null) {
			try {
				ecPortMo = factory.createMo(exmo, emptyAttrList, ecPortId, null, coordinator);
			} catch (final MoAccessException e) {
				final String tmp = "EcPort with id " + ecPortId + " under ExternalNode="
						+ externalNodeId + " could not be created before setting hubPosition.";
				throw new SupportSystemConfigurationFailedException("MO create failed", tmp, e);
			}
		}
		logger.traceReturn(THIS_CLASS, "connectEcPortExt()");
		return ecPortMo;
	}

	/**
	 * This method iterates the external alarms array and creates alarm ports for
	 * all units that contain it.
	 */
	public void connectExternalAlarmPorts(final ExternalAlarmsData[] aExternalAlarmData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectExternalAlarmPorts()");
		// Entries with a null unitId or null alarmPortData are skipped. Others have their ports
		// created or updated under HwUnit=<unitId>, which must already exist.
		if (aExternalAlarmData != null) {
			for (int i = 0; i < aExternalAlarmData.length; i++) {
				if (aExternalAlarmData[i].alarmPortData != null && aExternalAlarmData[i].unitId != null) {
					final String parentLDN = "ManagedElement=1,Equipment=1,HwUnit=" + aExternalAlarmData[i].unitId;
					final AlarmPortData[] alarmPortData = aExternalAlarmData[i].alarmPortData;

					for (int j = 0; j < alarmPortData.length; j++) {
						createAlarmPort(alarmPortData[j], parentLDN, coordinator);
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "connectExternalAlarmPorts()");
	}

	/**
	 * This method accesses the mo to find Unit of RadioEquipment then unit of
	 * RadioUnit.
	 */
	public void connectRRUAlarmPorts(final RadioEquipmentData[] aRadioEquipmentData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "connectRRUAlarmPorts()");
		// A null array is only traced. Radio equipment entries with no radioUnits are skipped
		// silently.
		if (aRadioEquipmentData != null) {
			for (int i = 0; i < aRadioEquipmentData.length; i++) {
				if (aRadioEquipmentData[i].radioUnits != null) {
					handleRadioUnits(aRadioEquipmentData[i].radioUnits, coordinator);
				}
			}
		} else {
			logger.traceDebug(THIS_CLASS, "No RadioEquipment found in XML file.");
		}
		logger.traceReturn(THIS_CLASS, "connectRRUAlarmPorts()");
	}

	/**
	 * Creates the alarm ports of each RadioUnit under the DeviceGroup of its
	 * AuxPlugInUnit.
	 */
	public void handleRadioUnits(final RadioUnitData[] aRadioUnitData, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "handleRadioUnits()");
		if (aRadioUnitData != null) {
			for (int j = 0; j < aRadioUnitData.length; j++) {
				// Units with no unitId or no alarm ports are skipped. Each remaining unit needs an
				// existing AuxPlugInUnit=<unitId> with a DeviceGroup child.
				if (aRadioUnitData[j].unitId != null && aRadioUnitData[j].alarmPorts != null) {
					final String radioParentLDN = "ManagedElement=1,Equipment=1,AuxPlugInUnit=" + aRadioUnitData[j].unitId;
					final String radioDevGroupLDN = radioParentLDN + "," + "DeviceGroup" + "=";
					String deviceGrpLdn = "";
					ManagedObject auxPluginMO = null;

					auxPluginMO = aMoRepository.lookup(radioParentLDN);

					if (auxPluginMO == null) {
						// Throw exception.
						final String tmp = "Unable to find the AuxPlugInUnit" + radioParentLDN + ".";
						throw new SupportSystemConfigurationFailedException("AuxPlugInUnit not found", tmp);
					}

					MoIterator itChild = null;
					itChild = auxPluginMO.getChildren();
					if (itChild != null) {
						// Look for the DeviceGroup under the AuxPlugInUnit MO.
						while (itChild.hasMoreElements()) {
							// Checks direct children for an LDN starting with the DeviceGroup
							// prefix and keeps the last match, so with several DeviceGroups the
							// alarm ports go under the last one in iteration order.
							final ManagedObject tempMO = itChild.nextMo();
							final String tempMOLdn = tempMO.getLocalDistinguishedName();

							if (tempMOLdn.startsWith(radioDevGroupLDN)) {
								deviceGrpLdn = tempMOLdn;
							}
						}
					} else {
						final String tmp = "Unable to find child MOs under the AuxPlugInUnit" + radioParentLDN + ".";
						throw new SupportSystemConfigurationFailedException("AuxPlugInUnit child MOs not found", tmp);
					}

					if (deviceGrpLdn == "") {
						final String tmp = "Unable to find DeviceGroup MO under the AuxPlugInUnit" + radioParentLDN
								+ ".";
						throw new SupportSystemConfigurationFailedException("DeviceGroup MO not found", tmp);
					}

					// Now we have the device grp ldn. Use it as parent for the alarm port
					// creation.
					final AlarmPortData[] alarmPortData = aRadioUnitData[j].alarmPorts;

					// Each alarm port is created or updated under the DeviceGroup's LDN, following
					// the same rules as for HwUnit parents.
					for (int k = 0; k < alarmPortData.length; k++) {
						createAlarmPort(alarmPortData[k], deviceGrpLdn, coordinator);
					}
				}
			}
		} else {
			logger.traceDebug(THIS_CLASS, "No RadioUnit found in current RadioEquipment element in XML file.");
		}
		logger.traceReturn(THIS_CLASS, "handleRadioUnits()");
	}

	/**
	 * Sets the EquipmentSupportFunction MO.
	 */
	protected void setEquipmentSupportFunctionMo(final ManagedObject equipmentSupportFunctionMo) {
		// Lets a caller supply the parent directly, so createPowerSupply, createBatteryBackup or
		// createPowerDistribution can run without createAndConfigurePowerSystem's lookup.
		this.equipmentSupportFunctionMo = equipmentSupportFunctionMo;
	}

	/**
	 * Finds the PlugInUnit (DU) or AuxPlugInUnit (XMU) matching the given id.
	 * 
	 * @param id
	 * @return the matching MO, or null if none is found
	 * @throws SupportSystemConfigurationFailedException
	 */
	private ManagedObject getPlugInUnitById(final String id) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "getPlugInUnitById()");
		ManagedObject result = null;

		// Each PlugInUnit from the type lookup is cast to PlugInUnitMo, and its full distinguished
		// name is compared by slot number first and by last character second. A null iterator
		// throws.
		if (id.startsWith("DU")) {
			final MoIterator iterator = aMoRepository.lookupType("PlugInUnit");
			if (iterator == null) {
				final String tmp = "Failed to get DU: " + id;
				throw new SupportSystemConfigurationFailedException("Getting DU failure. ", tmp);
			}
			while (iterator.hasMoreElements()) {
				final PlugInUnitMo plugInUnitTmp = (PlugInUnitMo) iterator.nextMo();
				final String name = plugInUnitTmp.getFullDistinguishedName();
				logger.traceDebug(THIS_CLASS, "PowerSystemHelper 1 getPlugInUnitById() name=" + name);

				logger.traceDebug(THIS_CLASS, "PowerSystemHelper 2 getPlugInUnitById() makeId(name)="
						+ makeId(name));
				logger.traceDebug(THIS_CLASS, "PowerSystemHelper 2 getPlugInUnitById() makeIdBySlot(name)="
						+ makeIdBySlot(name));
				logger.traceDebug(THIS_CLASS, "PowerSystemHelper 3 getPlugInUnitById() id=" + id);
				logger.traceDebug(THIS_CLASS, "PowerSystemHelper 4 getPlugInUnitById() makeId(id)=" + id);
				// Comparison uses the slot number against the last character of id, or only the
				// last character on each side. "DU-1" therefore matches the PlugInUnit in slot 1,
				// and only when there is none, the first PlugInUnit whose name ends in "1".
				if (makeIdBySlot(name).equalsIgnoreCase(makeId(id))) {
					// An exact slot match ends the search. A last-character match is kept only as
					// a fallback and can still be replaced by a later slot match.
					result = plugInUnitTmp;
					break;
				} else if (result == null && makeId(name).equalsIgnoreCase(makeId(id))) {
					result = plugInUnitTmp;
				}
			}
		}
		// XMU ids are compared only by last character against every AuxPlugInUnit, with no break,
		// so the last match in iteration order wins. Ids starting with neither DU nor XMU return
		// null.
		if (id.startsWith("XMU")) {
			final MoIterator iterator = aMoRepository.lookupType("AuxPlugInUnit");
			if (iterator == null) {
				final String tmp = "Failed to get XMU: " + id;
				throw new SupportSystemConfigurationFailedException("Getting XMU failure. ", tmp);
			}
			while (iterator.hasMoreElements()) {
				final ManagedObject plugInUnitTmp = iterator.nextMo();
				final String name = plugInUnitTmp.getFullDistinguishedName();
				if (makeId(name).equalsIgnoreCase(makeId(id))) {
					result = plugInUnitTmp;
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "getPlugInUnitById()");
		return result;
	}

	/**
	 * A little helper method for making the id nicer. Returns the last char!
	 */
	private String makeId(final String str) {
		// Keeps only the final character, so only the last digit of a reference selects a cabinet,
		// EcBus or unit. For example, "Cabinet-3" gives "3".
		return str.substring(str.length() - 1);
	}

	/**
	 * Retrieves the slot id from an LDN.
	 */
	private String makeIdBySlot(final String str) {
		// Takes the text after the last "Slot=" up to the next comma. For example,
		// "...,Subrack=1,Slot=3,PlugInUnit=1" gives "3". The name must contain a comma after the
		// slot value for substring to succeed.
		final int start = str.lastIndexOf("Slot")
				+ "Slot".length()
				+ "=".length();
		final int stop = str.indexOf(",", start);
		return str.substring(start, stop);
	}

	/**
	 * This method is for mutli cabinet configuration.
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	public void updateHwUnitsCabinetReference(final String cabinetRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "updateHwUnitsCabinetReference()");
		// Get Cabinet MO of the cabinetRef
		if (cabinetRef == null) {
			// A null reference is rejected before makeId, which would otherwise dereference it.
			throw new SupportSystemConfigurationFailedException("Cabinet MO. ", "Reference to cabinet is null.");
		}
		// For example, cabinetRef "Cabinet-1" selects Cabinet=1, which must exist.
		final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
				+ makeId(cabinetRef));
		if (cabinetMo == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet MO.", "Could not find cabinet MO.");
		}

		// Get HwUnits and set the attribute to cabinetMo
		final MoIterator lMit = aMoRepository.lookupType("HwUnit");
		// A null type iterator means there is nothing to update and is only traced. Otherwise
		// every HwUnit in the repository gets positionRef set to this cabinet, regardless of any
		// cabinet it had.
		if (lMit == null) {
			logger.traceDebug(THIS_CLASS, "hwUnits == null");
		} else {
			try {
				for (; lMit.hasMoreElements();) {
					final ManagedObject hwUnitMo = lMit.nextMo();
					hwUnitMo.setAttribute("positionRef", cabinetMo, coordinator);
				}
			} catch (final Exception e) {
				throw new SupportSystemConfigurationFailedException("HwUnit MO.",
						"Failed to set positionRef attribute");
			}
		}
		logger.traceReturn(THIS_CLASS, "updateHwUnitsCabinetReference()");
	}

	/**
	 * This method is for mutli cabinet configuration.
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	public void updateHwUnitsCabinetReferenceWithCascadinOrder(final SupportSystemData ssisData,
			final Coordinator coordinator) throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "updateHwUnitsCabinetReferenceWithCascadinOrder()");

		// Every HwUnit entry must have at least one EcPort connection, because the cabinet
		// reference is read from the first connection's cascadingOrder.
		for (int j = 0; j < ssisData.hwUnits.length; j += 1) {
			final String cabinetRef = ssisData.hwUnits[j].ecPortConnections[0].cascadingOrder;
			// A null or "0" cascadingOrder is rejected. Otherwise its last character picks the
			// cabinet; for example, "2" selects Cabinet=2.
			if (cabinetRef == null || cabinetRef.equalsIgnoreCase("0")) {
				throw new SupportSystemConfigurationFailedException("HwUnit MO. ", "Cascading order is null or 0.");
			}

			// Get Cabinet MO of the cabinetRef
			final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
					+ makeId(cabinetRef));
			if (cabinetMo == null) {
				throw new SupportSystemConfigurationFailedException("Cabinet MO.", "Could not find cabinet MO.");
			}

			// The HwUnit is found by unitType as its id, matching how createHwUnitsAndChildren
			// names units. A unit that was never created fails here.
			final ManagedObject hwUnitMo = aMoRepository.lookup("ManagedElement=1," + "Equipment=1,HwUnit="
					+ ssisData.hwUnits[j].unitType);

			if (hwUnitMo == null) {
				throw new SupportSystemConfigurationFailedException("HwUnit MO.", "Could not find hwUnit MO.");
			}

			try {
				hwUnitMo.setAttribute("positionRef", cabinetMo, coordinator);
			} catch (final Exception e) {
				throw new SupportSystemConfigurationFailedException("HwUnit MO.",
						"Failed to set positionRef attribute");
			}

		}
		logger.traceReturn(THIS_CLASS, "updateHwUnitsCabinetReferenceWithCascadinOrder()");
	}

	/**
	 * This method is for mutli cabinet configuration.
	 * 
	 * @throws SupportSystemConfigurationFailedException
	 */
	public void updatePowerSystemCabinetReference(final String cabinetRef, final Coordinator coordinator)
			throws SupportSystemConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "updatePowerSystemCabinetReference()");
		// Get Cabinet MO of the cabinetRef
		if (cabinetRef == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet MO. ", "Reference to cabinet is null.");
		}
		// The cabinet is resolved once by the last character of cabinetRef. It is then written as
		// a one-element controlDomainRef array to whichever of the three power system MOs exist.
		final ManagedObject cabinetMo = aMoRepository.lookup("ManagedElement=1,Equipment=1,Cabinet="
				+ makeId(cabinetRef));
		if (cabinetMo == null) {
			throw new SupportSystemConfigurationFailedException("Cabinet MO.", "Could not find cabinet MO.");
		}
		// Only the id-1 MOs are updated, the ones created by the single-cabinet creators. A
		// missing one is traced and skipped rather than failing the call.
		final ManagedObject powerSupplyMo = aMoRepository
				.lookup("ManagedElement=1,EquipmentSupportFunction=1,PowerSupply=1");
		if (powerSupplyMo == null) {
			logger.traceDebug(THIS_CLASS, "PowerSupply MO. Could not find powerSupply MO.");
		} else {
			try {
				powerSupplyMo.setAttribute("controlDomainRef",
						new ManagedObject[] { cabinetMo }, coordinator);
			} catch (final Exception e) {
				throw new SupportSystemConfigurationFailedException("PowerSupply MO.",
						"Failed to set controlDomainRef attribute.");
			}
		}
		// Handled the same way as PowerSupply. A set failure throws without the cause and leaves
		// BatteryBackup untouched.
		final ManagedObject powerDistributionMo = aMoRepository
				.lookup("ManagedElement=1,EquipmentSupportFunction=1,PowerDistribution=1");
		if (powerDistributionMo == null) {
			logger.traceDebug(THIS_CLASS,
					"PowerDistribution MO. Could not find powerDistribution MO.");
		} else {
			try {
				powerDistributionMo.setAttribute("controlDomainRef",
						new ManagedObject[] { cabinetMo }, coordinator);
			} catch (final Exception e) {
				throw new SupportSystemConfigurationFailedException("PowerSupply MO.",
						"Failed to set controlDomainRef attribute.");
			}
		}
		// This is the last of the three updates. Earlier updates stay in the coordinator even if
		// this set throws.
		final ManagedObject batteryBackupMo = aMoRepository
				.lookup("ManagedElement=1,EquipmentSupportFunction=1,BatteryBackup=1");
		if (batteryBackupMo == null) {
			logger.traceDebug(THIS_CLASS, "BatteryBackup MO. Could not find batteryBackup MO.");
		} else {
			try {
				batteryBackupMo.setAttribute("controlDomainRef",
						new ManagedObject[] { cabinetMo }, coordinator);
			} catch (final Exception e) {
				throw new SupportSystemConfigurationFailedException("PowerSupply MO.",
						"Failed to set controlDomainRef attribute.");
			}
		}
		logger.traceReturn(THIS_CLASS, "updatePowerSystemCabinetReference()");
	}
	
}
