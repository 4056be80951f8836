/*
 * Chooses the load module (LM) and generic program (GP) a radio unit (RU) should use, and computes
 * the result code reported for that choice. reconfigurePrograms is the entry point. It resolves a
 * PiuType for the RU's hardware product id, compares it with the current one, and then picks one
 * rule handler from RuHandlersHolder, based on hardware compatibility, an exception list, the
 * compatibility-list XML and the running-LMC XML. After each handler call, the handler's chosen
 * LM, GP and pre-installed flag are copied into this object's fields. Those fields, together with
 * ruSwResult, runningSwUsed and lmFilePath, are what the getters return, so they reflect the most
 * recent reconfigurePrograms call. removeDisabledPrograms is independent and delegates to the
 * program helper.
 */
package se.elnolia.crbs.cat.mao.mohandler.program;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.equipment.GenericProgramBase;
import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.swmanagement.suaccess.PiuTypeMoSU_Access;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.auxpluginunit.CompatibilityListSwMatcher;
import se.elnolia.crbs.cat.mao.auxpluginunit.HwCompatibilityChecker;
import se.elnolia.crbs.cat.mao.auxpluginunit.RevisionHolder;
import se.elnolia.crbs.cat.mao.auxpluginunit.SwMatchingException;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuIncompatibleHwHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuIncompatibleHwHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuIncorrectCompatibilityListHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuIncorrectCompatibilityListHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuNoMatchHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuNoMatchHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuPreInstalledSwHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuPreInstalledSwHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuRunningSwHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuRunningSwHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuSwOnDuHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.RuSwOnDuHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.SwAllocationHandler;
import se.elnolia.crbs.cat.mao.mohandler.program.handler.SwAllocationHandlerFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.PiuTypeHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.XpProgramHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.LmcListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.SwCompatibilityListHolder;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.SwCompatibilityListXmlParser;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;

/**
 * <code>RuProgramMoHandlerImpl</code> main functionality: This class represents
 * the AuxPlugInUnitMao (other name is RadioUnit aka RU) class functionality in
 * relation to ProgramMo and LoadModuleMo. Most operations are related to
 * matching rules.
 * 
 */
public class RuProgramMoHandlerImpl implements RuProgramMoHandler {

	/**
	 * Used both as the logger name and as the class tag passed to every trace call in this class.
	 */
	private static final Class THIS_CLASS = RuProgramMoHandlerImpl.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	/**
	 * Date pattern in java.text.SimpleDateFormat notation: a four-digit year, a two-digit month
	 * and a two-digit day, with no separators.
	 */
	public static final String SIMPLE_DATE_STRING = "yyyyMMdd";

	/**
	 * The RU this handler works for; it is passed to every helper and handler factory, and
	 * toString prints it.
	 */
	private final AuxPlugInUnitMao auxPlugInUnitMao;

	/**
	 * MAO context handed to the helpers and handler factories, and used when looking up PiuTypes
	 * and the SW allocation handler.
	 */
	private final GenericMaoContext genericMaoContext;

	/**
	 * The installed or pre-installed LM.
	 */
	private LoadModuleMoSU_Access loadModuleMo = null;

	/**
	 * The installed or pre-installed GP.
	 */
	private GenericProgramBase xpProgramMo = null;

	/**
	 * A flag indicating the result of the matching rules.
	 */
	private int ruSwResult = SEND_CONFIRM; //result 1 means OK, i.e. default

	/**
	 * A flag indicating if a pre-installed load module should be used for the
	 * RU.
	 */
	private boolean preInstalledUsed = false;

	/**
	 * A flag indicating if a running load module should to be checked to be
	 * used for the RU.
	 */
	private boolean runningSwIndicated = false;

	/**
	 * A flag indicating if a running load module should be used for the RU or
	 * not.
	 */
	private boolean runningSwUsed = false;

	/**
	 * Holds a path to the load module file to use for the RU.
	 */
	private String lmFilePath = "";

	/**
	 * Obtained from a shared factory without RU arguments; it resolves both the specific and the
	 * generic PiuType for a hardware product id.
	 */
	private final PiuTypeHelper piuTypeHelper;

	/**
	 * Finds the installed LM of a PiuType. Every branch that compares against, or falls back to,
	 * the SW on the DU starts from this lookup.
	 */
	private final LoadModuleHelper loadModuleHelper;

	/**
	 * Used only by removeDisabledPrograms to delete programs whose admin state is disabled.
	 */
	private final XpProgramHelper xpProgramHelper;

	/**
	 * Holds one instance of each rule handler for this RU for the lifetime of this object. Each
	 * handler keeps its own chosen LM and GP, which this class reads back right after calling it.
	 */
	private final RuHandlersHolder ruHandlersHolder;

	/**
	 * Sets the plug in unit object, for which to handle the program management.
	 * 
	 * @param theAuxPlugInUnitMao
	 *            The RU for which to handle the program management.
	 * @param theGenericMaoContext
	 *            The MAO context.
	 */
	public RuProgramMoHandlerImpl(final AuxPlugInUnitMao theAuxPlugInUnitMao,
			final GenericMaoContext theGenericMaoContext) {
		logger.traceDebug(THIS_CLASS,
				"ProgramMoHandler(" + theAuxPlugInUnitMao + ")");
		this.auxPlugInUnitMao = theAuxPlugInUnitMao;
		this.genericMaoContext = theGenericMaoContext;
		// The handlers are created before any reconfigurePrograms call, so every branch can use
		// them without null checks.
		this.ruHandlersHolder = new RuHandlersHolder(theAuxPlugInUnitMao,
				theGenericMaoContext);
		this.piuTypeHelper = PiuTypeHelperFactory.getInstance()
				.getPiuTypeHelper();
		this.loadModuleHelper = LoadModuleHelperFactory
				.getInstance()
				.getLoadModuleHelper(theAuxPlugInUnitMao, theGenericMaoContext);
		this.xpProgramHelper = XpProgramHelperFactory
				.getInstance()
				.getXpProgramHelper(theAuxPlugInUnitMao, theGenericMaoContext);
	}

	/**
	 * Gets the RU SW result after call {@link #reconfigurePrograms}
	 * 
	 * @return the int indicating the result of matching rules
	 * @see #reconfigurePrograms
	 */
	@Override
	public int getRuSwResult() {
		// ruSwResult is used as an index into RU_SW_RESULT_STRINGS, so it must be a valid index of
		// that array; otherwise this trace call throws ArrayIndexOutOfBoundsException before the
		// value is returned.
		logger.traceGeneral(THIS_CLASS, "getRuSwResult() returned: "
				+ RU_SW_RESULT_STRINGS[ruSwResult]);
		return this.ruSwResult;
	}

	/**
	 * NOTE: This is NOT always the path of the loadModuleMo.
	 * 
	 * @return the LM file to use for the RU IN stringform
	 */
	@Override
	public String getLmFilePath() {
		// The path is empty until reconfigurePrograms sets it. It comes either from the preload
		// handler or from the LM's real file path.
		logger.traceGeneral(THIS_CLASS, "getLmFilePath() returned: \""
				+ this.lmFilePath + "\"");
		return this.lmFilePath;
	}

	/**
	 * True when the last reconfigurePrograms call settled on the pre-installed LM, as reported by
	 * the handler that made the choice.
	 */
	@Override
	public boolean isPreInstalledUsed() {
		logger.traceGeneral(THIS_CLASS, "preInstalled = \""
				+ this.preInstalledUsed + "\"");
		return this.preInstalledUsed;
	}

	/**
	 * True only when the last reconfigurePrograms call kept the SW already running on the RU,
	 * either through the running-SW handler or the generic PiuType path.
	 */
	@Override
	public boolean isRunningSwUsed() {
		logger.traceGeneral(THIS_CLASS, "runningSw = \""
				+ this.runningSwUsed + "\"");
		return this.runningSwUsed;
	}

