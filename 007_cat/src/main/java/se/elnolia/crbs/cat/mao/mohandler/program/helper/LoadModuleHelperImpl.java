package se.elnolia.crbs.cat.mao.mohandler.program.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.su.mom.ConfigurationVersion;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.swmanagement.RepertoireMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.RepertoireMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.SwAllocationMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.cello.util.library.Lib;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.mohandler.program.RuProgramMoHandlerException;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.cat.mao.xpprogram.XpProgramMaoImpl;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * @see LoadModuleHelper
 */
public class LoadModuleHelperImpl implements LoadModuleHelper
{

	private final static Class THIS_CLASS = LoadModuleHelperImpl.class;
	private final static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private final static String EMPTY_STRING = "";

	public final static String TAG = "tag";
	public final static String LOAD_MODULE_DN = "loadModuleDN";

	private final AuxPlugInUnitMao auxPlugInUnitMao;
	private final GenericMaoContext genericMaoContext;

	/**
	 * Instantiates a new load module helper impl.
	 * 
	 * @param inputAuxPlugInUnitMao
	 *        The given {@link AuxPlugInUnitMao}.
	 * @param inputGenericMaoContext
	 *        The given {@link GenericMaoContext}.
	 */
	public LoadModuleHelperImpl(final AuxPlugInUnitMao inputAuxPlugInUnitMao,
			final GenericMaoContext inputGenericMaoContext) {
		auxPlugInUnitMao = inputAuxPlugInUnitMao;
		genericMaoContext = inputGenericMaoContext;
	}

