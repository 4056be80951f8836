package se.elnolia.cello.node;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepository;
import se.elnolia.cello.commandlog.logcontentcontrol.InspectorRepositoryImpl;
import se.elnolia.cello.equipment.UpgradeRegistry;
import se.elnolia.cello.equipment.UpgradeRegistryBase;
import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.AttrNotReadableException;
import se.elnolia.cello.moframework.MoFactory;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoFactoryMgr;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.pms.generic.PmsPortalImpl;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.Status;
import se.elnolia.cello.transaction.TransactionServiceImpl;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerExternalFactory;
import se.elnolia.cello.upgradepackage.main.interfaces.ProgramMO_HandlerService;

/*
 * Stand-in of the node platform: the node. It loads the load modules named on its command line
 * (creates each Mopplet, then calls init() on each, then start() on each, in the order given) and
 * then serves operators' requests, one a line, through its MO service: each request runs in a
 * transaction that commits, or rolls back on an exception.
 *
 *   create <LDN> [attr=value ...]   set <LDN> attr=value ...   get <LDN> [attr ...]
 *   delete <LDN>   action <LDN> <name> [arg ...]   list [<LDN>]
 *   upgrade <step-1 Mopplet class> <step-2 Mopplet class>
 *   fault <LDN> <faultId> [description]   cease <LDN> <faultId>   alarms
 *   change <LDN> <attribute> <number>      (these four: the devices' side, Device)
 *
 * A value reads as: "text" (quoted) or plain text, a whole number (Integer; with a trailing L or
 * beyond int, Long), true/false, null, the LDN of an existing MO (a reference), [a,b] (a sequence)
 * or {member=value,...} (a struct). On set, a number or text is given the type of the attribute's
 * present value.
 */
public class Node {

    private static final int TIMEOUT = 60;

    private final List mopplets = new ArrayList();

    /** Loads the named Mopplets as the node does. */
    public static Node start(String[] moppletClasses) throws Exception {
        Node node = new Node();
        node.root();
        for (int i = 0; i < moppletClasses.length; i++) {
            node.mopplets.add(Class.forName(moppletClasses[i]).newInstance());
        }
        for (Iterator it = node.mopplets.iterator(); it.hasNext();) {
            ((Mopplet) it.next()).init();
        }
        for (Iterator it = node.mopplets.iterator(); it.hasNext();) {
            ((Mopplet) it.next()).start();
        }
        // The Mopplet runner has finished: the extended Mopplets are told so, once all are started.
        for (Iterator it = node.mopplets.iterator(); it.hasNext();) {
            Object mopplet = it.next();
            if (mopplet instanceof se.elnolia.cello.moframework.MoppletExtended) {
                ((se.elnolia.cello.moframework.MoppletExtended) mopplet).finish();
            }
        }
        // The platform's PM service starts after the load modules have registered their counters.
        PmsPortalImpl.startService();
        return node;
    }

    public static Node start(String moppletClass) throws Exception {
        return start(new String[] {moppletClass});
    }

