/*
 * Turns an action name and its argument map into a MoDataAction for the step-2 conversion. In
 * normal mode getMoAction dispatches on the exact name to framework attribute actions or to this
 * package's actions, reading their parameters from the map. When a stub class name has been set
 * through setTestMoDataAction, each request instead yields a new instance of that class as a
 * MoTestAction. That instance is given the arguments, the requested name and the listener stored
 * by setRealMoActionListener. Both settings are static and shared by all callers, so the listener
 * has to be set before the stubs are created.
 */
package se.elnolia.crbs.omf.aue.step2.actions;

import java.util.Map;

import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.actions.AddBooleanAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddIntegerAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddLongAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddReferenceAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddSequenceAttrAction;
import se.elnolia.cello.aueframework.converter.actions.AddStringAttrAction;
import se.elnolia.cello.aueframework.converter.actions.ChangeNotificationAction;
import se.elnolia.cello.aueframework.converter.actions.ConvertRefToSeqAttrAction;
import se.elnolia.cello.aueframework.converter.actions.RemoveAttributeAction;
import se.elnolia.cello.aueframework.converter.actions.RemoveReferencesToType;
import se.elnolia.cello.aueframework.converter.actions.RenameAttributeAction;
import se.elnolia.cello.aueframework.converter.actions.ReplaceInAllLDNs;
import se.elnolia.cello.aueframework.converter.actions.SetRevision;
import se.elnolia.cello.aueframework.converter.actions.TestAction;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;
import se.elnolia.crbs.omf.aue.step2.ActionExecutedListener;

public final class MoDataActionFactory {

	/**
	 * Null selects the real actions; any other value is loaded by reflection on every call to
	 * getMoDataAction.
	 */
	private static String stubClassName = null;
	/**
	 * Handed to each stub created after it is set; stubs created earlier keep the value they were
	 * given.
	 */
	private static ActionExecutedListener realMoActionListener;

	private static final Class THIS_CLASS = MoDataActionFactory.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private MoDataActionFactory() {
	}

	public static void setRealMoActionListener(final ActionExecutedListener listener) {
		realMoActionListener = listener;
	}