	/**
	 * Exposes whether the current call found usable running-LMC info. handleRunningLmcInfo can
	 * clear this flag mid-call, which forces a second pass of the reconfiguration loop.
	 */
	protected boolean isRunningSwIndicated() {
		return this.runningSwIndicated;
	}

	/**
	 * The LM chosen by the last rule handler. It can be null if that handler chose none, in which
	 * case no LM file path is resolved.
	 */
	public LoadModuleMoSU_Access getLoadModuleMo() {
		return this.loadModuleMo;
	}

	/**
	 * The GP chosen by the last rule handler, copied from that handler after its handle call.
	 */
	@Override
	public GenericProgramBase getXpProgramMo() {
		return xpProgramMo;
	}

	/**
	 * This is the main method that chooses which LM and which GP that is the
	 * installed one. This method will reassign the installed LM and GP
	 * according to the matching rules. Checks:
	 * <ol>
	 * <li>if PiuTypeMo is available, the compatibility needs to be checked</li>
	 * <li>if PiuTypeMo is not available, the generic one needs to be checked
	 * for compatibility</li>
	 * <li>if a pre-loaded LM is available, it will be added to the result</li>
	 * <li>if a pre-installed or none at all is available, it will also be sent
	 * in the result</li>
	 * </ol>
	 *
	 * @param currentPiuType
	 *            Old PiuTypeMo
	 * @param triggeredFromNodeControl
	 *            If this method is triggered from node control
	 * @param ruDataHolder
	 *            RU holder
	 * @param swCompatibilityListXml
	 *            SwCompatibilityList xml
	 * @param runningLmcInfoXml
	 *            Running lmc info xml
	 * @param coordinator
	 *            TMM coordinator
	 * @throws se.elnolia.cello.moframework.MoAccessException
	 * @return PiuTypeMo
	 */
	@Override
	public PiuTypeMoSU_Access reconfigurePrograms(
			final PiuTypeAccess currentPiuType,
			final boolean triggeredFromNodeControl,
			final RuDataHolder ruDataHolder, final String swCompatibilityListXml,
			final String runningLmcInfoXml, final Coordinator coordinator)
			throws MoAccessException {
		// swCompatibilityListXml is compared with .equals on its own reference here and in
		// isRunningLmcInfoSpecified, so it must not be null. Both XML strings may instead hold
		// fixed sentinel values, meaning "not specified".
		logger.traceEnter(THIS_CLASS, "reconfigurePrograms()");
		// Starts true so the loop body runs at least once. Only the running-LMC branch can ask for
		// another pass.
		boolean needToReconfigurePrograms = true;
		// Reset so that results from a previous call on this object cannot leak into this one.
		// ruSwResult is not reset here because every branch below, including tryGenericPiuType,
		// assigns it.
		this.lmFilePath = "";
		this.preInstalledUsed = false;
		this.runningSwUsed = false;
		// This is evaluated once before the loop, and it can itself run the
		// incorrect-compatibility-list handler and set a reject result when the list does not
		// parse as correct.
		this.runningSwIndicated = isRunningLmcInfoSpecified(runningLmcInfoXml,
				swCompatibilityListXml, ruDataHolder, coordinator);
		logger.traceGeneral(THIS_CLASS,
				"runningSwIndicated: " + this.runningSwIndicated);
		
		// Looks up the PiuType that matches the RU's hardware product id. A null result sends the
		// first pass to the generic PiuType fallback.
		PiuTypeMoSU_Access piuTypeMo = this.piuTypeHelper.getPiuTypeForHwPid(ruDataHolder, this.genericMaoContext);

		// With runningSwIndicated cleared, any pass that again reaches the compatibility-list
		// branch calls handleCompatibilityList, which never asks for another pass.
		while (needToReconfigurePrograms) {
			// Cleared at the start of each pass, so the loop ends unless handleRunningLmcInfo
			// returns true.
			needToReconfigurePrograms = false;
			// First case: no specific PiuType exists for this hardware, so the generic one is
			// tried instead.
			if (piuTypeMo == null) {
				logger.traceGeneral(THIS_CLASS,
						"No PiuType found for RU HW PID: "
								+ ruDataHolder.getHwPidString());
				logger.traceGeneral(THIS_CLASS,
						"Will look for a genric PiuType instead");
				// The result replaces piuTypeMo, so the rest of the pass and the return value use
				// either the generic PiuType or the current one.
				piuTypeMo = tryGenericPiuType(currentPiuType, ruDataHolder,
						swCompatibilityListXml, runningLmcInfoXml, coordinator);
			} else if (HwCompatibilityChecker.checkHwIncompatibility(
					(PiuTypeMo) currentPiuType, (PiuTypeMo) piuTypeMo,
					coordinator)) {
				// The new PiuType is incompatible with the current hardware type. The LM and GP
				// come from the incompatible-HW handler, and the current PiuType is returned
				// unchanged.
				logger.traceGeneral(THIS_CLASS,
						"Incompatible PiuTypes detected for known PiuType.");
				// SW allocation and repertoire are ensured for the found PiuType before any
				// handler runs. Every branch except the null-PiuType one does this first.
				makeSureSwAllocationAndRepertoireAreAvailable(coordinator,
						piuTypeMo);
				handleIncompatiblePiuTypes(ruDataHolder, coordinator);
				// Returning the current PiuType keeps the RU on its old type when incompatibility
				// is detected.
				piuTypeMo = (PiuTypeMoSU_Access) currentPiuType;
			} else if (!inExceptionList(ruDataHolder) && !swCompatibilityListXml.equals("NoCoMpAtIbIlItYlIsTsPeCiFiEd")) {
				// Running-SW handling applies only when isRunningLmcInfoSpecified accepted the
				// running info and it differs from the pre-installed SW.
				if (this.runningSwIndicated) {
					makeSureSwAllocationAndRepertoireAreAvailable(coordinator,
							piuTypeMo);
					// Returns true only when the running info fails to match the list. That also
					// clears runningSwIndicated, so the next pass takes the compatibility-list
					// branch.
					needToReconfigurePrograms = handleRunningLmcInfo(
							piuTypeMo, ruDataHolder, swCompatibilityListXml,
							runningLmcInfoXml, coordinator);
				} else {
					makeSureSwAllocationAndRepertoireAreAvailable(coordinator,
							piuTypeMo);
					handleCompatibilityList(ruDataHolder, swCompatibilityListXml,
							coordinator, piuTypeMo);
				}
			} else {
				makeSureSwAllocationAndRepertoireAreAvailable(coordinator,
						piuTypeMo);
				// Fallback for excepted products or a missing list: the installed LM of the
				// PiuType is handed straight to the SW-on-DU handler.
				final LoadModuleMoSU_Access localLoadModuleMo = loadModuleHelper.getInstalledLoadModuleMo(piuTypeMo,
						coordinator);
				// In this fallback, a confirm is sent only for node-control triggers; any other
				// caller gets DO_NOTHING.
				ruSwResult = triggeredFromNodeControl ? SEND_CONFIRM : DO_NOTHING; 
				// The handler decides the final LM, GP and pre-installed flag, which are read back
				// from it immediately afterwards.
				ruHandlersHolder.getRuSwOnDuHandler().handleSwOnDu(
						localLoadModuleMo, ruDataHolder, coordinator);
				loadModuleMo = ruHandlersHolder.getRuSwOnDuHandler()
						.getLoadModuleMo();
				xpProgramMo = ruHandlersHolder.getRuSwOnDuHandler()
						.getXpProgramMo();
				preInstalledUsed = ruHandlersHolder.getRuSwOnDuHandler()
						.isPreInstalledUsed();
			}
		}
		// Runs after the loop, so the path reflects the final choice. Branches that already set a
		// preload path, or that end inconclusive, are left as they are.
		if (isLmFilePathNeeded()) {
			this.lmFilePath = this.loadModuleMo
					.getRealLoadModuleFilePath(coordinator);
		}
		logger.traceReturn(THIS_CLASS, "reconfigurePrograms()");
		// Returns either the newly resolved PiuType (specific or generic) or the current one when
		// a rule kept the old type.
		return piuTypeMo;
	}