	/**
	 * This method will read the real Load Module file path from the given
	 * {@link LoadModuleMoSU_Access}. Then it will compare the real file path
	 * with what is generated of the self compiled XP program:
	 * /c/loadmodules_norepl/[product_number]_[product_revision]<br>
	 * <br>
	 * In case the generated file path exists on DU and differs from the real
	 * one, then the generated one will be used.<br>
	 * 
	 * @param localLoadModuleMo
	 *        The given {@link LoadModuleMoSU_Access}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * 
	 * @return A String with the new Load Module file path.
	 * @throws MoAccessException
	 *         if reading the Load Module attributes fails.
	 */
	public static String getLoadModuleFilePath(final LoadModuleMoSU_Access localLoadModuleMo,
			final Coordinator localCoordinator) throws MoAccessException {
		String lmFilePath = localLoadModuleMo.getRealLoadModuleFilePath(localCoordinator);
		// Upper-casing before converting slashes keeps the generated name in the same case as the
		// files checked on the DU, e.g. number "abc 1/2" and revision "r1a" give
		// "/c/loadmodules_norepl/ABC 1%2_R1A".
		String productNumber = localLoadModuleMo.getProductNumber(localCoordinator).toUpperCase(Locale.getDefault());
		productNumber = ProductNumberHelper.convertSlashToPercent(productNumber);

		String productRevision = localLoadModuleMo.getProductRevision(localCoordinator).toUpperCase(Locale.getDefault());
		productRevision = ProductNumberHelper.convertSlashToPercent(productRevision);

		// The form is /c/loadmodules_norepl/<number>_<revision>; the same prefix is what
		// deleteOwnCreatedLoadModuleIfNotUsed and lmFilePathPointsOutLoadModuleOnDu test for.
		String filePath = new StringBuffer().append("/c/loadmodules_norepl/").append(productNumber).append("_")
				.append(productRevision).toString();
		final FileHelper fileHelper = FileHelperFactory.getInstance().getFileHelper();
		final boolean pointsOutLm = fileHelper.filePathExists(filePath);
		// The generated path wins only if it exists and differs ignoring case; otherwise the MO's
		// own real path is returned unchanged.
		if (pointsOutLm && !lmFilePath.equalsIgnoreCase(filePath)) {
			lmFilePath = filePath;
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append("The LoadModule MO file path updated as the file exisits: \"").append(lmFilePath).append("\"")
					.toString());
		}
		return lmFilePath;
	}

	/**
	 * Returns the LoadModule MO marked installed for given
	 * {@link PiuTypeMoSU_Access}. A trace message is logged in case no load
	 * module marked as installed is present for this {@link PiuTypeMoSU_Access}
	 * .
	 * 
	 * @param piuTypeMo
	 *        The given {@link PiuTypeMoSU_Access}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return {@link LoadModuleMoSU_Access}. Null, in case no load module found.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	@Override
	public LoadModuleMoSU_Access getInstalledLoadModuleMo(final PiuTypeMoSU_Access piuTypeMo,
			final Coordinator localCoordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "getInstalledLoadModuleMo()");

		final Set loadModuleLdnSet = new HashSet();
		ManagedObject[] repertoires = null;

		final SwAllocationMoSU_Access swAllocation = (SwAllocationMoSU_Access) auxPlugInUnitMao
				.getSwAllocation(localCoordinator);
		// Without a SwAllocation there are no Repertoires to search, so this is treated as a
		// failure rather than as "no load module".
		if (swAllocation == null) {
			final String errorMsg = new StringBuffer().append("No SwAllocation found for the AuxPlugInUnit MO: \"")
					.append(auxPlugInUnitMao).append("\"").toString();
			logger.traceError(THIS_CLASS, errorMsg);
			throw new RuProgramMoHandlerException(errorMsg);
		}

		logger.traceDebug(THIS_CLASS, new StringBuffer().append("This plug in unit is connected to SwAllocation MO: ")
				.append(swAllocation.getRole(localCoordinator)).toString());

		repertoires = swAllocation.getRepertoireList(localCoordinator);
		if (repertoires == null || repertoires.length == 0) {
			final String errorMsg = new StringBuffer().append("No Repertoires for the SwAllocation MO: \"")
					.append(swAllocation).append("\"").toString();
			logger.traceError(THIS_CLASS, errorMsg);
			throw new RuProgramMoHandlerException(errorMsg);
		}

		for (int i = 0; i < repertoires.length; i++) {
			logger.traceDebug(THIS_CLASS, new StringBuffer().append("Repertoire: ").append(repertoires[i]).toString());
			final RepertoireMoSU_Access repertoireMo = (RepertoireMoSU_Access) repertoires[i];
			final Set ldnSet = collectLoadModuleLdns(repertoireMo, piuTypeMo, localCoordinator);
			loadModuleLdnSet.addAll(ldnSet);
		}

		LoadModuleMoSU_Access localLoadModuleMo = null;
		// An empty set is not an error here: null is returned and callers must handle it, unlike
		// the missing SwAllocation or Repertoire cases, which throw.
		if (loadModuleLdnSet.isEmpty()) {
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("No load module was found for the PiuType: \"")
					.append(piuTypeMo).append("\"").toString());
		} else {
			// Only the first LDN from the HashSet is used; with several matches which one comes
			// first is not defined by the set.
			final Iterator ldnIterator = loadModuleLdnSet.iterator();
			final String loadModuleLdn = (String) ldnIterator.next();
			final MoRepositoryWrapper repositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
			localLoadModuleMo = (LoadModuleMoSU_Access) repositoryWrapper.lookup(loadModuleLdn);
			logger.traceGeneral(THIS_CLASS,
					new StringBuffer().append("Load module found: ").append(loadModuleLdn).toString());
		}
		logger.traceReturn(THIS_CLASS, "getInstalledLoadModuleMo()");
		return localLoadModuleMo;
	}

	/**
	 * This method will extract the Load Module data from the given
	 * {@link RuDataHolder}. It will try to re-use any existing Load Module MO
	 * or create a new one in case an suitable Load Module MO cannot be used.
	 * The Load Module MO is assigned to the given {@link LoadModuleHolder}.
	 * 
	 * @param ruDataHolder
	 *        The given {@link RuDataHolder}.
	 * @param filePath
	 *        The given file path.
	 * @param lmProductData
	 *        The given {@link Struct}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return {@link LoadModuleHolder}.
	 * @throws MoAccessException
	 *         in case of MoAccessException cannot be handled.
	 */
	@Override
	public LoadModuleHolder getOrCreateLoadModuleMo(final RuDataHolder ruDataHolder, final String filePath,
			final Struct lmProductData, final Coordinator localCoordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "getOrCreateLoadModuleMo()");

		final String identity = new StringBuffer().append(ruDataHolder.getProductNumber()).append("_")
				.append(ruDataHolder.getProductRevision()).toString();

		// The preferred path is built from the LM product data (not the RU data); it replaces the
		// given filePath only when that file exists on the DU.
		String lmFilePathToBeUsed = getDesiredLmFilePath(lmProductData.getValue("productNumber").toString(), lmProductData
				.getValue("productRevision").toString());

		boolean filePathExists = FileHelperFactory.getInstance().getFileHelper().filePathExists(lmFilePathToBeUsed);
		if (!filePathExists) {
			lmFilePathToBeUsed = filePath;
		}

		final AttrListImpl attributes = new AttrListImpl();
		attributes.addElement("loaderType", new Integer(99));
		attributes.addElement("loadModuleFilePath", lmFilePathToBeUsed);
		attributes.addElement("userLabel", new StringBuffer().append("Load module for: ").append(identity).toString());
		attributes.addElement("productData", lmProductData);

		// The existing-MO search matches on product number and revision only, not on file path, so
		// a reused MO may point at a different file than lmFilePathToBeUsed.
		final LoadModuleHolder loadModuleHolder = getExistingLoadModuleMo(lmFilePathToBeUsed, ruDataHolder, lmProductData,
				localCoordinator);
		final String attrForDebug = Lib.toString(attributes);
		LoadModuleMoSU_Access localLoadModuleMo = loadModuleHolder.loadModuleMo;

		if (loadModuleHolder.loadModuleAvailable) {
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Retrieved existing LoadModule MO: \"")
					.append(localLoadModuleMo).append("\" with\nattributes:\n\t").append(attrForDebug).toString());
		} else {
			final MoFactory factory = genericMaoContext.getMoFactoryMgrWrapper().lookup("LoadModule");
			final MoRepositoryWrapper repositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
			final ManagedObject swManagementMo = repositoryWrapper.lookup("ManagedElement=1,SwManagement=1");
			// The attributes are saved under the suggested identity before creation so that
			// loadModuleExistsInUp can later restore a LoadModule MO missing from the repository.
			LoadModuleRecoverer.getInstance().saveLoadModuleData(loadModuleHolder.suggestedIdentity, attributes);
			localLoadModuleMo = (LoadModuleMoSU_Access) factory.createMo(swManagementMo, attributes,
					loadModuleHolder.suggestedIdentity, null, localCoordinator);
			// Only a newly created MO is reserved here; a reused one is returned as it is.
			localLoadModuleMo.reserve(localCoordinator);
			// setLoadModule also marks the holder as created, which tells callers that this call
			// made the MO.
			loadModuleHolder.setLoadModule(localLoadModuleMo);
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Created LoadModule MO: \"").append(localLoadModuleMo)
					.append("\" with\nattributes:\n\t").append(attrForDebug).toString());
		}

		logger.traceReturn(THIS_CLASS,
				new StringBuffer().append("getOrCreateLoadModuleMo(").append(localLoadModuleMo).append(")").toString());

		return loadModuleHolder;
	}

	/**
	 * This method will create a new LoadModule MO to the UP, unless a
	 * LoadModule MO with the given identity already exists, in which case that
	 * one is reused.
	 * 
	 * @param lmIdentity
	 *        The identity of the LoadModule MO to be created.
	 * @param ruDataHolder
	 *        The given {@link RuDataHolder}.
	 * @param filePath
	 *        The given file path.
	 * @param productData
	 *        The given {@link Struct}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return The created or reused {@link LoadModuleMoSU_Access}.
	 * @throws MoAccessException
	 *         in case of MoAccessException cannot be handled.
	 */
	@Override
	public LoadModuleMoSU_Access recreateLoadModuleMo(final String lmIdentity, final RuDataHolder ruDataHolder,
			final String filePath, final Struct productData, final Coordinator localCoordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "recreateLoadModuleMo()");

		final String auxIdentity = new StringBuffer().append(ruDataHolder.getProductNumber()).append("_")
				.append(ruDataHolder.getProductRevision()).toString();

		final AttrListImpl attributes = new AttrListImpl();
		attributes.addElement("loaderType", new Integer(99));
		attributes.addElement("loadModuleFilePath", filePath);
		attributes.addElement("userLabel", new StringBuffer().append("Load module for: ").append(auxIdentity).toString());
		attributes.addElement("productData", productData);

		// The identity is reused as given; unlike getOrCreateLoadModuleMo no identity is suggested
		// and nothing is saved for recovery.
		final ManagedObject lmObj = genericMaoContext.getMoRepositoryWrapper().lookup(
				new StringBuffer().append("ManagedElement=1,SwManagement=1,LoadModule=").append(lmIdentity).toString());
		LoadModuleMoSU_Access localLoadModuleMo = null;
		// If an MO with this identity exists, it is returned as is and the attributes built above
		// are not applied to it.
		if (lmObj == null) {
			final MoFactory factory = genericMaoContext.getMoFactoryMgrWrapper().lookup("LoadModule");
			final String attrForDebug = Lib.toString(attributes);
			final MoRepositoryWrapper repositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
			final ManagedObject swManagementMo = repositoryWrapper.lookup("ManagedElement=1,SwManagement=1");
			localLoadModuleMo = (LoadModuleMoSU_Access) factory.createMo(swManagementMo, attributes, lmIdentity, null,
					localCoordinator);
			localLoadModuleMo.reserve(localCoordinator);
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Created LoadModule MO: \"").append(localLoadModuleMo)
					.append("\" with\nattributes:\n\t").append(attrForDebug).toString());
		} else {
			localLoadModuleMo = (LoadModuleMoSU_Access) lmObj;
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Reused LoadModule MO: \"").append(localLoadModuleMo)
					.append("\"").toString());
		}
		logger.traceReturn(THIS_CLASS,
				new StringBuffer().append("recreateLoadModuleMo(").append(localLoadModuleMo).append(")").toString());
		return localLoadModuleMo;
	}

	/**
	 * This method will delete the Load Module if it was created by OMF, its
	 * file is outside of the loadmodules_norepl directory and it is not used by
	 * any other XpProgram.
	 * 
	 * @param loadModuleMo
	 *        The given {@link LoadModuleMoSU_Access}.
	 * @param xpProgramLdn
	 *        The ldn of the current XpProgramMo.
	 * @param coordinator
	 *        The given {@link Coordinator}.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	@Override
	public void deleteOwnCreatedLoadModuleIfNotUsed(final LoadModuleMoSU_Access loadModuleMo, final String xpProgramLdn,
			final Coordinator coordinator) throws MoAccessException {

		// Product data is read with a null coordinator, while the file path below uses the given
		// one.
		final Struct productData = loadModuleMo.getProductData(null);
		final String productInfo = (String) productData.getValue("productInfo");
		final String lmFilePath = loadModuleMo.getRealLoadModuleFilePath(coordinator);
		// LMs whose file is under loadmodules_norepl are never deleted here, whatever their
		// productInfo.
		final boolean filePointingAtHardDisk = lmFilePath.startsWith("/c/loadmodules_norepl/");
		if ((!filePointingAtHardDisk) && (isLoadModuleMoCreatedByOmf(productInfo))) {
			final MoIterator xpProgramIter = genericMaoContext.getMoRepositoryWrapper().lookupType("XpProgram");
			boolean referedFromOtherXpProgram = false;
			XpProgramMaoImpl currentXpProgram;
			while (xpProgramIter != null && xpProgramIter.hasMoreElements()) {
				currentXpProgram = (XpProgramMaoImpl) xpProgramIter.nextMo();
				// The XpProgram being handled is skipped so that its own reference does not keep
				// the LM alive.
				if (currentXpProgram.getLocalDistinguishedName().equals(xpProgramLdn)) {
					continue;
				}
				final ManagedObject referedLoadModule = currentXpProgram.getLoadModule(coordinator);
				if (referedLoadModule.getLocalDistinguishedName().equals(loadModuleMo.getLocalDistinguishedName())) {
					referedFromOtherXpProgram = true;
					break;
				}
			}
			// The LM is deleted only after every other XpProgram has been checked and none refers
			// to it.
			if (!referedFromOtherXpProgram) {
				loadModuleMo.deleteMO(coordinator);
			}
		}
	}

	/**
	 * Checks is the Load Module is created by OMF.
	 * 
	 * @param productInfo
	 *        The productInfo to be checked.
	 * @return True if it is created by OMF, False otherwise.
	 */
	private boolean isLoadModuleMoCreatedByOmf(final String productInfo) {
		// Comparison is case-insensitive; any productInfo outside these five markers means the MO
		// is left in place.
		return (productInfo.equalsIgnoreCase("RECOVERED") || productInfo.equalsIgnoreCase("compLstFault")
				|| productInfo.equalsIgnoreCase("preinsSW") || productInfo.equalsIgnoreCase("incompSW") || productInfo
				.equalsIgnoreCase("incompHW"));
	}

	/**
	 * This method will try to reuse any exisiting Load Module MO.
	 * 
	 * @param filePath
	 *        The given file path.
	 * @param ruDataHolder
	 *        The given {@link RuDataHolder}.
	 * @param lmProductData
	 *        The given {@link Struct}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return {@link LoadModuleHolder}.
	 */
	private LoadModuleHolder getExistingLoadModuleMo(final String filePath, final RuDataHolder ruDataHolder,
			final Struct lmProductData, final Coordinator localCoordinator) {

		logger.traceEnter(THIS_CLASS, "getExistingLoadModuleMo()");

		LoadModuleMoSU_Access localLoadModuleMo = null;
		final List availableIdentitiesList = new ArrayList();

		String userLabelPart = new StringBuffer().append(ruDataHolder.getProductNumber()).append("_")
				.append(ruDataHolder.getProductRevision()).toString();
		userLabelPart = userLabelPart.toLowerCase(Locale.getDefault());

		try {
			final LoadModuleMoSU_Access[] loadModuleMos = getLoadModuleMos(localCoordinator);
			for (int i = 0; i < loadModuleMos.length; i++) {
				final LoadModuleMoSU_Access tmpLoadModuleMo = loadModuleMos[i];
				// Identities of every MO seen are recorded so that a new identity can avoid them;
				// if a match is found the list is dropped as no new identity is needed.
				availableIdentitiesList.add(getIdentityFromLdn(tmpLoadModuleMo.getLocalDistinguishedName()));
				if (isLoadModuleOkToBeUsed(tmpLoadModuleMo, lmProductData, localCoordinator)) {
					localLoadModuleMo = tmpLoadModuleMo;
					availableIdentitiesList.clear(); // no longer needed as we
														// have load module
					logger.traceGeneral(THIS_CLASS, new StringBuffer().append("Returning existing LoadModule MO: " + " \"")
							.append(localLoadModuleMo).append("\"").toString());
					break;
				}
			}
		} catch (final MoAccessException mae) {
			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append("Failed to find existing LoadModule MO for filePath: \"").append(filePath)
					.append("\", and to be used for RU with id: ").append(StringHelper.doubleQuote(userLabelPart)).toString());
		}
		final boolean loadModuleAvailable = localLoadModuleMo != null;

		// The suggested identity stays empty when an MO is reused; it is only read when a new MO
		// must be created.
		String suggestedIdentity = EMPTY_STRING;

		if (!loadModuleAvailable) {
			suggestedIdentity = getSuggestedIdentity(ruDataHolder, lmProductData, availableIdentitiesList);
		}

		final LoadModuleHolder loadModuleHolder = new LoadModuleHolder(loadModuleAvailable, suggestedIdentity,
				localLoadModuleMo);

		logger.traceReturn(THIS_CLASS, new StringBuffer().append("getExistingLoadModuleMo(")
				.append(loadModuleHolder.loadModuleMo).append(")").toString());

		return loadModuleHolder;

	}

	/**
	 * This method will generate an identity for the LoadModule MO to be
	 * created.
	 * 
	 * @param theRuDataHolder
	 *        The given {@link RuDataHolder}.
	 * @param theLmProductData
	 *        The given {@link Struct}.
	 * @param theAvailableIdentitiesList
	 *        The list of the already used identities.
	 * @return A new identity to be used for the LoadModule MO.
	 */
	private String getSuggestedIdentity(final RuDataHolder theRuDataHolder, final Struct theLmProductData,
			final List theAvailableIdentitiesList) {
		String suggestedIdentity = EMPTY_STRING;
		// An identity from the LM's own number and revision is preferred when that LM file exists
		// on the DU, e.g. number "ABC 1%2" and revision "R1A" give "ABC 1/2_R1A".
		if (isRealLoadModuleAvailable(theLmProductData)) {
			suggestedIdentity = generateRealLmIdentity(theLmProductData);
		}
		if (!EMPTY_STRING.equalsIgnoreCase(suggestedIdentity)) {
			return suggestedIdentity;
		}
		final String productName = StringHelper.replaceInString(theRuDataHolder.getProductName().toLowerCase(
				Locale.getDefault()), " ", "_");

		// Fallback identities are <product name in lower case, spaces as "_">_1 up to _100; the
		// first one not in use is taken, and if all 100 are in use the result is empty.
		for (int i = 0; i < 100; i++) {
			suggestedIdentity = new StringBuffer().append(productName).append("_").append(i + 1).toString();
			if (!theAvailableIdentitiesList.contains(suggestedIdentity)) {
				break;
			}
			suggestedIdentity = EMPTY_STRING;
		}
		return suggestedIdentity;
	}

	/**
	 * This method will generate an identity based on the product number and
	 * revision of the given LM.
	 * 
	 * @param desiredLmProductData
	 *        The given {@link Struct}
	 * @return The new generated identity.
	 */
	private String generateRealLmIdentity(final Struct desiredLmProductData) {
		String result = EMPTY_STRING;
		try {
			final String desiredLmProductNumber = trimAndConvert((String) desiredLmProductData.getValue("productNumber"));
			final String desiredLmProductRevision = trimAndConvert((String) desiredLmProductData.getValue("productRevision"));
			// Slashes were turned into '%' by trimAndConvert and are turned back here, so the
			// identity carries '/' while the file path carries '%'.
			result = new StringBuffer().append(ProductNumberHelper.convertPercentToSlash(desiredLmProductNumber))
					.append("_").append(ProductNumberHelper.convertPercentToSlash(desiredLmProductRevision)).toString();
		} catch (final Exception e) {
			result = EMPTY_STRING;
		}
		return result;
	}

	/**
	 * Check if a specific LM file is available on DU.
	 * 
	 * @param desiredLmProductData
	 *        The given {@link Struct}
	 * @return True if the real Load Module is available, False otherwise.
	 */
	private boolean isRealLoadModuleAvailable(final Struct desiredLmProductData) {
		boolean result = false;
		try {
			final String desiredLmProductNumber = trimAndConvert((String) desiredLmProductData.getValue("productNumber"));
			final String desiredLmProductRevision = trimAndConvert((String) desiredLmProductData.getValue("productRevision"));
			final String desiredLmFilePath = getDesiredLmFilePath(desiredLmProductNumber, desiredLmProductRevision);
			final FileHelper fileHelper = FileHelperFactory.getInstance().getFileHelper();
			result = fileHelper.filePathExists(desiredLmFilePath);
		} catch (final Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * This method return all the Load Modules included in UP except the ones
	 * installed on DU but not present in the executing UP.
	 * 
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return An Array of {@link LoadModuleMoSU_Access} installed Load Modules
	 *         on DU.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	public LoadModuleMoSU_Access[] getLoadModuleMos(final Coordinator localCoordinator) throws MoAccessException {

		// Only the first ConfigurationVersion found is consulted for the executing UP.
		UpgradePackageMo executingUpgradePackageMo = null;
		final MoIterator cvIt = genericMaoContext.getMoRepositoryWrapper().lookupType("ConfigurationVersion");
		if ((cvIt != null) && cvIt.hasMoreElements()) {
			final ConfigurationVersion configurationVersionMo = (ConfigurationVersion) cvIt.nextMo();
			final ManagedObject executingUpMo = configurationVersionMo.getCurrentUpgradePackage(localCoordinator);
			if (executingUpMo != null && executingUpMo instanceof UpgradePackageMo) {
				executingUpgradePackageMo = (UpgradePackageMo) executingUpMo;
			}
		}
		// With no executing UP this gives an empty array, so no LM is excluded as belonging only
		// to another UP.
		final UpgradePackageMo[] nonExecutingUpgradePackages = getNonExecutingUpgradePackages(executingUpgradePackageMo);
		final LoadModuleMoSU_Access[] installedLoadModuleMos = getInstalledLoadModules(nonExecutingUpgradePackages,
				localCoordinator);
		final LoadModuleMoSU_Access[] loadModuleMos = getSelfCreatedAndExecutingUpsLoadModules(installedLoadModuleMos,
				executingUpgradePackageMo, localCoordinator);
		return loadModuleMos;

	}

	/**
	 * This method will return all the non executing UpgradePackages in the UP.
	 * 
	 * @param executingUpgradePackageMo
	 *        The given executing {@link UpgradePackageMo}.
	 * @return An Array of {@link UpgradePackageMo}.
	 */
	private UpgradePackageMo[] getNonExecutingUpgradePackages(final UpgradePackageMo executingUpgradePackageMo) {
		final List nonExecutingUpgradePackagesList = new ArrayList();
		final MoIterator upgradePackageIterator = genericMaoContext.getMoRepositoryWrapper().lookupType(
				"UpgradePackage");
		if ((executingUpgradePackageMo != null) && (upgradePackageIterator != null)) {
			while (upgradePackageIterator.hasMoreElements()) {
				final ManagedObject tmpMo = upgradePackageIterator.nextMo();
				if ((tmpMo != null) && (tmpMo instanceof UpgradePackageMo)
						&& (!tmpMo.getLocalDistinguishedName().equals(executingUpgradePackageMo.getLocalDistinguishedName()))) {
					nonExecutingUpgradePackagesList.add(tmpMo);
				}
			}
		}
		final UpgradePackageMo[] result = new UpgradePackageMo[nonExecutingUpgradePackagesList.size()];
		nonExecutingUpgradePackagesList.toArray(result);
		return result;
	}

	/**
	 * This method will get all the self created LMs and those that are part of
	 * the executing UP.
	 * 
	 * @param installedLoadModuleMos
	 *        The given {@link LoadModuleMoSU_Access}s.
	 * @param executingUpgradePackageMo
	 *        The given executing {@link UpgradePackageMo}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return An Array of {@link LoadModuleMoSU_Access}.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	private LoadModuleMoSU_Access[] getSelfCreatedAndExecutingUpsLoadModules(
			final LoadModuleMoSU_Access[] installedLoadModuleMos, final UpgradePackageMo executingUpgradePackageMo,
			final Coordinator localCoordinator) throws MoAccessException {
		final List loadModulesToBeUsedList = new ArrayList();
		// getLoadModuleMos passes null when no executing UP was found; then no LM is listed as
		// executing.
		final ManagedObject[] executingLmMos = executingUpgradePackageMo == null ? new ManagedObject[0]
				: executingUpgradePackageMo.getLoadModuleList(localCoordinator);
		final MoIterator loadModuleIterator = genericMaoContext.getMoRepositoryWrapper().lookupType("LoadModule");
		if (loadModuleIterator != null) {
			while (loadModuleIterator.hasMoreElements()) {
				final ManagedObject tmpMo = loadModuleIterator.nextMo();
				// An LM is dropped only if it belongs to a non-executing UP and not to the
				// executing one; LMs in no UP at all, such as those created here, are always kept.
				if (existsInInstalledUps(tmpMo, installedLoadModuleMos)) {
					if (doesNotExistsInExecutinUp(tmpMo, executingLmMos)) {
						logger.traceGeneral(THIS_CLASS, new StringBuffer().append("LoadModule MO, ").append(tmpMo)
								.append(", exists in installed UP only - not in executing one").toString());
						continue;
					}
				}
				loadModulesToBeUsedList.add(tmpMo);
			}
		}
		final LoadModuleMoSU_Access[] loadModuleMos = new LoadModuleMoSU_Access[loadModulesToBeUsedList.size()];
		loadModulesToBeUsedList.toArray(loadModuleMos);
		return loadModuleMos;
	}

	/**
	 * Checks if a given {@link ManagedObject} exists in one of the Installed
	 * UpgradePackage.
	 * 
	 * @param loadModuleMo
	 *        The given {@link ManagedObject}
	 * @param installedLoadModuleMos
	 *        The installed {@link LoadModuleMoSU_Access}s.
	 * @return True if the given {@link ManagedObject} exists, False otherwise.
	 */
	private boolean existsInInstalledUps(final ManagedObject loadModuleMo,
			final LoadModuleMoSU_Access[] installedLoadModuleMos) {

		boolean found = false;
		for (int i = 0; i < installedLoadModuleMos.length; i++) {
			if ((loadModuleMo != null)
					&& loadModuleMo.getLocalDistinguishedName().equals(
							installedLoadModuleMos[i].getLocalDistinguishedName())) {
				found = true;
				break;
			}
		}
		return found;

	}

	/**
	 * Checks if the given {@link ManagedObject} is missing from the Executing
	 * UpgradePackage.
	 * 
	 * @param loadModuleMo
	 *        The given {@link ManagedObject}.
	 * @param executingLmMos
	 *        The executing LMs.
	 * @return True, if the given {@link ManagedObject} does not exist inside
	 *         the executing {@link UpgradePackageMo}, False otherwise.
	 */
	private boolean doesNotExistsInExecutinUp(final ManagedObject loadModuleMo, final ManagedObject[] executingLmMos) {

		boolean found = false;
		for (int i = 0; i < executingLmMos.length; i++) {
			if ((loadModuleMo != null)
					&& loadModuleMo.getLocalDistinguishedName().equals(executingLmMos[i].getLocalDistinguishedName())) {
				found = true;
				break;
			}
		}
		return !found;

	}

	/**
	 * This method should return the LoadModule MOs arrays that are associated
	 * with the given UpgradePackageMos.
	 * 
	 * @param nonExecutingUpgradePackages
	 *        The given Non executing {@link UpgradePackageMo}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return An array of {@link LoadModuleMoSU_Access}.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	private LoadModuleMoSU_Access[] getInstalledLoadModules(final UpgradePackageMo[] nonExecutingUpgradePackages,
			final Coordinator localCoordinator) throws MoAccessException {
		final Map tmpMap = new HashMap();
		for (int i = 0; i < nonExecutingUpgradePackages.length; i++) {
			final UpgradePackageMo upgradePackageMo = nonExecutingUpgradePackages[i];
			final ManagedObject[] loadModuleMos = upgradePackageMo.getLoadModuleList(localCoordinator);
			for (int j = 0; j < loadModuleMos.length; j++) {
				// Keying by LDN merges an LM listed by several UPs into one entry.
				tmpMap.put(loadModuleMos[j].getLocalDistinguishedName(), loadModuleMos[j]);
			}
		}
		final List tmpList = new ArrayList();
		tmpList.addAll(tmpMap.values());
		final LoadModuleMoSU_Access[] result = new LoadModuleMoSU_Access[tmpList.size()];
		tmpList.toArray(result);
		return result;
	}

	/**
	 * This method will check if a Load Module is OK to used for the given
	 * product data specification.
	 * 
	 * @param loadModuleMo
	 *        The given {@link LoadModuleMoSU_Access}.
	 * @param desiredLmProductData
	 *        The given desired {@link Struct}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return True if the LoadModule can be used, False otherwise.
	 * @throws MoAccessException
	 *         in case a non-recoverable system problem.
	 */
	private boolean isLoadModuleOkToBeUsed(final LoadModuleMoSU_Access loadModuleMo, final Struct desiredLmProductData,
			final Coordinator localCoordinator) throws MoAccessException {
		final Struct lmProductData = loadModuleMo.getProductData(localCoordinator);
		final String lmProductNumber = trimAndConvert((String) lmProductData.getValue("productNumber"));
		final String lmProductRevision = trimAndConvert((String) lmProductData.getValue("productRevision"));
		final String desiredLmProductNumber = trimAndConvert((String) desiredLmProductData.getValue("productNumber"));
		final String desiredLmProductRevision = trimAndConvert((String) desiredLmProductData.getValue("productRevision"));
		// Both sides go through trimAndConvert and are compared ignoring case, so " abc 1/2 "
		// matches "ABC 1%2".
		final boolean loadModulecanBeUsed = desiredLmProductNumber.equalsIgnoreCase(lmProductNumber)
				&& desiredLmProductRevision.equalsIgnoreCase(lmProductRevision);
		return loadModulecanBeUsed;
	}

	/**
	 * Get the desired Load Module file path form the given product data.
	 * 
	 * @param desiredLmProductNumber
	 *        The given LM product number.
	 * @param desiredLmProductRevision
	 *        The given LM product revision.
	 * @return The desired LM file path.
	 */
	private String getDesiredLmFilePath(final String desiredLmProductNumber, final String desiredLmProductRevision) {
		final String desiredLmFilePath = new StringBuffer().append("/c/loadmodules_norepl/")
				.append(ProductNumberHelper.convertSlashToPercent(desiredLmProductNumber)).append("_")
				.append(ProductNumberHelper.convertSlashToPercent(desiredLmProductRevision)).toString();
		return desiredLmFilePath;

	}

	/**
	 * This method will trim the given string, convert it as a product number
	 * and convert the '/' in it to '%'.
	 * 
	 * @param inputString
	 *        The input string.
	 * @return A new modified string.
	 */
	private String trimAndConvert(final String inputString) {
		// A null input would fail at trim(); callers that catch Exception turn that into a
		// negative result.
		return ProductNumberHelper.convertSlashToPercent(ProductNumberHelper.convertProductNumber(inputString.trim()));
	}

	/**
	 * This method would return the identity of an LM MO based on its LDN.
	 * 
	 * @param localDistinguishedName
	 *        The given LDN.
	 * @return The extracted identity.
	 */
	private Object getIdentityFromLdn(final String localDistinguishedName) {
		// Everything after the last '=' is taken, e.g.
		// "ManagedElement=1,SwManagement=1,LoadModule=foo_1" gives "foo_1"; an LDN without '=' is
		// returned whole.
		final int index = localDistinguishedName.lastIndexOf("=") + 1;
		return localDistinguishedName.substring(index);
	}

	/**
	 * Returns a set with all the LoadModuleMo ldn that are associated with a
	 * given {@link RepertoireMoSU_Access}.
	 * <p>
	 * In doing so this method relies on two steps:
	 * <ol>
	 * <li>First, get the program configurations of the given Piu type and the
	 * load module data the Repertoire holds for it</li>
	 * <li>Then, keep the load module LDNs that exist on the DU and whose tag is
	 * in the program configurations. Same LDN may be found several times.
	 * Therefore a set is used</li>
	 * </ol>
	 * 
	 * @param repertoireMo
	 *        The given Repertoire Mo.
	 * @param piuTypeMo
	 *        The {@link PiuTypeMoSU_Access}.
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @return Set<String> A set of load module LocalDistinguishedNames
	 * @throws MoAccessException
	 *         getting the loadModule data from the given
	 *         {@link RepertoireMoSU_Access} failed.
	 */
	private Set collectLoadModuleLdns(final RepertoireMoSU_Access repertoireMo, final PiuTypeMoSU_Access piuTypeMo,
			final Coordinator localCoordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "collectLoadModuleLdns()");

		final Struct[] programConfigurationsInPiuType = piuTypeMo.getProgramConfiguration(localCoordinator);

		logger.traceDebug(THIS_CLASS, new StringBuffer().append("programConfigurationsInPiuType: ")
				.append(Lib.toString(programConfigurationsInPiuType)).append("\n\trepertoireMo: ")
				.append(repertoireMo.getName(localCoordinator)).append("\n\tpiuTypeMo: ").append(piuTypeMo)
				.append("\n\tcoordinator: ").append(Lib.toString(localCoordinator)).toString());

		final Set loadModuleLdns = new HashSet();

		final RepertoireMo tmpRepertoireMo = (RepertoireMo) repertoireMo;
		final Struct[] loadModulesDataInRepertoire = tmpRepertoireMo.getLMData((PiuTypeMo) piuTypeMo, localCoordinator);
		// A Repertoire with no LM data for this PiuType adds nothing, and the search goes on with
		// the next Repertoire.
		if ((loadModulesDataInRepertoire != null) && (loadModulesDataInRepertoire.length != 0)) {

			logger.traceDebug(THIS_CLASS, new StringBuffer()
					.append("The load module information held by the Repertoire are: ")
					.append(repertoireMo.getName(localCoordinator)).append("\n\trepertoireMo: ")
					.append(repertoireMo.getName(localCoordinator)).append("\n\tLoad Module Information: ")
					.append(Lib.toString(loadModulesDataInRepertoire)).toString());

			for (int i = 0; i < loadModulesDataInRepertoire.length; i++) {
				final String tag = (String) loadModulesDataInRepertoire[i].getValue(LoadModuleHelperImpl.TAG);
				final String loadModuleLdn = (String) loadModulesDataInRepertoire[i].getValue(LoadModuleHelperImpl.LOAD_MODULE_DN);
				// An LDN is kept only if it both resolves to an LM on the DU and its tag is in the
				// PiuType's program configurations; a set absorbs duplicates across entries.
				if (loadModuleExistsInUp(loadModuleLdn, localCoordinator)
						&& isTagInProgramConfigurationInPiuType(tag, programConfigurationsInPiuType)) {
					loadModuleLdns.add(loadModuleLdn);
					logger.traceDebug(THIS_CLASS,
							new StringBuffer().append("Added LoadModule MO: \"").append(loadModuleLdn).append("\"").toString());
				}
			}
		} else {
			logger.traceGeneral(THIS_CLASS, new StringBuffer()
					.append("No Load Module Data in Repertoire: ").append(repertoireMo.getName(localCoordinator))
					.append("\n\tupgradeablePlugInUnit: ").append(auxPlugInUnitMao)
					.append("\n\tprogramConfigurationsInPiuType: ").append(Lib.toString(programConfigurationsInPiuType))
					.append("\n\trepertoireMo: ").append(repertoireMo.getName(localCoordinator)).append("\n\tcoordinator: ")
					.append(Lib.toString(localCoordinator)).toString());
		}
		logger.traceReturn(THIS_CLASS, "collectLoadModuleLdns()");
		return loadModuleLdns;
	}

	/**
	 * This method would check if the given LM is included in the DU based on
	 * its file path. A LoadModule MO missing in the repository is restored
	 * first.
	 * 
	 * @param localCoordinator
	 *        The given {@link Coordinator}.
	 * @param loadModuleLdn
	 *        The given LM MO LDN.
	 * @return True if the LM exists and is not in FAULTY STATE, False otherwise
	 * @throws MoAccessException
	 *         in case the provided load module LDN is not valid.
	 */
	private boolean loadModuleExistsInUp(final String loadModuleLdn, final Coordinator localCoordinator)
			throws MoAccessException {
		// Any failure while looking up, restoring or reading the MO leaves the path empty, which
		// routes the decision to the generated-path check in lmFilePathPointsOutLoadModuleOnDu.
		String lmFilePath = EMPTY_STRING;
		try {
			if (loadModuleLdn != null) {
				ManagedObject managedObject = genericMaoContext.getMoRepositoryWrapper().lookup(loadModuleLdn);
				// A LoadModule MO listed by the Repertoire but absent from the repository is
				// restored before its file path is read.
				if (managedObject == null) {
					managedObject = LoadModuleRecoverer.getInstance().restoreLoadModuleFromLdn(loadModuleLdn,
							genericMaoContext, localCoordinator);
				}
				if (managedObject != null) {
					final LoadModuleMoSU_Access loadModule = (LoadModuleMoSU_Access) managedObject;
					lmFilePath = loadModule.getRealLoadModuleFilePath(localCoordinator);
				}
			}
		} catch (final Exception e) {
			lmFilePath = EMPTY_STRING;
		}
		final boolean loadModuleMoInUcf = lmFilePathPointsOutLoadModuleOnDu(loadModuleLdn, lmFilePath, localCoordinator);
		logger.traceGeneral(THIS_CLASS,
				new StringBuffer().append(loadModuleLdn).append(" exists in UCF: ").append(loadModuleMoInUcf).toString());
		return loadModuleMoInUcf;

	}

	/**
	 * Checks if the given path is pointing at the LM on DU. To do so it will
	 * check the file path and say TRUE or FALSE. For an empty, pre-installed
	 * or running SW file path, the file path generated from the product data
	 * is checked instead.
	 * 
	 * @param loadModuleLdn
	 *        The given LM LDN.
	 * @param lmFilePath
	 *        The LM file path.
	 * @param localCoordinator
	 *        The current {@link Coordinator}.
	 * @return if the given LM file path points out LM on DU.
	 * @throws MoAccessException
	 *         in case a MoAccessException occurs.
	 */
	private boolean lmFilePathPointsOutLoadModuleOnDu(final String loadModuleLdn, final String lmFilePath,
			final Coordinator localCoordinator) throws MoAccessException {

		logger.traceEnter(THIS_CLASS, new StringBuffer().append("lmFilePathPointsOutLoadModuleOnDu() loadModuleLdn: ")
				.append(loadModuleLdn).append(" lmFilePath: ").append(lmFilePath).toString());

		// Each of these markers disqualifies the path; any other non-empty path counts as pointing
		// out an LM on the DU unless the check below overrides it.
		boolean pointsOutLm = lmFilePath.startsWith("incompSW") ? false : true;
		pointsOutLm = lmFilePath.startsWith("compLstFault") ? false : pointsOutLm;
		pointsOutLm = lmFilePath.startsWith("incompHW") ? false : pointsOutLm;
		final boolean empty = EMPTY_STRING.equalsIgnoreCase(lmFilePath);
		final boolean preInstalledSw = lmFilePath.startsWith("preinsSW");
		final boolean runningSw = lmFilePath.startsWith("runningSW");

		// For an empty, pre-installed or running SW path the answer rests on the generated path
		// instead: true only if getLoadModuleFilePath swaps in an existing
		// "/c/loadmodules_norepl/" file.
		if (empty || preInstalledSw || runningSw) {

			final MoRepositoryWrapper repositoryWrapper = genericMaoContext.getMoRepositoryWrapper();
			// This lookup does not fall back to LoadModuleRecoverer, so it relies on the MO found
			// or restored in loadModuleExistsInUp; a null loadModuleLdn reaches here as an empty
			// path.
			final LoadModuleMoSU_Access localLoadModuleMo = (LoadModuleMoSU_Access) repositoryWrapper.lookup(loadModuleLdn);
			final String theLmFilePath = localLoadModuleMo == null ? EMPTY_STRING : getLoadModuleFilePath(
					localLoadModuleMo, localCoordinator);
			pointsOutLm = theLmFilePath.startsWith("/c/loadmodules_norepl/");
		}

		logger.traceReturn(THIS_CLASS,
				new StringBuffer().append("lmFilePathPointsOutLoadModuleOnDu() return: ").append(pointsOutLm).toString());

		return pointsOutLm;

	}

	/**
	 * Returns if the given tag is the one that is defined in the given set of
	 * program configurations.
	 * 
	 * @param tag
	 *        The given String containing a tag.
	 * @param programConfigurationsInPiuType
	 *        The program configurations of the PiuType as {@link Struct}s.
	 * @return True if the tag is defined in the list of program configurations;
	 *         False otherwise.
	 * @throws MoAccessException
	 *         getting the tags from the given
	 *         {@link PiuTypeMoSU_Access#getProgramConfiguration(Coordinator)}
	 *         failed.
	 */
	private boolean isTagInProgramConfigurationInPiuType(final String tag, final Struct[] programConfigurationsInPiuType)
			throws MoAccessException {
		logger.traceGeneral(THIS_CLASS, new StringBuffer().append("tag: ").append(tag)
				.append("\n\tprogramConfigurationsInPiuType: ").append(Lib.toString(programConfigurationsInPiuType))
				.toString());
		return getProgramConfigurationIndex(tag, programConfigurationsInPiuType) != -1;
	}

	/**
	 * Returns the index of the program configuration matching the given tag.
	 * 
	 * @param tag
	 *        The given String containing a tag.
	 * @param programConfigurationsInPiuType
	 *        The program configurations of the PiuType as {@link Struct}s.
	 * @return Returns the index of the program configuration matching the
	 *         tag.<br>
	 *         If the tag is unknown in the program configuration -1 is
	 *         returned.
	 * @throws MoAccessException
	 *         getting the tags from the given
	 *         {@link PiuTypeMoSU_Access#getProgramConfiguration(Coordinator)}
	 *         failed.
	 */
	private int getProgramConfigurationIndex(final String tag, final Struct[] programConfigurationsInPiuType)
			throws MoAccessException {
		int result = -1;
		logger.traceEnter(THIS_CLASS, "getProgramConfigurationIndex()");
		logger.traceGeneral(THIS_CLASS,
				new StringBuffer().append("tag: ").append(tag).append("\n\tprogramConfigurationsInPiuType: ")
						.append(Lib.toString(programConfigurationsInPiuType)).toString());

		for (int i = 0; i < programConfigurationsInPiuType.length; i++) {
			// Tags are matched exactly and case-sensitively, and the first matching configuration
			// wins; a null tag would throw here.
			if (tag.equals(programConfigurationsInPiuType[i].getValue(LoadModuleHelperImpl.TAG))) {
				result = i;
				break;
			}
		}
		if (result == -1) {
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The tag '").append(tag).append("' was NOT found.")
					.toString());
		} else {
			logger.traceGeneral(THIS_CLASS, new StringBuffer().append("The tag '").append(tag)
					.append("' was found at index '").append(result).append("'.").toString());
		}
		logger.traceReturn(THIS_CLASS, "getProgramConfigurationIndex()");
		return result;
	}

	/**
	 * This class is data holder class for LoadModule data.
	 */
	public static class LoadModuleHolder {
		/**
		 * loadModuleCreated is only set by setLoadModule, so it stays false for a reused MO.
		 */
		public boolean loadModuleCreated = false;
		public final boolean loadModuleAvailable;
		public final String suggestedIdentity;
		public LoadModuleMoSU_Access loadModuleMo = null;

		/**
		 * Instantiates a new {@link LoadModuleHolder}.
		 * 
		 * @param inputLoadModuleAvailable
		 *        Set to True if the LM is available.
		 * @param inputSuggestedIdentity
		 *        The given suggested Identity.
		 * @param inputLoadModuleMo
		 *        The given {@link LoadModuleMoSU_Access}.
		 */
		public LoadModuleHolder(final boolean inputLoadModuleAvailable, final String inputSuggestedIdentity,
				final LoadModuleMoSU_Access inputLoadModuleMo) {
			loadModuleAvailable = inputLoadModuleAvailable;
			suggestedIdentity = inputSuggestedIdentity;
			loadModuleMo = inputLoadModuleMo;
		}

		/**
		 * Set the {@link LoadModuleMoSU_Access}.
		 * 
		 * @param inputLoadModuleMo
		 *        The given {@link LoadModuleMoSU_Access}.
		 */
		public void setLoadModule(final LoadModuleMoSU_Access inputLoadModuleMo) {
			loadModuleMo = inputLoadModuleMo;
			// Passing null clears the MO and resets the created flag.
			loadModuleCreated = inputLoadModuleMo != null;
		}

	}

}
