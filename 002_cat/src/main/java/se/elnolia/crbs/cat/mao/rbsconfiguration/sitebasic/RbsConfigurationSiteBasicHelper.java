package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.reportlogger.ConfigurationReportLoggerFactory;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.RollbackStack;
import se.elnolia.crbs.cat.mao.rbsconfiguration.rollback.RollbackStackImpl;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * A helper class used by RbsConfigurationSiteBasic. Includes methods that are used to do specific tasks
 * as part of the activation of a site basic file.
 * 
 */
public class RbsConfigurationSiteBasicHelper {

	private RollbackStack rollbackStack = null;

	private static final Class THIS_CLASS = RbsConfigurationSiteBasicHelper.class;

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	private static final String SITE_BASIC_FAULT = "Fault when activating Site Basic";

	/**
	 * The rollback stack is shared and cleared on construction, so creating a helper discards
	 * entries pushed by any earlier helper.
	 */
	public RbsConfigurationSiteBasicHelper(RbsConfigurationMao inRbsConfigurationMao,
			MoRepositoryWrapper inMoRepositoryWrapper) {
		rollbackStack = RollbackStackImpl.getInstance(inRbsConfigurationMao, inMoRepositoryWrapper);
		rollbackStack.clearStack();
	}

	/**
	 * Method to create a MO and log it to the Report Logger. Used to create MOs corresponding to the data structures
	 * in the site basic
	 * 
	 * @param parentMo
	 *            The MO of the parent
	 * @param attrList
	 *            The attributes of the MO that is to be created
	 * @param moId
	 *            The masterId, i.e. the id of the MO that is to be created
	 * @param moType
	 *            The type of the MO that is to be created
	 * @param aFactoryMgr
	 *            The MO factory manager used to look up the factory for moType
	 * @param coordinator
	 *            The transaction coordinator
	 * @return ManagedObject createdMo
	 * @throws RbsConfigurationFailedException
	 */
	public ManagedObject createMoWithLogging(ManagedObject parentMo, AttrListImpl attrList, String moId,
			String moType, MoFactoryMgrWrapper aFactoryMgr, Coordinator coordinator) throws RbsConfigurationFailedException {
		// Creates the MO, pushes a delete onto the rollback stack so it can be undone, and logs
		// the create to the report logger.
		logger.traceEnter(THIS_CLASS, "createMoWithLogging()");
		ManagedObject createdMo = null;

		final MoFactory moFactory = aFactoryMgr.lookup(moType);
		// A missing factory is reported before anything is created or pushed.
		if (moFactory == null) {
			final String msg = "Could not find the system created MO Factory of type " + moType;
			throw new RbsConfigurationFailedException(SITE_BASIC_FAULT, msg);
		}
		try {
			final String[] attributeStrings = new String[attrList.size()];
			final Object[] valueStrings = new Object[attrList.size()];
			for (int i = 0; i < attrList.size(); i++) {
				attributeStrings[i] = attrList.getName(i);
				valueStrings[i] = attrList.getValue(i);
			}
			logger.traceDebug(
					THIS_CLASS,
					new StringBuffer().append("CreateMO :").append(moType).append(" id:").append(moId).append(" attr:")
							.append(attrListToString(attrList)).toString());
			createdMo = moFactory.createMo(parentMo, attrList, moId, null, coordinator);
			// A delete is pushed only when an MO was returned; the report logger is called either
			// way.
			if (createdMo != null) {
				pushDeleteForRollback(createdMo, coordinator);
			}
			ConfigurationReportLoggerFactory.getLogger().logAction(moType, "create", attributeStrings, valueStrings);

		} catch (MoAccessException mae) {
			final String faultMsg = ExceptionHelper.appendReason("Could not create MO of type: " + moType, mae);
			throw new RbsConfigurationFailedException(faultMsg);
		}
		logger.traceReturn(THIS_CLASS, "createMoWithLogging()");
		return createdMo;
	}

