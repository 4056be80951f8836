package se.elnolia.cello.maofro.proxy;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import se.elnolia.cello.maofro.framework.FroData;
import se.elnolia.cello.maofro.framework.FroProxy;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.EndOfTransaction;
import se.elnolia.cello.transaction.InactiveTransactionException;

/*
 * Stand-in of the node platform: MaoFroGenericProxy, the generic proxy to the functional
 * resources (FROs) of the node's C++ side. Here the FROs are a device in this JVM: each created
 * resource gets a new FRO id of its FRO type and keeps the attribute values it was given (the XML
 * elements of the "data" parameter, by attribute name); a get answers with the values kept. A
 * create, set or delete made in a transaction is undone when the transaction rolls back.
 */
public class MaoFroGenericProxy implements FroProxy {

    private static final String DATA = "data";

    private static final String SYSTEM_CONSTANTS = "SystemConstants";

    private static final String SYST_CONST_NOT_FOUND = "16777218";

    /** What the FRO keeps of an MO's user data (writeUserData), beside its attribute values. */
    private static final String USER_DATA = "userData";

    private static final String USER_DATA_FAILURE = "1";

    /** FRO type to its FROs: FRO id to the values kept, attribute name to XML element. */
    private static final Map FROS_BY_TYPE = new HashMap();

    /** FRO type to the id its next created FRO gets. */
    private static final Map NEXT_ID_BY_TYPE = new HashMap();

    /** MO class to the FRO type of its FROs. */
    private static final Map FRO_TYPE_BY_MO_TYPE = new HashMap();

    /** MO class to the FROs an upgrade left in its converted FRO table, until a proxy of the class takes them. */
    private static final Map RESTORED_BY_MO_TYPE = new HashMap();

    private final TagNameDictionary dictionary;

    private final String moType;

    public MaoFroGenericProxy(final TagNameDictionary dictionary, final String moType) throws TagNameDictionaryException {
        if (dictionary == null) {
            throw new TagNameDictionaryException("No tag name dictionary for " + moType);
        }
        this.dictionary = dictionary;
        this.moType = moType;
    }

    public FroData create(final Coordinator coordinator, final Collection parameters) throws MoAccessException {
        final Element request = readRequest(parameters);
        synchronized (FROS_BY_TYPE) {
            final String froType = getFroType();
            FRO_TYPE_BY_MO_TYPE.put(moType, froType);
            final Integer next = (Integer) NEXT_ID_BY_TYPE.get(froType);
            final int froId = next == null ? 0 : next.intValue();
            NEXT_ID_BY_TYPE.put(froType, new Integer(froId + 1));
            final Map fros = getFros(froType);
            final Map values = new LinkedHashMap();
            keepValues(request, values);
            onRollback(coordinator, new Runnable() {
                public void run() {
                    fros.remove(new Integer(froId));
                }
            });
            fros.put(new Integer(froId), values);
            return new FroData(froId);
        }
    }

    public void delete(final Coordinator coordinator, final int froId, final Collection parameters) throws MoAccessException {
        synchronized (FROS_BY_TYPE) {
            final Map values = getValues(froId);
            final Map fros = getFros(getFroType());
            onRollback(coordinator, new Runnable() {
                public void run() {
                    fros.put(new Integer(froId), values);
                }
            });
            fros.remove(new Integer(froId));
        }
    }

    public Map getAttributes(final Coordinator coordinator, final int froId, final Collection parameters)
            throws MoAccessException {
        return handleGetAttributes(coordinator, froId, parameters);
    }

