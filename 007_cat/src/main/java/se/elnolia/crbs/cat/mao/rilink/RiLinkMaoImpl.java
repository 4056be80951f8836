/*
 * Keeps a RiLink managed object's two RiPort references, riPortRef1 and riPortRef2, consistent.
 * The creating constructor and preSet reject setting both references to the same RiPort unless
 * that port's relative name is RiPort=B1 or RiPort=B2. checkRiPortIsNotUsed rejects a port already
 * reserved by a different RiLink, and both failures are signalled with
 * ResourceUnavailableException. After a reference changes, postSet reserves the opposite
 * referenced port for this link when that port's reservedBy list is null or empty. The recovery
 * constructor only delegates to GenericMao and runs none of these checks itself.
 */
package se.elnolia.crbs.cat.mao.rilink;

import java.util.Map;

import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ResourceUnavailableException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class RiLinkMaoImpl extends GenericMao implements RiLinkMao {

    /**
     * Attribute on an RiPort listing the managed objects that hold a reservation on it; read as a
     * ManagedObject array that may be null.
     */
    private static final String RESERVED_BY = "reservedBy";

    public static final String RI_PORT_REF1 = "riPortRef1";

    public static final String RI_PORT_REF2 = "riPortRef2";

    private static final Class THIS_CLASS = RiLinkMaoImpl.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Relative names of the two ports exempt from the rule that riPortRef1 and riPortRef2 must
     * differ.
     */
    private static final String RI_PORT_B1_RDN = "RiPort=B1";

    private static final String RI_PORT_B2_RDN = "RiPort=B2";

    public RiLinkMaoImpl(final ManagedObject parent, final AttrList attributes, final String identity,
            final GenericMaoContext aGenericMaoContext, final Integer softwareRevision, final Coordinator coordinator,
            final InitialMaoContext initialmaocontext) throws MoAccessException {
        super(parent, attributes, identity, RiLinkMao.TYPE_NAME, aGenericMaoContext, softwareRevision, coordinator,
                initialmaocontext);

        // Both references are read through getAttribute after the superclass constructor has run
        // with the given attributes.
        final ManagedObject riPortRef1 = (ManagedObject) getAttribute(RI_PORT_REF1, coordinator);
        final ManagedObject riPortRef2 = (ManagedObject) getAttribute(RI_PORT_REF2, coordinator);

        // Ports are compared by local distinguished name, so two references to the same port match
        // even as different objects; for example, both set to a port named RiPort=B1 passes, while
        // both set to RiPort=A fails.
        if (riPortRef1.getLocalDistinguishedName().equals(
                riPortRef2.getLocalDistinguishedName())) {
            final String rdn = riPortRef1.getRelativeDistinguishedName();
            if (!RI_PORT_B1_RDN.equals(rdn) && !RI_PORT_B2_RDN.equals(rdn)) {
                throw new ResourceUnavailableException(
                        RiLinkMao.TYPE_NAME,
                        "It is not allowed to set the same RiPort as RiPortRef1 and RiPortRef2: "
                                + riPortRef1.getLocalDistinguishedName());
            }
        }

        // Both ports are checked even when they are the same B1 or B2 port; a reservation held by
        // this link itself does not count as use.
        checkRiPortIsNotUsed(riPortRef1, coordinator);
        checkRiPortIsNotUsed(riPortRef2, coordinator);
    }

    public RiLinkMaoImpl(final MoDataWrapper recoveredData, final String moType,
            final GenericMaoContext aGenericMaoContext, final InitialMaoContext initialmaocontext)
            throws MoNameAlreadyTakenException, MoAccessException {
        super(recoveredData, moType, aGenericMaoContext, initialmaocontext);
    }

    @Override
    public Object preSet(final String attributeName, final Map attributes, final Object value,
            final Coordinator coordinator) throws ResourceUnavailableException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "preSet(" + attributeName + ", " + attributes + ", " + value + ", "
                + coordinator + ")");

        if (RI_PORT_REF1.equals(attributeName) || RI_PORT_REF2.equals(attributeName)) {
            final ManagedObject newRiPort = (ManagedObject) value;
            // Picks the reference that is not being changed: setting riPortRef1 compares against
            // riPortRef2, and the other way round.
            final ManagedObject otherRiPort = RI_PORT_REF1.equals(attributeName) ? (ManagedObject) getAttribute(
                    RI_PORT_REF2, coordinator) : (ManagedObject) getAttribute(RI_PORT_REF1, coordinator);

            if (otherRiPort.getLocalDistinguishedName().equals(newRiPort.getLocalDistinguishedName())) {
                final String rdn = newRiPort.getRelativeDistinguishedName();
                if (!RI_PORT_B1_RDN.equals(rdn) && !RI_PORT_B2_RDN.equals(rdn)) {
                    throw new ResourceUnavailableException(
                            RiLinkMao.TYPE_NAME,
                            "It is not allowed to set the same RiPort as RiPortRef1 and RiPortRef2: "
                                    + newRiPort.getLocalDistinguishedName());
                }
            } else {
                // Only a port different from the other reference is checked for use by another
                // RiLink; the allowed B1/B2 self-pairing skips this check.
                checkRiPortIsNotUsed(newRiPort, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "preSet()");
        // The value is returned unchanged; preSet only validates.
        return value;
    }

    @Override
    public void postSet(final String attributeName, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "postSet(" + attributeName + ", " + attributeName + ", " + value + ", "
                + coordinator + ")");
        // Reserves the port on the unchanged side, not the newly set value, and only when nothing
        // at all has reserved that port yet.
        if (RI_PORT_REF1.equals(attributeName) || RI_PORT_REF2.equals(attributeName)) {
            final ManagedObject otherRiPort = RI_PORT_REF1.equals(attributeName) ? (ManagedObject) getAttribute(
                    RI_PORT_REF2, coordinator) : (ManagedObject) getAttribute(RI_PORT_REF1, coordinator);
            final ManagedObject [] reservedBY = (ManagedObject[]) otherRiPort.getAttribute(RESERVED_BY, coordinator);
            if (reservedBY == null || reservedBY.length == 0) {
                ((Reservable) otherRiPort).reserve(this, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "postSet()");
    }

    /**
     * Throws on the first reserver that is a RiLink other than this one; reservers of other types
     * and this link's own reservation are ignored. For example, a reservedBy of [RiLink=2] seen
     * from RiLink=1 throws, while [RiLink=1] does not.
     */
    private void checkRiPortIsNotUsed(final ManagedObject riPort, final Coordinator coordinator)
            throws NoSuchAttributeException, MoAccessException {
        final ManagedObject[] reservedBy = (ManagedObject [] ) riPort.getAttribute(RESERVED_BY, coordinator);
        if (reservedBy != null && reservedBy.length > 0) {
            for (int i = 0; i < reservedBy.length; i++) {
                if (RiLinkMao.TYPE_NAME.equals(reservedBy[i].getType())
                        && !reservedBy[i].getLocalDistinguishedName().equals(getLocalDistinguishedName())) {
                    throw new ResourceUnavailableException(RiLinkMao.TYPE_NAME, "This RiPort is already in use by another RiLink; RiPort:"
                            + riPort.getLocalDistinguishedName() + ";RiLink:" + reservedBy[i].getLocalDistinguishedName());
                }
            }
        }

    }
}
