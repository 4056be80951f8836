package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.ipsec.IpSecTunnelMo;
import se.elnolia.cello.ipsec.VpnInterfaceMo;
import se.elnolia.cello.iptransport.IpInterfaceMo;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.mimparser.MimParser;
import se.elnolia.cello.mimparser.MomAttribute;
import se.elnolia.cello.mimparser.MomClass;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.OrbSupervisingThread;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.AccessControlListDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.AlternativeAccessDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IkePeerDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IpAccessHostEtDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IpHostLinkDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IpInterfaceDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IpSecDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.IpSecTunnelDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.OssCorbaNameServiceAddressConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.consistencycheckers.VpnInterfaceDataConsistencyChecker;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.IpRollbackStackImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.IpOamPinger;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.MoCreator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.MoDeletor;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.OamAlternativeAccessHelperTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.StaticRouteAdder;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages.StaticRouteDeletorTp;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformer;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.OssInformerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.NodeIpAddressChangePackage.NotAcceptedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.OssNodeIpAddressChangedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange.Reason;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.OaMAlternativeAccessHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasicHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionHandler;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.Definitions;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * The class is used to configure the OAM network connection. The parameters
 * are used to create the logical and IP-part of the OAM connections.
 */
public class IpOamConfigurationServiceImpl implements IpOamConfigurationService {
	private static final Class THIS_CLASS = IpOamConfigurationServiceImpl.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	private static final Object INSTANCE_MUTEX = new Object();
	private static IpOamConfigurationService instance;
	private final IpForOamSettingHelper ipOamHelper = IpForOamSettingHelperImpl
			.getInstance();

	protected final MoRepositoryWrapper moRepositoryWrapper;
	protected final MoFactoryMgrWrapper moFactoryMgrWrapper;
	protected final GenericMaoContext genericMaoContext;
	private final IpForOamSettingHelper ipForOamSettingHelper;
	private final IpRollbackStack ipRollbackStack;
	private MimModel mimModel;

	private IpOamConfigurationServiceImpl(GenericMaoContext inGenericMaoContext) {
		this.genericMaoContext = inGenericMaoContext;
		this.moRepositoryWrapper = this.genericMaoContext
				.getMoRepositoryWrapper();
		this.moFactoryMgrWrapper = this.genericMaoContext
				.getMoFactoryMgrWrapper();
		this.ipForOamSettingHelper = IpForOamSettingHelperImpl.getInstance();
		this.ipRollbackStack = IpRollbackStackImpl.getInstance();
	}

	/**
	 * Returns the stored instance of the class. The instance is null until
	 * getInstance(GenericMaoContext) has been called.
	 * 
	 * @return the stored IpOamConfigurationService instance
	 */
	public static IpOamConfigurationService getInstance() {
		// Returns null until getInstance(GenericMaoContext) or setInstanceOnlyForBasicTest has
		// run.
		return instance;
	}

	/**
	 * This is the method that should be called the first time the Ip for Oam
	 * setting MAO class is going to be used. If the MAO have been initialized,
	 * you can use getInstance() instead.
	 * 
	 * @param inGenericMaoContext
	 *            The generic MAO context to use.
	 * @return the IpOamConfigurationService instance.
	 */
	public static IpOamConfigurationService getInstance(
			GenericMaoContext inGenericMaoContext) {
		logger.traceEnter(THIS_CLASS, "getInstance(GenericMaoContext)");

		// Critical section. Only create instance if it doesn't exist
		synchronized (INSTANCE_MUTEX) {
			// A new instance is built when none exists or when the caller passes a different
			// context. The contexts are compared by reference, not with equals. Each rebuild
			// starts with an empty cached MIM model.
			if ((instance == null)
					|| (inGenericMaoContext != ((IpOamConfigurationServiceImpl) instance).genericMaoContext)) {
				instance = new IpOamConfigurationServiceImpl(inGenericMaoContext);
			}
		}

		logger.traceReturn(THIS_CLASS, "getInstance(GenericMaoContext)");
		return instance;
	}

	/**
	 * Gets the re prestentation of a MO in cpp format from the repository
	 * wrapper. If there is no MO with the given LDN in the node this method
	 * will throw an MoNotFoundException.
	 * 
	 * @param ldn
	 *            A String with the LDN.
	 * @return The re prestentation of the MO in cpp format.
	 * @exception MoNotFoundException
	 *                Thrown if there is no MO with the given LDN in the node.
	 */
	public ManagedObject getMo(String ldn) throws MoNotFoundException {
		ManagedObject mo = moRepositoryWrapper.lookup(ldn);
		if (mo == null) {
			// The repository returns null for an unknown LDN. Callers get an exception instead.
			throw new MoNotFoundException(ldn + "could not be found.");
		}
		return mo;
	}

	/**
	 * Gets all managed objects of a specific type.
	 * 
	 * @param moType
	 *            The type of the MOs to get.
	 * @return A list with all the MOs of the specified type. The list can be
	 *         empty if no MOs of the specified type are found in the node.
	 */
	public List getAllMosOfType(String moType) {
		logger.traceEnter(THIS_CLASS, "getAllMosOfType(" + moType + ")");
		List allMosOfType = new ArrayList();
		MoIterator iterator = moRepositoryWrapper.lookupType(moType);
		// A null iterator from the repository is treated as "no MOs", so the result is then an
		// empty list, never null.
		if (iterator != null) {
			while (iterator.hasMoreElements()) {
				ManagedObject object = (ManagedObject) iterator.nextElement();
				allMosOfType.add(object);
			}
		}
		logger.traceReturn(THIS_CLASS, "getAllMosOfType(" + moType + ")");
		return allMosOfType;
	}

