/*
 * Creates enough ExternalNode instances under Equipment=1 to reach the default count read from the
 * cabinet parameters, unless EquipmentSupportFunction=1 has a non-zero supportSystemControl.
 * createInstance gathers the ids already present and picks the lowest free ids. It hands them to
 * createExternalNodes, which runs a CreateOneInstanceAction and a ChangeAttributeValueAction per
 * id and adds the informationOnly attribute when the table lacks it. The ldns of the new nodes are
 * joined by spaces and stored in AuePersistency under ldnsOfExternalNodesToCreate, or an empty
 * string when nothing is created.
 */
package se.elnolia.crbs.supsys.omf.aue.step1.actions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.actions.NoSuchTableException;
import se.elnolia.crbs.omf.aue.common.actions.TableAlreadyExistsException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractCreateInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.AddAttributeAction;
import se.elnolia.crbs.omf.aue.step1.actions.ChangeAttributeValueAction;
import se.elnolia.crbs.omf.aue.step1.actions.CreateOneInstanceAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtil;
import se.elnolia.crbs.supsys.omf.aue.step1.util.CabinetParametersHelper;

/**
 * The tableHandler field read throughout is inherited from the AbstractCreateInstanceAction
 * hierarchy.
 */
public class CreateDefaultNbrExternalNodesAction extends AbstractCreateInstanceAction {

	protected static final String SUPPORT_SYSTEM_CONTROL_ATTR_NAME = "supportSystemControl";
	private static final Class THIS_CLASS = CreateDefaultNbrExternalNodesAction.class;
	private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
	protected static final String EQUIPMENT_LDN = LdnUtil.createChildLdn(MANAGED_ELEMENT_LDN, "Equipment", "1");
	protected static final String EQUIPMENT_SUPPORT_FUNCTION = "EquipmentSupportFunction";
	protected static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = LdnUtil.createChildLdn(MANAGED_ELEMENT_LDN,
			EQUIPMENT_SUPPORT_FUNCTION, "1");
	protected static final String EXTERNAL_NODE = "ExternalNode";
	/**
	 * Passed as the frotype argument when each ExternalNode is created, as a decimal string.
	 */
	private static final String EXTERNAL_NODE_FRO_TYPE = Integer.toString(117702663);
	protected static final String INFORMATION_ONLY = "informationOnly";
	protected static final String INFORMATION_ONLY_DEFAULT_VALUE = "1";
	/**
	 * Persistency key for the space-separated ldns of the ExternalNodes this action creates.
	 */
	private static final String LDNS_OF_EXTARNAL_NODES_TO_CREATE = "ldnsOfExternalNodesToCreate";
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	public void createInstance(final AueContext context) throws CrbsAueException {
		// fetch ids that exists in equipment table if not in cpp site basic
		// then create
		// using the input parameter for the mo type (ExternalNode) count how
		// many nodes need to be created
		// add the difference
		// store the ldns of the created ExternalNodes in pers table

		final StringBuffer nbrOfInstancesToCreate = new StringBuffer();

		// do this only if applicable
		if (!isSuportSystemControlOnEquipmentSupportFunction()) {

			final int defaultNumberOfExternalNodes = getDefaultNumberOfExternalNodesByParsingCabinetParametersFile(context);

			final Set idsForExistingMoInstances = getIdsForExistingMoInstances(EXTERNAL_NODE);
			final Set externalNodeIdsToBeCreated = new TreeSet();
			// The loop runs default minus existing-count times, so nothing is created when the
			// existing ids meet or exceed the default. Example: existing {1, 3} and a default of 4
			// give two passes. The first skips 1 and picks 2; the second starts at 3, skips it and
			// picks 4, yielding {2, 4}.
			for (int anyAvailableId = 1, noOfAdded = 0; noOfAdded < defaultNumberOfExternalNodes - idsForExistingMoInstances
					.size(); noOfAdded++) {
				// Searching for the first gap in the id list of
				// idsForExistingMoInstances
				while (idsForExistingMoInstances.contains(new Integer(anyAvailableId))) {
					anyAvailableId++;
				}
				// Post-increment moves past the id just taken, so the next search never reuses it.
				externalNodeIdsToBeCreated.add(new Integer(anyAvailableId++));
			}

			if (!externalNodeIdsToBeCreated.isEmpty()) {
				createExternalNodes(nbrOfInstancesToCreate, externalNodeIdsToBeCreated, context);
			}
		}

		try {
			// Reached whether or not creation was skipped, so the key is always written, with an
			// empty string when no node was created.
			tableHandler.storeInAuePersistency("", LDNS_OF_EXTARNAL_NODES_TO_CREATE, nbrOfInstancesToCreate.toString());
		} catch (final TableDataException e) {
			throw new CrbsAueException(e.getMessage(), e);
		}
	}

