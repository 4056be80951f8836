/*
 * Adds RiPort-specific rules to the generic managed-object behaviour. At creation,
 * addFroParametersAtCreate takes the value after the last '=' of the local distinguished name,
 * checks it against a fixed list of accepted ids, and translates two old ids to new spellings. It
 * writes the result into the signal parameters under RiPortId, and any other id stops creation
 * with an exception. setAttributes hands each name/value pair to setAttribute in array order, so
 * any single-attribute handling also applies to bulk sets. The id list is filled once at class
 * load and shared by all instances.
 */
package se.elnolia.crbs.cat.mao.riport;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * CAT specific mao
 * Add specific behaviour to RiPort managed object
 *
 */

public class RiPortMaoImpl extends GenericMao implements RiPortMao
{
    /**
     * The class literal names the logger and tags every trace entry.
     */
    private static final Class THIS_CLASS = RiPortMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * The accepted id is added to the signal parameters under this attribute name.
     */
    private static final String ID_ATTR = "RiPortId";

    /**
     * The static block fills exactly 48 ids, matching the initial capacity. contains() compares
     * with equals, so matching is exact and case-sensitive: "B1" passes, "b1" does not.
     */
    private static final List ALLOWED_ID = new ArrayList(48);

    /**
     * The old ids are not in the accepted list and are only translated: "DATA_1" is stored as
     * "Data1". The new spellings are not in the list either, so an LDN ending in "Data1" is
     * rejected.
     */
    private static final String OLD_ID_DATA_1 = "DATA_1";
    private static final String OLD_ID_DATA_2 = "DATA_2";

    private static final String NEW_ID_DATA_1 = "Data1";
    private static final String NEW_ID_DATA_2 = "Data2";

    static {
        ALLOWED_ID.add("A");
        ALLOWED_ID.add("B");
        ALLOWED_ID.add("C");
        ALLOWED_ID.add("D");
        ALLOWED_ID.add("E");
        ALLOWED_ID.add("F");

        ALLOWED_ID.add("B1");
        ALLOWED_ID.add("B2");

        ALLOWED_ID.add("C1");
        ALLOWED_ID.add("C2");
        ALLOWED_ID.add("C3");
        ALLOWED_ID.add("C4");
        ALLOWED_ID.add("C5");
        ALLOWED_ID.add("C6");

        ALLOWED_ID.add("D1");
        ALLOWED_ID.add("D2");
        ALLOWED_ID.add("D3");
        ALLOWED_ID.add("D4");
        ALLOWED_ID.add("D5");
        ALLOWED_ID.add("D6");

        ALLOWED_ID.add("1");
        ALLOWED_ID.add("2");
        ALLOWED_ID.add("3");
        ALLOWED_ID.add("4");
        ALLOWED_ID.add("5");
        ALLOWED_ID.add("6");
        ALLOWED_ID.add("7");
        ALLOWED_ID.add("8");
        ALLOWED_ID.add("9");
        ALLOWED_ID.add("10");
        ALLOWED_ID.add("11");
        ALLOWED_ID.add("12");
        ALLOWED_ID.add("13");
        ALLOWED_ID.add("14");
        ALLOWED_ID.add("15");
        ALLOWED_ID.add("16");

        ALLOWED_ID.add("BB_A");
        ALLOWED_ID.add("BB_B");
        ALLOWED_ID.add("BB_C");
        ALLOWED_ID.add("BB_D");
        ALLOWED_ID.add("BB_E");
        ALLOWED_ID.add("BB_F");

        ALLOWED_ID.add("RU_A");
        ALLOWED_ID.add("RU_B");
        ALLOWED_ID.add("RU_C");
        ALLOWED_ID.add("RU_D");
        ALLOWED_ID.add("RU_E");
        ALLOWED_ID.add("RU_F");
    }

    /**
     * Constructor for creation of MO.
     */
    public RiPortMaoImpl(final ManagedObject parent,
                         final AttrList attributes,
                         final String identity,
                         GenericMaoContext aGenericMaoContext,
                         final Integer softwareRevision,
                         final Coordinator coordinator,
                         InitialMaoContext initialmaocontext) throws MoAccessException
    {
        super(parent, attributes, identity, RiPortMao.TYPE_NAME, aGenericMaoContext, softwareRevision, coordinator, initialmaocontext);
    }

    /**
     * Constructor for recovery
     */
    public RiPortMaoImpl(final MoDataWrapper recoveredData,
                         final String moType,
                         final GenericMaoContext aGenericMaoContext,
                         InitialMaoContext initialmaocontext) throws MoNameAlreadyTakenException, MoAccessException
    {
        super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
    }

    /**
     * Extract ID attribute from DN (if impossible to find the ID attribute then the method throws an MoCanNotBeCreatedException)
     * Only IDs from the allowed list and the old IDs "DATA_1" and "DATA_2" are accepted.
     *
     */
    public AttrList addFroParametersAtCreate(final AttrList signalParameters,
                                             final AttrList clientProvidedParameters,
                                             final Coordinator coordinator) throws MoAccessException
    {
        final String ldn = getLocalDistinguishedName();

        // Only the final '=' counts, so the id comes from the last RDN. For example,
        // "ManagedElement=1,RiPort=B1" yields "B1".
        int index = ldn.lastIndexOf('=');

        String id = "";
        // With no '=' at all there is no id to extract. An LDN ending in '=' yields the empty id,
        // which matches no accepted value and is rejected further down.
        if (index == -1) {
            throw new MoCanNotBeCreatedException("Missing ID attribute for MO RiPort!");
        }
        // extract ID and substitute obsolete id if neccessary
        id = ldn.substring(index + 1);
        // The accepted list is checked before the old ids. The cast requires signalParameters to
        // be an AttrListImpl; any other implementation throws ClassCastException.
        if (ALLOWED_ID.contains(id)) {
            // Only these IDs are allowed
            ((AttrListImpl) signalParameters).addAttribute(ID_ATTR, id);
        } else if (id.equals(OLD_ID_DATA_1)) {
            ((AttrListImpl) signalParameters).addAttribute(ID_ATTR, NEW_ID_DATA_1);
        } else if (id.equals(OLD_ID_DATA_2)) {
            ((AttrListImpl) signalParameters).addAttribute(ID_ATTR, NEW_ID_DATA_2);
        } else {
            // other IDs are rejected
            throw new MoCanNotBeCreatedException("Incorrect ID for MO RiPort: ".concat(id));
        }
        // The caller's list is returned after being changed in place, not copied.
        return signalParameters;
    }

    /**
     * The method overrides the default implementation of setAttributes
     * by calling setAttribute for one attribute at a time.
     *
     * @param attributeNames
     * @param attributeValues
     * @param coordinator
     * @throws MoAccessException
     */
    public void setAttributes(String[] attributeNames, Object[] attributeValues, Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(THIS_CLASS, "setAttributes()");

        // attributeValues needs at least as many entries as attributeNames. If a later pair
        // throws, the earlier pairs have already been passed to setAttribute.
        for (int i = 0; i < attributeNames.length; i++) {
            setAttribute(attributeNames[i], attributeValues[i], coordinator);
        }

        logger.traceReturn(THIS_CLASS, "setAttributes()");
    }
}
