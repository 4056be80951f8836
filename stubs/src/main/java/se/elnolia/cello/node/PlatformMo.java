package se.elnolia.cello.node;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.mao.FroInfo;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoHasChildrenException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.moframework.NotificationSender;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.EndOfTransaction;

/*
 * Stand-in of the node platform: an MO of a class that the platform itself owns (ManagedElement,
 * Equipment, Slot, IpOam, ...), i.e. one that no load module registered a factory for. Its
 * attributes are what was given at create or set (unset ones read null); it takes the platform's
 * typed interface of its class (<Class>Mo in the platform packages), where getX/isX read attribute
 * x, setX sets it, actionAdd<X>(mo) and actionDelete<X>(mo) add an MO to or take it from the
 * sequence attribute <x>List, and any other operation is taken and answers nothing (an empty
 * sequence where it answers one). It can be reserved; it reserves the platform MOs it refers to.
 * Like the licensing MOs, it answers licenseState and serviceState 0 (disabled, out of service),
 * whatever was given or set.
 */
public final class PlatformMo implements InvocationHandler {

    private static final String[] PACKAGES = {"se.elnolia.cello.managedelement", "se.elnolia.cello.equipment",
        "se.elnolia.cello.swmanagement", "se.elnolia.cello.ipoam", "se.elnolia.cello.ipsec",
        "se.elnolia.cello.iptransport", "se.elnolia.cello.licensing", "se.elnolia.cello.security",
        "se.elnolia.cello.sync", "se.elnolia.cello.upgradepackage.main.interfaces", "se.elnolia.cello.su"};

    /**
     * Package-private, so the proxy class of a platform MO is in this package, as the platform's
     * own MO classes are in its packages (the load modules tell a platform MO by that).
     */
    interface OfThePlatform {
    }

    private final String type;

    private final String identity;

    private final String ldn;

    private ManagedObject parent;

    private Integer id;

    private boolean removed;

    private final Map attributes = new LinkedHashMap();

    /** The MO itself, the owner of its attribute value change notifications. */
    private ManagedObject self;

    private final List reservedBy = new ArrayList();

    /** What the platform does on the operations of an MO class, beyond keeping its attributes, by class. */
    private static final Map ACTIONS = new java.util.HashMap();

    static {
        ACTIONS.put("ConfigurationVersion", new ConfigurationVersionActions());
        ACTIONS.put("IpRoutingTable", new IpRoutingTableActions());
        ACTIONS.put("IpHostLink", new IpHostLinkActions());
        ACTIONS.put("IpOam", new IpOamActions());
    }

    private PlatformMo(ManagedObject parent, String type, String identity) {
        this.parent = parent;
        this.type = type;
        this.identity = identity;
        this.ldn = (parent == null ? "" : parent.getLocalDistinguishedName() + ",") + type + "=" + identity;
    }

    /** Creates a platform MO in the MO tree, in the coordinator's transaction. */
    public static ManagedObject create(ManagedObject parent, String type, String identity, AttrList attrs,
            Coordinator coordinator) throws MoAccessException {
        if (coordinator == null) {
            throw new TransactionRequiredException("Creating " + type + "=" + identity + " needs a transaction");
        }
        PlatformMo handler = new PlatformMo(parent, type, identity);
        List interfaces = new ArrayList(Arrays.asList(new Class[] {ManagedObject.class, Reservable.class, FroInfo.class,
            OfThePlatform.class}));
        interfaces.addAll(typedInterfaces(type));
        ManagedObject mo = (ManagedObject) Proxy.newProxyInstance(PlatformMo.class.getClassLoader(),
                (Class[]) interfaces.toArray(new Class[interfaces.size()]), handler);
        // a PlugInUnit is an object of a public class: the load modules read its FRO id by reflection
        handler.self = type.equals("PlugInUnit") ? new PlatformPlugInUnit(mo) : mo;
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            handler.attributes.put(attrs.getName(i), attrs.getValue(i));
            handler.reserveReferenced(null, attrs.getValue(i), coordinator);
        }
        MoRepository.instance().add(handler.self, coordinator);
        PlatformActions actions = (PlatformActions) ACTIONS.get(type);
        try {
            if (actions != null) {
                actions.invoke(handler, "create", new Object[] {coordinator});
            }
        } catch (MoAccessException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        return handler.self;
    }