	/**
	 * Returns true only when the RU's product number is a key in the map below and its revision is
	 * one of the strings listed for it. For example, KRC11866/1 with revision R1B/ hits, while the
	 * same number with R1C/ misses. Both values are matched exactly, including case and the
	 * trailing slash.
	 */
	private boolean inExceptionList(RuDataHolder ruDataHolder) {
		// The map is rebuilt on every call and holds fixed product-number keys mapped to lists of
		// excepted revisions.
		Map products = new HashMap();

		products.put("KRC11865/1",
				addExceptionalProductRevisions(new String[] { "R1F/", "R1D/" }));
		products.put("KRC11866/1",
				addExceptionalProductRevisions(new String[] { "R1B/" }));
	    products.put("KRC11873/1",
	            addExceptionalProductRevisions(new String[] { "R1D/" }));
		products.put("KRC11877/1",
				addExceptionalProductRevisions(new String[] { "R1F/", "R1H/" }));
	    products.put("KRC11891/1",
	            addExceptionalProductRevisions(new String[] { "R1C/" }));
		products.put("KRC161241/1", addExceptionalProductRevisions(new String[] { "R1F/", "R2A/" }));
		products.put("KRC161253/1", addExceptionalProductRevisions(new String[] { "R1G/", "R1A/" }));
		
		boolean hit = false;
		// A product number absent from the map returns false without looking at the revision.
		if (products.containsKey(ruDataHolder.getProductNumber())) {

			List temp = (List) products.get(ruDataHolder.getProductNumber());
			if (temp != null && temp.size() != 0) {
				// List.contains uses String.equals, so a revision differing only in case, or
				// lacking the trailing slash, does not count as a hit.
				if (temp.contains(ruDataHolder.getProductRevision())) {
					hit = true;
				}
			}
		}

		return hit;
	}

	/**
	 * Wraps the array in a fixed-size list backed by it, which is enough for the contains lookups
	 * in inExceptionList.
	 */
	private List addExceptionalProductRevisions(String[] strings) {
		return Arrays.asList(strings);
	}

	/**
	 * An LM file path is fetched only when an LM was chosen, no path has been set yet, and the
	 * result is not inconclusive. An inconclusive result comes from the preload branches, which
	 * provide their own path.
	 */
	private boolean isLmFilePathNeeded() {
		return (loadModuleMo != null) && "".equalsIgnoreCase(this.lmFilePath)
				&& (ruSwResult != SEND_INCONCLUSIVE);
	}

	/**
	 * Fallback for hardware with no specific PiuType. If a generic PiuType exists,
	 * handleGenericPiuType applies the matching rules to it; otherwise the no-match handler is
	 * used and the current PiuType is kept.
	 */
	private PiuTypeMoSU_Access tryGenericPiuType(
			final PiuTypeAccess currentPiuType,
			final RuDataHolder ruDataHolder,
			final String swCompatibilityListXml,
			final String runningLmcInfoXml, final Coordinator coordinator)
			throws MoAccessException {

		// Only an incompatible-HW or incorrect-list outcome in handleGenericPiuType replaces this
		// default; the no-match and running or pre-installed paths keep it.
		ruSwResult = SEND_CONFIRM; // OK result, i.e. default
		final PiuTypeMoSU_Access genericPiuTypeMo = piuTypeHelper.getGenericPiuTypeForHwPid(
				ruDataHolder, genericMaoContext);
		PiuTypeMoSU_Access piuTypeMo;
		// There is no generic PiuType either, so there is nothing to match against.
		if (genericPiuTypeMo == null) {
			ruHandlersHolder.getRuNoMatchHandler().handleNoMatch(
					ruDataHolder, coordinator);
			loadModuleMo = ruHandlersHolder.getRuNoMatchHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuNoMatchHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuNoMatchHandler()
					.isPreInstalledUsed();
			// The current PiuType is returned so that reconfigurePrograms keeps the RU on its
			// existing type.
			piuTypeMo = (PiuTypeMoSU_Access) currentPiuType;
		} else {
			// The returned PiuType is either the generic one or, on hardware incompatibility, the
			// current one.
			piuTypeMo = handleGenericPiuType((PiuTypeMoSU_Access) currentPiuType,
					genericPiuTypeMo, ruDataHolder,
					runningLmcInfoXml, swCompatibilityListXml, coordinator);
		}
		return piuTypeMo;
	}

	/**
	 * Decides whether the running-LMC info should drive the choice. This requires that both XML
	 * strings are present, the compatibility list is correct, the running info matches the list,
	 * and the running SW differs from the pre-installed SW when one is listed.
	 */
	private boolean isRunningLmcInfoSpecified(final String runningLmcInfoXml,
			final String swCompatibilityListXml,
			final RuDataHolder ruDataHolder,
			final Coordinator coordinator) throws SwMatchingException,
			MoAccessException {

		boolean isRunningLmcInfoSpecified = false;
		// The sentinel string is placed first, so a null runningLmcInfoXml counts as present here
		// rather than throwing.
		boolean runningSwPresent = !"NoRuNnInGLmCiNfOsPeCiFiEd"
				.equals(runningLmcInfoXml);
		// This throws NullPointerException if no compatibility-list string is passed at all.
		boolean compListPresent = !swCompatibilityListXml
				.equals("NoCoMpAtIbIlItYlIsTsPeCiFiEd");

		// When either input is missing, the method returns false without parsing and leaves the
		// result and handler state untouched.
		if (runningSwPresent && compListPresent) {

			SwCompatibilityListXmlParser swCompatibilityListXmlParser = new SwCompatibilityListXmlParser();
			swCompatibilityListXmlParser.parse(swCompatibilityListXml);

			SwCompatibilityListHolder swCompatibilityListHolder = swCompatibilityListXmlParser.getSwCompatibilityListHolder();

			// An incorrect list goes to the else branch, which sets a reject result and chooses an
			// LM and GP before the main loop even starts.
			if (swCompatibilityListHolder.isCompatibilityListCorrect()) {
				LmcListHolder runningLmcListHolder;
				try {
					// getRunningSw throws SwMatchingException when the running info does not match
					// the list. That is treated as "no running info" rather than as an error.
					runningLmcListHolder = swCompatibilityListHolder.getRunningSw(runningLmcInfoXml);
				} catch (SwMatchingException sme) {
					logger.traceGeneral(THIS_CLASS, "The compability list did not match"
							+ " the running LMC. The running LMC info will not be used.");
					// An early return keeps the running info out of the decision; ruSwResult and
					// the chosen programs stay as they were.
					return false;
				}
				// Both sides are normalized before comparing, so formatting differences in the two
				// lists do not make identical SW look different.
				final String runningProductNumber = ProductNumberHelper.normalize(runningLmcListHolder
						.getProductNumber());
				final String runningProductRevision = ProductNumberHelper.normalize(runningLmcListHolder
						.getProductRevision());

				// This may return null when the list gives no pre-installed SW. In that case a
				// matched running entry is enough.
				LmcListHolder preinstalledLmcListHolder = swCompatibilityListHolder
						.getPreInstalledSw();

				// Set before the pre-installed comparison, so it stays true when no pre-installed
				// entry exists.
				isRunningLmcInfoSpecified = true;

				if (preinstalledLmcListHolder != null) {
					final String preinstalledProductNumber = ProductNumberHelper.normalize(preinstalledLmcListHolder.getProductNumber());
					final String preinstalledProductRevision = ProductNumberHelper.normalize(preinstalledLmcListHolder.getProductRevision());

					// The comparison is case-insensitive on normalized values. Running SW equal to
					// the pre-installed SW is not treated as running info, which lets the
					// pre-installed rules decide instead.
					final boolean runningSameAsPreinstalled = runningProductNumber.equalsIgnoreCase(preinstalledProductNumber) && runningProductRevision.equalsIgnoreCase(preinstalledProductRevision);

					// runningSwPresent is already true inside this branch, so the result is simply
					// whether running and pre-installed differ.
					isRunningLmcInfoSpecified = !runningSameAsPreinstalled && runningSwPresent;
				}

			} else {
				// An incorrect list is handled right here, because the rest of reconfigurePrograms
				// only sees a false return from this method.
				ruSwResult = SEND_REJECT; // 2 means => Incorrect Compatibility List
				logger.traceGeneral(THIS_CLASS, "Compatibility list is faulty: \""
						+ swCompatibilityListXml + "\"");

				// The chosen LM, GP and pre-installed flag are read back from the handler right
				// after its handle call, as everywhere else in this class.
				ruHandlersHolder.getRuIncorrectCompatibilityListHandler().handleIncorrectCompatibilityList(ruDataHolder, coordinator);
				loadModuleMo = ruHandlersHolder.getRuIncorrectCompatibilityListHandler().getLoadModuleMo();
				xpProgramMo = ruHandlersHolder.getRuIncorrectCompatibilityListHandler().getXpProgramMo();
				preInstalledUsed = ruHandlersHolder.getRuIncorrectCompatibilityListHandler().isPreInstalledUsed();
			}
		}
		// Returns false for missing inputs, an incorrect list, or unmatched running info, and also
		// when the running SW equals the pre-installed SW.
		return isRunningLmcInfoSpecified;
	}