    public static void main(String[] args) throws Exception {
        Node node = start(args);
        System.out.println("node started: " + args.length + " load module(s)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                System.out.println(node.execute(line));
            }
        }
        // the load modules' own threads would keep the node up: the requests have ended, so has the node
        System.exit(0);
    }

    /** The node's own root MO. */
    private void root() throws Exception {
        se.elnolia.cello.licensing.LicenseMoFactory.register();
        ServiceLocatorFacade.getRepository().addService(new InspectorRepositoryImpl(), InspectorRepository.class, null);
        ServiceLocatorFacade.getRepository().addService(new UpgradeRegistry(), UpgradeRegistryBase.class, null);
        ServiceLocatorFacade.getRepository().addService(new ProgramMO_HandlerService(),
                ProgramMO_HandlerExternalFactory.class, null);
        // the platform's own log folders, which the load modules collect the node's logs from, and
        // the integration's report folder
        new java.io.File("/c/logfiles/audit_trail").mkdirs();
        new java.io.File("/c/logfiles/availability").mkdirs();
        new java.io.File("/c/logfiles/autointegration").mkdirs();
        if (MoRepository.instance().lookup("ManagedElement=1") == null) {
            Control control = TransactionServiceImpl.instance().getTransactionFactory().create(TIMEOUT);
            PlatformMo.create(null, "ManagedElement", "1", null, control.getCoordinator());
            control.getTerminator().commit();
        }
    }

    /** Runs one request and gives its result, or the exception's class and message. */
    public String execute(String line) {
        List words = split(line.trim());
        if (words.isEmpty()) {
            return "";
        }
        String verb = (String) words.get(0);
        Control control = null;
        try {
            if (verb.equals("list")) {
                return list(words.size() > 1 ? (String) words.get(1) : null);
            }
            if (verb.equals("upgrade")) {
                return UpgradeRunner.run((String) words.get(1), (String) words.get(2));
            }
            if (verb.equals("fault") || verb.equals("cease") || verb.equals("alarms") || verb.equals("change")) {
                return Device.run(words);
            }
            control = TransactionServiceImpl.instance().getTransactionFactory().create(TIMEOUT);
            Coordinator coordinator = control.getCoordinator();
            String result;
            if (verb.equals("create")) {
                result = create((String) words.get(1), words.subList(2, words.size()), coordinator);
            } else if (verb.equals("set")) {
                result = set(find((String) words.get(1)), words.subList(2, words.size()), coordinator);
            } else if (verb.equals("get")) {
                result = get(find((String) words.get(1)), words.subList(2, words.size()), coordinator);
            } else if (verb.equals("delete")) {
                ManagedObject mo = find((String) words.get(1));
                mo.delete(coordinator);
                result = "deleted " + mo.getLocalDistinguishedName();
            } else if (verb.equals("action")) {
                result = action(find((String) words.get(1)), (String) words.get(2), words.subList(3, words.size()),
                        coordinator);
            } else {
                throw new IllegalArgumentException("Unknown request " + verb);
            }
            control.getTerminator().commit();
            return result;
        } catch (Throwable e) {
            if (e instanceof InvocationTargetException) {
                e = ((InvocationTargetException) e).getTargetException();
            }
            try {
                Status status = control == null ? null : control.getCoordinator().getStatus();
                if (status == Status.ACTIVE || status == Status.MARKED_ROLLBACK) {
                    control.getTerminator().rollback();
                }
            } catch (Exception rollbackFailure) {
                // the transaction ended already
            }
            return e.getClass().getName() + ": " + e.getMessage();
        }
    }

    private static ManagedObject find(String ldn) throws MoNotFoundException {
        ManagedObject mo = MoRepository.instance().lookup(ldn);
        if (mo == null) {
            throw new MoNotFoundException("No MO " + ldn);
        }
        return mo;
    }

    private String create(String ldn, List assignments, Coordinator coordinator) throws Exception {
        int cut = ldn.lastIndexOf(',');
        ManagedObject parent = cut < 0 ? null : find(ldn.substring(0, cut));
        String rdn = ldn.substring(cut + 1);
        String type = rdn.substring(0, rdn.indexOf('='));
        String identity = rdn.substring(rdn.indexOf('=') + 1);
        AttrListImpl attributes = new AttrListImpl();
        for (Iterator it = assignments.iterator(); it.hasNext();) {
            String assignment = (String) it.next();
            int equals = assignment.indexOf('=');
            attributes.addElement(assignment.substring(0, equals), value(assignment.substring(equals + 1)));
        }
        MoFactory factory = MoFactoryMgr.instance().lookup(type);
        ManagedObject mo = factory == null ? PlatformMo.create(parent, type, identity, attributes, coordinator)
                : factory.createMo(parent, attributes, identity, null, coordinator);
        return "created " + mo.getLocalDistinguishedName();
    }

    private String set(ManagedObject mo, List assignments, Coordinator coordinator) throws Exception {
        String[] names = new String[assignments.size()];
        Object[] values = new Object[assignments.size()];
        for (int i = 0; i < names.length; i++) {
            String assignment = (String) assignments.get(i);
            int equals = assignment.indexOf('=');
            names[i] = assignment.substring(0, equals);
            values[i] = value(assignment.substring(equals + 1));
            Object present = null;
            try {
                present = mo.getAttribute(names[i], coordinator);
            } catch (Exception e) {
                // no present value to take the type from
            }
            values[i] = likePresent(values[i], present, assignment.substring(equals + 1));
        }
        mo.setAttributes(names, values, coordinator);
        return "set " + mo.getLocalDistinguishedName();
    }

    private String get(ManagedObject mo, List names, Coordinator coordinator) throws Exception {
        boolean all = names.isEmpty();
        if (all) {
            names = attributeNames(mo);
        }
        StringBuffer result = new StringBuffer();
        for (Iterator it = names.iterator(); it.hasNext();) {
            String name = (String) it.next();
            Object value;
            try {
                value = mo.getAttribute(name, coordinator);
            } catch (MoAccessException e) {
                if (all && (e instanceof NoSuchAttributeException || e instanceof AttrNotReadableException)) {
                    continue; // kept by the node but not an attribute the MO shows, or one its FRO cannot give
                }
                throw e;
            }
            result.append(result.length() == 0 ? "" : "\n").append(name).append('=').append(text(value));
        }
        return result.toString();
    }

    /**
     * The attributes the node keeps for an MO: a platform MO's given ones, else those its class has in
     * the MOM of the load module that serves it (PM counters left out), else its persistent data.
     */
    private static List attributeNames(ManagedObject mo) {
        PlatformMo platformMo = PlatformMo.of(mo);
        if (platformMo != null) {
            return platformMo.attributeNames();
        }
        List names = new ArrayList();
        try {
            // the load module's MO factory reaches its MOM through its MAO context's metadata finder
            Object context = call(MoFactoryMgr.instance().lookup(mo.getType()), "getGenericMaoContext");
            Map attributes = (Map) call(call(context, "getMoMetaDataFinder"), "getMoAttributes", mo.getType());
            for (Iterator it = new java.util.TreeSet(attributes.keySet()).iterator(); it.hasNext();) {
                String name = (String) it.next();
                if (!name.startsWith("pm")) {
                    names.add(name);
                }
            }
            return names;
        } catch (Exception e) {
            // no load module's MOM: the MO's persistent data
        }
        MoData data = MoData.lookup(mo.getLocalDistinguishedName());
        if (data != null) {
            for (Enumeration e = data.getAllPersistentAttributes(); e.hasMoreElements();) {
                names.add(((Attribute) e.nextElement()).getName());
            }
        }
        return names;
    }

    /** Calls the public method of that name with String arguments. */
    private static Object call(Object target, String name, String... arguments) throws ReflectiveOperationException {
        Class[] types = new Class[arguments.length];
        java.util.Arrays.fill(types, String.class);
        Method method = target.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target, (Object[]) arguments);
    }

    private String action(ManagedObject mo, String name, List arguments, Coordinator coordinator) throws Exception {
        String methodName = "action" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] methods = mo.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (methods[i].getName().equals(methodName) && types.length == arguments.size() + 1
                    && types[types.length - 1] == Coordinator.class) {
                Object[] values = new Object[types.length];
                for (int j = 0; j < arguments.size(); j++) {
                    values[j] = convert(value((String) arguments.get(j)), types[j], (String) arguments.get(j));
                }
                values[types.length - 1] = coordinator;
                Object result = methods[i].invoke(mo, values);
                return methods[i].getReturnType() == void.class ? "done" : "result: " + text(result);
            }
        }
        throw new NoSuchMethodException(mo.getType() + " has no action " + name + " with " + arguments.size()
                + " argument(s)");
    }

    private static String list(String ldn) {
        ManagedObject base = ldn == null ? null : MoRepository.instance().lookup(ldn);
        if (ldn != null && base == null) {
            return MoNotFoundException.class.getName() + ": No MO " + ldn;
        }
        MoIterator mos = MoRepository.instance().select(base, -1, null);
        StringBuffer result = new StringBuffer();
        while (mos.hasMoreElements()) {
            result.append(result.length() == 0 ? "" : "\n").append(mos.nextMo().getLocalDistinguishedName());
        }
        return result.toString();
    }

    // ----- values

    /** Splits at blanks that are outside quotes, brackets and braces. */
    static List split(String line) {
        List words = new ArrayList();
        StringBuffer word = new StringBuffer();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '{')) {
                depth++;
            } else if (!quoted && (c == ']' || c == '}')) {
                depth--;
            } else if (!quoted && depth == 0 && Character.isWhitespace(c)) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
                continue;
            }
            word.append(c);
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /** A value as it reads. */
    static Object value(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        if (text.equals("null")) {
            return null;
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d+[lL]")) {
            return Long.valueOf(text.substring(0, text.length() - 1));
        }
        if (text.matches("-?\\d+")) {
            long number = Long.parseLong(text);
            return number == (int) number ? (Object) new Integer((int) number) : new Long(number);
        }
        if (text.startsWith("[") && text.endsWith("]")) {
            List elements = new ArrayList();
            List parts = parts(text);
            for (int i = 0; i < parts.size(); i++) {
                String part = (String) parts.get(i);
                // an LDN reads on across the commas between its RDNs: the longest run naming an MO
                for (int j = parts.size(); j > i + 1; j--) {
                    String ldn = String.join(",", parts.subList(i, j));
                    if (MoRepository.instance().lookup(ldn) != null) {
                        part = ldn;
                        i = j - 1;
                        break;
                    }
                }
                elements.add(value(part));
            }
            return array(elements);
        }
        if (text.startsWith("{") && text.endsWith("}")) {
            StructImpl struct = new StructImpl();
            for (Iterator it = parts(text).iterator(); it.hasNext();) {
                String member = (String) it.next();
                int equals = member.indexOf('=');
                struct.addElement(member.substring(0, equals).trim(), value(member.substring(equals + 1).trim()));
            }
            return struct;
        }
        if (text.indexOf('=') > 0) {
            ManagedObject mo = MoRepository.instance().lookup(text);
            if (mo != null) {
                return mo;
            }
        }
        return text;
    }

    /** The comma-separated parts between the outer brackets or braces. */
    private static List parts(String text) {
        List parts = new ArrayList();
        String inner = text.substring(1, text.length() - 1);
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= inner.length(); i++) {
            char c = i < inner.length() ? inner.charAt(i) : ',';
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '{')) {
                depth++;
            } else if (!quoted && (c == ']' || c == '}')) {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                String part = inner.substring(start, i).trim();
                if (part.length() > 0) {
                    parts.add(part);
                }
                start = i + 1;
            }
        }
        return parts;
    }

    /** A sequence typed by its elements: ManagedObject[], Integer[], Struct[] ... */
    private static Object[] array(List elements) {
        Class type = null;
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            Class elementType = element instanceof ManagedObject ? ManagedObject.class
                    : element instanceof Struct ? Struct.class : element == null ? null : element.getClass();
            if (elementType != null) {
                type = type == null || type == elementType ? elementType : Object.class;
            }
        }
        Object[] array = (Object[]) java.lang.reflect.Array.newInstance(type == null ? Object.class : type,
                elements.size());
        return elements.toArray(array);
    }

    /** A number or text given the type of the attribute's present value. */
    private static Object likePresent(Object value, Object present, String text) {
        if (present == null || value == null || present.getClass().isInstance(value)) {
            return value;
        }
        return convert(value, present.getClass(), text);
    }

    /** A value converted to a parameter's or attribute's type, where it reads as one. */
    static Object convert(Object value, Class type, String text) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text.replaceAll("[lL]$", ""));
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == String.class) {
            return value instanceof ManagedObject ? ((ManagedObject) value).getLocalDistinguishedName()
                    : text.startsWith("\"") ? value : text;
        }
        return value;
    }

    /** A value as the node prints it. */
    static String text(Object value) throws MoAccessException {
        if (value instanceof ManagedObject) {
            return ((ManagedObject) value).getLocalDistinguishedName();
        }
        if (value instanceof Object[]) {
            Object[] elements = (Object[]) value;
            StringBuffer result = new StringBuffer("[");
            for (int i = 0; i < elements.length; i++) {
                result.append(i == 0 ? "" : ",").append(text(elements[i]));
            }
            return result.append(']').toString();
        }
        if (value instanceof int[]) {
            return java.util.Arrays.toString((int[]) value).replace(" ", "");
        }
        if (value instanceof Struct) {
            Struct struct = (Struct) value;
            String[] names = struct.getNames();
            Object[] values = struct.getValues();
            StringBuffer result = new StringBuffer("{");
            for (int i = 0; i < names.length; i++) {
                result.append(i == 0 ? "" : ",").append(names[i]).append('=').append(text(values[i]));
            }
            return result.append('}').toString();
        }
        if (value instanceof Map) {
            StringBuffer result = new StringBuffer("{");
            for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                result.append(result.length() == 1 ? "" : ",").append(entry.getKey()).append('=')
                        .append(text(entry.getValue()));
            }
            return result.append('}').toString();
        }
        return String.valueOf(value);
    }
}