    /** The platform's typed interfaces of an MO class: <Class>Mo, mom.<Class> or intma.<Class>Access. */
    private static List typedInterfaces(String type) {
        List typed = new ArrayList();
        for (int i = 0; i < PACKAGES.length * 3; i++) {
            String pkg = PACKAGES[i / 3];
            try {
                Class c = Class.forName(i % 3 == 0 ? pkg + "." + type + "Mo" : i % 3 == 1 ? pkg + ".mom." + type
                        : pkg + ".intma." + type + "Access");
                if (c.isInterface()) {
                    typed.add(c);
                }
            } catch (ClassNotFoundException e) {
                // not a class of this package
            }
        }
        return typed;
    }

    /**
     * The platform's own factory of an MO class that it types (a <Class>Mo interface), for the load
     * modules that create platform MOs (IpHostLink, IkePeer, ...) through the MoFactoryMgr; null for
     * other classes. It recovers nothing: the platform restores its own MOs.
     */
    public static MoFactory factory(final String type) {
        if (typedInterfaces(type).isEmpty()) {
            return null;
        }
        return new MoFactory() {
            public ManagedObject createMo(ManagedObject parent, AttrList attributes, String identity,
                    ManagedObject source, Coordinator coordinator) throws MoAccessException {
                if (parent == null) {
                    throw new MoNotFoundException("No parent MO for " + type + "=" + identity);
                }
                return create(parent, type, identity, attributes, coordinator);
            }

            public ManagedObject recoverMo(MoData recoveredData) {
                return null;
            }
        };
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        if (name.equals("equals") && count == 1) {
            return Boolean.valueOf(proxy == args[0]);
        } else if (name.equals("hashCode") && count == 0) {
            return new Integer(System.identityHashCode(proxy));
        } else if (name.equals("toString") && count == 0) {
            return ldn;
        } else if (method.getDeclaringClass() == ManagedObject.class) {
            return managedObject(proxy, name, args);
        } else if (method.getDeclaringClass() == Reservable.class) {
            change(reservedBy, name.equals("reserve") ? args[0] : null, name.equals("release") ? args[0] : null,
                    (Coordinator) args[1]);
            return null;
        } else if (name.startsWith("get") && count >= 1 && args[0] instanceof Struct) {
            // get<Attribute><Member>(struct): the member of a struct value of the attribute
            return answer(method.getReturnType(), member((Struct) args[0], name.substring(3)));
        } else if ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2)) {
            String attribute = attributeName(name.substring(name.startsWith("get") ? 3 : 2));
            return answer(method.getReturnType(), getAttribute(attribute));
        } else if (name.startsWith("set") && name.length() > 3 && count >= 1) {
            set(attributeName(name.substring(3)), args[0], count > 1 && args[count - 1] instanceof Coordinator
                    ? (Coordinator) args[count - 1] : null);
            return null;
        }
        PlatformActions actions = (PlatformActions) ACTIONS.get(type);
        Object done = actions == null ? PlatformActions.NOT_HANDLED : actions.invoke(this, name, args);
        if (done != PlatformActions.NOT_HANDLED) {
            return answer(method.getReturnType(), done);
        }
        if (count == 2 && args[0] instanceof ManagedObject && (name.startsWith("actionAdd") || name.startsWith("actionDelete")
                || name.startsWith("actionRemove"))) {
            // actionAdd<X>(mo) / actionDelete<X>(mo): the MO joins or leaves the sequence attribute <x>List
            String verb = name.startsWith("actionAdd") ? "actionAdd" : name.startsWith("actionDelete") ? "actionDelete"
                    : "actionRemove";
            String attribute = attributeName(name.substring(verb.length())) + "List";
            List list = new ArrayList();
            Object present = get(attribute);
            if (present instanceof Object[]) {
                list.addAll(Arrays.asList((Object[]) present));
            }
            list.remove(args[0]);
            if (verb.equals("actionAdd")) {
                list.add(args[0]);
            }
            set(attribute, list.toArray(new ManagedObject[list.size()]), (Coordinator) args[1]);
            return null;
        }
        return answer(method.getReturnType(), null);
    }

    /** The struct's member that the longest tail of the name names, or null. */
    private static Object member(Struct struct, String name) {
        for (int i = 1; i < name.length(); i++) {
            String member = attributeName(name.substring(i));
            if (Arrays.asList(struct.getNames()).contains(member)) {
                try {
                    return struct.getValue(member);
                } catch (se.elnolia.cello.moframework.NoSuchFieldException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A platform MO that refers to another platform MO reserves it (it is in the other's reservedBy)
     * for as long as it refers to it.
     */
    private void reserveReferenced(Object oldValue, Object newValue, Coordinator coordinator) {
        List before = references(oldValue);
        List after = references(newValue);
        for (int i = 0; i < before.size(); i++) {
            PlatformMo target = of((ManagedObject) before.get(i));
            if (target != null && !after.contains(before.get(i))) {
                target.change(target.reservedBy, null, self, coordinator);
            }
        }
        for (int i = 0; i < after.size(); i++) {
            PlatformMo target = of((ManagedObject) after.get(i));
            if (target != null) {
                target.change(target.reservedBy, self, null, coordinator);
            }
        }
    }

    private static List references(Object value) {
        List result = new ArrayList();
        Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] {value};
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof ManagedObject) {
                result.add(values[i]);
            }
        }
        return result;
    }

    private Object managedObject(Object proxy, String name, Object[] args) throws MoAccessException {
        if (name.equals("getType")) {
            return type;
        } else if (name.equals("getLocalDistinguishedName") || name.equals("getFullDistinguishedName")) {
            return ldn;
        } else if (name.equals("getRelativeDistinguishedName")) {
            return type + "=" + identity;
        } else if (name.equals("getNamingAttributeValue")) {
            return identity;
        } else if (name.equals("getNamePrefix")) {
            return parent == null ? "" : parent.getLocalDistinguishedName();
        } else if (name.equals("getParent")) {
            return parent;
        } else if (name.equals("setParent")) {
            parent = (ManagedObject) args[0];
        } else if (name.equals("getChildren")) {
            return MoRepository.instance().select((ManagedObject) proxy, 1, new se.elnolia.cello.moframework.MoFilter() {
                public boolean accept(ManagedObject mo) {
                    return !mo.getLocalDistinguishedName().equals(ldn);
                }
            });
        } else if (name.equals("getId")) {
            return id;
        } else if (name.equals("setId")) {
            id = (Integer) args[0];
        } else if (name.equals("isRemoved")) {
            return Boolean.valueOf(removed);
        } else if (name.equals("setRemoved")) {
            removed = ((Boolean) args[0]).booleanValue();
        } else if (name.equals("isResolved") || name.equals("isCreated")) {
            return Boolean.TRUE;
        } else if (name.equals("isRoot")) {
            return Boolean.valueOf(parent == null);
        } else if (name.equals("getAttribute")) {
            return getAttribute((String) args[0]);
        } else if (name.equals("getAttributes")) {
            String[] names = (String[]) args[0];
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = getAttribute(names[i]);
            }
            return values;
        } else if (name.equals("setAttribute")) {
            set((String) args[0], args[1], requireTransaction((Coordinator) args[2]));
        } else if (name.equals("setAttributes")) {
            String[] names = (String[]) args[0];
            for (int i = 0; i < names.length; i++) {
                set(names[i], ((Object[]) args[1])[i], requireTransaction((Coordinator) args[2]));
            }
        } else if (name.equals("delete")) {
            Coordinator coordinator = requireTransaction((Coordinator) args[0]);
            MoIterator children = MoRepository.instance().select((ManagedObject) proxy, 1, null);
            if (children.size() > 1) {
                throw new MoHasChildrenException("The MO " + ldn + " has children");
            }
            MoRepository.instance().remove(self, coordinator);
        }
        return null;
    }

    private Object getAttribute(String name) {
        if (name.equalsIgnoreCase(type + "Id")) {
            // the naming attribute, <Class>Id in the platform's MOM
            return identity;
        }
        return name.equals("reservedBy") ? reservedBy.toArray(new ManagedObject[0]) : get(name);
    }

    /** The values of a sequence attribute, as a list of the caller's own (empty where none is kept). */
    List list(String attribute) {
        Object value = get(attribute);
        return value instanceof Object[] ? new ArrayList(Arrays.asList((Object[]) value)) : new ArrayList();
    }

    synchronized Object get(String attribute) {
        if (attribute.equals("licenseState") || attribute.equals("serviceState")) {
            return new Integer(0); // the licence stand-in refuses: disabled, out of service
        }
        Object value = attributes.get(attribute);
        if (value instanceof ManagedObject && MoRepository.instance().lookup(((ManagedObject) value).getLocalDistinguishedName()) == null) {
            return null;
        }
        return value;
    }

    /** The names of the attributes that were given. */
    synchronized List attributeNames() {
        List names = new ArrayList(attributes.keySet());
        names.add(0, type + "Id");
        if (!reservedBy.isEmpty()) {
            names.add("reservedBy");
        }
        return names;
    }

    static PlatformMo of(ManagedObject mo) {
        mo = mo instanceof PlatformPlugInUnit ? ((PlatformPlugInUnit) mo).mo : mo;
        return Proxy.isProxyClass(mo.getClass()) && Proxy.getInvocationHandler(mo) instanceof PlatformMo
                ? (PlatformMo) Proxy.getInvocationHandler(mo) : null;
    }

    void set(final String attribute, Object value, Coordinator coordinator) {
        final Object old;
        synchronized (this) {
            old = attributes.put(attribute, value);
        }
        reserveReferenced(old, value, coordinator);
        NotificationSender.instance().pushAVC(self, new String[] {attribute}, new Object[] {value}, coordinator);
        onRollback(coordinator, new Runnable() {
            public void run() {
                synchronized (PlatformMo.this) {
                    attributes.put(attribute, old);
                }
            }
        });
    }

    private void change(final List list, final Object add, final Object remove, Coordinator coordinator) {
        synchronized (this) {
            if (add != null && !list.contains(add)) {
                list.add(add);
            }
            list.remove(remove);
        }
        onRollback(coordinator, new Runnable() {
            public void run() {
                synchronized (PlatformMo.this) {
                    list.remove(add);
                    if (remove != null && !list.contains(remove)) {
                        list.add(remove);
                    }
                }
            }
        });
    }

    private static Coordinator requireTransaction(Coordinator coordinator) throws TransactionRequiredException {
        if (coordinator == null) {
            throw new TransactionRequiredException("Changing a platform MO needs a transaction");
        }
        return coordinator;
    }

    private static void onRollback(Coordinator coordinator, final Runnable undo) {
        if (coordinator == null) {
            return;
        }
        try {
            EndOfTransaction.onRollback(coordinator, undo);
        } catch (InactiveTransactionException e) {
            // a finished transaction has nothing to undo
        }
    }

    private static String attributeName(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The value as the method's return type takes it; nothing given is that type's zero. */
    private static Object answer(Class returnType, Object value) {
        if (returnType.isArray() && !returnType.isInstance(value)) {
            // a sequence attribute: an unset one is empty, a given one takes the typed array
            Object[] given = value instanceof Object[] ? (Object[]) value : new Object[0];
            Object typed = java.lang.reflect.Array.newInstance(returnType.getComponentType(), given.length);
            for (int i = 0; i < given.length; i++) {
                java.lang.reflect.Array.set(typed, i, given[i]);
            }
            return typed;
        }
        if (!returnType.isPrimitive()) {
            return returnType.isInstance(value) ? value : null;
        }
        if (returnType == boolean.class) {
            return value instanceof Boolean ? value : Boolean.FALSE;
        }
        if (returnType == void.class) {
            return null;
        }
        Number number = value instanceof Number ? (Number) value : new Integer(0);
        if (returnType == int.class) {
            return new Integer(number.intValue());
        } else if (returnType == long.class) {
            return new Long(number.longValue());
        } else if (returnType == short.class) {
            return new Short(number.shortValue());
        } else if (returnType == byte.class) {
            return new Byte(number.byteValue());
        } else if (returnType == float.class) {
            return new Float(number.floatValue());
        } else if (returnType == double.class) {
            return new Double(number.doubleValue());
        }
        return new Character((char) number.intValue());
    }
}
