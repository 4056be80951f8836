package se.elnolia.crbs.cat.omf.aue.step1;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.common.TransactionWrapper;
import se.elnolia.cello.aueframework.common.TransactionWrapperFactory;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.swmanagement.RepertoireMo;
import se.elnolia.cello.swmanagement.SwAllocationMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.RepertoireMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.SwAllocationMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.InstallRejectReason;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallListener;
import se.elnolia.cello.upgradepackage.main.interfaces.PiuTypeInstallSupportAdaptor;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.omf.aue.step1.helper.FileHelper;
import se.elnolia.crbs.cat.omf.aue.step1.helper.FileHelperFactory;
import se.elnolia.crbs.cat.omf.aue.step1.helper.LoadModuleRecoverer;
import se.elnolia.crbs.cat.omf.aue.step1.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.omf.aue.step1.helper.RevisionHolder;
import se.elnolia.crbs.cat.omf.aue.step1.helper.RuDataHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

public class AuxPluginUnitInstaller implements PiuTypeInstallListener {

	private static final Class THIS_CLASS = AuxPluginUnitInstaller.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String PIU_TYPE_ATTR = "piuType";
	private static final String UNIT_TYPE = "unitType";

	private static final String PRODUCT_DATA = "productData";
	private static final String PRODUCT_NAME = "productName";
	private static final String PRODUCT_NUMBER = "productNumber";
	private static final String PRODUCT_REVISION = "productRevision";
	private static final String NULL = "null";
	/**
	 * Placeholder serial number used when RU data comes from the PiuType.
	 */
	private static final String PIU_TYPE_SERIAL_NUMBER = "00000000";
	private static final String SERIAL_NUMBER = "serialNumber";
	private static final String PIU_TYPE_TYPE = "PiuType";
	private static final String RESERVED_BY_ATTR = "reservedBy";
	private static final String EMPTY_STRING = "";
	/**
	 * Load modules whose resolved path starts with this directory count as present on the DU.
	 */
	private static final String LOADMODULE_INSTALLATION_PATH = "/c/loadmodules_norepl/";
	private static final String MAO_FRO_PIC_PREINSTALLED_SW = "preinsSW";
	private static final String MAO_FRO_PIC_INCOMPATIBLE_SW = "incompSW";
	private static final String MAO_FRO_PIC_COMPATIBILITY_LIST_FAULTY = "compLstFault";
	private static final String MAO_FRO_PIC_RUNNING_SW = "runningSW";
	private static final String MAO_FRO_PIC_INCOMPATIBLE_HW = "incompHW";

	private static final String TAG = "tag";

	private static final String LOAD_MODULE_DN = "loadModuleDN";
	/**
	 * The lmFilesInstallState value that counts as installed.
	 */
	private static final int INSTALLED = 2;
	private static final String PIUTYPE_INITIAL_RD = "INITIALRBSRD_*";

	private CollectorContext collectorContext;

	private RuDataHolder ruDataHolder;
	/**
	 * Volatile because the install callbacks set this flag from another thread while
	 * installPiuType polls it.
	 */
	private volatile boolean installPiuTypeIsDone;

	/**
	 * Instantiates a new AuxPluginUnitInstaller.
	 *
	 * @param inCollectorContext object to access MO and to get a
	 * Coordinator
	 */
	public AuxPluginUnitInstaller(CollectorContext inCollectorContext) {
		logger.traceEnter(THIS_CLASS, "AuxPluginUnitInstaller()");
		this.collectorContext = inCollectorContext;
		logger.traceReturn(THIS_CLASS, "AuxPluginUnitInstaller()");
	}

	/**
	 * Installs all software on the aux plug-in units that exist on the current
	 * node.
	 */
	public void installAuxPluginUnits() {
		logger.traceEnter(THIS_CLASS, "installAuxPluginUnits()");

		MoIterator auxPiuIterator = collectorContext.getMoAccessor().lookupType("AuxPlugInUnit");

		if (auxPiuIterator != null) {
			logger.traceDebug(THIS_CLASS, "Number of AuxPluginUnits: " + auxPiuIterator.size());
			while (auxPiuIterator.hasMoreElements()) {
				ManagedObject auxPlugInUnit = auxPiuIterator.nextMo();
				// A fresh holder for each unit, so data from the previous unit cannot leak into
				// the next match when reading fails.
				this.ruDataHolder = new RuDataHolder();
				try {
					installAuxPluginUnit(auxPlugInUnit);
				} catch (NoSuchAttributeException e) {
					logger.traceError(THIS_CLASS, "Error during installing software on auxpluginunit: " + auxPlugInUnit.getLocalDistinguishedName()
							+ " during upgrade: " + e.toString());
				} catch (MoAccessException e) {
					logger.traceError(THIS_CLASS, "Error during installing software on auxpluginunit: " + auxPlugInUnit.getLocalDistinguishedName()
							+ " during upgrade: " + e.toString());
				}
			}
		} else {
			logger.traceDebug(THIS_CLASS, "No AuxPluginUnit is found.");
		}
		logger.traceReturn(THIS_CLASS, "installAuxPluginUnits()");
	}