	/**
	 * Creates a new instance of the MoDataAction matching given name
	 * 
	 * @param actionName
	 *            the name of the action to create
	 */
	public static MoDataAction getMoDataAction(final String actionName, final Map argMap) {

		MoDataAction moDataAction = null;

		MoTestAction testAction;
		Class stubClass;
		if (stubClassName == null) {
			moDataAction = getMoAction(actionName, argMap);
		} else {
			try {
				// The class needs an accessible no-argument constructor. A loaded class that does
				// not implement MoTestAction fails the cast with a ClassCastException, which is
				// not caught here.
				stubClass = Class.forName(stubClassName);
				testAction = (MoTestAction) stubClass.newInstance();
				testAction.setMoActionArgs(argMap);
				testAction.setRealMoActionName(actionName);
				testAction.setRealMoActionListener(realMoActionListener);
				moDataAction = testAction;
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		// Null here means either an unknown name in normal mode or a stub class that could not be
		// found or instantiated, since those exceptions are dropped; the caller gets null in both
		// cases.
		if (moDataAction != null) {
			logger.traceDebug(THIS_CLASS, "getMoDataAction: Instantiated " + moDataAction.getClass().getName());
		}

		return moDataAction;
	}

	public static void setTestMoDataAction(final String myStub) {
		stubClassName = myStub;
	}

	private static MoDataAction getMoAction(final String actionName, final Map argMap) {

		Object o = null;

		final String name = "name";
		final String attributeName = (String) argMap.get(name);
		final String defaultValueKey = "defaultValue";
		final String defaultValueStr = (String) argMap.get(defaultValueKey);
		final String isAvcNotifierKey = "isAvcNotifier";
		final String isAvcNotifierStr = (String) argMap.get(isAvcNotifierKey);
		// Boolean.valueOf gives false for null or any text other than "true" ignoring case, so
		// "TRUE" enables the notifier and a missing entry disables it.
		final boolean isAvcNotifier = Boolean.valueOf(isAvcNotifierStr).booleanValue();

		logger.traceDebug(THIS_CLASS, "getMoDataAction: actionName=" + actionName);

		if ("AddBooleanAttrAction".equals(actionName)) {
			// A missing default becomes FALSE here rather than null.
			o = new AddBooleanAttrAction(attributeName, isAvcNotifier, Boolean.valueOf((String) argMap.get(defaultValueKey)));
		} else if ("AddIntegerAttrAction".equals(actionName)) {
			// parseInt throws NumberFormatException when defaultValue is missing or not a number,
			// for example "12a"; parseLong below behaves the same way.
			o = new AddIntegerAttrAction(attributeName, isAvcNotifier, Integer.parseInt((String) argMap.get(defaultValueKey)));
		} else if ("AddLongAttrAction".equals(actionName)) {
			o = new AddLongAttrAction(attributeName, isAvcNotifier, Long.parseLong((String) argMap.get(defaultValueKey)));
		} else if ("AddReferenceAttrAction".equals(actionName)) {
			o = getAddReferenceAttrAction(argMap, attributeName, isAvcNotifier);
		} else if ("AddSequenceAttrAction".equals(actionName)) {
			o = new AddSequenceAttrAction(attributeName, isAvcNotifier);
		} else if ("AddStringAttrAction".equals(actionName)) {
			o = getAddStringAttrAction(attributeName, defaultValueStr, isAvcNotifier);
		} else if ("AddStructAttrAction".equals(actionName)) {
			 // These actions of this package take the whole map and read their own parameters from
			 // it.
			 o = new AddStructAttributeAction(argMap);
		} else if ("CloneMoAttributeAction".equals(actionName)) {
			o = new CloneMoAttributeAction(argMap);
		} else if ("CreateChildInstanceAction".equals(actionName)) {
			o = new CreateChildInstanceAction(argMap);
		} else if ("CreateOneInstanceAction".equals(actionName)) {
			o = new CreateOneInstanceAction(argMap);
		} else if ("ChangeNotificationAction".equals(actionName)) {
			o = new ChangeNotificationAction(attributeName, isAvcNotifier);
		} else if ("ChangeNotifAction".equals(actionName)) {
			// This action receives the factory class, not any value from the map.
			o = new ChangeNotifAction(THIS_CLASS);
		} else if ("ConvertRefToSeqAttrAction".equals(actionName)) {
			o = new ConvertRefToSeqAttrAction(attributeName, isAvcNotifier);
		} else if ("RemoveAttributeAction".equals(actionName)) {
			o = new RemoveAttributeAction(attributeName);
		} else if ("RemoveReferencesToType".equals(actionName)) {
			final String type = (String) argMap.get("type");
			o = new RemoveReferencesToType(type, attributeName);
		} else if ("RenameAttributeAction".equals(actionName)) {
			final String newName = (String) argMap.get("newName");
			o = new RenameAttributeAction(attributeName, newName);
		} else if ("ReplaceInAllLdnsAction".equals(actionName)) {
			o = getReplaceInAllLdnsAction(argMap);
		} else if ("ReplaceMoTypeNameInAllLdnsAction".equals(actionName)) {
			o = getReplaceMoTypeNameInAllLdnsAction(argMap);
		} else if ("ReplaceInAllLDNs".equals(actionName)) {
			o = getCppReplaceInAllLdnsAction(argMap);
		} else if ("SetRevision".equals(actionName)) {
			// The "toVersion" entry must hold a MomInfo object rather than a string; a missing
			// entry fails with NullPointerException on intValue.
			MomInfo momInfo = (MomInfo) argMap.get("toVersion");
			o = new SetRevision(momInfo.intValue());
		} else if ("DeleteAllMoInstancesAction".equals(actionName)) {
			o = new DeleteAllMoInstancesAction();
		} else if ("DeleteMoTypeAction".equals(actionName)) {
			o = new DeleteMoTypeAction();
		} else if ("SpecialConversionAction".equals(actionName)) {
			o = new SpecialConversionAction(argMap);
		} else if ("TestAction".equals(actionName)) {
			o = new TestAction((String) argMap.get("test"));
		} else if ("CopySeqAttributeFromTempMoAction".equals(actionName)){
			o = new CopySeqAttributeFromTempMoAction(argMap);
		} else {
			// Names that match no branch, including ones that differ only in case, are logged, and
			// the method returns null.
			logger.traceAbnormal(THIS_CLASS, "getMoDataAction: Unknown action " + actionName);
		}

		return (MoDataAction) o;
	}

	private static MoDataAction getReplaceMoTypeNameInAllLdnsAction(final Map argMap) {

		// toString on a missing "newName" entry throws NullPointerException, whereas the plain
		// casts above pass null on.
		final String newMoTypeName = argMap.get("newName").toString();

		return new ReplaceMoTypeNameInAllLdnsAction(newMoTypeName);
	}

	private static MoDataAction getReplaceInAllLdnsAction(final Map argMap) {

		final String oldLdnPart = argMap.get("oldLdnPart").toString();
		final String newLdnPart = argMap.get("newLdnPart").toString();

		return new ReplaceInAllLdnsAction(oldLdnPart, newLdnPart);
	}

	private static MoDataAction getCppReplaceInAllLdnsAction(final Map argMap) {

		final String oldMo = (String) argMap.get("oldMo");
		final String newMo = (String) argMap.get("newMo");

		return new ReplaceInAllLDNs(oldMo, newMo);
	}

	private static MoDataAction getAddStringAttrAction(
			final String moName, final String defaultValue, final boolean isAvcNotifier) {
		MoDataAction moDataAction;
		// Without a default value the two-argument constructor is chosen, so no null default
		// reaches the framework action.
		if (defaultValue == null) {
			moDataAction = new AddStringAttrAction(moName, isAvcNotifier);
		} else {
			moDataAction = new AddStringAttrAction(moName, isAvcNotifier, defaultValue);
		}

		return moDataAction;
	}

	private static MoDataAction getAddReferenceAttrAction(final Map argMap, final String moName,
			final boolean isAvcNotifier) {

		final String ldn = (String) argMap.get("ldn");
		MoDataAction moDataAction;
		// A missing "ldn" selects the constructor that takes no target LDN.
		if (ldn == null) {
			moDataAction = new AddReferenceAttrAction(moName, isAvcNotifier);
		} else {
			moDataAction = new AddReferenceAttrAction(moName, ldn, isAvcNotifier);
		}

		return moDataAction;
	}

}// MoDataActionFactory