	/**
	 * Parses the list again and either applies the correct-list rules (pre-installed or SW on DU)
	 * or, when the list is faulty, the incorrect-list handler with a reject result.
	 */
	private void handleCompatibilityList(final RuDataHolder ruDataHolder,
			final String swCompatibilityListXml,
			final Coordinator coordinator, PiuTypeMoSU_Access piuTypeMo)
			throws MoAccessException {

		SwCompatibilityListXmlParser swCompatibilityListXmlParser = new SwCompatibilityListXmlParser();
		swCompatibilityListXmlParser.parse(swCompatibilityListXml);

		SwCompatibilityListHolder swCompatibilityListHolder = swCompatibilityListXmlParser
				.getSwCompatibilityListHolder();

		// A correct list gives a confirm result before the detailed matching. Neither
		// handleCorrectCompatibilityList nor the handlers it calls change it here.
		if (swCompatibilityListHolder.isCompatibilityListCorrect()) {
			ruSwResult = SEND_CONFIRM; // 1 means => correct Compatibility List, i.e. ok
							// result
			handleCorrectCompatibilityList(piuTypeMo,
					swCompatibilityListHolder, ruDataHolder, coordinator);
		} else {
			// A faulty list is rejected and the incorrect-list handler picks the LM and GP.
			ruSwResult = SEND_REJECT; // 2 means => Incorrect Compatibility List
			logger.traceGeneral(THIS_CLASS, "Compatibility list is faulty: \""
					+ swCompatibilityListXml + "\"");
			ruHandlersHolder.getRuIncorrectCompatibilityListHandler()
					.handleIncorrectCompatibilityList(ruDataHolder, coordinator);
			loadModuleMo = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler().getLoadModuleMo();
			xpProgramMo = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler().getXpProgramMo();
			preInstalledUsed = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler()
					.isPreInstalledUsed();
		}
	}

