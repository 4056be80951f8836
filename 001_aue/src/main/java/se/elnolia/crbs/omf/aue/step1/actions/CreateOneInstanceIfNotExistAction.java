/*
 * Skips creation when the FRO type's table already holds a row with exactly the LDN built from the
 * parent LDN, type name and RDN. Otherwise it passes every argument unchanged to
 * CreateOneInstanceAction.createInstance.
 */
package se.elnolia.crbs.omf.aue.step1.actions;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

/**
 * This action creates an instance with the specified parent, but only if an
 * instance with the same LDN does not exist.<br>
 * 
 */
public class CreateOneInstanceIfNotExistAction extends
	CreateOneInstanceAction {

    private static final Class THIS_CLASS = CreateOneInstanceIfNotExistAction.class;
    private static final AbstractLogger logger = LoggingService
	    .getLogger(THIS_CLASS.getName());

    protected void createInstance(final String rdnValue,
	    final boolean parentRefExists, final String froTypeName,
	    final Integer froTypeId, final int froIdIn, final String parentLdn)
	    throws CrbsAueException {
	// Built even when the RDN is empty. In that case it serves only the trace messages, because
	// the real LDN is derived later by the parent class.
	final String ldn = parentLdn + "," + froTypeName + "=" + rdnValue;
	logger.traceEnter(THIS_CLASS, "createInstance() " + ldn);

	try {
	    boolean create = true;
	    // The lookup runs only for an existing table and a given RDN. With an empty RDN the parent
	    // always derives a free LDN, so a row is always created.
	    if (tableHandler.isExisting(froTypeId)
		    && !rdnValue.equalsIgnoreCase("")) {
		final TableData tableData = tableHandler
			.getTableData(froTypeName);
		final Object[] ldns = tableData.getAttributeValues("ldn");
		for (int l = 0; l < ldns.length; l++) {
		    // The comparison is case-sensitive, unlike the case-insensitive LDN checks in the
		    // parent class.
		    if (((String) ldns[l]).equals(ldn)) {
			create = false;
			break;
		    }
		}
	    }

	    if (create) {
		super
			.createInstance(rdnValue, parentRefExists, froTypeName,
				froTypeId, froIdIn, parentLdn);
		logger.traceDebug(THIS_CLASS, "createInstance() " + ldn
			+ " created");
	    } else {
		logger.traceDebug(THIS_CLASS, "createInstance() " + ldn
			+ " already exists");
	    }
	} catch (final TableDataException tde) {
	    throw new CrbsAueException(tde.getMessage(), tde);
	}
	logger.traceReturn(THIS_CLASS, "createInstance()");
    }
}