	/**
	 * Method to set the attribute of a MO and log it to the Report Logger.
	 * 
	 * @param mo
	 *            The MO where the attribute is set
	 * @param attributeName
	 *            Name of the attribute that is set
	 * @param attributeValue
	 *            The value the attribute is set to
	 * @param coordinator
	 *            The transaction coordinator
	 * @throws RbsConfigurationFailedException
	 */
	public void setAttributeWithLogging(ManagedObject mo, String attributeName, Object attributeValue,
			Coordinator coordinator) throws RbsConfigurationFailedException {
		// Records the old value for rollback, sets the new one, then logs it.
		logger.traceEnter(THIS_CLASS, "setAttributeWithLogging()");
		try {
			logger.traceDebug(
					THIS_CLASS,
					new StringBuffer().append("setAttr :").append(mo.getFullDistinguishedName()).append(" attr:")
							.append(attributeName).append(" val:").append(attributeValue).toString());
			// The original value must be read before the set, or rollback would restore the new
			// value.
			pushSetForRollback(mo, attributeName, coordinator);
			mo.setAttribute(attributeName, attributeValue, coordinator);
			ConfigurationReportLoggerFactory.getLogger().logAttribute(mo.getType(), attributeName, attributeValue);
		} catch (Exception e) {
			final String faultMsg = ExceptionHelper.appendReason("Could not set " + attributeName + " to value: "
					+ attributeValue, e);
			throw new RbsConfigurationFailedException(faultMsg);
		}
		logger.traceReturn(THIS_CLASS, "setAttributeWithLogging()");

	}

	/**
	 * Method that sets all attributes from an attribute list given in the site basic to a MO, and logs
	 * the attributes to the report logger.
	 * 
	 * @param moToSet
	 *            ManagedObject
	 * @param attrList
	 *            AttrListImpl
	 * @param coordinator
	 *            Coordinator
	 * @throws RbsConfigurationFailedException
	 *             e
	 */

	public void setAttrFromAttrList(ManagedObject moToSet, AttrListImpl attrList, Coordinator coordinator)
			throws RbsConfigurationFailedException {
		logger.traceEnter(THIS_CLASS, "setAttrFromAttrList()");
		try {

			logger.traceDebug(
					THIS_CLASS,
					new StringBuffer().append("setAttrFromAttrList :").append(moToSet.getFullDistinguishedName())
							.append(" attr:").append(attrListToString(attrList)).toString());
			final String[] attributeNames = new String[attrList.size()];
			final Object[] attributeValues = new Object[attrList.size()];
			// An empty list does nothing: no read, no set, no rollback entry and no report log.
			if (attrList.size() > 0) {
				for (int i = 0; i < attrList.size(); i++) {
					attributeNames[i] = attrList.getName(i);
					attributeValues[i] = attrList.getValue(i);
				}
				// Original values are captured before setAttributes overwrites them.
				pushSetForRollback(moToSet, attributeNames, coordinator);
				moToSet.setAttributes(attributeNames, attributeValues, coordinator);
				ConfigurationReportLoggerFactory.getLogger().logAction(moToSet.getType(), "set", attributeNames,
						attributeValues);
			}
		} catch (Exception e) {
			final String faultMsg = ExceptionHelper.appendReason(
					"Could not set attributes for: " + moToSet.toString(), e);
			throw new RbsConfigurationFailedException(faultMsg);
		}
		logger.traceReturn(THIS_CLASS, "setAttrFromAttrList()");
	}

	/**
	 * @param mo
	 *            The MO where an attribute set occurred
	 * @param attributeNames
	 *            Names of the attributes that should be restored
	 * @param coordinator
	 *            The transaction coordinator
	 * @throws RbsConfigurationFailedException
	 */
	public void pushSetForRollback(final ManagedObject mo, final String[] attributeNames, final Coordinator coordinator)
			throws RbsConfigurationFailedException {
		Object[] rollbackAttributeValues;
		try {
			// The returned values are expected to match attributeNames by position.
			rollbackAttributeValues = mo.getAttributes(attributeNames, coordinator);
		} catch (MoAccessException mae) {
			throw new RbsConfigurationFailedException(SITE_BASIC_FAULT, "Unable to read original values on MO: "
					+ mo.getLocalDistinguishedName(), mae);
		}
		rollbackStack.pushSet(mo.getLocalDistinguishedName(), attributeNames, rollbackAttributeValues, coordinator);
	}

