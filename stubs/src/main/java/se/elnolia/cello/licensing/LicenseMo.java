package se.elnolia.cello.licensing;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.ManagedObjectBase;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: the licensing MOs (Licensing, OptionalFeatureLicense). The
 * licence stand-in always refuses: it takes no licence key file, and every licence it reports is
 * disabled and every licensed feature out of service (licenseState and serviceState 0), whatever
 * was given or set. Other attributes are kept as given or set.
 */
public class LicenseMo extends ManagedObjectBase implements LicensingMo {

    private static final String[] REFUSED_STATES = {"licenseState", "serviceState"};

    private final Map attributes = new HashMap();

    LicenseMo(final ManagedObject parent, final String type, final String identity, final Map given,
            final Coordinator coordinator, final InitialMaoContext context) throws MoAccessException {
        super(parent, type, identity, coordinator, context);
        attributes.putAll(given);
    }

    /** Recovers the licensing MO of that LDN; what it reports does not depend on stored data. */
    LicenseMo(final String ldn, final InitialMaoContext context) throws MoNameAlreadyTakenException {
        super(ldn, context);
    }

    protected Object getAdditionalAttribute(final String attrName, final Coordinator coordinator)
            throws MoAccessException {
        for (int i = 0; i < REFUSED_STATES.length; i++) {
            if (REFUSED_STATES[i].equals(attrName)) {
                return new Integer(0);
            }
        }
        synchronized (attributes) {
            return attributes.get(attrName);
        }
    }

    public void setAttribute(final String attrName, final Object value, final Coordinator coordinator)
            throws MoAccessException {
        for (int i = 0; i < REFUSED_STATES.length; i++) {
            if (REFUSED_STATES[i].equals(attrName)) {
                super.setAttribute(attrName, value, coordinator);
            }
        }
        final Object old;
        synchronized (attributes) {
            old = attributes.put(attrName, value);
        }
        try {
            EndOfTransaction.onRollback(coordinator, new Runnable() {
                public void run() {
                    synchronized (attributes) {
                        attributes.put(attrName, old);
                    }
                }
            });
        } catch (final InactiveTransactionException e) {
            // a finished transaction has nothing to undo
        }
    }

    public void actionUpdateLicenseKeyFile(final String userName, final String password, final String ipAddress,
            final String path, final Coordinator coordinator) throws MoAccessException {
        throw new NoPermissionException("The licence key file " + path + " is refused: this node takes no licence");
    }

    public void setUln(final String uniqueLogicalName, final Coordinator coordinator) throws MoAccessException {
        setAttribute("uln", uniqueLogicalName, coordinator);
    }
}
