package se.elnolia.cello.licensing;

import java.util.HashMap;
import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ContextAwareMoFactory;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoFactoryMgr;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: the factory of the licensing MOs, which the node registers at
 * start for the MO classes Licensing and OptionalFeatureLicense.
 */
public class LicenseMoFactory implements ContextAwareMoFactory {

    private static final String[] TYPES = {"Licensing", "OptionalFeatureLicense"};

    private final String type;

    private InitialMaoContext context;

    private LicenseMoFactory(final String type) {
        this.type = type;
    }

    /** Registers a factory for each licensing MO class. */
    public static void register() {
        for (int i = 0; i < TYPES.length; i++) {
            MoFactoryMgr.instance().register(new LicenseMoFactory(TYPES[i]), TYPES[i]);
        }
    }

    public void setMaoContext(final InitialMaoContext maoContext) {
        context = maoContext;
    }

    public ManagedObject createMo(final ManagedObject parent, final AttrList attributes, final String identity,
            final ManagedObject source, final Coordinator coordinator) throws MoAccessException {
        final Map given = new HashMap();
        for (int i = 0; attributes != null && i < attributes.size(); i++) {
            given.put(attributes.getName(i), attributes.getValue(i));
        }
        return new LicenseMo(parent, type, identity, given, coordinator, context);
    }

    public ManagedObject recoverMo(final MoData recoveredData) throws MoNameAlreadyTakenException {
        return new LicenseMo(recoveredData.getLocalDistinguishedName(), context);
    }
}
