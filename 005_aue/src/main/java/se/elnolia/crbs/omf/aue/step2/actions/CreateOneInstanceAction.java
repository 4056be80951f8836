/*
 * Creates a single MO named by the "ldn" argument during the step-2 conversion, unless an MO with
 * that name already exists. The constructor copies the argument map. perform reads the LDN from
 * that copy and derives the MO type from it. It then scans the data accessor's MOs of that type,
 * and only when none matches does it require a persisted froId from the step-2 handler before
 * handing creation to Step2Util.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Util;

public class CreateOneInstanceAction implements MoDataAction {

	private static final Class THIS_CLASS = CreateOneInstanceAction.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * A private copy of the constructor arguments, so later puts to the caller's map do not change
	 * this action.
	 */
	private final Map paramMap = new HashMap();

	public CreateOneInstanceAction(final Map argMap) {
		this.paramMap.putAll(argMap);
	}

	@Override
	public void perform(final MoDataWrapper modatawrapper, final ConverterContext convertercontext, final Coordinator coordinator)
			throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "perform()");
		final String ldn = AueUtil.getAndCheckParamMapString(
				"ldn", this.paramMap,
				"The RDN is not specified in " + AueUtil.doubleQuote(this.getClass().getName()));
		final String moType = LdnUtil.getTypeNameFromLdn(ldn);
		// Looked up by key from the context. It is used only on the create path, so a missing
		// handler matters only when the MO does not exist yet.
		final Step2Handler step2Handler = (Step2Handler) convertercontext
				.getAttribute("CURRENT_STEP2_HANDLER");
		//Check if MO already exist
		boolean moExist = false;
		MoDataWrapper currentMo = null;
		final Collection mos = convertercontext.getMoDataAccessor().getByType(moType);
		final Iterator iter = mos.iterator();
		while (iter.hasNext()) {
			currentMo = (MoDataWrapper) iter.next();
			// Names are compared ignoring case, so an existing "ManagedElement=1" matches an ldn
			// of "managedelement=1" and nothing is created.
			if (currentMo.getLocalDistinguishedName().equalsIgnoreCase(ldn)) {
				moExist = true;
				break;
			}
		}

		if (!moExist) {
			final String froIdString = step2Handler.retrieveFromAuePersistency(ldn, "froId");
			// A null or empty froId stops the action with an exception before any MO is created.
			if ((froIdString == null) || (froIdString.equalsIgnoreCase(""))) {
				throw new CrbsAueException("Can not get fro Id from AUE Persistency db table");
			}

			createMo(convertercontext, coordinator, ldn);
		}
		logger.traceReturn(THIS_CLASS, "perform");
	}

	private void createMo(final ConverterContext convertercontext, final Coordinator coordinator, final String ldn)
			throws CrbsAueException {
		final MoDataAccessor moDataAccessor = convertercontext.getMoDataAccessor();
		final MoDataWrapper newMo = Step2Util.createMo(moDataAccessor, ldn, coordinator, convertercontext);
		logger.traceGeneral(THIS_CLASS, "created " + newMo.getLocalDistinguishedName());
	}
}