	/**
	 * Shared by the known and generic PiuType paths. It always sets a reject result, and copies
	 * only the LM and GP from the handler, so preInstalledUsed keeps its value from before.
	 */
	private void handleIncompatiblePiuTypes(final RuDataHolder ruDataHolder,
			final Coordinator coordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "handleIncompatiblePiuTypes()");
		// Set before the handler call, so the reject holds even if the handler throws partway
		// through.
		ruSwResult = SEND_REJECT;
		ruHandlersHolder.getRuIncompatibleHwHandler().handleIncompatibleHw(
				ruDataHolder, coordinator);
		loadModuleMo = ruHandlersHolder.getRuIncompatibleHwHandler()
				.getLoadModuleMo();
		xpProgramMo = ruHandlersHolder.getRuIncompatibleHwHandler()
				.getXpProgramMo();
		logger.traceReturn(THIS_CLASS, "handleIncompatiblePiuTypes()");
	}

	/**
	 * Removes all xpPrograms that have the adminState disabled.
	 * 
	 * @param readLockNeeded
	 *            Whether a read lock is needed.
	 * @param localCoordinator
	 *            The coordinator to use in this process.
	 * 
	 * @throws MoAccessException
	 *             if a MO fail.
	 */
	@Override
	public void removeDisabledPrograms(final boolean readLockNeeded,
			final Coordinator localCoordinator) throws MoAccessException {
		// The whole deletion, including any locking requested through readLockNeeded, is done by
		// the XP program helper.
		logger.traceEnter(THIS_CLASS, "removeDisabledPrograms()");
		this.xpProgramHelper.deleteDisabledPrograms(readLockNeeded, localCoordinator);
		logger.traceReturn(THIS_CLASS, "removeDisabledPrograms()");
	}

	/**
	 * Applies the matching rules to a generic PiuType. The branches are checked in order: hardware
	 * incompatibility, then running SW, then pre-installed SW, then no match, then incorrect list.
	 * It returns the generic PiuType, except after incompatibility, when it returns the current
	 * one.
	 */
	private PiuTypeMoSU_Access handleGenericPiuType(
			final PiuTypeMoSU_Access currentPiuType,
			final PiuTypeMoSU_Access genericPiuType,
			final RuDataHolder ruDataHolder,
			final String runningLmcInfoXml,
			final String swCompatibilityListXml,
			final Coordinator localCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "handleGenericPiuType()");
		PiuTypeMoSU_Access piuType = genericPiuType;
		// SW allocation and repertoire are ensured for the generic PiuType before any branch,
		// including the incompatible-HW branch.
		makeSureSwAllocationAndRepertoireAreAvailable(localCoordinator,
				genericPiuType);
		SwCompatibilityListXmlParser swCompatibilityListXmlParser = new SwCompatibilityListXmlParser();
		swCompatibilityListXmlParser.parse(swCompatibilityListXml);
		SwCompatibilityListHolder swCompatibilityListHolder = swCompatibilityListXmlParser
				.getSwCompatibilityListHolder();
		// The holder is fetched again for the check, but it is the same parsed result used in the
		// branches below.
		final boolean compatibilityListCorrect = swCompatibilityListXmlParser
				.getSwCompatibilityListHolder()
				.isCompatibilityListCorrect();
		// The hardware check comes first, so an incompatible RU is rejected even when its
		// compatibility list is faulty.
		if (HwCompatibilityChecker.checkHwIncompatibility(
				(PiuTypeMo) currentPiuType, (PiuTypeMo) genericPiuType,
				localCoordinator)) {

			// The old Hw PID is incompatible with the new Hw PID, don't check
			// any LM combos!
			logger.traceGeneral(THIS_CLASS, "Incompatible PiuTypes detected for Generic PiuType");
			handleIncompatiblePiuTypes(ruDataHolder, localCoordinator);
			// The current PiuType is returned so that the RU keeps its old type.
			piuType = currentPiuType; // Incompatible HW has been detected =>
			// return old PiuType

		} else if (compatibilityListCorrect && this.runningSwIndicated) {
			// runningSwIndicated is true only after getRunningSw has accepted these same two XML
			// strings in isRunningLmcInfoSpecified.
			logger.traceGeneral(THIS_CLASS, "Running SW indicated for Generic PiuType");
			// For a generic PiuType the running SW is handled like pre-installed SW, with no
			// comparison against the SW on the DU.
			LmcListHolder runningLmcListHolder = swCompatibilityListHolder
					.getRunningSw(runningLmcInfoXml);

			ruHandlersHolder.getRuRunningSwHandler()
					.handleRunningSwLikePreInstalledSw(runningLmcListHolder,
							ruDataHolder, localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuRunningSwHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuRunningSwHandler()
					.getXpProgramMo();
			// The flags are set here directly rather than read from the handler, so this path
			// always reports running SW as used and pre-installed as not used.
			this.preInstalledUsed = false;
			this.runningSwUsed = true;

		} else if (compatibilityListCorrect
				&& swCompatibilityListHolder.isPreInstalledSupported()) {
			// The list is correct and allows pre-installed SW, but there is no usable running
			// info.
			logger.traceGeneral(THIS_CLASS, "Pre-installed SW indicated for Generic PiuType");

			LmcListHolder preInstalledLmcListHolder = swCompatibilityListHolder
					.getPreInstalledSw();

			// The true first argument distinguishes this generic-PiuType call from the
			// known-PiuType call, which passes false.
			ruHandlersHolder.getRuPreInstalledSwHandler()
					.handlePreInstalledSw(true, preInstalledLmcListHolder,
							ruDataHolder, localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuPreInstalledSwHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuPreInstalledSwHandler()
					.getXpProgramMo();
			this.preInstalledUsed = ruHandlersHolder
					.getRuPreInstalledSwHandler().isPreInstalledUsed();
			this.runningSwUsed = false;

		} else if (compatibilityListCorrect) {
			// The list is correct but offers neither running nor pre-installed SW, so the no-match
			// handler chooses the LM and GP.
			logger.traceGeneral(THIS_CLASS, "Generic PiuType, but no running nor pre-installed SW available");

			ruHandlersHolder.getRuNoMatchHandler().handleNoMatch(ruDataHolder,
					localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuNoMatchHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuNoMatchHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuNoMatchHandler()
					.isPreInstalledUsed();
			this.runningSwUsed = false;

		} else {
			// A faulty list is rejected here, overriding the confirm default set in
			// tryGenericPiuType.
			ruSwResult = SEND_REJECT; // 2 means => Incorrect Compatibility List
			logger.traceGeneral(THIS_CLASS, "Compatibility list is faulty: \""
					+ swCompatibilityListXml + "\"");
			ruHandlersHolder.getRuIncorrectCompatibilityListHandler()
					.handleIncorrectCompatibilityList(ruDataHolder,
							localCoordinator);
			loadModuleMo = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler().getLoadModuleMo();
			xpProgramMo = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler().getXpProgramMo();
			preInstalledUsed = ruHandlersHolder
					.getRuIncorrectCompatibilityListHandler()
					.isPreInstalledUsed();
			this.runningSwUsed = false;
		}
		logger.traceReturn(THIS_CLASS, "handleGenericPiuType()");
		return piuType;
	}

	/**
	 * Used for a correct list on a known PiuType. If the list supports pre-installed SW, the
	 * installed LM is matched against it; otherwise the installed LM on the DU is used as is.
	 */
	private void handleCorrectCompatibilityList(final PiuTypeMoSU_Access piuTypeMo,
			final SwCompatibilityListHolder swCompatibilityListHolder,
			final RuDataHolder ruDataHolder, final Coordinator localCoordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "handleCorrectCompatibilityList()");
		// When pre-installed SW is supported, the decision between no match, pre-installed and SW
		// on DU is made by matching in handleKnownPiuTypePreInstalled.
		if (swCompatibilityListHolder.isPreInstalledSupported()) {
			final LmcListHolder preInstalledLmcListHolder = swCompatibilityListHolder
					.getPreInstalledSw();

			handleKnownPiuTypePreInstalled(piuTypeMo,
					preInstalledLmcListHolder, ruDataHolder, localCoordinator);

		} else {
			// Without pre-installed support, the installed LM of the PiuType is passed straight to
			// the SW-on-DU handler.
			final LoadModuleMoSU_Access localLoadModuleMo = this.loadModuleHelper.getInstalledLoadModuleMo(piuTypeMo,
					localCoordinator);
			ruHandlersHolder.getRuSwOnDuHandler().handleSwOnDu(
					localLoadModuleMo, ruDataHolder, localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuSwOnDuHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuSwOnDuHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuSwOnDuHandler()
					.isPreInstalledUsed();
		}
		logger.traceReturn(THIS_CLASS, "handleCorrectCompatibilityList()");
	}

	/**
	 * Matches the installed LM's product data against the pre-installed entry of the list. The
	 * matcher's result then picks the no-match, pre-installed or SW-on-DU handler.
	 */
	private void handleKnownPiuTypePreInstalled(
			final PiuTypeMoSU_Access piuTypeMo,
			final LmcListHolder preInstalledLmcListHolder,
			final RuDataHolder ruDataHolder, final Coordinator localCoordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "handleKnownPiuTypePreInstalled()");
		// The program configuration is read through the coordinator before the installed LM is
		// looked up.
		piuTypeMo.getProgramConfiguration(localCoordinator);
		final LoadModuleMoSU_Access localLoadModuleMo = this.loadModuleHelper.getInstalledLoadModuleMo(piuTypeMo,
				localCoordinator);
		final Struct loadModuleProductData = localLoadModuleMo.getProductData(
				localCoordinator);
		// The integer result selects the handler: 0 goes to no match, 1 to pre-installed, 2 to SW
		// on DU. Any other value is only logged, which leaves the LM and GP from earlier.
		final int matchingResult = CompatibilityListSwMatcher.matchAgainstLm(loadModuleProductData, preInstalledLmcListHolder);
		// Both flags are cleared first, so a case that does not set them reports false.
		this.preInstalledUsed = false;
		this.runningSwUsed = false;

		switch (matchingResult) {
		// The no-match handler decides the programs and the pre-installed flag.
		case 0:
			ruHandlersHolder.getRuNoMatchHandler().handleNoMatch(ruDataHolder,
					localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuNoMatchHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuNoMatchHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuNoMatchHandler()
					.isPreInstalledUsed();
			break;

		// The flag is set true before the call, but it is overwritten right after with the value
		// the pre-installed handler reports.
		case 1:
			this.preInstalledUsed = true;
			ruHandlersHolder.getRuPreInstalledSwHandler()
					.handlePreInstalledSw(false, preInstalledLmcListHolder,
							ruDataHolder, localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuPreInstalledSwHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuPreInstalledSwHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuPreInstalledSwHandler()
					.isPreInstalledUsed();
			break;

		// The installed LM on the DU is kept, by way of the SW-on-DU handler.
		case 2:
			ruHandlersHolder.getRuSwOnDuHandler().handleSwOnDu(
					localLoadModuleMo, ruDataHolder, localCoordinator);
			loadModuleMo = ruHandlersHolder.getRuSwOnDuHandler()
					.getLoadModuleMo();
			xpProgramMo = ruHandlersHolder.getRuSwOnDuHandler()
					.getXpProgramMo();
			preInstalledUsed = ruHandlersHolder.getRuSwOnDuHandler()
					.isPreInstalledUsed();
			break;

		// An unexpected matcher value is logged as an error, and no handler runs.
		default:
			logger.traceError(THIS_CLASS, "Unknown matching result: "
					+ matchingResult);
			break;
		}
		logger.traceReturn(THIS_CLASS, "handleKnownPiuTypePreInstalled()");
	}

	/**
	 * Returns true only when the running info does not match the list. In that case it also clears
	 * runningSwIndicated, so the next loop pass in reconfigurePrograms takes the
	 * compatibility-list branch.
	 */
	private boolean handleRunningLmcInfo(final PiuTypeMoSU_Access piuTypeMo,
			final RuDataHolder ruDataHolder, final String swCompatibilityListXml,
			final String runningLmcInfoXml, final Coordinator localCoordinator)
			throws MoAccessException {

		logger.traceEnter(THIS_CLASS, "handleRunningLmcInfo()");
		boolean needToRecofigurePrograms = false;

		LmcListHolder runningLmcListHolder = null;
		SwCompatibilityListXmlParser swCompatibilityListXmlParser = new SwCompatibilityListXmlParser();
		swCompatibilityListXmlParser.parse(swCompatibilityListXml);
		SwCompatibilityListHolder swCompatibilityListHolder = swCompatibilityListXmlParser
				.getSwCompatibilityListHolder();

		// handleFoundRunningLmcInfo runs only when getRunningSw succeeds. A SwMatchingException
		// from getRunningSw skips it and is caught below.
		try {
			runningLmcListHolder = swCompatibilityListHolder
					.getRunningSw(runningLmcInfoXml);
			handleFoundRunningLmcInfo(runningLmcListHolder, piuTypeMo,
					ruDataHolder, swCompatibilityListHolder, localCoordinator);

		} catch (SwMatchingException sme) {
			// Clearing the flag is what stops the loop from choosing this branch again on the
			// retry.
			this.runningSwIndicated = false;
			needToRecofigurePrograms = true;
			logger.traceGeneral(THIS_CLASS,	"The compability list did not match" +
							" the running LMC. The running LMC info will be removed.");
			logger.traceGeneral(THIS_CLASS, "runningSwIndicated: " + this.runningSwIndicated);
		}
		logger.traceReturn(THIS_CLASS, "handleRunningLmcInfo()");
		return needToRecofigurePrograms;
	}

	/**
	 * Compares the running SW on the RU with the installed LM on the DU, and checks whether the
	 * DU's SW appears in the compatibility list. It then delegates to the same-product-number
	 * rules or the different-product-number rules.
	 */
	private void handleFoundRunningLmcInfo(final LmcListHolder runningLmcListHolder,
			final PiuTypeMoSU_Access piuTypeMo, final RuDataHolder ruDataHolder,
			final SwCompatibilityListHolder swCompatibilityListHolder,
			final Coordinator localCoordinator) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "handleFoundRunningLmcInfo()");
		piuTypeMo.getProgramConfiguration(localCoordinator);

		final LoadModuleMoSU_Access localLoadModuleMo = this.loadModuleHelper.getInstalledLoadModuleMo(piuTypeMo,
				localCoordinator);
		final Struct loadModuleProductData = localLoadModuleMo.getProductData(
				localCoordinator);

		// Product numbers are converted on both sides before comparing, but revisions are used as
		// given, with only case ignored later.
		final String runningProductNumber = ProductNumberHelper
				.convertProductNumber(runningLmcListHolder.getProductNumber());
		final String runningProductRevision = runningLmcListHolder
				.getProductRevision();

		final String swOnDuProductNumber = ProductNumberHelper
				.convertProductNumber(loadModuleProductData.getValue(
						"productNumber").toString());
		final String swOnDuProductRevison = loadModuleProductData.getValue(
				"productRevision").toString();

		// Yields null when the DU's number and revision are not in the list. That null is the
		// reason for the boolean computed just below.
		final LmcListHolder duSwLmcListHolder = ruLmOnDuPresentInCompatibilityList(
				swOnDuProductNumber, swOnDuProductRevison,
				swCompatibilityListHolder);
		final boolean duSwPresentInCompatibilityList = duSwLmcListHolder != null;
		final boolean isProductNumberSame = runningProductNumber
				.equalsIgnoreCase(swOnDuProductNumber);
		// runningSwUsed and lmFilePath are reset here, so only the branch finally taken can set
		// them, for example a preload path or a kept running SW.
		this.runningSwUsed = false; // Will be overwritten below if needed.
		this.lmFilePath = "";

		logger.traceDebug(
				THIS_CLASS,
				"Handling radio with already running software. \n"
						+ "Running Software on RU:  " + runningProductNumber
						+ "-" + runningProductRevision + "\n"
						+ "Delieved Software on DU: " + swOnDuProductNumber
						+ "-" + swOnDuProductRevison);
		// Equal product numbers go to revision comparison; different ones go to compatibility
		// checks between the two LMC entries.
		if (isProductNumberSame) {
			handleRunningWithSameProductNumber(runningLmcListHolder,
					ruDataHolder, localCoordinator, localLoadModuleMo,
					loadModuleProductData, duSwLmcListHolder,
					duSwPresentInCompatibilityList);
		} else {
			handleRunningWithOtherProductNumber(runningLmcListHolder,
					ruDataHolder, localCoordinator, localLoadModuleMo,
					loadModuleProductData, duSwLmcListHolder,
					duSwPresentInCompatibilityList);
		}
		logger.traceReturn(THIS_CLASS, "handleFoundRunningLmcInfo()");
	}

	/**
	 * Handles running SW whose product number differs from the SW on the DU. The choice is to keep
	 * running SW that is compatible with the DU, use the DU's SW if it accepts the running SW,
	 * reject, or request a preload with an inconclusive result.
	 */
	private void handleRunningWithOtherProductNumber(
			final LmcListHolder runningLmcListHolder,
			final RuDataHolder ruDataHolder, final Coordinator localCoordinator,
			final LoadModuleMoSU_Access localLoadModuleMo,
			final Struct loadModuleProductData,
			final LmcListHolder duSwLmcListHolder,
			final boolean duSwPresentInCompatibilityList)
			throws MoAccessException {
		logger.traceDebug(THIS_CLASS, "Product numbers differ between RU and DU.");
		final String runningProductNumber = ProductNumberHelper
				.convertProductNumber(runningLmcListHolder.getProductNumber());
		final String runningProductRevision = runningLmcListHolder
				.getProductRevision();
		final String swOnDuProductNumber = ProductNumberHelper
				.convertProductNumber(loadModuleProductData.getValue(
						"productNumber").toString());
		final String swOnDuProductRevison = loadModuleProductData.getValue(
				"productRevision").toString();
		RuHandler ruHandlerUsed = null;

		// First it checks whether the running SW's LMC entry accepts the DU's product number and
		// revision; if so, the running SW is kept.
		if (CompatibilityListSwMatcher
				.isProductNumberAndRevisonCompatibleWithLmc(
						swOnDuProductNumber, swOnDuProductRevison,
						runningLmcListHolder)) {
			logger.traceDebug(THIS_CLASS, "Software on RU is compatible with DU, keeping the running SW.");
			logger.info(
					THIS_CLASS,
					"For the radio with LDN \""
							+ ruDataHolder.getLdn()
							+ "\", the running radio software "
							+ runningProductNumber
							+ "_"
							+ runningProductRevision
							+ " is compatible with the system desired one "
							+ swOnDuProductNumber + "_" + swOnDuProductRevison);

			// The true argument is passed to the running-SW handler in this compatible case.
			ruHandlersHolder.getRuRunningSwHandler()
					.handleRunningSwChangedProductNumber(true, ruDataHolder,
							runningLmcListHolder, localCoordinator);
			ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

			// runningSwUsed is set true only here in this method; every other outcome leaves the
			// false set by the caller.
			this.ruSwResult = SEND_CONFIRM; // 1 means => Running SW on RU or new DU SW.
									// Result is OK.
			this.runningSwUsed = true;
		} else { // The running SW didn't match the SW on DU
			logger.traceDebug(THIS_CLASS, "Software on RU is NOT compatible with DU; inspecting SW on DU.");
			logger.info(
					THIS_CLASS,
					"For the radio with LDN \""
							+ ruDataHolder.getLdn()
							+ "\", the running radio software "
							+ runningProductNumber
							+ "_"
							+ runningProductRevision
							+ " is NOT compatible with the system desired one "
							+ swOnDuProductNumber + "_" + swOnDuProductRevison);

			// The DU's SW has its own entry in the list, so its compatibility with the running SW
			// can be checked in the opposite direction.
			if (duSwPresentInCompatibilityList) {
				logger.traceDebug(THIS_CLASS, "Compatibility list for DU is known.");
				// The opposite check asks whether the DU's LMC entry accepts the running SW's
				// number and revision.
				if (CompatibilityListSwMatcher
						.isProductNumberAndRevisonCompatibleWithLmc(
								runningProductNumber, runningProductRevision,
								duSwLmcListHolder)) {
					logger.traceDebug(THIS_CLASS, "SW on DU is compatible with running SW on DU, using SW on DU.");
					logger.info(
							THIS_CLASS,
							"For the radio with LDN \""
									+ ruDataHolder.getLdn()
									+ "\", the system desired radio software "
									+ swOnDuProductNumber
									+ "_"
									+ swOnDuProductRevison
									+ "" + " is compatible with the running one "
									+ runningProductNumber + "_"
									+ runningProductRevision);

					// Need to set the LoadModuleMo.userLabel to reflect the
					// real LM file path.
					setLoadModuleUserLabel(localLoadModuleMo,
							localCoordinator);
					// The user label is written before the SW-on-DU handler runs, so the LM
					// carries the marker while the handler picks the programs.
					ruHandlersHolder.getRuSwOnDuHandler().handleSwOnDu(
							localLoadModuleMo, ruDataHolder, localCoordinator);
					ruHandlerUsed = ruHandlersHolder.getRuSwOnDuHandler();

					this.ruSwResult = SEND_CONFIRM;

				} else {
					logger.traceDebug(THIS_CLASS, "SW on DU is incompatible with current SW on RU.");
					// Neither side accepts the other, so the running-SW handler handles the
					// incompatibility and the result is reject.
					ruHandlersHolder
							.getRuRunningSwHandler()
							.handleIncompatibleSw(ruDataHolder,
									localCoordinator);
					ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

					this.ruSwResult = SEND_REJECT;
				}

			} else { // Didn't match the running SW and the DU SW is not
						// in the compatibility list => request preload.
				logger.traceDebug(THIS_CLASS,
						"Compatibility list for DU is NOT known; requesting preload with INCONCLUSIVE answer.");
				// The preload path is returned by the handler. Because the result becomes
				// inconclusive, isLmFilePathNeeded later keeps this path.
				this.lmFilePath = ruHandlersHolder.getRuRunningSwHandler()
						.handleRunningSwWithPreLoad(localLoadModuleMo,
								localCoordinator);
				ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

				this.ruSwResult = SEND_INCONCLUSIVE;
			}
		}
		// Every branch above assigns ruHandlerUsed, so the results are always read from the
		// handler that actually ran.
		this.loadModuleMo = ruHandlerUsed.getLoadModuleMo();
		this.xpProgramMo = ruHandlerUsed.getXpProgramMo();
		this.preInstalledUsed = ruHandlerUsed.isPreInstalledUsed();
	}

	/**
	 * Handles running SW with the same product number as the DU's SW. Equal revisions use the DU's
	 * SW. A newer DU revision is upgraded when the DU's SW is listed and otherwise preloaded. An
	 * older DU revision lets the running-SW handler decide.
	 */
	private void handleRunningWithSameProductNumber(
			final LmcListHolder runningLmcListHolder,
			final RuDataHolder ruDataHolder, final Coordinator localCoordinator,
			final LoadModuleMoSU_Access localLoadModuleMo,
			final Struct loadModuleProductData,
			final LmcListHolder duSwLmcListHolder,
			final boolean duSwPresentInCompatibilityList)
			throws MoAccessException, RevisionHolder.RevisionParseException {
		RuHandler ruHandlerUsed = null;
		final String runningProductNumber = ProductNumberHelper
				.convertProductNumber(runningLmcListHolder.getProductNumber());
		final String runningProductRevision = runningLmcListHolder
				.getProductRevision();
		final String swOnDuProductRevison = loadModuleProductData.getValue(
				"productRevision").toString();

		logger.traceDebug(THIS_CLASS,
				"Product numbers for SW on RU and DU are equal: " + runningProductNumber);
		// The comparison ignores case, so "R2A" and "r2a" count as equal and the DU's SW is used
		// with a confirm.
		if (runningProductRevision.equalsIgnoreCase(swOnDuProductRevison)) {

			logger.traceDebug(THIS_CLASS,
					"Product revisions for SW on RU and DU equal: " + runningProductRevision);
			logger.info(
					THIS_CLASS,
					"For the radio with LDN \""
							+ ruDataHolder.getLdn()
							+ "\", the running radio software "
							+ runningProductNumber
							+ "_"
							+ runningProductRevision
							+ " is compatible with the system desired one "
							+ runningProductNumber + "_" + swOnDuProductRevison);

			ruHandlersHolder.getRuSwOnDuHandler().handleSwOnDu(
					localLoadModuleMo, ruDataHolder, localCoordinator);
			ruHandlerUsed = ruHandlersHolder.getRuSwOnDuHandler();

			this.ruSwResult = SEND_CONFIRM;
		} else if (CompatibilityListSwMatcher.isGreaterThan(
				swOnDuProductRevison, runningProductRevision, true)) { // => SW
																		// on DU
																		// is
																		// newer
																		// than
																		// the
																		// current
																		// SW
																		// on RU
			logger.traceDebug(
					THIS_CLASS,
					"SW on DU is newer than on RU: " + swOnDuProductRevison + " > " + runningProductRevision);
			// This case is reached when the DU's revision is greater under isGreaterThan with its
			// third argument set to true.
			logger.info(
					THIS_CLASS,
					"For the radio with LDN \""
							+ ruDataHolder.getLdn()
							+ "\", the running radio software "
							+ runningProductNumber
							+ "_"
							+ runningProductRevision
							+ " is NOT compatible with the system desired one "
							+ runningProductNumber + "_" + swOnDuProductRevison);

			// An upgrade decision needs the DU's own list entry; without it, a preload is
			// requested instead.
			if (duSwPresentInCompatibilityList) {
				logger.traceDebug(THIS_CLASS, "Compatibility list for SW on DU is available.");
				// The marker label is set before the handler decides, as in the
				// different-product-number path.
				setLoadModuleUserLabel(localLoadModuleMo, localCoordinator);
				// The handler returns the result code itself, so this branch may end in confirm or
				// in another result; only confirm is logged below.
				this.ruSwResult = ruHandlersHolder.getRuRunningSwHandler()
						.handleRunningSwDuSwNewer(ruDataHolder,
								duSwLmcListHolder, runningLmcListHolder,
								localLoadModuleMo, localCoordinator);

				ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

				if (this.ruSwResult == SEND_CONFIRM) {
					logger.info(
							THIS_CLASS,
							"For the radio with LDN \""
									+ ruDataHolder.getLdn()
									+ "\", the system desired radio software "
									+ runningProductNumber
									+ "_"
									+ swOnDuProductRevison
									+ "" + " is compatible with the running one "
									+ runningProductNumber + "_"
									+ runningProductRevision);
				}
			} else {
				logger.traceDebug(THIS_CLASS,
						"Compatibility list for SW on DU is NOT available. Requesting preload with INCONCLUSIVE answer.");

				// With no list entry for the DU's SW, a preload path is requested, and the
				// inconclusive result keeps it from being replaced later.
				this.lmFilePath = ruHandlersHolder.getRuRunningSwHandler()
						.handleRunningSwWithPreLoad(localLoadModuleMo,
								localCoordinator);

				ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

				this.ruSwResult = SEND_INCONCLUSIVE;
			}
		} else { // SW on RU is newer than on DU: running
					// revision > SW on DU revision
			logger.traceDebug(THIS_CLASS, "SW on RU is newer than on DU: " + runningProductRevision + " > " + swOnDuProductRevison);
			// The running revision is newer than the DU's, and the handler decides whether the RU
			// may keep it by returning the result code.
			this.ruSwResult = ruHandlersHolder.getRuRunningSwHandler()
					.handleDuSwOlderThanRunningSw(ruDataHolder,
							loadModuleProductData, runningLmcListHolder,
							localCoordinator);
			ruHandlerUsed = ruHandlersHolder.getRuRunningSwHandler();

			// The running SW counts as used only if the handler confirmed keeping it.
			this.runningSwUsed = this.ruSwResult == SEND_CONFIRM;
			
			if (this.ruSwResult == SEND_CONFIRM) {
				logger.info(THIS_CLASS,
						"For the radio with LDN \"" + ruDataHolder.getLdn()
								+ "\", the running radio software "
								+ runningProductNumber + "_"
								+ runningProductRevision
								+ " is compatible with the system desired one "
								+ runningProductNumber + "_" + swOnDuProductRevison);
			}
		}
		// As in the other-product-number path, every branch assigns ruHandlerUsed before these
		// reads.
		this.loadModuleMo = ruHandlerUsed.getLoadModuleMo();
		this.xpProgramMo = ruHandlerUsed.getXpProgramMo();
		this.preInstalledUsed = ruHandlerUsed.isPreInstalledUsed();
	}

	/**
	 * Writes a fixed marker into the LM's userLabel through the coordinator. The trace message
	 * says it signals that the real LM file path should be used.
	 */
	private void setLoadModuleUserLabel(
			final LoadModuleMoSU_Access localLoadModuleMoAccess,
			final Coordinator localCoordinator) throws MoAccessException {
		// The cast requires the access object to be a LoadModuleMo instance at runtime; otherwise
		// it throws ClassCastException.
		LoadModuleMo localLoadModuleMo = (LoadModuleMo) localLoadModuleMoAccess;
		localLoadModuleMo.setUserLabel("DoReAlLyUsErAaLfIlPaTh",
				localCoordinator);
		logger.traceGeneral(THIS_CLASS,
				"Set userLabel to indicate that real LM file path should be used");
	}


	/**
	 * Fetches the SW allocation handler from its factory on every call, and asks it to make sure
	 * SW allocation and repertoire exist for the given PiuType.
	 */
	private void makeSureSwAllocationAndRepertoireAreAvailable(final Coordinator coordinator, 
			final PiuTypeMoSU_Access piuTypeMo) throws MoAccessException {
		final SwAllocationHandler swAllocationHandler = SwAllocationHandlerFactory
				.getInstance().getSwAllocationHandler(this.genericMaoContext);
		swAllocationHandler.makeSureSwAllocationAndRepertoireAreAvailable(piuTypeMo, coordinator);
	}
	
	/**
	 * Linear search for the first list entry whose converted product number and raw revision equal
	 * the DU's values, ignoring case. It returns null when there is no match or the list has no
	 * entries.
	 */
	private LmcListHolder ruLmOnDuPresentInCompatibilityList(
			final String swOnDuProductNumber,
			final String swOnDuProductRevision,
			final SwCompatibilityListHolder swCompatibilityListHolder) {
		LmcListHolder duSwLmcListHolder = null;
		final LmcListHolder[] lmcListHolders = swCompatibilityListHolder
				.getLmcListHolders();

		for (int i = 0; i < lmcListHolders.length; i++) {
			final String productNumber = ProductNumberHelper
					.convertProductNumber(lmcListHolders[i].getProductNumber());
			final String productRevision = lmcListHolders[i]
					.getProductRevision();

			// The caller passes an already converted DU product number, so both sides of this
			// comparison are in converted form.
			if (productNumber.equalsIgnoreCase(swOnDuProductNumber)
					&& productRevision
							.equalsIgnoreCase(swOnDuProductRevision)) {
				duSwLmcListHolder = lmcListHolders[i];
				break;
			}
		}
		return duSwLmcListHolder;
	}

	@Override
	public String toString() {
		// Only the RU is printed; none of the selection state appears.
		return "\n\tUpgradeable Plug In Unit: " + auxPlugInUnitMao;
	}

	/**
	 * Creates each of the six rule handlers once for a given RU and context. Every handler is then
	 * reused for all calls on the owning object, which reads each handler's chosen LM, GP and
	 * pre-installed flag back right after calling it.
	 */
	private static class RuHandlersHolder {
		/**
		 * The handler for the RU No Match rule.
		 */
		private final RuNoMatchHandler ruNoMatchHandler;

		/**
		 * The handler for the RU Incorrect Compatibility List rule.
		 */
		private final RuIncorrectCompatibilityListHandler ruIncorrectCompatibilityListHandler;

		/**
		 * The handler for the RU Pre-installed SW rule.
		 */
		private final RuPreInstalledSwHandler ruPreInstalledSwHandler;

		/**
		 * The handler for the RU SW on DU rule.
		 */
		private final RuSwOnDuHandler ruSwOnDuHandler;

		/**
		 * The handler for the RU Running SW rule.
		 */
		private final RuRunningSwHandler ruRunningSwHandler;

		/**
		 * The handler for the RU Incompatible HW rule.
		 */
		private final RuIncompatibleHwHandler ruIncompatibleHwHandler;

		/**
		 * Creates a RU SW handler holder.
		 */
		public RuHandlersHolder(final AuxPlugInUnitMao theAuxPlugInUnitMao,
				final GenericMaoContext theGenericMaoContext) {
			// Each handler comes from its own factory singleton and is bound to the same RU and
			// MAO context as the owning object.
			this.ruNoMatchHandler = RuNoMatchHandlerFactory.getInstance()
					.getRuNoMatchHandler(theAuxPlugInUnitMao,
							theGenericMaoContext);

			this.ruIncorrectCompatibilityListHandler = RuIncorrectCompatibilityListHandlerFactory
					.getInstance().getRuIncorrectCompatibilityListHandler(
							theAuxPlugInUnitMao, theGenericMaoContext);

			this.ruPreInstalledSwHandler = RuPreInstalledSwHandlerFactory
					.getInstance().getRuPreInstalledSwHandler(
							theAuxPlugInUnitMao, theGenericMaoContext);

			this.ruSwOnDuHandler = RuSwOnDuHandlerFactory.getInstance()
					.getRuSwOnDuHandler(theAuxPlugInUnitMao,
							theGenericMaoContext);

			this.ruRunningSwHandler = RuRunningSwHandlerFactory.getInstance()
					.getRuRunningSwHandler(theAuxPlugInUnitMao,
							theGenericMaoContext);

			this.ruIncompatibleHwHandler = RuIncompatibleHwHandlerFactory
					.getInstance().getRuIncompatibleHwHandler(
							theAuxPlugInUnitMao, theGenericMaoContext);
		}

		/**
		 * Returns the RU No Match handler.
		 */
		public RuNoMatchHandler getRuNoMatchHandler() {
			return this.ruNoMatchHandler;
		}

		/**
		 * Returns the RU Incompatible HW handler.
		 */
		public RuIncompatibleHwHandler getRuIncompatibleHwHandler() {
			return this.ruIncompatibleHwHandler;
		}

		/**
		 * Returns the RU Incorrect Compatibility List handler.
		 */
		public RuIncorrectCompatibilityListHandler getRuIncorrectCompatibilityListHandler() {
			return this.ruIncorrectCompatibilityListHandler;
		}

		/**
		 * Returns the RU Pre-installed SW handler.
		 */
		public RuPreInstalledSwHandler getRuPreInstalledSwHandler() {
			return this.ruPreInstalledSwHandler;
		}

		/**
		 * Returns the RU SW on DU handler.
		 */
		public RuSwOnDuHandler getRuSwOnDuHandler() {
			return this.ruSwOnDuHandler;
		}

		/**
		 * Returns the RU Running SW handler.
		 */
		public RuRunningSwHandler getRuRunningSwHandler() {
			return this.ruRunningSwHandler;
		}
	}
}