	/**
	 * @param nbrOfInstancesToCreate
	 * @param externalNodeIdsToBeCreated
	 * @param context
	 * @throws CrbsAueException
	 */
	private void createExternalNodes(final StringBuffer nbrOfInstancesToCreate,
			final Set externalNodeIdsToBeCreated, final AueContext context) throws CrbsAueException {
		TableData externalNodeTableData;
		try {
			externalNodeTableData = tableHandler.getTableData(EXTERNAL_NODE);
		} catch (final TableDataException e) {
			throw new CrbsAueException("It is not possible to get the table data: " + EXTERNAL_NODE, e);
		}

		// Checked once before any creation, so it describes the table as it was before this action
		// added rows or the attribute.
		final boolean informationOnlyExists = externalNodeTableData
				.doesAttributeExist(INFORMATION_ONLY);

		// One instance of each action and one args map are reused for every id; only rdnValue
		// changes between iterations.
		final CreateOneInstanceAction creatOneInstAction = new CreateOneInstanceAction();
		final ChangeAttributeValueAction updateInforOnlyAttrAction = new ChangeAttributeValueAction();
		final Map creationAttrMap = createCreateOneInstanceActionArgsMap(informationOnlyExists);
		final Map updateAttrMap = createChangeAttributeValueActionArgsMap();

		for (Iterator iterator = externalNodeIdsToBeCreated.iterator(); iterator.hasNext();) {
			String id = String.valueOf(((Integer) iterator.next()).intValue());
			creationAttrMap.put("rdnValue", id);
			creatOneInstAction.setMoActionArgs(creationAttrMap);

			creatOneInstAction.convert(context);

			// The update args never change, so the same informationOnly=1 request is issued once
			// per created id, after that id's creation.
			updateInforOnlyAttrAction.setMoActionArgs(updateAttrMap);
			try {
				updateInforOnlyAttrAction.convert(context);
			} catch (final TableAlreadyExistsException e) {
				throw new CrbsAueException(e.getMessage(), e);
			} catch (final NoSuchTableException e) {
				throw new CrbsAueException(e.getMessage(), e);
			}
			final String externalNodeLdn = LdnUtil.createChildLdn(EQUIPMENT_LDN, EXTERNAL_NODE, id);
			// The separator is added only before the second and later entries, so ids 2 and 4 give
			// two ldns joined by one space with no leading space.
			nbrOfInstancesToCreate.append((nbrOfInstancesToCreate.length() > 0 ? " " : "") + externalNodeLdn);
		}

		// Runs after all creations. When the table lacked informationOnly, the new rows were
		// created without it, and here the attribute is added to ExternalNode with default 1.
		addInformationOnlyAttrIfNotExist(context, informationOnlyExists);
	}

	/**
	 * @return the arguments for the ChangeAttributeValueAction
	 */
	private Map createChangeAttributeValueActionArgsMap() {
		final Map updateAttrMap = new HashMap();
		updateAttrMap.put("Mo", EXTERNAL_NODE);
		updateAttrMap.put("attribute", INFORMATION_ONLY);
		updateAttrMap.put("newAttributeValue", INFORMATION_ONLY_DEFAULT_VALUE);
		return updateAttrMap;
	}

	/**
	 * @param informationOnlyExists
	 * @return the arguments for the CreateOneInstanceAction
	 */
	private Map createCreateOneInstanceActionArgsMap(final boolean informationOnlyExists) {
		final Map creationAttrMap = new HashMap();
		creationAttrMap.put("name", EXTERNAL_NODE);
		creationAttrMap.put("frotype", EXTERNAL_NODE_FRO_TYPE);
		creationAttrMap.put("parentldn", EQUIPMENT_LDN);
		creationAttrMap.put("parentRefExists", Boolean.FALSE.toString());

		if (informationOnlyExists) {
			// add informationOnly attr to the list
			creationAttrMap.put("childAttributes",
					"<attr name=\"" + INFORMATION_ONLY + "\" " + "type=\"S32\" " + "value=\""
							+ INFORMATION_ONLY_DEFAULT_VALUE + "\"/>");
		}
		return creationAttrMap;
	}