	/**
	 * Installs software on an aux plug-in unit.
	 *
	 * @param auxPlugInUnit
	 *            Aux Plug In Unit
	 * @throws MoAccessException
	 */
	private void installAuxPluginUnit(ManagedObject auxPlugInUnit) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "installAuxPluginUnit() with: " + auxPlugInUnit);

		ManagedObject tmpCurrentPiuType = getPiuType(auxPlugInUnit);
		PiuTypeAccess currentPiuType = (PiuTypeAccess) tmpCurrentPiuType;

		logger.traceDebug(THIS_CLASS, "Current PiuType for: " + auxPlugInUnit + " is: " + currentPiuType);

		if (hsiSupported(currentPiuType)) {
			setRuDataFromCorrectSource(auxPlugInUnit, currentPiuType);

			PiuTypeMoSU_Access piuTypeMo = getPiuTypeForHwPid();
			logger.traceDebug(THIS_CLASS, "New PiuType for: " + auxPlugInUnit + " is: " + piuTypeMo);

			if (piuTypeMo != null) {
				try {
					downloadAndInstallMissingSW(auxPlugInUnit, piuTypeMo);
				} catch (Exception e) {
					logger.traceError(THIS_CLASS, "Error during SW installation on: " + auxPlugInUnit + ". More detailes: " + e.toString());
				}
			} else {
				logger.traceDebug(THIS_CLASS, "New PiuType is null, skip and return.");
			}
		} else {
			logger.traceDebug(THIS_CLASS, "Current PiuType is null or Radio DOT, skip and return.");
		}
		logger.traceReturn(THIS_CLASS, "installAuxPluginUnit() with: " + auxPlugInUnit);
	}

	/**
	 * Checks if current RSS release supports upgrade (True if support, or False
	 * if Radio DOT is installed)
	 *
	 * @param piuType
	 *            The PiuType MO
	 * @return True if upgrade is supported, otherwise false
	 */
	private boolean hsiSupported(PiuTypeAccess piuType) {
		logger.traceEnter(THIS_CLASS, "hsiSupported()");

		// Returns false for a null PiuType or for a PiuType whose LDN contains the INITIALRBSRD_*
		// text. The asterisk is matched literally because indexOf is not a pattern match.
		boolean hsiSupported = (piuType != null && (piuType.getLocalDistinguishedName().indexOf(PIUTYPE_INITIAL_RD) == -1));

		logger.traceReturn(THIS_CLASS, "hsiSupported() for piuType=" + piuType + " (" + hsiSupported + ")");
		return hsiSupported;
	}

	/**
	 * Gets piuType attribute of AuxPlugInUnit.
	 *
	 * @param auxPlugInUnit
	 *            AuxPlugInUnit
	 * @return piuType
	 * @throws MoAccessException
	 */
	private ManagedObject getPiuType(ManagedObject auxPlugInUnit) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getPiuType() for: " + auxPlugInUnit);

		ManagedObject aPiuType = (ManagedObject) getAttribute(auxPlugInUnit, PIU_TYPE_ATTR);

		logger.traceReturn(THIS_CLASS, "getPiuType() for: " + auxPlugInUnit + " ,PiuType: " + aPiuType);
		return aPiuType;
	}

	/**
	 * Wraps getter methods. Handles method calls for unitType
	 *
	 * @param auxPlugInUnit
	 *            AuxPlugInUnit
	 * @param attributeName
	 *            unitType or the name of an attribute of the MO
	 * @return the attribute value, or null
	 * @throws MoAccessException
	 */
	private Object getAttribute(ManagedObject auxPlugInUnit, String attributeName) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getAttribute(), mo: " + auxPlugInUnit + " ,Attribute name: " + attributeName);
		Object result = null;

		// "unitType" is not read from the MO. It is taken from the productName in its PiuType's
		// productData.
		if (UNIT_TYPE.equalsIgnoreCase(attributeName)) {
			result = getUnitType(auxPlugInUnit);
		} else {
			result = auxPlugInUnit.getAttribute(attributeName, null);
		}

		String attrValue = NULL;
		if (result != null) {
			if (result instanceof ManagedObject) {
				attrValue = ((ManagedObject) result).getLocalDistinguishedName();
			} else {
				attrValue = result.toString();
			}
		}
		logger.traceReturn(THIS_CLASS, "getAttribute() - " + attributeName + " - " + attrValue);
		return result;
	}

	/**
	 * Gets the product name from the productData of the MO's PiuType.
	 *
	 * @param mo
	 * @return product name or null
	 * @throws MoAccessException
	 * @throws NoSuchAttributeException
	 */
	private final String getUnitType(final ManagedObject mo) throws MoAccessException, NoSuchAttributeException {
		logger.traceEnter(THIS_CLASS, "getUnitType() for mo: " + mo);

		// Assumes a PiuType and its productData exist. Otherwise this throws a
		// NullPointerException or a ClassCastException.
		ManagedObject thePiuType = (ManagedObject) mo.getAttribute(PIU_TYPE_ATTR, null);
		// read productData from piuType.
		Object productData = thePiuType.getAttribute(PRODUCT_DATA, null);
		final String localProductName = (String) ((Struct) productData).getValue(PRODUCT_NAME);

		logger.traceReturn(THIS_CLASS, "getUnitType() : " + localProductName);
		return localProductName;
	}

	/**
	 * Sets the RuDataHolder data from the correct source, which is either the
	 * AuxPlugInUnit productData attribute or, if that data is incomplete, the
	 * PiuType productData attribute.
	 *
	 * @param auxPlugInUnit
	 *            the AuxPlugInUnit MO to collect RU data for.
	 * @param piuType
	 *            the PiuType MO to collect RU data for.
	 */
	private void setRuDataFromCorrectSource(ManagedObject auxPlugInUnit, PiuTypeAccess piuType) {
		logger.traceEnter(THIS_CLASS, "setRuDataFromCorrectSource()");

		RuDataHolder ruDataFromProductData = getRuDataFromProductData(auxPlugInUnit);

		// Uses the unit's own productData only when all required fields are set. Otherwise the
		// PiuType's productData is used, with a fixed placeholder serial number.
		if (ruDataFromProductData.isRequiredDataInitialized()) {
			this.ruDataHolder = ruDataFromProductData;
			logger.traceDebug(THIS_CLASS, "RU data read from product data: " + this.ruDataHolder.toString());
		} else {
			RuDataHolder ruDataFromPiuType = getRuDataFromPiuType(auxPlugInUnit, piuType);
			this.ruDataHolder = ruDataFromPiuType;
			logger.traceDebug(THIS_CLASS, "RU data read from PiuType: " + this.ruDataHolder.toString());
		}
		logger.traceReturn(THIS_CLASS, "setRuDataFromCorrectSource()");
	}

	/**
	 * Reads the RU data from the productData attribute of the AuxPlugInUnit.
	 *
	 * @param auxPlugInUnit
	 * @return the RU data, or an empty holder if it could not be read
	 */
	private RuDataHolder getRuDataFromProductData(ManagedObject auxPlugInUnit) {
		logger.traceEnter(THIS_CLASS, "getRuDataFromProductData()");

		RuDataHolder ruDataFromProductData;
		try {
			ruDataFromProductData = new RuDataHolder();
			Struct productData = (Struct) getAttribute(auxPlugInUnit, PRODUCT_DATA);
			final String productDataProductName = (String) productData.getValue(PRODUCT_NAME);
			final String productDataProductNumber = (String) productData.getValue(PRODUCT_NUMBER);
			final String productDataProductRevision = (String) productData.getValue(PRODUCT_REVISION);
			final String productDataSerialNumber = (String) productData.getValue(SERIAL_NUMBER);

			ruDataFromProductData.setLdn(auxPlugInUnit.getLocalDistinguishedName());
			ruDataFromProductData.setProductName(productDataProductName);
			ruDataFromProductData.setProductNumber(productDataProductNumber);
			ruDataFromProductData.setProductRevision(productDataProductRevision);
			ruDataFromProductData.setSerialNumber(productDataSerialNumber);
		} catch (Exception e) {
			logger.traceError(THIS_CLASS, "Failed to retrieve RU data from product data.", e);
			ruDataFromProductData = new RuDataHolder();
		}
		logger.traceReturn(THIS_CLASS, "getRuDataFromProductData()");
		return ruDataFromProductData;
	}

	/**
	 * Reads the RU data from the productData attribute of the current PiuType.
	 *
	 * @param auxPlugInUnit
	 * @param currentPiuType
	 * @return the RU data, or an empty holder if it could not be read
	 */
	private RuDataHolder getRuDataFromPiuType(final ManagedObject auxPlugInUnit, final PiuTypeAccess currentPiuType) {
		logger.traceEnter(THIS_CLASS, "getRuDataFromPiuType()");

		RuDataHolder ruDataFromPiuType;
		try {
			ruDataFromPiuType = new RuDataHolder();
			Struct productData = currentPiuType.getProductData(null);

			final String piuTypeProductName = (String) productData.getValue(PRODUCT_NAME);
			final String piuTypeProductNumber = (String) productData.getValue(PRODUCT_NUMBER);
			final String piuTypeProductRevision = (String) productData.getValue(PRODUCT_REVISION);

			ruDataFromPiuType.setLdn(auxPlugInUnit.getLocalDistinguishedName());
			ruDataFromPiuType.setProductName(piuTypeProductName);
			ruDataFromPiuType.setProductNumber(piuTypeProductNumber);
			ruDataFromPiuType.setProductRevision(piuTypeProductRevision);
			// The PiuType holds no serial number, so a fixed placeholder is stored.
			ruDataFromPiuType.setSerialNumber(PIU_TYPE_SERIAL_NUMBER);
		} catch (Exception e) {
			logger.traceError(THIS_CLASS, "Failed to retrieve RU data from current PiuType MO.", e);
			ruDataFromPiuType = new RuDataHolder();
		}
		logger.traceReturn(THIS_CLASS, "getRuDataFromPiuType()");
		return ruDataFromPiuType;
	}

	/**
	 * Compare HW product numbers. "/" could have been replaced by "%".
	 *
	 * @param productNumberOne
	 * @param productNumberTwo
	 * @return True if the product numbers match
	 */
	private boolean productNumbersMatch(final String productNumberOne, final String productNumberTwo) {
		if (productNumberOne == null || productNumberTwo == null) {
			return false;
		}
		final String localProductNumberOne = ProductNumberHelper.convertProductNumber(productNumberOne);
		final String localProductNumberTwo = ProductNumberHelper.convertProductNumber(productNumberTwo);
		// Both sides are normalised first so that "/" and "%" forms compare equal. A null RU
		// product number gives no match.
		final boolean result = localProductNumberOne.equalsIgnoreCase(localProductNumberTwo);
		return result;
	}

	/**
	 * Compares product revisions.
	 *
	 * @param productRevisionOne
	 * @param productRevisionTwo
	 * @return True if the product revisions match
	 */
	private boolean productRevisionsMatch(final String productRevisionOne, final String productRevisionTwo) {
		boolean match = false;
		// An exact match, ignoring case, comes first. Only then are both strings parsed by
		// RevisionHolder, and a parse failure counts as no match.
		if (productRevisionOne.equalsIgnoreCase(productRevisionTwo)) {
			match = true;
		} else {
			try {
				RevisionHolder revisionOne = new RevisionHolder(productRevisionOne);
				RevisionHolder revisionTwo = new RevisionHolder(productRevisionTwo);
				match = revisionOne.equals(revisionTwo);
			} catch (Exception rpe) {
				match = false;
			}
		}
		return match;
	}

	/**
	 * Checks if the PiuType product data matches the HW PID of the RU.
	 *
	 * @param piuTypeProductData
	 * @return True if product number and revision match
	 * @throws MoAccessException
	 */
	private boolean piuTypeMatchesHwPid(final Struct piuTypeProductData) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "piuTypeMatchesHwPid()");

		final String ruProductNumber = this.ruDataHolder.getProductNumber();
		String piuTypeProductNumber = (String) piuTypeProductData.getValue(PRODUCT_NUMBER);
		// This number is converted here and converted again inside productNumbersMatch.
		piuTypeProductNumber = ProductNumberHelper.convertProductNumber(piuTypeProductNumber);
		final String ruProductRevision = ruDataHolder.getProductRevision();
		final String piuTypeProductRevision = (String) piuTypeProductData.getValue(PRODUCT_REVISION);

		final boolean result = productNumbersMatch(ruProductNumber, piuTypeProductNumber) && productRevisionsMatch(ruProductRevision, piuTypeProductRevision);

		logger.traceReturn(THIS_CLASS, "piuTypeMatchesHwPid(" + result + ")");
		return result;
	}

	/**
	 * Gets piuType that match the HW PID of the Aux Plug In Unit.
	 *
	 * @return piuType
	 * @throws MoAccessException
	 */
	public PiuTypeMoSU_Access getPiuTypeForHwPid() throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getPiuTypeForHwPid()");
		PiuTypeMoSU_Access result = null;

		MoIterator mos = collectorContext.getMoAccessor().lookupType(PIU_TYPE_TYPE);
		if (mos != null && mos.size() != 0) {
			while (mos.hasMoreElements()) {
				PiuTypeMoSU_Access piuTypeMo = (PiuTypeMoSU_Access) mos.nextMo();
				Struct piuTypeProductData = piuTypeMo.getProductData(null);
				// Returns the first PiuType whose number and revision match this.ruDataHolder, so
				// the holder must be set before this is called.
				if (piuTypeMatchesHwPid(piuTypeProductData)) {
					result = piuTypeMo;
					break;
				}
			}
		} else {
			logger.traceGeneral(THIS_CLASS, "No \"" + PIU_TYPE_TYPE + "\" found.");
		}

		if (result == null) {
			logger.traceGeneral(THIS_CLASS, "Found no match for HW PID: " + this.ruDataHolder.getHwPidString());
		} else {
			logger.traceGeneral(THIS_CLASS, "Found PiuType, \"" + result.getLocalDistinguishedName() + "\" that matches the HW PID: "
					+ this.ruDataHolder.getHwPidString());
		}

		logger.traceReturn(THIS_CLASS, "getPiuTypeForHwPid()");
		return result;
	}

	/**
	 * Downloads SW to the Aux Plugin Unit and installs it.
	 *
	 * @param auxPlugInUnit
	 * @param piuTypeMo
	 * @throws Exception
	 */
	private void downloadAndInstallMissingSW(final ManagedObject auxPlugInUnit, final PiuTypeMoSU_Access piuTypeMo) throws Exception {
		logger.traceEnter(THIS_CLASS, "downloadAndInstallMissingSW(), mo: " + auxPlugInUnit + " , PiuType: " + piuTypeMo);

		// Installation is skipped when the load module is already INSTALLED and also when no load
		// module is found, since isLmInInstalledState returns true in both cases.
		if (!isLmInInstalledState(auxPlugInUnit, piuTypeMo)) {
			fixMissingSwAllocationConnection(auxPlugInUnit);
			installPiuType(auxPlugInUnit, (PiuTypeMo) piuTypeMo);
		} else {
			logger.traceDebug(THIS_CLASS, "PiuType is already installed, skip and return. mo: " + auxPlugInUnit + " , PiuType: " + piuTypeMo);
		}

		logger.traceReturn(THIS_CLASS, "downloadAndInstallMissingSW(), mo: " + auxPlugInUnit + " , PiuType: " + piuTypeMo);
	}

	/**
	 * Checks if LM files installed state is INSTALLED.
	 *
	 * @param mo
	 * @param piuType
	 * @return true if installed state of files is INSTALLED or no load module
	 *         is found, otherwise false
	 * @throws Exception
	 */
	private boolean isLmInInstalledState(final ManagedObject mo, final PiuTypeMoSU_Access piuType) throws Exception {
		logger.traceEnter(THIS_CLASS, "isLmInInstalledState(), mo: " + mo + " , PiuType: " + piuType);

		final LoadModuleMoSU_Access lm = getInstalledLoadModuleMo(mo, piuType);
		boolean result = false;
		if (lm != null) {
			final int lmFilesInstalledState = piuType.getLmFilesInstallState(null);
			logger.traceDebug(THIS_CLASS, "lmFilesInstalledState: " + lmFilesInstalledState);
			// The install state is read from the PiuType, not from the load module found above.
			// The constant 2 is what counts as installed.
			result = lmFilesInstalledState == INSTALLED;
		} else {
			logger.traceDebug(THIS_CLASS, "LM is null");
			// With no load module there is nothing to install, so this counts as installed and
			// downloadAndInstallMissingSW skips installation.
			result = true;
		}

		logger.traceReturn(THIS_CLASS, "isLmInInstalledState(), mo: " + mo + " , PiuType: " + piuType + " , Return value: " + result);
		return result;
	}

	/**
	 * Gets the load module that is installed on the aux plug-in unit.
	 *
	 * @param upgradeablePlugInUnit
	 * @param piuTypeMO
	 * @return the load module, or null if none is found
	 * @throws Exception
	 */
	public LoadModuleMoSU_Access getInstalledLoadModuleMo(final ManagedObject upgradeablePlugInUnit, final PiuTypeMoSU_Access piuTypeMO) throws Exception {
		logger.traceEnter(THIS_CLASS, "getInstalledLoadModuleMo(), mo: " + upgradeablePlugInUnit + " , PiuType: " + piuTypeMO);

		Set loadModuleLdnSet = new HashSet();
		ManagedObject[] repertoires = null;

		SwAllocationMoSU_Access swAllocation = (SwAllocationMoSU_Access) getSwAllocation(upgradeablePlugInUnit);

		if (swAllocation == null) {
			final String errorMsg = "No SwAllocation found for the AuxPlugInUnit MO: \"" + upgradeablePlugInUnit.getLocalDistinguishedName() + "\"";
			logger.traceError(THIS_CLASS, errorMsg);
			// The exception ends this AuxPlugInUnit's installation, and installAuxPluginUnit
			// catches and logs it.
			throw new Exception(errorMsg);
		} else {
			logger.traceDebug(THIS_CLASS, "This plug in unit is connected to SwAllocation MO: " + swAllocation.getRole(null));
		}

		repertoires = swAllocation.getRepertoireList(null);
		// A null or empty repertoire list is treated as an error, so an empty result from this
		// method means the repertoires held no matching load modules.
		if (repertoires == null || repertoires.length == 0) {
			final String errorMsg = "No Repertoires for the SwAllocation MO: \"" + swAllocation + "\"";
			logger.traceError(THIS_CLASS, errorMsg);
			throw new Exception(errorMsg);
		}

		for (int i = 0; i < repertoires.length; i++) {
			logger.traceDebug(THIS_CLASS, "Repertoire: " + repertoires[i]);
			final RepertoireMoSU_Access repertoireMo = (RepertoireMoSU_Access) repertoires[i];
			final Set<String> ldnSet = collectLoadModuleLdns(upgradeablePlugInUnit, repertoireMo, piuTypeMO);
			loadModuleLdnSet.addAll(ldnSet);
		}
		LoadModuleMoSU_Access localLoadModuleMo = null;

		if (loadModuleLdnSet.isEmpty()) {
			logger.traceGeneral(THIS_CLASS, "No load module was found for the PiuType: \"" + piuTypeMO + "\"");
		} else {
			// There should only be one - take the first one returned.
			final Iterator ldnIterator = loadModuleLdnSet.iterator();
			// A HashSet has no defined order, so if several LDNs were collected, which one is used
			// is arbitrary.
			String loadModuleLdn = (String) ldnIterator.next();
			localLoadModuleMo = (LoadModuleMoSU_Access) collectorContext.getMoAccessor().lookup(loadModuleLdn);
			logger.traceGeneral(THIS_CLASS, "Load module found: " + loadModuleLdn);
		}

		logger.traceReturn(THIS_CLASS, "getInstalledLoadModuleMo(), mo: " + upgradeablePlugInUnit + " , PiuType: " + piuTypeMO + " , LM: " + localLoadModuleMo);
		return localLoadModuleMo;
	}

	/**
	 * Gets the SwAllocation MO that reserves the given MO. If no SwAllocation
	 * is found in its reservedBy attribute, it is looked up through the
	 * repertoires that reserve its PiuType.
	 * 
	 * @param mo
	 *            ReplaceableMo
	 * @return swa SwAllocation
	 * @throws MoAccessException
	 */
	private ManagedObject getSwAllocation(ManagedObject mo) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getSwAllocation()");
		ManagedObject swa = null;
		final ManagedObject[] mos = (ManagedObject[]) getAttribute(mo, RESERVED_BY_ATTR);

		if (mos != null) {
			// Yes, we have made a reverse connection to SwAllocation MO.
			for (int i = 0; i < mos.length; i++) {
				if (mos[i] instanceof SwAllocationMo) {
					swa = mos[i];
					logger.traceGeneral(THIS_CLASS, "Yes mo[" + i + "]  " + mos[i].getFullDistinguishedName());
					break;
				}
			}
		}
		// Falls back to the repertoires reserving the PiuType when the MO's own reservedBy holds
		// no SwAllocation. This may still return null.
		if (swa == null) {
			swa = findSwAllocationThroughPiuType(mo);
		}
		logger.traceReturn(THIS_CLASS, "getSwAllocation(): " + swa);
		return swa;
	}

	private ManagedObject findSwAllocationThroughPiuType(ManagedObject mo) throws MoAccessException {
		ManagedObject swa = null;
		ManagedObject piuType = getPiuType(mo);
		// getPiuType may return null, in which case this throws a NullPointerException.
		ManagedObject[] piuTypeReserved = (ManagedObject[]) piuType.getAttribute(RESERVED_BY_ATTR, null);
		ManagedObject[] repertoireReservedBy = null;
		if (piuTypeReserved != null) {
			// The outer loop stops at the first SwAllocation found, and the inner break stops the
			// scan of the current repertoire.
			for (int i = 0; i < piuTypeReserved.length && swa == null; i++) {
				if (piuTypeReserved[i] instanceof RepertoireMo) {
					repertoireReservedBy = (ManagedObject[]) piuTypeReserved[i].getAttribute(RESERVED_BY_ATTR, null);
					if (repertoireReservedBy != null) {
						for (int j = 0; j < repertoireReservedBy.length; j++) {
							if (repertoireReservedBy[j] instanceof SwAllocationMo) {
								swa = repertoireReservedBy[j];
								break;
							}
						}
					}
				}
			}
		}
		return swa;
	}

	/**
	 * When accessing loadModuleData through the repertoire, we take only those
	 * load modules that are present in the upgrade package and also available
	 * in programconfiguration.
	 * 
	 * @param upgradeablePlugInUnit
	 * @param repertoireMo
	 * @param piuTypeMO
	 * @return loadModuleLdnSet. If no loadmodules are associated with that up
	 *         then, return empty list.
	 * @throws MoAccessException
	 */
	private Set collectLoadModuleLdns(final ManagedObject upgradeablePlugInUnit, final RepertoireMoSU_Access repertoireMo, final PiuTypeMoSU_Access piuTypeMO)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "collectLoadModuleLdns()");

		final Struct[] programConfigurationsInPiuType = piuTypeMO.getProgramConfiguration(null);

		logger.traceDebug(THIS_CLASS, "programConfigurationsInPiuType: " + Lib.toString(programConfigurationsInPiuType) + "\n\trepertoireMo: "
				+ repertoireMo.getName(null) + "\n\tpiuTypeMo: " + piuTypeMO + "\n\tcoordinator: null");

		Set loadModuleLdns = new HashSet();
		final RepertoireMo tmpRepertoireMo = (RepertoireMo) repertoireMo;
		final Struct[] loadModulesDataInRepertoire = tmpRepertoireMo.getLMData((PiuTypeMo) piuTypeMO, null);
		// A null or empty LM data array gives an empty set, not an error.
		if (loadModulesDataInRepertoire == null || loadModulesDataInRepertoire.length == 0) {
			logger.traceGeneral(
					THIS_CLASS,
					"No Load Module Data in Repertoire: " + repertoireMo.getName(null) + "\n\tupgradeablePlugInUnit: "
							+ upgradeablePlugInUnit.getLocalDistinguishedName() + "\n\tprogramConfigurationsInPiuType: "
							+ Lib.toString(programConfigurationsInPiuType) + "\n\trepertoireMo: "
							+ repertoireMo.getName(null) + "\n\tcoordinator: null");
		} else {
			logger.traceDebug(THIS_CLASS, "The load module information held by the Repertoire are: " + repertoireMo.getName(null) + "\n\trepertoireMo: "
					+ repertoireMo.getName(null) + "\n\tLoad Module Information: " + Lib.toString(loadModulesDataInRepertoire));

			for (int i = 0; i < loadModulesDataInRepertoire.length; i++) {
				final String tag = (String) loadModulesDataInRepertoire[i].getValue(TAG);
				final String loadModuleLdn = (String) loadModulesDataInRepertoire[i].getValue(LOAD_MODULE_DN);

				// A load module is kept only if its MO exists or can be restored and points to a
				// file on the DU, and its tag also appears in the PiuType's program configuration.
				if (loadModuleExistsInUp(loadModuleLdn, null) && isTagInProgramConfigurationInPiuType(tag, programConfigurationsInPiuType)) {
					loadModuleLdns.add(loadModuleLdn);
					logger.traceDebug(THIS_CLASS, "Added LoadModule MO: \"" + loadModuleLdn + "\"");
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "collectLoadModuleLdns()");
		return loadModuleLdns;
	}

	/**
	 * Check if a Load module MO exists in the UCF for the given LDN and Load
	 * Module File path.
	 * 
	 * @param loadModuleLdn
	 * @param localCoordinator
	 * @return true if LoadModuleMo exists in the UCF or the file it is pointing
	 *         to exists on the Du
	 * @throws MoAccessException
	 */
	private boolean loadModuleExistsInUp(final String loadModuleLdn, Coordinator localCoordinator) throws MoAccessException {
		ManagedObject managedObject;
		String lmFilePath = "";

		try {
			if (loadModuleLdn != null) {

				managedObject = collectorContext.getMoAccessor().lookup(loadModuleLdn);

				if (managedObject == null) {
					// When the LDN has no MO, the load module is recreated from its LDN, and the
					// null coordinator is passed along.
					managedObject = LoadModuleRecoverer.getInstance().restoreLoadModuleFromLdn(loadModuleLdn, collectorContext, localCoordinator);

				}
				if (managedObject != null) {
					LoadModuleMoSU_Access loadModule = (LoadModuleMoSU_Access) managedObject;
					lmFilePath = loadModule.getRealLoadModuleFilePath(localCoordinator);
				}
			}

		} catch (Exception e) {
			lmFilePath = "";
		}

		// Errors in lookup or recovery leave lmFilePath empty. An empty path is still resolved
		// again by lmFilePathPointsOutLoadModuleOnDu, so one failure here does not make the result
		// false by itself.
		boolean loadModuleMoInUcf = lmFilePathPointsOutLoadModuleOnDu(loadModuleLdn, lmFilePath, localCoordinator);
		logger.traceGeneral(THIS_CLASS, loadModuleLdn + " exists in UCF: " + loadModuleMoInUcf);
		return loadModuleMoInUcf;
	}

	/**
	 * Check whether lmFilePath points out a loadModuleOnDu.
	 * 
	 * @param loadModuleLdn
	 * @param lmFilePath
	 * @param localCoordinator
	 * @return true if lmFilePath points out a loadModuleOnDu.
	 * @throws MoAccessException
	 */
	private boolean lmFilePathPointsOutLoadModuleOnDu(final String loadModuleLdn, final String lmFilePath, Coordinator localCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "lmFilePathPointsOutLoadModuleOnDu() loadModuleLdn: " + loadModuleLdn + " lmFilePath: " + lmFilePath);

		final boolean incompatibleSw = lmFilePath.startsWith(MAO_FRO_PIC_INCOMPATIBLE_SW);
		final boolean faultyCompatibilityList = lmFilePath.startsWith(MAO_FRO_PIC_COMPATIBILITY_LIST_FAULTY);
		final boolean incompatibleHw = lmFilePath.startsWith(MAO_FRO_PIC_INCOMPATIBLE_HW);
		final boolean empty = EMPTY_STRING.equalsIgnoreCase(lmFilePath);
		final boolean preInstalledSw = lmFilePath.startsWith(MAO_FRO_PIC_PREINSTALLED_SW);
		final boolean runningSw = lmFilePath.startsWith(MAO_FRO_PIC_RUNNING_SW);

		// Paths starting with the incompatible-SW, faulty-compatibility-list or incompatible-HW
		// markers never count as a load module. An empty path or a pre-installed or running SW
		// marker is resolved again below, and the answer depends on whether the resolved path lies
		// under the installation directory.
		boolean pointsOutLm = (incompatibleSw == false && faultyCompatibilityList == false && incompatibleHw == false) ? true : false;
		if (empty || preInstalledSw || runningSw) {
			LoadModuleMoSU_Access localLoadModuleMo = (LoadModuleMoSU_Access) collectorContext.getMoAccessor().lookup(loadModuleLdn);
			// For an empty, pre-installed or running SW path, check the
			// resolved path against the installation directory instead
			String theLmFilePath = getLoadModuleFilePath(localLoadModuleMo, localCoordinator);
			pointsOutLm = theLmFilePath.startsWith(LOADMODULE_INSTALLATION_PATH);
		}
		logger.traceReturn(THIS_CLASS, "lmFilePathPointsOutLoadModuleOnDu() return: " + pointsOutLm);
		return pointsOutLm;
	}

	/**
	 * Gets the path to the load module.
	 * 
	 * @param localLoadModuleMo
	 * @return path to load module
	 * @throws MoAccessException
	 */
	private static String getLoadModuleFilePath(final LoadModuleMoSU_Access localLoadModuleMo, Coordinator localCoordinator) throws MoAccessException {
		String filePath = "";

		/* Get current LoadModule file path. */
		String lmFilePath = localLoadModuleMo.getRealLoadModuleFilePath(localCoordinator);

		/* Create an informal LoadModule file path. */
		String productNumber = localLoadModuleMo.getProductNumber(localCoordinator).toUpperCase(Locale.getDefault());
		productNumber = ProductNumberHelper.convertSlashToPercent(productNumber);
		String productRevision = localLoadModuleMo.getProductRevision(localCoordinator).toUpperCase(Locale.getDefault());
		productRevision = ProductNumberHelper.convertSlashToPercent(productRevision);
		// Builds the installation directory path as productNumber_productRevision, both
		// upper-cased with "/" replaced by "%". For example, number "ABC 123/1" and revision "r1a"
		// give "/c/loadmodules_norepl/ABC 123%1_R1A".
		filePath = new StringBuffer().append(LOADMODULE_INSTALLATION_PATH).append(productNumber).append("_").append(productRevision).toString();

		/* Check which LoadModule file path, if any that points out a lm. */
		final FileHelper fileHelper = FileHelperFactory.getInstance().getFileHelper();
		final boolean pointsOutLm = fileHelper.filePathExists(filePath);
		// The MO's own path is replaced only when the file built above exists and the two paths
		// differ, ignoring case. Otherwise the MO's path is returned unchanged.
		if (pointsOutLm && (!lmFilePath.equalsIgnoreCase(filePath))) {
			/*
			 * Update file path to point out the lm as it is residing in the
			 * 'loadmodules_norepl' DIR.
			 */
			lmFilePath = filePath;
			logger.traceDebug(THIS_CLASS, "The LoadModule MO file path updated as the file exisits: \"" + lmFilePath + "\"");
		}
		return lmFilePath;
	}

	/**
	 * Check if a tag has an entry in an array of Structs retrieved from a
	 * PIU-Type MO.
	 * 
	 * @param tag
	 *            String
	 * @param programConfigurationsInPiuType
	 *            struct that contains ProgramConfigurationData
	 * @return True if the tag has an entry in an array of Structs, or False if
	 *         it hasn't
	 * @throws MoAccessException
	 */
	private boolean isTagInProgramConfigurationInPiuType(String tag, Struct[] programConfigurationsInPiuType) throws MoAccessException {
		logger.traceGeneral(THIS_CLASS, "tag: " + tag + "\n\tprogramConfigurationsInPiuType: " + Lib.toString(programConfigurationsInPiuType));

		return (getProgramConfigurationIndex(tag, programConfigurationsInPiuType) != -1) ? true : false;
	}

	/**
	 * Check if a tag has an entry in an array of Structs retrieved from a PIU-Type MO.
	 *
	 * @param tag
	 *            String
	 * @param programConfigurationsInPiuType
	 *            struct that contains ProgramConfigurationData
	 * @return index >= 0 if the tag has an entry in an array of Structs, or -1
	 *         if it hasn't
	 * @throws MoAccessException
	 */
	private int getProgramConfigurationIndex(final String tag, final Struct[] programConfigurationsInPiuType) throws MoAccessException {
		int result = -1;

		logger.traceEnter(THIS_CLASS, "getProgramConfigurationIndex()");
		logger.traceGeneral(THIS_CLASS, "tag: " + tag + "\n\tprogramConfigurationsInPiuType: " + Lib.toString(programConfigurationsInPiuType));

		for (int i = 0; i < programConfigurationsInPiuType.length; i++) {
			// Calling equals on tag means a null tag throws a NullPointerException. The first
			// matching index wins.
			if (tag.equals(programConfigurationsInPiuType[i].getValue(TAG))) {
				result = i;
				break;
			}
		}

		if (result == -1) {
			logger.traceGeneral(THIS_CLASS, "The tag '" + tag + "' was NOT found.");
		} else {
			logger.traceGeneral(THIS_CLASS, "The tag '" + tag + "' was found at index '" + result + "'.");
		}

		logger.traceReturn(THIS_CLASS, "getProgramConfigurationIndex()");
		return result;
	}

	/**
	 * Fixes Connection between SwAllocation and AuxPlugInUnit
	 * 
	 * @param mo
	 *            ReplaceableMo
	 * @throws NoSuchAttributeException
	 * @throws MoAccessException
	 */
	private void fixMissingSwAllocationConnection(final ManagedObject mo) throws NoSuchAttributeException, MoAccessException {
		logger.traceEnter(THIS_CLASS, "fixMissingSwAllocationConnection()");

		String AuxPiuLDN = mo.getLocalDistinguishedName();
		SwAllocationMo moSwARu = getSwAllocationForRU();

		logger.traceDebug(THIS_CLASS, "AuxPiuLdn: " + AuxPiuLDN);
		logger.traceDebug(THIS_CLASS, "moSwARu " + moSwARu);
		boolean auxPiuLdnFoundInSlotList = false;
		if (moSwARu != null) {
			logger.traceDebug(THIS_CLASS, "moSwARU exists");
			ManagedObject[] slotList = moSwARu.getSlotList(null);
			// The slot is added only when the unit's LDN is not already in the slot list, so
			// repeated runs do not add it twice.
			for (int i = 0; i < slotList.length; i++) {
				logger.traceDebug(THIS_CLASS, "looping : " + slotList[i]);
				String slot = slotList[i].getLocalDistinguishedName();
				logger.traceDebug(THIS_CLASS, "slot : " + slot);
				if (slot.equals(AuxPiuLDN)) {
					auxPiuLdnFoundInSlotList = true;
					logger.traceReturn(THIS_CLASS, "fixMissingSwAllocationConnection(): AuxPiu Already configured in SwAllocation");
					return;
				}
			}
			if (!auxPiuLdnFoundInSlotList) {
				logger.traceDebug(THIS_CLASS, "AddSlot : " + mo.getLocalDistinguishedName());
				TransactionWrapperFactory transactionWrapperFactory = collectorContext.getTransactionWrapperFactory();
				TransactionWrapper transactionWrapper;
				try {
					transactionWrapper = transactionWrapperFactory.create();
					Coordinator coordinator = transactionWrapper.getCoordinator();
					// The slot is added and committed in a transaction of its own. An AueException
					// is logged, and installation then goes on without the slot.
					moSwARu.actionAddSlot(mo, coordinator);
					transactionWrapper.commit();
				} catch (AueException e) {
					logger.traceError(THIS_CLASS, "Cannot get coordinator to add slot.".concat(e.toString()));
				}

				logger.traceReturn(THIS_CLASS, "fixMissingSwAllocationConnection() addSlot: " + mo.getLocalDistinguishedName());
				return;
			}
		}

		// Reached only when no SwAllocation was found. Both slot branches above return earlier.
		logger.traceError(THIS_CLASS, "SwAllocation MO not found for auxpluginunit " + mo.getLocalDistinguishedName());
	}

	/**
	 * Gets the SwAllocation MO responsible for this RU
	 * 
	 * @return SwAllocationMo responsible for this RU
	 * @throws MoAccessException
	 */
	private SwAllocationMo getSwAllocationForRU() throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getSwAllocationForRU()");
		SwAllocationMo moSwA;
		String ldn = "";
		MoIterator moiterator = collectorContext.getMoAccessor().lookupType("SwAllocation");
		while (moiterator != null && moiterator.hasMoreElements()) {
			logger.traceDebug(THIS_CLASS, "getSwAllocationForRU() moIterator not null");
			ManagedObject mo = moiterator.nextMo();
			if (mo instanceof SwAllocationMo) {
				logger.traceDebug(THIS_CLASS, "getSwAllocationForRU() moSwA is of type SwAllocation : " + mo.getLocalDistinguishedName());
				moSwA = (SwAllocationMo) mo;
				ManagedObject[] list = (ManagedObject[]) moSwA.getRepertoireList(null);
				// A SwAllocation with a null repertoire list is skipped.
				if (list == null) {
					continue;
				}
				for (int i = 0; i < list.length; i++) {
					ldn = list[i].getLocalDistinguishedName();
					logger.traceDebug(THIS_CLASS, "ldn of Repertoire : " + ldn);
					// Only the SwAllocation whose repertoire list contains this exact Repertoire
					// LDN is returned. Other SwAllocations are ignored.
					if (ldn.equals("ManagedElement=1,SwManagement=1,Repertoire=LTE_RBS_RU")) {
						logger.traceReturn(THIS_CLASS, "getSwAllocationForRU() found : " + ldn);
						return moSwA;
					}
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "getSwAllocationForRU() not found");
		return null;
	}

	/**
	 * Installs the PiuType and waits until the installation is confirmed or
	 * rejected.
	 * 
	 * @param mo
	 *            ReplaceableMo
	 * @param piuTypeMo
	 *            PiuType
	 * @throws MoAccessException
	 */
	private void installPiuType(final ManagedObject mo, final PiuTypeMo piuTypeMo) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "installPiuType()");

		if (piuTypeMo == null) {
			logger.traceDebug(THIS_CLASS, "piuTypeMo is null -> installPiuType() return");
			return;
		}

		try {
			// Reflection checks that installPiuTypeAtUpgrade(PiuTypeMo, PiuTypeInstallListener) is
			// declared on the adaptor class. If the method is missing, nothing is installed and
			// the method returns. A SecurityException only means the check could not run, so
			// installation goes ahead anyway.
			PiuTypeInstallSupportAdaptor.class.getDeclaredMethod("installPiuTypeAtUpgrade", PiuTypeMo.class, PiuTypeInstallListener.class);
		} catch (SecurityException e1) {
			logger.traceDebug(THIS_CLASS, "Cannot check if the method installPiuTypeAtUpgrade(PiuTypeMo, PiuTypeInstallListener) is available or not."
					+ e1.toString());
		} catch (NoSuchMethodException e1) {
			logger.traceError(THIS_CLASS, "The method installPiuTypeAtUpgrade(PiuTypeMo, PiuTypeInstallListener) is not available." + e1.toString());
			return;
		}

		final int lmFilesInstalledState = piuTypeMo.getLmFilesInstallState(null);
		logger.traceDebug(THIS_CLASS, "SW download (lmFilesInstalledState=" + lmFilesInstalledState + ")");

		int id = 0;
		PiuTypeInstallSupportAdaptor installAdaptor;
		installAdaptor = PiuTypeInstallSupportAdaptor.instance();
		if (installAdaptor != null) {
			logger.traceDebug(THIS_CLASS, "Found PiuTypeMo instance: " + piuTypeMo.getLocalDistinguishedName());
			installPiuTypeIsDone = false;

			// The listener is this object, and the three callbacks below set installPiuTypeIsDone,
			// which ends the wait loop that follows. The flag is cleared on the line before the
			// call so that a callback arriving early is not lost.
			id = installAdaptor.installPiuTypeAtUpgrade(piuTypeMo, this);
			logger.traceDebug(THIS_CLASS, "installPiuTypeAtUpgrade triggered. actionId=" + id);

			int installedState = piuTypeMo.getLmFilesInstallState(null);
			logger.traceDebug(THIS_CLASS, "piuType installedState=" + installedState + ". ldn=" + mo.getFullDistinguishedName());
			try {
				int i = 0;
				// Polls every 10 seconds until a confirm or reject callback arrives. There is no
				// timeout, so if no callback comes this thread waits forever. An interrupt ends
				// the wait early with the flag still false.
				while (!installPiuTypeIsDone) {
					logger.traceDebug(THIS_CLASS, i + ". installPiuTypeConfirmed=" + installPiuTypeIsDone);
					Thread.sleep(10000); // 10 s
					i++;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			logger.traceDebug(THIS_CLASS, "actionReconfigureProgramPrepare(): *** installPiuTypeConfirmed=" + installPiuTypeIsDone);

		}

		logger.traceReturn(THIS_CLASS, "installPiuType()");
	}

	@Override
	public void installPiuTypeConfirmed(int arg0) {
		logger.traceEnter(THIS_CLASS, "installPiuTypeConfirmed(): id=" + arg0);
		installPiuTypeIsDone = true;
		logger.traceReturn(THIS_CLASS, "installPiuTypeConfirmed(): id=" + arg0);

	}

	@Override
	public void installPiuTypeRejected(int arg0, InstallRejectReason arg1) {
		logger.traceError(THIS_CLASS, "installPiuTypeRejected(): " + arg0 + ". " + arg1);
		// A rejection also ends the wait in installPiuType, and only the log shows the difference.
		installPiuTypeIsDone = true;

	}

	@Override
	public void installPiuTypeRejected(int arg0, InstallRejectReason arg1, String arg2) {
		logger.traceError(THIS_CLASS, "installPiuTypeRejected(): " + arg0 + ". " + arg1 + ". " + arg2);
		installPiuTypeIsDone = true;
	}
}