	/**
	 * Gets the value of an attribute from a MO.
	 * 
	 * @param ldn
	 *            The LDN of the MO to get the attribute from.
	 * @param attributeName
	 *            The name of the attribute to get the value from.
	 * @return The value of the parameter with specified name. If the specified
	 *         attribute is found to be a name of a MO, the return value would
	 *         be a MO.
	 * @throws MoAccessException
	 *             Thrown if there are no attributes of the MO specified by the
	 *             LDN that has the specified attribute name.
	 * @throws RbsConfigurationFailedException
	 *             Thrown if the transaction fails.
	 */
	public Object getAttribute(String ldn, String attributeName)
			throws MoAccessException, RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "getAttribute(" + ldn + ", "
				+ attributeName + ")");

		String errorSlogan = "Get attribute failed";
		String errorMessage = "Could not get the attribute " + attributeName
				+ " from the MO " + ldn;
		Object attributeValue = null;

		// Fails with MoNotFoundException before any transaction is opened if the LDN is not
		// present.
		ManagedObject mo = getMo(ldn);

		TransactionFactory transFact = TransactionServicesFactoryImpl
				.getInstance().getCppTransactionFactory();

		try {
			// Every read runs in its own short transaction and is committed. If the commit finds
			// the transaction inactive, it is rolled back before the failure is reported.
			Control control = transFact.create(1000);
			attributeValue = mo.getAttribute(attributeName, control
					.getCoordinator());
			try {
				control.getTerminator().commit();
			} catch (InactiveTransactionException exception) {
				control.getTerminator().rollback();
				throw new RbsConfigurationFailedException(errorSlogan,
						errorMessage, exception);
			}
		} catch (TransactionRolledBackException exception) {
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, exception);
		} catch (InactiveTransactionException exception) {
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, exception);
		}

		logger.traceReturn(THIS_CLASS, "getAttribute(" + ldn + ", "
				+ attributeName + ")");
		return attributeValue;
	}

	/**
	 * Reads the attribute from the configuration data.
	 * 
	 * @param ldn
	 *            The LDN of the MO to get the attribute from.
	 * @param attributeName
	 *            The name of the attribute to get.
	 * @return The value of the parameter with specified name or null if the
	 *         parameter was not found. If the specified attribute is found to
	 *         be a name of a MO, the return value would be a MO.
	 * @throws RbsConfigurationFailedException
	 *             Thrown if the MO is not in the configuration data or the
	 *             attribute value cannot be read.
	 */
	public Object getAttributeFromConfigurationData(String ldn,
			String attributeName) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "getAttributeFromConfigurationData("
				+ ldn + ", " + attributeName + ")");
		Map configurationData = this.ipForOamSettingHelper
				.getIpForOamSettingData();
		// The MO must be present in the setting data, otherwise the call fails. An MO that is
		// present but lacks the attribute returns null instead.
		if (!configurationData.containsKey(ldn)) {
			throw new RbsConfigurationFailedException(
					"IpForOamSettingData fault.", "Could not find MO " + ldn
							+ " in IpForOamSettingData.");
		}
		AttrList attrList = (AttrList) configurationData.get(ldn);
		int index = attrList.indexOf(attributeName);
		if (index == -1) {// The parameter is not found
			logger.traceReturn(THIS_CLASS,
					"getAttributeFromConfigurationData(" + ldn + ", "
							+ attributeName + ")");
			return null;
		}
		try {
			logger.traceReturn(THIS_CLASS,
					"getAttributeFromConfigurationData(" + ldn + ", "
							+ attributeName + ")");
			return attrList.getValue(index);
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(
					"IpForOamSettingData fault.", "The attribute "
							+ attributeName
							+ " is not a valid attribute for the MO " + ldn, e);
		}
	}

	/**
	 * Collects all attributes of an MO that are not read only, not the Id
	 * attribute and not PM attributes, and that have a value, into an
	 * AttrList.
	 * 
	 * @param ldn
	 *            The LDN of the MO to check for read only attributes.
	 * @return An AttrListImpl object containing all attributes except the read
	 *         only attributes.
	 * @throws MoAccessException
	 */
	public AttrList getNonReadOnlyAttributes(String ldn)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getNonReadOnlyAttributes(" + ldn + ")");

		// The MIM is parsed lazily on first use and cached until resetMomParser clears it.
		if (this.mimModel == null) {
			parseMim();
		}

		String moType = getMoTypeFromLdn(ldn);
		MomClass foundClass = this.mimModel.getClass(moType);

		// Gets an iterator for traversing the hierarchical set of attributes.
		Iterator attrIter = foundClass.getAttributes();
		AttrListImpl nonReadOnlyAttrList = new AttrListImpl();

		// Loops over all attributes, skipping the Id attribute and PM
		// attributes
		while (attrIter.hasNext()) {
			MomAttribute currentAttribute = (MomAttribute) attrIter.next();
			String attributeName = currentAttribute.getName();
			// The naming attribute (type + "Id", e.g. "IpId") and PM attributes are never copied,
			// whether or not they are writable.
			if (attributeName.equals(moType + "Id")
					|| Definitions.isPmAttribute(attributeName)) {
				continue;
			}
			if (!currentAttribute.isReadOnly()) {
				// Each attribute is read in its own transaction. Null values are left out of the
				// result entirely, not stored as null.
				Object attributeValue = getAttribute(ldn, attributeName);
				if (attributeValue != null) {
					// MO references are stored by their LDN in the AttrList.
					if (attributeValue instanceof ManagedObject) {
						attributeValue = new StringReplacingManagedObject(
								((ManagedObject) attributeValue)
										.getLocalDistinguishedName());
					}
					nonReadOnlyAttrList.addElement(attributeName,
							attributeValue);
				}
			}
		}

		logger.traceReturn(THIS_CLASS, "getNonReadOnlyAttributes(" + ldn + ")");
		return nonReadOnlyAttrList;
	}

	private void parseMim() throws RbsConfigurationFailedException {
		String momCxcNumber = "CXC1727246";
		String filePath = findXmlMom(momCxcNumber, ".jar");
		String jarFilePath = new StringBuffer().append("jar:file://")
				.append(filePath).append("!/").append("RbsNodeComplete.xml")
				.toString();
		String encodedFilePath = encodePercent(jarFilePath);

		// The jar URL must have '%' escaped before it is parsed.
		this.mimModel = MimParser.parse(encodedFilePath, 2);
	}

	/**
	 * Finds the MOM xml file with the given MOM-number on the node and returns
	 * the absolute file path.
	 * 
	 * @param momCxcNumber
	 *            The MOM cxc number, i.e CXC1727246.
	 * @param fileEnding
	 *            The file ending, i.e. .jar
	 * @return The path of the MOM xml file on the node with the given MOM-type.
	 * @throws RbsConfigurationFailedException
	 */
	private String findXmlMom(String momCxcNumber, String fileEnding)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "findXmlMom()");

		String errorSlogan = "Could not find the MOM XML file on the node.";

		ManagedObject configVersionMo;
		try {
			configVersionMo = this
					.getMo("ManagedElement=1,SwManagement=1,ConfigurationVersion=1");
		} catch (MoNotFoundException e) {
			String errorMessage = "Could not get ConfigurationVersion MO.";
			logger.traceError(getClass(), errorSlogan + " " + errorMessage, e);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, e);
		}

		String currentUpgradePackageAttrName = "currentUpgradePackage";
		String configVersionLdn = configVersionMo.getLocalDistinguishedName();
		ManagedObject currentUpgradePackage;
		try {
			currentUpgradePackage = (ManagedObject) this.getAttribute(
					configVersionLdn, "currentUpgradePackage");
		} catch (MoAccessException e) {
			String errorMessage = "Could not get attribute "
					+ currentUpgradePackageAttrName + " for "
					+ configVersionLdn;
			logger.traceError(getClass(), errorSlogan + " " + errorMessage, e);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, e);
		}

		String loadModuleListAttrName = "loadModuleList";
		String currentUpLdn = currentUpgradePackage.getLocalDistinguishedName();
		ManagedObject[] loadModules;
		String loadModuleFilePathAttrName;
		String loadModulePath;
		try {
			loadModules = (ManagedObject[]) this.getAttribute(
					currentUpLdn, loadModuleListAttrName);
			loadModulePath = "";
			loadModuleFilePathAttrName = "loadModuleFilePath";
		} catch (MoAccessException e) {
			String errorMessage = "Could not get attribute "
					+ loadModuleListAttrName + " for " + currentUpLdn;
			logger.traceError(getClass(), errorSlogan + " " + errorMessage, e);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, e);
		}

		// Takes the first load module whose LDN contains the CXC number. Later matches are
		// ignored.
		for (int i = 0; i < loadModules.length; i++) {
			String loadModuleLdn = loadModules[i]
					.getLocalDistinguishedName();
			if (loadModuleLdn.indexOf(momCxcNumber) == -1) {
				continue;
			}

			try {
				loadModulePath = (String) this.getAttribute(loadModuleLdn,
						loadModuleFilePathAttrName);
			} catch (MoAccessException e) {
				String errorMessage = "Could not get attribute "
						+ loadModuleFilePathAttrName + " for " + loadModuleLdn;
				logger.traceError(getClass(), errorSlogan + " " + errorMessage,
						e);
				throw new RbsConfigurationFailedException(errorSlogan,
						errorMessage, e);
			}
			break;
		}
		// If the MOM path was not set, throw exception
		if (loadModulePath.equals("")) {
			String errorMessage = "The MOM with CXC number " + momCxcNumber
					+ " could not be found";
			logger.traceError(getClass(), errorSlogan + " " + errorMessage);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage);
		}

		// Appends the "/" at the end of the path, if it wasn't there yet
		loadModulePath = loadModulePath
				+ (loadModulePath.endsWith("/") ? "" : "/");
		logger.traceReturn(THIS_CLASS, "findXmlMom()");
		// Returns the first file with the given ending found depth-first under the load module
		// path.
		return findFileRecursively(loadModulePath, fileEnding);
	}

	private String findFileRecursively(String searchPath,
			String fileEndingToSearchFor) {
		File root = new File(searchPath);
		File[] allFiles = root.listFiles();

		// listFiles returns null when the path is not a readable directory. That case is treated
		// the same as "no match".
		if (allFiles == null) {
			return null;
		}

		for (int i = 0; i < allFiles.length; i++) {
			File file = allFiles[i];
			// A matching file in a directory is returned as soon as it is met. Subdirectories are
			// searched in the order listFiles gives them, which is not guaranteed.
			if (file.isFile() && file.getName().endsWith(fileEndingToSearchFor)) {
				return file.getAbsolutePath();
			} else if (file.isDirectory()) {
				String foundFileName = findFileRecursively(file
						.getAbsolutePath(), fileEndingToSearchFor);
				if (foundFileName != null) {
					return foundFileName;
				}
			}
		}
		return null;
	}

	/**
	 * In the string "xyz%abc", % must be replaced so that the result is
	 * "xyz%25abc".
	 */
	String encodePercent(String fileToCheck) {
		char percent = '%';
		StringBuffer encodedStringBuffer = new StringBuffer();
		String stringToCheck = fileToCheck;

		// Each '%' is kept and followed by "25", which turns it into its URL-escaped form. For
		// "a%b%c" the result is "a%25b%25c". A string without '%' comes back unchanged.
		int index = stringToCheck.indexOf(percent);
		while (index != -1) {
			encodedStringBuffer.append(stringToCheck.substring(0, index + 1)
					+ "25");
			stringToCheck = stringToCheck.substring(index + 1);
			index = stringToCheck.indexOf(percent);
		}
		encodedStringBuffer.append(stringToCheck);

		return encodedStringBuffer.toString();
	}

	/**
	 * Gets the MO type from the LDN of a MO.
	 * 
	 * @param ldn
	 *            The LDN of the MO.
	 * @return The MO type.
	 */
	public String getMoTypeFromLdn(String ldn) {
		// Takes the text between the last comma and the last '='. For
		// "ManagedElement=1,IpOam=1,Ip=1", start is 24 and end is 26, so the result is "Ip". An
		// LDN with no comma gives start 0, so "ManagedElement=1" yields "ManagedElement".
		int start = ldn.lastIndexOf(",") + 1;
		int end = ldn.lastIndexOf("=");
		String moType = "";
		if (start != -1 && end != -1) {
			moType = ldn.substring(start, end);
		}
		return moType;
	}

	/**
	 * Sets the value of an attribute of a MO.
	 * 
	 * @param ldn
	 *            The LDN of the MO.
	 * @param attributeName
	 *            The attribute to set.
	 * @param attributeValue
	 *            The new value.
	 * @throws MoAccessException
	 *             Thrown if there are no attributes of the MO specified by the
	 *             LDN that has the specified attribute name.
	 */
	public void setAttribute(String ldn, String attributeName,
			Object attributeValue) throws MoAccessException,
			RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "setAttribute(" + ldn + ", "
				+ attributeName + ", " + attributeValue + ")");

		String errorSlogan = "Set attribute failed";
		String errorMessage = "Could not set the attribute " + attributeName;

		ManagedObject mo = getMo(ldn);
		TransactionFactory transFact = TransactionServicesFactoryImpl
				.getInstance().getCppTransactionFactory();

		try {
			// Same single-attribute transaction pattern as getAttribute: set, commit, and roll
			// back only if the commit finds the transaction inactive.
			Control control = transFact.create(1000);
			mo.setAttribute(attributeName, attributeValue, control
					.getCoordinator());
			try {
				control.getTerminator().commit();
			} catch (InactiveTransactionException exception) {
				control.getTerminator().rollback();
				throw new RbsConfigurationFailedException(errorSlogan,
						errorMessage, exception);
			}
		} catch (TransactionRolledBackException exception) {
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, exception);
		} catch (InactiveTransactionException exception) {
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, exception);
		}

		logger.traceReturn(THIS_CLASS, "setAttribute(" + ldn + ", "
				+ attributeName + ", " + attributeValue + ")");
	}

	/**
	 * Checks if a MO is in the traffic Mos list. The list is built first if
	 * it is empty.
	 * 
	 * @param ldn
	 *            The LDN of the MO.
	 * 
	 */
	public boolean isTrafficMo(String ldn) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "isTrafficMo(" + ldn + ")");
		// The traffic MO list is built lazily, only when it is empty. When the node has no
		// IpAccessHostEt the list stays empty, so it is rebuilt on every call.
		if (this.ipForOamSettingHelper.getTrafficMos().isEmpty()) {
			try {
				listTrafficMos();
			} catch (MoAccessException e) {
				throw new RbsConfigurationFailedException(
						"isTrafficMo failed!",
						"Could not build list of Traffic Mos.", e);
			}
		}
		if (this.ipForOamSettingHelper.getTrafficMos().contains(ldn)) {
			logger.traceReturn(THIS_CLASS, "isTrafficMo(" + ldn + ")");
			return true;
		}
		logger.traceReturn(THIS_CLASS, "isTrafficMo(" + ldn + ")");
		return false;
	}

	/**
	 * Searches through the Mos of type VpnInterface, IpAccessHostEt,
	 * IpInterface, IpSecTunnel and IkePeers to list the trafficMos.
	 * 
	 * @throws MoAccessException
	 * @throws RbsConfigurationFailedException
	 */
	private void listTrafficMos() throws MoAccessException,
			RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "listTrafficMos()");
		final String slogan = "Incorrect IP configuration found!";
		List trafficMos = this.ipForOamSettingHelper.getTrafficMos();
		List ipAccessHostEtMos = this.getAllMosOfType("IpAccessHostEt");
		String ipAccessHostEtMoLdn, vpnInterfaceMoLdn, outerIpAccessHostEtMoLdn;
		ManagedObject ipInterfaceMoRef, ipAccessHostEtRef;

		// Case 1: There is no IpAccessHostEt -> Then there is no CP/UP
		// interface!
		if (ipAccessHostEtMos.isEmpty()) {
			logger
					.info(THIS_CLASS,
							"No MOs for the CP/UP interface was found on the RBS.");
			logger.traceReturn(THIS_CLASS, "listTrafficMos()");
			return;
		}
		// Case 2: There is just one IpAccessHostEt
		else if (ipAccessHostEtMos.size() == 1) {
			ipAccessHostEtMoLdn = ((ManagedObject) ipAccessHostEtMos.get(0))
					.getLocalDistinguishedName();
			trafficMos.add(ipAccessHostEtMoLdn);
			this.addIpInterfaceMo(ipAccessHostEtMoLdn);
		}
		// Case 3: There are several IpAccessHostEt:s. The one without
		// VpnInterface is used.
		else {
			ipAccessHostEtMoLdn = findIpAccessHostEtMoWithoutVpnInterface(ipAccessHostEtMos);
			trafficMos.add(ipAccessHostEtMoLdn);
			ipInterfaceMoRef = (ManagedObject) getAttribute(ipAccessHostEtMoLdn,
					"ipInterfaceMoRef");
			if (ipInterfaceMoRef == null) {
				throw new RbsConfigurationFailedException(slogan,
						"IpInterfaceMoRef is null for MO "
								+ ipAccessHostEtMoLdn);
			}
			// Case 3a: Find the VpnInterface MO!
			if (ipInterfaceMoRef instanceof VpnInterfaceMo) {
				vpnInterfaceMoLdn = ipInterfaceMoRef
						.getLocalDistinguishedName();
				trafficMos.add(vpnInterfaceMoLdn);
				// addIpSecTunnelAndIkePeer reads reservedBy again and iterates it, so it is only
				// called when reservedBy is set.
				if (getAttribute(vpnInterfaceMoLdn, "reservedBy") != null) {
					this.addIpSecTunnelAndIkePeer(vpnInterfaceMoLdn);
				}
				ipAccessHostEtRef = (ManagedObject) getAttribute(
						vpnInterfaceMoLdn, "ipAccessHostEtRef");
				if (ipAccessHostEtRef == null) {
					throw new RbsConfigurationFailedException(slogan,
							"There is no value for IpAccessHostEtRef in MO "
									+ vpnInterfaceMoLdn);
				}
				outerIpAccessHostEtMoLdn = ipAccessHostEtRef
						.getLocalDistinguishedName();
				trafficMos.add(outerIpAccessHostEtMoLdn);
				this.addIpInterfaceMo(outerIpAccessHostEtMoLdn);
			}
			// Case 3b: Find the IpInterface MO!
			else if (ipInterfaceMoRef instanceof IpInterfaceMo) {
				trafficMos.add(ipInterfaceMoRef.getLocalDistinguishedName());
				this.ipOamHelper.addAccessControlListAndVlanRef(ipInterfaceMoRef
						.getLocalDistinguishedName());
			} else {
				throw new RbsConfigurationFailedException(slogan,
						"The value of ipInterfaceMoRef in MO "
								+ ipAccessHostEtMoLdn
								+ " is neither a VpnInterface nor a IpInterface!");
			}
		}
		logger.traceReturn(THIS_CLASS, "listTrafficMos()");
	}

	/**
	 * Method that finds a traffic Mo by searching through the trafficMos list
	 * with a moType as parameter.
	 * 
	 * @param moType
	 * 
	 * @return The Mo which is a trafficMo and has the moType given as input
	 * @throws RbsConfigurationFailedException
	 */
	public String findTrafficMoWithMoType(String moType)
			throws RbsConfigurationFailedException {
		final String slogan = "findTrafficMoWithMoType() failed.";
		String ldn;

		List managedObjects = this.getAllMosOfType(moType);
		for (int i = 0; i < managedObjects.size(); i++) {
			ldn = ((ManagedObject) managedObjects.get(i))
					.getLocalDistinguishedName();
			// If moType == IpAccessHostEt
			if (moType.equals("IpAccessHostEt")) {
				// Only an IpAccessHostEt referring to a VpnInterface is
				// accepted.
				ManagedObject ipInterfaceMoRef;
				try {
					ipInterfaceMoRef = (ManagedObject) this.getAttribute(ldn,
							"ipInterfaceMoRef");
				} catch (MoAccessException e) {
					throw new RbsConfigurationFailedException(
							slogan, "Could not access the MO " + ldn, e);
				}
				if (ipInterfaceMoRef instanceof VpnInterfaceMo) {
					// May trigger building the traffic MO list on first use.
					if (isTrafficMo(ldn)) {
						return ldn;
					}
				}
			} else if (isTrafficMo(ldn)) {
				return ldn;
			}
		}
		return null;
	}

	/**
	 * Adds the IpInterfaceMo to the trafficMOs list.
	 * 
	 * @param ipAccessHostEtLdn
	 * @throws MoAccessException
	 * @throws RbsConfigurationFailedException
	 */
	private void addIpInterfaceMo(String ipAccessHostEtLdn)
			throws MoAccessException, RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "addIpInterfaceMo(" + ipAccessHostEtLdn
				+ ")");

		String ipInterfaceMoLdn;
		ManagedObject ipInterfaceMoRef = (ManagedObject)this.getAttribute(ipAccessHostEtLdn, "ipInterfaceMoRef");
		if (ipInterfaceMoRef != null) {
			ipInterfaceMoLdn = ipInterfaceMoRef.getLocalDistinguishedName();
			this.ipForOamSettingHelper.getTrafficMos().add(ipInterfaceMoLdn);
			this.ipOamHelper.addAccessControlListAndVlanRef(ipInterfaceMoLdn);
		} else {
			throw new RbsConfigurationFailedException(
					"Incorrect IP configuration found!",
					"There is no value for IpInterfaceMoRef in MO "
							+ ipAccessHostEtLdn);
		}

		logger.traceReturn(THIS_CLASS, "addIpInterfaceMo(" + ipAccessHostEtLdn
				+ ")");
	}

	/**
	 * Searches through a list of IpAccessHostEt to find the IpAccessHostEt
	 * connected to the IpInterface. Returns the ldn of the IpAccessHostEt.
	 * 
	 * @param ipAccessHostEtMos
	 * @return The ldn of the IpAccessHostEt connected to the IpInterface.
	 * @throws MoAccessException
	 * @throws RbsConfigurationFailedException
	 */
	private String findIpAccessHostEtMoWithoutVpnInterface(
			List ipAccessHostEtMos) throws MoAccessException,
			RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS,
				"findIpAccessHostEtMoWithoutVpnInterface()");
		String ldn;
		ManagedObject[] ipAccessHostEtsReservedBy;
		// Returns the first IpAccessHostEt that has no reservedBy value, or whose reservedBy list
		// contains no VpnInterface. If every candidate is reserved by a VpnInterface, the call
		// fails.
		for (int i = 0; i < ipAccessHostEtMos.size(); i++) {
			ldn = ((ManagedObject) ipAccessHostEtMos.get(i))
					.getLocalDistinguishedName();
			ipAccessHostEtsReservedBy = (ManagedObject[]) this
					.getAttribute(ldn, "reservedBy");
			// CASE: There is no reservedBy MO,
			if (ipAccessHostEtsReservedBy == null) {
				logger.traceReturn(THIS_CLASS,
						"findIpAccessHostEtMoWithoutVpnInterface()");
				return ldn;
			}
			boolean vpnInterfaceFound = false;
			for (int j = 0; j < ipAccessHostEtsReservedBy.length; j++) {
				if (ipAccessHostEtsReservedBy[j] instanceof VpnInterfaceMo) {
					vpnInterfaceFound = true;
					break;
				}
			}
			if (!vpnInterfaceFound) {
				logger.traceReturn(THIS_CLASS,
						"findIpAccessHostEtMoWithoutVpnInterface()");
				return ldn;
			}
		}
		throw new RbsConfigurationFailedException("Incorrect IP-configuration.",
				"No IpAccessHostEt MO for traffic was found!");
	}

	/**
	 * Adds the IpSecTunnel Mo and IkePeer Mo if they are found, to the
	 * trafficMos list.
	 * 
	 * @param vpnInterfaceLdn
	 * @throws MoAccessException
	 */
	private void addIpSecTunnelAndIkePeer(String vpnInterfaceLdn)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "addIpSecTunnelAndIkePeer("
				+ vpnInterfaceLdn + ")");

		String ipSecTunnelMoLdn;
		String ikePeerMoLdn;
		ManagedObject[] vpnInterfacesReservedBy = (ManagedObject[])this.getAttribute(
				vpnInterfaceLdn, "reservedBy");
		for (int i = 0; i < vpnInterfacesReservedBy.length; i++) {
			if (vpnInterfacesReservedBy[i] instanceof IpSecTunnelMo) {
				ipSecTunnelMoLdn = vpnInterfacesReservedBy[i]
						.getLocalDistinguishedName();
				this.ipForOamSettingHelper.getTrafficMos().add(ipSecTunnelMoLdn);
				ManagedObject ikePeerRef = (ManagedObject)this.getAttribute(
						ipSecTunnelMoLdn, "ikePeerRef");
				// An IpSecTunnel without an IkePeer reference is still listed. Only the IkePeer is
				// skipped.
				if (ikePeerRef != null) {
					ikePeerMoLdn = ikePeerRef.getLocalDistinguishedName();
					this.ipForOamSettingHelper.getTrafficMos().add(ikePeerMoLdn);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "addIpSecTunnelAndIkePeer("
				+ vpnInterfaceLdn + ")");
	}

	/**
	 * Checks if a MO should be created.
	 * 
	 * @param moType
	 *            ,the type of the MO to check.
	 * @return boolean
	 */
	public boolean shouldBeCreated(String moType) {
		return this.ipForOamSettingHelper.getMoTypeToLdnMap().containsKey(moType);
	}

	/**
	 * Replaces every StringReplacingManagedObject value in the AttrList with
	 * the ManagedObject it refers to.
	 * 
	 * @param inAttrList
	 * @throws MoNotFoundException
	 */
	public void convertBackMoReferencesInAttrList(AttrList inAttrList)
			throws MoNotFoundException {
		logger.traceEnter(THIS_CLASS, "convertBackMoReferencesInAttrList()");
		AttrListImpl attrList = (AttrListImpl) inAttrList;
		int i = 0;
		// i is not advanced after a replacement. The removed entry is appended again at the end,
		// and the loop reaches it later as a plain ManagedObject, so it is skipped. Every
		// converted attribute therefore ends up after the unconverted ones. The loop stops once
		// only non-wrapper values remain.
		while (i < attrList.size()) {
			Object attributeValue = attrList.getValue(i);
			if (attributeValue instanceof StringReplacingManagedObject) {
				String attributeName = attrList.getName(i);
				attrList.removeElementAt(i);
				StringReplacingManagedObject moAsString = (StringReplacingManagedObject) attributeValue;

				logger.traceDebug(THIS_CLASS,
						"Trying to convert back "
								+ attributeName
								+ "=["
								+ moAsString
								+ "] from StringReplacingManagedObject to ManagedObject");

				// If the referenced MO no longer exists, MoNotFoundException is thrown. At that
				// point the attribute has already been removed from the list.
				ManagedObject newAttributeValue = convertBackMoReference(moAsString);
				attrList.addElement(attributeName, newAttributeValue);
			} else {
				i++;
			}
		}
		logger.traceReturn(THIS_CLASS, "convertBackMoReferencesInAttrList()");
	}

	/**
	 * Converts back a stringReplacingManagedObject to a ManagedObject by
	 * getting the MO from the MO repository with help of the stored ldn in the
	 * stringReplacingManagedObject.
	 * 
	 * @param stringReplacingManagedObject
	 * @return ManagedObject
	 * @throws MoNotFoundException
	 */
	public ManagedObject convertBackMoReference(
			StringReplacingManagedObject stringReplacingManagedObject)
			throws MoNotFoundException {
		// The wrapper resolves its stored LDN against the repository. A null result is turned into
		// MoNotFoundException, so callers never receive a null reference.
		ManagedObject managedObject = stringReplacingManagedObject
				.getMo(this.moRepositoryWrapper);
		if (managedObject == null) {
			throw new MoNotFoundException("Could not find "
					+ stringReplacingManagedObject.getLdn());
		}
		return managedObject;
	}

	/**
	 * Performs consistency checks on the IP for OAM setting data.
	 * 
	 * @exception RbsConfigurationFailedException
	 *                Thrown if the consistency checks fail.
	 */

	public void performConsistencyCheck() throws RbsConfigurationFailedException {

		logger.traceEnter(THIS_CLASS, "performConsistencyCheck()");
		String errorMsg;

		// The checkers run in this order, and the first failure stops the rest from running.
		try {
			(new OssCorbaNameServiceAddressConsistencyChecker())
					.checkConsistency();
			(new IpSecDataConsistencyChecker()).checkConsistency();
			(new IpHostLinkDataConsistencyChecker()).checkConsistency();
			(new VpnInterfaceDataConsistencyChecker()).checkConsistency();
			(new IpAccessHostEtDataConsistencyChecker()).checkConsistency();
			(new IpInterfaceDataConsistencyChecker()).checkConsistency();
			(new IpSecTunnelDataConsistencyChecker()).checkConsistency();
			(new IkePeerDataConsistencyChecker()).checkConsistency();
			(new AccessControlListDataConsistencyChecker()).checkConsistency();
			(new AlternativeAccessDataConsistencyChecker()).checkConsistency();
		} catch (RbsConfigurationFailedException e) {
			errorMsg = "Consistency check failed.";
			// The fault reason is recorded on the RbsConfiguration helper before the original
			// exception is rethrown unchanged.
			getRbsConfigurationHelper().setFaultReason(
					RbsConfigurationDefinitions.RBS_FR_OAM_CONFIG_FILE_FAULT,
					"ConsistencyCheck-error", errorMsg);
			throw e;
		}

		logger.traceReturn(THIS_CLASS, "performConsistencyCheck()");
	}

	/**
	 * Checks the IP Sec license. If an IpSec MO already exists on the node the
	 * licenseState attribute is checked. Otherwise an IpSec MO is created and
	 * its licenseState is checked.
	 * 
	 * @exception RbsConfigurationFailedException
	 */
	public void checkIpSecLicense() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "checkIpSecLicense()");

		final String slogan = "IP Sec license check failed!";
		ManagedObject ipSecMo;

		// Get the IpSec MO or create it if it does not exist.
		try {
			ipSecMo = this.getMo("ManagedElement=1,IpSystem=1,IpSec=1");
		} catch (MoNotFoundException e) {
			logger.info(getClass(), "IpSec MO not found. Creating a new IpSec MO.");
			// If the IpSec MO is missing, it is created with no attributes so that its
			// licenseState can be read.
			ipSecMo = this.createMo("ManagedElement=1,IpSystem=1,IpSec=1", new AttrListImpl());
		}

		// Get the licenseState attribute and check that the license is enabled.
		Integer licenseState;
		try {
			licenseState = (Integer) this.getAttribute(ipSecMo.getLocalDistinguishedName(), "licenseState");
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(slogan, "Could not access the IpSec MO while fetching licenseState", e);
		}
		final int LICENSE_DISABLED = 0;
		// A licenseState of 0 means no license. Any other value is accepted. A null licenseState
		// would fail at intValue.
		if (licenseState.intValue() == LICENSE_DISABLED) {
			throw new RbsConfigurationFailedException(slogan, "An IP Sec license is not installed on the node.");
		}

		logger.traceReturn(THIS_CLASS, "checkIpSecLicense()");
	}

	/**
	 * Installs the IP Sec certificate with an IpSecCertificateInstaller.
	 * 
	 * @param localIscfFilePath
	 *            the destination for the IscfFile and Certificate Authority
	 *            file.
	 * @param rbsIntegrationCode
	 *            the RBS integration code.
	 * @param smrsUserId
	 *            the SMRS user id.
	 * @return the fingerprint returned by the certificate installer.
	 * @exception RbsConfigurationFailedException
	 */
	public String installIpSecCertificate(String localIscfFilePath,
			String rbsIntegrationCode, String smrsUserId)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "installIpSecCertificate()");

		IpSecCertificateInstaller ipSecCertificateInstaller = new IpSecCertificateInstaller(
				localIscfFilePath, rbsIntegrationCode, smrsUserId);
		String fingerPrint = ipSecCertificateInstaller.installCertificate();

		logger.traceReturn(THIS_CLASS, "installIpSecCertificate()");

		return fingerPrint;
	}

	/**
	 * Deletes the current Oam configuration from the RBS, after deactivating
	 * alternative access if requested.
	 * 
	 * @exception RbsConfigurationFailedException
	 *                thrown if the current configuration cannot bedeleted.
	 */
	public void deleteCurrentConfiguration()
			throws RbsConfigurationFailedException {
		// Alternative access is deactivated before the existing configuration is deleted.
		deactivateAlternativeAccessIfRequested();

		CurrentConfigurationDeletor currentConfigurationDeletor = new CurrentConfigurationDeletor();
		currentConfigurationDeletor.deleteCurrentConfiguration();
	}

	/**
	 * Deactivate alternative oam access if configuration has been requested
	 * 
	 * @throws RbsConfigurationFailedException
	 */
	protected void deactivateAlternativeAccessIfRequested()
			throws RbsConfigurationFailedException {
		IpData ipData = this.ipForOamSettingHelper.getIpData();
		// deactivate if there is input data on alternative access and,
		// it is disabled explicitly
		// or it is enabled and has been previously configured
		// (isAlternativeAccessConfigured() is called only when required)
		boolean deactivationRequested = ipData != null
				&& ipData.getOaMAlternativeAccess() != null
				&& (!ipData.getOaMAlternativeAccess() || isAlternativeAccessConfigured());
		if (deactivationRequested) {
			OaMAlternativeAccessHelper alternativeAccessHelper = new OaMAlternativeAccessHelper();
			alternativeAccessHelper.deactivateOaMAlternativeAccess();
		}
	}

	/**
	 * Checks if alternative oam access has been configured or not
	 * 
	 * @return boolean
	 * @throws RbsConfigurationFailedException
	 */
	private boolean isAlternativeAccessConfigured()
			throws RbsConfigurationFailedException {
		final String ipLdn = "ManagedElement=1,IpOam=1,Ip=1";
		final String attrName = "ipAccessHostEtRef";
		try {
			return this.getAttribute(ipLdn, attrName) != null;
		} catch (MoAccessException e) {
			final String slogan = "Delete of the current OAM configuration failed.";
			final String faultMsg = "Exception was thrown while fetching the attribute "
					+ attrName + " from the MO " + ipLdn;
			throw new RbsConfigurationFailedException(slogan, faultMsg, e);
		}
	}

	/**
	 * Creates a new OAM configuration and configures alternative access if it
	 * is requested and its data is provided.
	 * 
	 * @exception RbsConfigurationFailedException
	 */
	public void createConfiguration() throws RbsConfigurationFailedException {
		// The new configuration is created first. Alternative access is configured afterwards, and
		// only when it is requested and its source data is non-empty; otherwise this is just
		// logged.
		NewConfigurationCreator newConfigurationCreator = new NewConfigurationCreator();
		newConfigurationCreator.createNewConfiguration();

		IpData ipData = this.ipForOamSettingHelper.getIpData();
		boolean configurationRequested = ipData != null && ipData.getOaMAlternativeAccess() != null && ipData.getOaMAlternativeAccess();
		if (configurationRequested) {
			boolean configurationDataProvided = ipData != null && ipData.getOaMAlternativeAccessSourceData()!= null && ipData.getOaMAlternativeAccessSourceData().length > 0;
			if (configurationDataProvided) {
				configureAlternativeAccess();
			} else {
				logger.traceAbnormal(THIS_CLASS,
						"Incomplete configuration for alternative O&M connection provided, alternative access will not be configured");
			}
		}
	}

	/**
	 * Configure alternative access for OaM if requested
	 * @throws RbsConfigurationFailedException
	 */
	public void configureAlternativeAccess()
			throws RbsConfigurationFailedException {
		final String slogan = "Configuration of Alternative Access failed.";
		RbsConfigurationMao rbsConfigurationMao;
		logger.traceEnter(THIS_CLASS, "configureAlternativeAccess()");
		try {
			rbsConfigurationMao = (RbsConfigurationMao) this
					.getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
		} catch (MoNotFoundException e1) {
			throw new RbsConfigurationFailedException(slogan,
					"RbsConfigurationMao not found", e1);
		}
		RbsConfigurationSiteBasicHelper rbsConfigurationSiteBasicHelper = new RbsConfigurationSiteBasicHelper(
				rbsConfigurationMao, this.moRepositoryWrapper);
		OaMAlternativeAccessHelper oaMAlternativeAccessHelper = new OaMAlternativeAccessHelper();
		IpData ipData = this.ipForOamSettingHelper.getIpData();
		// Alternative access is configured in a single transaction package, using the IP data from
		// the setting helper and the RbsConfiguration MO.
		TransactionHandler.run(new OamAlternativeAccessHelperTp(
				oaMAlternativeAccessHelper, ipData,
				rbsConfigurationSiteBasicHelper, this.moRepositoryWrapper,
				this.moFactoryMgrWrapper));
		logger.traceReturn(THIS_CLASS, "configureAlternativeAccess()");
	}

	/**
	 * Verifies if the new OSS address is properly configured by pinging it.
	 * If the address is not set, no ping is done.
	 * 
	 * @exception RbsConfigurationFailedException
	 */
	public void verifyOamConnectivity() throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "verifyOamConnectivity()");

		String ipAddressToPing = null;

		try {
			ipAddressToPing = (String) this
					.getAttribute(
							"ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1",
							"ossCorbaNameServiceAddress");
		} catch (MoAccessException e) {
			logger
					.traceError(THIS_CLASS,
							"Could not access MO ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1. Trying to recover from this error.");
			String errorSlogan = "Verification of OAM connectivity failed";
			String errorMessage = "Could not fetch attribute ossCorbaNameServiceAddress from RbsConfigurationMao.";
			RbsConfigurationHelper helper = getRbsConfigurationHelper();
			helper.setFaultReason(
					RbsConfigurationDefinitions.RBS_FR_MO_CONFIGURATION_FAULT,
					"Verification of OAM connectivity failed",
					errorMessage);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, e);
		}

		// An unset or empty OSS address skips the ping without failing.
		if (ipAddressToPing == null || ipAddressToPing.equals("")) {
			logger
					.traceAbnormal(THIS_CLASS,
							"The attribute ossCorbaNameServiceAddress of the RbsConfiguration MO is not set. Informing OSS directly instead of verifying connectivity first.");
			logger.traceReturn(THIS_CLASS, "verifyOamConnectivity()");
			return;
		}

		TransactionHandler.run(new IpOamPinger(ipAddressToPing));

		logger.traceReturn(THIS_CLASS, "verifyOamConnectivity()");
	}

	/**
	 * Notifies the OSS, via NodeIpAddressChange, of the new IP address of the
	 * node.
	 * 
	 * @param inOldIpAddress
	 * @param hash
	 * @param reason
	 * @throws RbsConfigurationFailedException
	 *             , thrown if it can't inform the oss of the new ipAddress.
	 */
	public void notifyOssOfChangedIpAddress(String inOldIpAddress, String hash,
			Reason reason) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "notifyOssOfChangedIpAddress()");

		String errorSlogan = "Notification of new OAM IP address to OSS failed.";

		ManagedObject managedElement;
		try {
			managedElement = this.getMo("ManagedElement=1");
		} catch (MoNotFoundException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"ManagedElement not found.", e);
		}
		String managedElementFdn = managedElement
				.getFullDistinguishedName();
		// The node id is the ManagedElement FDN with its last RDN removed. For
		// "SubNetwork=1,MeContext=X,ManagedElement=1" it is "SubNetwork=1,MeContext=X". An FDN
		// with no comma gives "".
		int indexOfLastSeparator = managedElementFdn.lastIndexOf(",");
		String nodeId = "";
		if (indexOfLastSeparator != -1) {
			nodeId = managedElementFdn.substring(0, indexOfLastSeparator);
		}

		RbsConfigurationMao rbsConfigurationMao;
		try {
			rbsConfigurationMao = (RbsConfigurationMao) this
					.getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
		} catch (MoNotFoundException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"RbsConfigurationMao not found.", e);
		}

		RbsConfigurationContext rbsConfigurationContext = rbsConfigurationMao
				.getRbsConfigurationContext();

		String oldIp = inOldIpAddress;
		// The new address is the first ipv4 address of the first IpHostLink MO. This requires at
		// least one such MO and address.
		ManagedObject ipHostLinkMo = (ManagedObject) getAllMosOfType("IpHostLink").get(0);
		String newIp;
		try {
			newIp = ((String[]) getAttribute(ipHostLinkMo.getLocalDistinguishedName(), "ipv4Addresses"))[0];
		} catch (MoAccessException e1) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"Could not get the new IP address from the IpHostLink MO.",
					e1);
		}

		logger.info(THIS_CLASS, "Informing OSS about:\n" + "nodeId: " + nodeId
				+ ", oldIp: " + oldIp + ", newIp: " + newIp + ", reason: "
				+ reason);
		OssInformer ossInformer = OssInformerFactory
				.createOssInformer(rbsConfigurationContext);
		try {
			ossInformer.notificationOfChangedIpAddress(nodeId, oldIp, newIp,
					reason, hash);
		} catch (NotAcceptedException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"The NodeIpAddressChange service could not be invoked.", e);
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"The OSS address could not be retrieved.", e);
		} catch (OssNodeIpAddressChangedException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"The NodeIpAddressChange service could not be retrieved from name service.", e);
		}

		logger.traceReturn(THIS_CLASS, "notifyOssOfChangedIpAddress()");
	}

	/**
	 * Creates a Mo and sleeps for a specific time.
	 * 
	 * @param ldn
	 *            The LDN of the MO.
	 * @param attributeList
	 * @return A reference to the newly created MO.
	 * @exception RbsConfigurationFailedException
	 *                Thrown if the MO was not created.
	 */
	public ManagedObject createMo(String ldn, AttrList attributeList)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "createMo(" + ldn + ")");

		MoCreator moCreator = new MoCreator(this.moFactoryMgrWrapper, ldn,
				attributeList);
		TransactionHandler.run(moCreator);
		// Get the created Mo from the repository.
		ManagedObject createdMo;
		try {
			createdMo = getMo(ldn);
		} catch (MoNotFoundException e) {
			throw new RbsConfigurationFailedException("MO was not found",
					"The created MO " + ldn + " was not found on the node.", e);
		}

		// After creation the call waits 1000 ms, or 10 ms when the UNIT_TEST property is "true",
		// before returning. An interrupted wait is reported as a failure even though the MO
		// already exists.
		Thread.yield();
		long creation_delay = 1000; // ms
		String isUnitTest = System.getProperty("UNIT_TEST");
		if (isUnitTest != null && isUnitTest.equalsIgnoreCase("TRUE")) {
			creation_delay = 10;
		}
		try {
			Thread.sleep(creation_delay);
		} catch (InterruptedException e) {
			throw new RbsConfigurationFailedException("InterruptedException exception","Interrupted sleep after MO creation: "+ldn,e);
		}

		logger.traceReturn(THIS_CLASS, "createMo(" + ldn + ")");
		return createdMo;
	}

	/**
	 * Deletes a Mo and sleeps for a specific time.
	 * 
	 * @param ldn
	 *            The LDN of the MO.
	 * @exception RbsConfigurationFailedException
	 *                Thrown if the deletion of the MO failed.
	 */
	public void deleteMo(String ldn) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "deleteMo(" + ldn + ")");
		String errSlogan = "Deletion of MO " + ldn + " failed.";

		MoDeletor moDeletor = new MoDeletor(ldn);
		TransactionHandler.run(moDeletor);

		// Same pause as createMo: 1000 ms, or 10 ms under UNIT_TEST.
		Thread.yield();
		long deletion_delay = 1000; // ms
		String isUnitTest = System.getProperty("UNIT_TEST");
		if (isUnitTest != null && isUnitTest.equalsIgnoreCase("TRUE")) {
			deletion_delay = 10;
		}

		try {
			Thread.sleep(deletion_delay);
		} catch (InterruptedException e) {
			throw new RbsConfigurationFailedException(errSlogan,
					"InterruptedException exception thrown.", e);
		}

		logger.traceReturn(THIS_CLASS, "deleteMo(" + ldn + ")");
	}

	/**
	 * Locks an MO.
	 * 
	 * @param ldn
	 *            , the LDN of the MO.
	 * @throws MoAccessException
	 */
	public void lockMo(String ldn) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "lockMo(" + ldn + ")");
		final String attributeName = "administrativeState";
		final Integer newState = RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_LOCKED;
		this.setAttribute(ldn, attributeName, newState);
		logger.traceReturn(THIS_CLASS, "lockMo(" + ldn + ")");
	}

	/**
	 * Stores the MO and it's current administrative state on the rollback
	 * stack, locks the MO and returns.
	 * 
	 * @param ldn
	 *            , the LDN of the MO.
	 * @throws MoAccessException
	 */
	public void lockMoWithRollback(String ldn) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "lockMoWithRollback(" + ldn + ")");
		final String attributeName = "administrativeState";
		// The old state is read before locking, and the rollback entry is pushed only after the
		// lock has succeeded. If locking fails, nothing is pushed.
		final Integer oldState = (Integer) getAttribute(ldn,
				attributeName);
		lockMo(ldn);
		this.ipRollbackStack
				.pushSet(ldn,
						new String[] { attributeName },
						new Object[] { oldState });
		logger.traceReturn(THIS_CLASS, "lockMoWithRollback(" + ldn + ")");
	}

	/**
	 * Adds a new static route.
	 * 
	 * @param ipAddress
	 * @param subnetMask
	 * @param hopIpAddress
	 * @param routeMetric
	 * @param redistribute
	 * @throws RbsConfigurationFailedException
	 *             , thrown if the static route was not added.
	 */
	public void performActionAddStaticRoute(String ipAddress,
			String subnetMask, String hopIpAddress, Integer routeMetric,
			boolean redistribute) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS,
				"performActionAddStaticRoute(" + ipAddress + "," + subnetMask
						+ "," + hopIpAddress + "," + routeMetric.toString()
						+ "," + redistribute + ")");

		// routeMetric must not be null; it is unboxed here and also used in the trace text.
		StaticRouteAdder staticRouteAdder = new StaticRouteAdder(ipAddress,
				subnetMask, hopIpAddress, routeMetric.intValue(), redistribute);
		TransactionHandler.run(staticRouteAdder);

		logger.traceReturn(THIS_CLASS,
				"performActionAddStaticRoute(" + ipAddress + "," + subnetMask
						+ "," + hopIpAddress + "," + routeMetric.toString()
						+ "," + redistribute + ")");
	}

	/**
	 * Deletes a static route.
	 * 
	 * @param destinationIpAddress
	 * @param nextHopIpAddress
	 * @throws RbsConfigurationFailedException
	 */
	public void performActionDeleteStaticRoute(String destinationIpAddress,
			String nextHopIpAddress) throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "performActionDeleteStaticRoute("
				+ destinationIpAddress + "," + nextHopIpAddress + ")");

		StaticRouteDeletorTp staticRouteDeleter = new StaticRouteDeletorTp(
				destinationIpAddress, nextHopIpAddress);
		TransactionHandler.run(staticRouteDeleter);

		logger.traceReturn(THIS_CLASS, "performActionDeleteStaticRoute("
				+ destinationIpAddress + "," + nextHopIpAddress + ")");
	}

	/**
	 * Changes the nodeInterfaceNameMo and waits for the ORB to restart. If the
	 * ORB doesn't go down and come up again within a predefined amount of
	 * time, this is logged.
	 * 
	 * @param newNodeInterfaceName
	 * @throws RbsConfigurationFailedException
	 */
	public void changeNodeInterfaceName(String newNodeInterfaceName)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "changeNodeInterfaceName("
				+ newNodeInterfaceName + ")");
		String errorSlogan = "Changing node interface failed.";
		final String ipMoLdn = "ManagedElement=1,IpOam=1,Ip=1";
		final String nodeInterfaceNameAttribute = "nodeInterfaceName";
		long orbRestartMaxWaitingTime = 90000; // ms
		String isUnitTest = System.getProperty("UNIT_TEST");
		if (isUnitTest != null && isUnitTest.equalsIgnoreCase("TRUE")) {
			orbRestartMaxWaitingTime = 10;
		}

		// Make an instance of the OrbSupervisingThread.
		OrbSupervisingThread orbSupervisingThread = new OrbSupervisingThread();
		// Start it so that it begins to monitor the ORB.
		orbSupervisingThread.start();

		// Setup the new nodeInterfaceName.
		try {
			setAttribute("ManagedElement=1,IpOam=1,Ip=1",
					"nodeInterfaceName", newNodeInterfaceName);
		} catch (MoAccessException e) {
			throw new RbsConfigurationFailedException(errorSlogan,
					"The change of nodeInterfaceName to "
							+ newNodeInterfaceName, e);
		}
		Thread.yield();
		// Wait for the ORB Thread to join the change or time out.
		try {
			logger.traceDebug(THIS_CLASS, "Waiting for ORB to be restarted");
			// The wait is capped at 90000 ms, which the message reports as 90 seconds. Under
			// UNIT_TEST it is 10 ms, shown as 0 seconds by integer division. A timeout is only
			// logged, never thrown.
			orbSupervisingThread.join(orbRestartMaxWaitingTime);
			if (!orbSupervisingThread.orbHasBeenDownAndComeUpAgain()) {
				String errorMessage = "The ORB did not go down and come up again within "
						+ orbRestartMaxWaitingTime / 1000 + " seconds.";
				logger.traceAbnormal(THIS_CLASS, errorMessage);
			}
		} catch (InterruptedException e) {
			String errorMessage = "The ORB waiting was interrupted.";
			logger.traceError(THIS_CLASS, errorSlogan + " " + errorMessage);
			throw new RbsConfigurationFailedException(errorSlogan,
					errorMessage, e);
		}
		logger.traceReturn(THIS_CLASS, "changeNodeInterfaceName("
				+ newNodeInterfaceName + ")");
	}

	/**
	 * Gets the current value of the nodeInterfaceNameMo attribute, changes it
	 * to a new value, and pushes it to the rollback stack.
	 * 
	 * @param newNodeInterfaceName
	 * @throws RbsConfigurationFailedException
	 */
	public void changeNodeInterfaceNameWithRollback(String newNodeInterfaceName)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "changeNodeInterfaceNameWithRollback("
				+ newNodeInterfaceName + ")");
		final String errorSlogan = "Changing node interface failed.";
		final String ipMoLdn = "ManagedElement=1,IpOam=1,Ip=1";
		final String nodeInterfaceNameAttribute = "nodeInterfaceName";
		final String changeNodeInterfaceName = "actionChangeNodeInterfaceName";

		try {
			// The old name is read before the change and pushed only after the change returns. A
			// failed change therefore leaves no rollback entry.
			String oldNodeInterfaceName = (String) getAttribute(
					"ManagedElement=1,IpOam=1,Ip=1", "nodeInterfaceName");
			changeNodeInterfaceName(newNodeInterfaceName);
			this.ipRollbackStack.pushAction(
					"ManagedElement=1,IpOam=1,Ip=1",
					"actionChangeNodeInterfaceName",
					new String[] { "nodeInterfaceName" },
					new String[] { oldNodeInterfaceName });
		} catch (MoAccessException e) {

			throw new RbsConfigurationFailedException(errorSlogan,
					"The change of nodeInterfaceName to "
							+ newNodeInterfaceName + " failed.", e);
		}
		logger.traceReturn(THIS_CLASS, "changeNodeInterfaceNameWithRollback("
				+ newNodeInterfaceName + ")");
	}

	/**
	 * Gets the RbsConfigurationHelper associated with the RbsConfigurationMao
	 * 
	 * @return RbsConfigurationHelper
	 * @throws RbsConfigurationFailedException
	 */
	public RbsConfigurationHelper getRbsConfigurationHelper()
			throws RbsConfigurationFailedException {
		RbsConfigurationHelper helper = null;
		final String slogan = "Could not access MO RbsConfiguration";
		try {
			RbsConfigurationMao rbsConfigurationMao = (RbsConfigurationMao) getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
			RbsConfigurationContext rbsConfigurationContext = rbsConfigurationMao
					.getRbsConfigurationContext();
			// The helper is looked up by class from the RbsConfiguration MO's context. A missing
			// RbsConfiguration MO surfaces as RbsConfigurationFailedException.
			helper = (RbsConfigurationHelper) rbsConfigurationContext
					.getHelper(RbsConfigurationHelper.class);
		} catch (MoAccessException e) {
			logger
					.traceError(
							THIS_CLASS,
							"Could not access MO  RbsConfiguration :ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
			String errMessage = "Action Failed, Could not access MO  RbsConfiguration.";
			throw new RbsConfigurationFailedException(
					"Could not access MO RbsConfiguration", errMessage, e);
		}
		return helper;
	}

	/**
	 * Forces the next getNonReadOnlyAttributes call to parse the MIM again.
	 */
	public void resetMomParser() {
		this.mimModel = null;
	}

	/**
	 * Replaces the shared instance directly, bypassing the context check in
	 * getInstance(GenericMaoContext). Code that later casts the instance to
	 * IpOamConfigurationServiceImpl expects that type here.
	 */
	public static void setInstanceOnlyForBasicTest(
			IpOamConfigurationService ipOamConfigurationService) {
		instance = ipOamConfigurationService;
	}
	/**
	 * Helper method to create a new Configuration version for ChangeIpForOam
	 * setting.
	 * 
	 * @exception RbsConfigurationFailedException
	 * */

	public void createCv() throws RbsConfigurationFailedException {
		final String slogan = "CV autocreation failed at the end of changeIpForOamSetting execution.";
		try {
			RbsConfigurationMao rbsConfigurationMao = (RbsConfigurationMao) getMo("ManagedElement=1,NodeManagementFunction=1,RbsConfiguration=1");
			RbsConfigurationContext rbsConfigurationContext = rbsConfigurationMao
					.getRbsConfigurationContext();

			// The new CV is created through the RbsConfiguration MO's context. If that MO is
			// missing, the failure is wrapped with the CV slogan.
			CvHelper cvHelper = new CvHelper(rbsConfigurationContext);
			cvHelper.createCv();
			return;
		} catch (MoAccessException e) {
			logger.traceError(THIS_CLASS, "Could not create new CV");
			String errMessage = "Could not create new CV.";
			throw new RbsConfigurationFailedException(slogan, errMessage, e);
		}

	}
}