    /** Answers with the values kept for the attributes asked for; one not given yet is left out. */
    private Map handleGetAttributes(final Coordinator coordinator, final int froId, final Collection parameters)
            throws MoAccessException {
        final Element request = readRequest(parameters);
        final Document reply = newDocument();
        final Element mim = (Element) reply.importNode(request.getParentNode(), false);
        final Element mo = (Element) reply.importNode(request, false);
        reply.appendChild(mim);
        mim.appendChild(mo);
        synchronized (FROS_BY_TYPE) {
            final Map values = getValues(froId);
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && values.containsKey(((Element) n).getAttribute("name"))) {
                    mo.appendChild(reply.importNode((Element) values.get(((Element) n).getAttribute("name")), true));
                }
            }
        }
        final Map result = new HashMap();
        result.put(DATA, toParameter(reply));
        return result;
    }

    public void setAttributes(final Coordinator coordinator, final int froId, final Collection parameters)
            throws MoAccessException {
        final Element request = readRequest(parameters);
        synchronized (FROS_BY_TYPE) {
            final Map values = getValues(froId);
            final Map before = new LinkedHashMap(values);
            onRollback(coordinator, new Runnable() {
                public void run() {
                    values.clear();
                    values.putAll(before);
                }
            });
            keepValues(request, values);
        }
    }

    /**
     * An action reaches the FRO; the FRO sends back the user data that readUserData asks for, and
     * no data for any other action (the stand-in measures nothing).
     */
    public Map actionWithCfm(final Coordinator coordinator, final int froId, final int actionId, final Collection parameters)
            throws MoAccessException {
        actionWithoutCfm(coordinator, froId, actionId, parameters);
        final Map result = new HashMap();
        result.put(DATA, readUserData(froId, readRequest(parameters)));
        return result;
    }

    public void actionWithoutCfm(final Coordinator coordinator, final int froId, final int actionId,
            final Collection parameters) throws MoAccessException {
        final Element request = readRequest(parameters);
        synchronized (FROS_BY_TYPE) {
            final Map values = getValues(froId);
            if (SYSTEM_CONSTANTS.equals(moType)) {
                keepSystemConstant(coordinator, request, values);
            }
            keepUserData(coordinator, request, values);
        }
    }

    /**
     * A unit's memory keeps the user data written to it, one character an octet: writeUserData
     * puts the first numberOfOctetsToWrite characters of userDataW at memory_offset (blanks fill
     * what was never written before it). A negative offset or count fails with result 1.
     */
    private void keepUserData(final Coordinator coordinator, final Element request, final Map values)
            throws MoAccessException {
        final Element action = action(request);
        if (action == null || !"writeUserData".equals(action.getAttribute("name"))) {
            return;
        }
        final int offset = Integer.parseInt(argument(action, "memory_offset"));
        final String data = argument(action, "userDataW");
        final int count = Math.min(Integer.parseInt(argument(action, "numberOfOctetsToWrite")), data.length());
        if (offset < 0 || count < 0) {
            throw userDataFailure("writeUserData");
        }
        if (!values.containsKey(USER_DATA)) {
            values.put(USER_DATA, request.getOwnerDocument().createElement(USER_DATA));
        }
        final Element memory = (Element) values.get(USER_DATA);
        final String before = memory.getAttribute("value");
        final StringBuffer after = new StringBuffer(before);
        while (after.length() < offset + count) {
            after.append(' ');
        }
        after.replace(offset, offset + count, data.substring(0, count));
        onRollback(coordinator, new Runnable() {
            public void run() {
                memory.setAttribute("value", before);
            }
        });
        memory.setAttribute("value", after.toString());
    }

    /**
     * The reply to readUserData: the numberOfOctetsToRead characters from memory_offset of what was
     * written (fewer where less was written), as the name and value of the reply's one attribute,
     * the item the MAO takes; null (no data) for another action.
     */
    private StringParameter readUserData(final int froId, final Element request) throws MoAccessException {
        final Element action = action(request);
        if (action == null || !"readUserData".equals(action.getAttribute("name"))) {
            return null;
        }
        final int offset = Integer.parseInt(argument(action, "memory_offset"));
        final int count = Integer.parseInt(argument(action, "numberOfOctetsToRead"));
        if (offset < 0 || count < 0) {
            throw userDataFailure("readUserData");
        }
        final String memory;
        synchronized (FROS_BY_TYPE) {
            final Element kept = (Element) getValues(froId).get(USER_DATA);
            memory = kept == null ? "" : kept.getAttribute("value");
        }
        final String data = memory.substring(Math.min(offset, memory.length()), Math.min(offset + count, memory.length()));
        final Document reply = newDocument();
        final Element mim = (Element) reply.importNode(request.getParentNode(), false);
        final Element mo = (Element) reply.importNode(request, false);
        final Element attr = reply.createElement("attr");
        attr.setAttribute("name", data);
        attr.setAttribute("type", "STRING");
        attr.setAttribute("value", data);
        reply.appendChild(mim);
        mim.appendChild(mo);
        mo.appendChild(attr);
        return toParameter(reply);
    }

    private static FroRequestFailedException userDataFailure(final String actionName) {
        final FroRequestFailedException failure = new FroRequestFailedException(actionName);
        failure.addVariableValue("result", USER_DATA_FAILURE);
        return failure;
    }

    /** The action element of an action request, or null. */
    private static Element action(final Element request) {
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "action".equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The value of the action's argument of that name, or null. */
    private static String argument(final Element action, final String name) {
        for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getAttribute("name"))) {
                return ((Element) n).getAttribute("value");
            }
        }
        return null;
    }

    /**
     * The system constants FRO keeps its constants in its systConstants value as name:value
     * entries separated by commas: writeSystConst adds or replaces one, resetSystConst removes one
     * and answers "not found" for a name it does not keep.
     */
    private void keepSystemConstant(final Coordinator coordinator, final Element request, final Map values)
            throws MoAccessException {
        final Element action = action(request);
        final Element constants = (Element) values.get("systConstants");
        if (action == null || constants == null) {
            return;
        }
        final String actionName = action.getAttribute("name");
        final String name = argument(action, "name");
        final String value = argument(action, "value");
        if (name == null || !("writeSystConst".equals(actionName) || "resetSystConst".equals(actionName))) {
            return;
        }
        final String before = constants.getAttribute("value");
        final StringBuffer after = new StringBuffer();
        boolean found = false;
        final String[] entries = before.length() == 0 ? new String[0] : before.split(",");
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].startsWith(name + ":")) {
                found = true;
            } else {
                after.append(after.length() == 0 ? "" : ",").append(entries[i]);
            }
        }
        if ("writeSystConst".equals(actionName)) {
            after.append(after.length() == 0 ? "" : ",").append(name).append(':').append(value);
        } else if (!found) {
            final FroRequestFailedException notFound = new FroRequestFailedException("resetSystConst");
            notFound.addVariableValue("result", SYST_CONST_NOT_FOUND);
            throw notFound;
        }
        onRollback(coordinator, new Runnable() {
            public void run() {
                constants.setAttribute("value", before);
            }
        });
        constants.setAttribute("value", after.toString());
    }

    /** The service of every FRO is up at all times on this node. */
    public void subscribeService() {
    }

    /** A change made in a transaction is undone if the transaction rolls back. */
    private void onRollback(final Coordinator coordinator, final Runnable undo) throws MoAccessException {
        if (coordinator == null) {
            return;
        }
        try {
            EndOfTransaction.onRollback(coordinator, new Runnable() {
                public void run() {
                    synchronized (FROS_BY_TYPE) {
                        undo.run();
                    }
                }
            });
        } catch (final InactiveTransactionException e) {
            throw new FroRequestFailedException("Transaction not active for " + moType);
        }
    }

    private String getFroType() throws MoAccessException {
        try {
            final String froType = dictionary.getTag("froType");
            final Map restored = (Map) RESTORED_BY_MO_TYPE.remove(moType);
            if (restored != null) {
                FRO_TYPE_BY_MO_TYPE.put(moType, froType);
                FROS_BY_TYPE.put(froType, restored);
                for (final Iterator it = restored.keySet().iterator(); it.hasNext();) {
                    final Integer froId = (Integer) it.next();
                    final Integer next = (Integer) NEXT_ID_BY_TYPE.get(froType);
                    if (next == null || froId.intValue() >= next.intValue()) {
                        NEXT_ID_BY_TYPE.put(froType, new Integer(froId.intValue() + 1));
                    }
                }
            }
            return froType;
        } catch (final TagNameDictionaryException e) {
            throw new FroRequestFailedException("No FRO type for " + moType);
        }
    }

    /**
     * The values that the FRO of an MO keeps (its attr, moref, array and struct elements, by
     * attribute name), as the node's FRO data hold them; empty for an MO without an FRO.
     */
    public static Map keptValues(final String moType, final int froId) {
        final Map result = new LinkedHashMap();
        synchronized (FROS_BY_TYPE) {
            final Map fros = (Map) (RESTORED_BY_MO_TYPE.containsKey(moType) ? RESTORED_BY_MO_TYPE.get(moType)
                    : FROS_BY_TYPE.get(FRO_TYPE_BY_MO_TYPE.get(moType)));
            final Map values = fros == null ? null : (Map) fros.get(new Integer(froId));
            for (final Iterator it = values == null ? null : values.values().iterator(); it != null && it.hasNext();) {
                final Element value = (Element) it.next();
                if (value.hasAttribute("name")) {
                    result.put(value.getAttribute("name"), value);
                }
            }
        }
        return result;
    }

    /**
     * After an upgrade the FROs of an MO class are what its converted FRO table holds (FRO id to the
     * values kept, attribute name to XML element); the class's proxy takes them when it next reaches
     * its FROs.
     */
    public static void restore(final String moType, final Map fros) {
        synchronized (FROS_BY_TYPE) {
            RESTORED_BY_MO_TYPE.put(moType, fros);
        }
    }

    /** The device itself changes a value that an FRO keeps (an S32; a boolean as 1 or 0). */
    public static void keep(final String moType, final int froId, final String name, final int value) throws Exception {
        final Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("attr");
        element.setAttribute("name", name);
        element.setAttribute("type", "S32");
        element.setAttribute("value", String.valueOf(value));
        synchronized (FROS_BY_TYPE) {
            final Map fros = (Map) (RESTORED_BY_MO_TYPE.containsKey(moType) ? RESTORED_BY_MO_TYPE.get(moType)
                    : FROS_BY_TYPE.get(FRO_TYPE_BY_MO_TYPE.get(moType)));
            ((Map) fros.get(new Integer(froId))).put(name, element);
        }
    }

    /** The FRO type (hexadecimal) of an MO class's FROs; null for a class that made no FRO. */
    public static String froTypeOf(final String moType) {
        synchronized (FROS_BY_TYPE) {
            return (String) FRO_TYPE_BY_MO_TYPE.get(moType);
        }
    }

    private static Map getFros(final String froType) {
        Map fros = (Map) FROS_BY_TYPE.get(froType);
        if (fros == null) {
            fros = new HashMap();
            FROS_BY_TYPE.put(froType, fros);
        }
        return fros;
    }

    private Map getValues(final int froId) throws MoAccessException {
        final Map values = (Map) getFros(getFroType()).get(new Integer(froId));
        if (values == null) {
            throw new FroRequestFailedException("No FRO " + froId + " of FRO type " + getFroType() + " (" + moType + ")");
        }
        return values;
    }

    private static void keepValues(final Element request, final Map values) {
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).hasAttribute("name")) {
                values.put(((Element) n).getAttribute("name"), n);
            }
        }
    }

    /** The MO element of the request's "data" parameter: mim, then class. */
    private Element readRequest(final Collection parameters) throws MoAccessException {
        String data = null;
        for (final Iterator it = parameters.iterator(); it.hasNext();) {
            final Parameter parameter = (Parameter) it.next();
            if (DATA.equals(parameter.getName()) && parameter instanceof StringParameter) {
                data = ((StringParameter) parameter).getValue();
            }
        }
        if (data == null) {
            throw new FroRequestFailedException("No data parameter in request for " + moType);
        }
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(data)));
            for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return (Element) n;
                }
            }
        } catch (final Exception e) {
            throw new FroRequestFailedException("Unreadable data in request for " + moType + ": " + e);
        }
        throw new FroRequestFailedException("No MO in request for " + moType);
    }

    private Document newDocument() throws MoAccessException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (final Exception e) {
            throw new FroRequestFailedException(e.toString());
        }
    }

    private StringParameter toParameter(final Document document) throws MoAccessException {
        try {
            final StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            return new StringParameter(DATA, out.toString());
        } catch (final Exception e) {
            throw new FroRequestFailedException(e.toString());
        }
    }
}