	/**
	 * @param context
	 * @param informationOnlyExists
	 * @throws CrbsAueException
	 */
	private void addInformationOnlyAttrIfNotExist(final AueContext context,
			final boolean informationOnlyExists) throws CrbsAueException {
		if (!informationOnlyExists) {
			// add information only attribute
			final AddAttributeAction addInfOnlyAttrAction = new AddAttributeAction();
			final HashMap addInforOnlyAttrArgsMap = new HashMap();
			addInforOnlyAttrArgsMap.put("name", INFORMATION_ONLY);
			addInforOnlyAttrArgsMap.put("Mo", EXTERNAL_NODE);
			addInforOnlyAttrArgsMap.put("type", "S32");
			addInforOnlyAttrArgsMap.put("defaultValue", INFORMATION_ONLY_DEFAULT_VALUE);
			addInfOnlyAttrAction.setMoActionArgs(addInforOnlyAttrArgsMap);
			addInfOnlyAttrAction.convert(context);
		}
	}

	/**
	 * Looks for suportSystemControl attribute in the
	 * EquipmentSupportFunction=1.
	 * 
	 * @return true if the attribute value is not 0
	 * @throws CrbsAueException
	 */
	private boolean isSuportSystemControlOnEquipmentSupportFunction()
			throws CrbsAueException {
		TableData tableData;
		try {
			tableData = tableHandler.getTableData(EQUIPMENT_SUPPORT_FUNCTION);
			final Map attrMap = TableDataUtil.getAttributes(EQUIPMENT_SUPPORT_FUNCTION_LDN, tableData);
			if (attrMap.containsKey(SUPPORT_SYSTEM_CONTROL_ATTR_NAME)) {
				// The value is cast to Integer, and only a non-zero value skips creation.
				if (((Integer) attrMap.get(SUPPORT_SYSTEM_CONTROL_ATTR_NAME)).intValue() != 0) {
					return true;
				}
			} else {
				// A missing attribute is an error rather than a default, so createInstance stops
				// before storing anything in persistency.
				throw new CrbsAueException("Can not fetch attribute " + SUPPORT_SYSTEM_CONTROL_ATTR_NAME + " from "
						+ EQUIPMENT_SUPPORT_FUNCTION_LDN);
			}
		} catch (final TableDataException e) {
			throw new CrbsAueException("Unable to get table data for " + EQUIPMENT_SUPPORT_FUNCTION, e);
		}
		return false;
	}

	/**
	 * @param context
	 * @return defaultNumberOfExternalNodes the number of default External nodes
	 *         that this cabinet should have.
	 * @throws CrbsAueException
	 */
	private int getDefaultNumberOfExternalNodesByParsingCabinetParametersFile(final AueContext context)
			throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getDefaultNumberOfExternalNodesByParsingCabinetParametersFile");
		final int defaultNumberOfExternalNodes = new CabinetParametersHelper()
				.getDefaultNumberOfExternalNodes(context);
		logger.traceReturn(THIS_CLASS, "getProductNameFromManagedElementMO - defaultNumberOfExternalNodes: "
				+ defaultNumberOfExternalNodes);
		return defaultNumberOfExternalNodes;
	}

	/**
	 * 
	 * @param moType
	 * @return a Set of the ids retrieved as Integers
	 * @throws CrbsAueException
	 */
	private Set getIdsForExistingMoInstances(final String moType) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "getIdsForExistingMoInstances - moType: " + moType);
		try {
			// A TreeSet of Integers drops duplicate ids, so the caller's size() counts distinct
			// ids rather than rows.
			final Set externalNodesIdsFound = new TreeSet();
			final StringBuffer idsFoundStr = new StringBuffer();

			final TableData externalNodeTableData = tableHandler.getTableData(moType);
			// check if previous configuration exists
			if (externalNodeTableData.isNotEmpty()) {
				final Object[] extNodesLdns = TableDataUtil.getLdns(externalNodeTableData);
				for (int i = 0; i < extNodesLdns.length; i++) {
					String rdnValue = LdnUtil.getRdnValue(extNodesLdns[i].toString());
					idsFoundStr.append(' ').append(rdnValue);
					// RDN values must be decimal integers; anything else makes new Integer throw
					// NumberFormatException, which this method does not catch.
					externalNodesIdsFound.add(new Integer(rdnValue));
				}
			}
			logger.traceReturn(THIS_CLASS,
					"getIdsForExistingMoInstances - id's:" + idsFoundStr);
			return externalNodesIdsFound;
		} catch (final TableDataException e) {
			throw new CrbsAueException("Unable to get table data for " + moType, e);
		}
	}
}