	/**
	 * Like pushSetForRollback, but reads the original values outside of the transaction.
	 * 
	 * @param mo
	 *            The MO where an attribute set occurred
	 * @param attributeNames
	 *            Names of the attributes that should be restored
	 * @param coordinator
	 *            The transaction coordinator
	 * @throws RbsConfigurationFailedException
	 * 		
	 */
    public void pushSetForRollbackNoReadTrans(final ManagedObject mo, final String[] attributeNames,
            final Coordinator coordinator) throws RbsConfigurationFailedException {
        Object[] rollbackAttributeValues;
        try {
            // A null coordinator reads the values outside the transaction; the push itself still
            // uses the coordinator.
            rollbackAttributeValues = mo.getAttributes(attributeNames, null);
        } catch (MoAccessException mae) {
            throw new RbsConfigurationFailedException(SITE_BASIC_FAULT, "Unable to read original values on MO: " + mo.getLocalDistinguishedName(), mae);
        }
        rollbackStack.pushSet(mo.getLocalDistinguishedName(), attributeNames, rollbackAttributeValues, coordinator);
    }

	/**
	 * Single-attribute form, read inside the transaction.
	 */
	public void pushSetForRollback(final ManagedObject mo, final String attributeName, final Coordinator coordinator)
			throws RbsConfigurationFailedException {
		pushSetForRollback(mo, new String[] { attributeName }, coordinator);
	}

	   /**
	    * Single-attribute form, read outside the transaction.
	    */
	   public void pushSetForRollbackNoReadTrans(final ManagedObject mo, final String attributeName, final Coordinator coordinator)
	            throws RbsConfigurationFailedException {
	    	pushSetForRollbackNoReadTrans(mo, new String[] { attributeName }, coordinator);
	    }
	/**
	 * @param mo
	 *            The MO where a create occurred
	 * @param coordinator
	 *            The transaction coordinator
	 */
	public void pushDeleteForRollback(ManagedObject mo, Coordinator coordinator) {
		rollbackStack.pushDelete(mo.getLocalDistinguishedName(), coordinator);
	}

	/**
	 * Pushes a create that restores mo with the given attributes, for undoing a delete.
	 */
	public void pushCreateForRollback(ManagedObject mo, String[] attributeNames,
			Object[] attributeValues, Coordinator coordinator) {
		rollbackStack.pushCreate(mo.getLocalDistinguishedName(), attributeNames, attributeValues, coordinator);
	}

	/**
	 * Pushes the named action with its arguments onto the rollback stack.
	 */
	public void pushActionForRollback(ManagedObject managedObject, String actionName,
			String[] attributeNames, Object[] attributeValues, Coordinator coordinator) {
		rollbackStack.pushAction(managedObject.getLocalDistinguishedName(), actionName, attributeNames, attributeValues,
				coordinator);
	}

	/**
	 * @param attr
	 *            A list of all attributes and their values, the MO should have
	 * @return A String with "key=value" presentaion of the AttrListImpl
	 */
	private String attrListToString(final AttrListImpl attr) {

		// Null and empty lists both give an empty string.
		if ((attr == null) || (attr.size() == 0)) {
			return "";
		}

		String str = "";

		for (int i = 0; i < attr.size(); i++) {
			// Each entry goes on its own line, for example "Attribute: a=1\n".
			str += "Attribute: " + attr.getName(i) + "=" + attr.getValue(i) + "\n";
		}
		return str;
	}

	/**
	 * Replaces the rollback stack.
	 * 
	 * @param inRollbackStack
	 */
	protected void setRollbackStack(RollbackStack inRollbackStack) {
		this.rollbackStack = inRollbackStack;
	}

}
