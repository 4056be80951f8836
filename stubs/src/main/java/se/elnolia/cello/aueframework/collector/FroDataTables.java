/*
 * Copies the MO tree into SQL tables and back, keyed by a table prefix. store groups each MO that
 * has MoData by type, gives each a froid (its non-negative froId, else its index within its
 * class), recreates the prefix's fro_versions and fro_attributes tables, and has storeClass write
 * one frodata_<class> table per class, with references, sequences and structs as XML text. text
 * prints the rows of each table that fro_versions names, then <prefix>AUE_PERSISTENCY, one row per
 * line. restore reads each class's rows back into named XML elements per froid and hands them to
 * MaoFroGenericProxy.restore.
 */
package se.elnolia.cello.aueframework.collector;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.polyhedra.sql.Connection;
import com.polyhedra.sql.DriverManager;
import com.polyhedra.sql.PreparedStatement;
import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.ResultSetMetaData;
import com.polyhedra.sql.SQLException;
import com.polyhedra.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import se.elnolia.cello.maofro.proxy.MaoFroGenericProxy;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.BooleanAttribute;
import se.elnolia.cello.moframework.IntegerAttribute;
import se.elnolia.cello.moframework.LongAttribute;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoData;
import se.elnolia.cello.moframework.MoRepository;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.moframework.StringAttribute;
import se.elnolia.cello.moframework.StructAttribute;

/*
 * Stand-in of the node platform: the functional resources' persistent data in the node's database,
 * as a step-1 collector finds them at an upgrade. One family of FRO tables per table prefix:
 * <prefix>fro_versions (frotype, frotypename, frodataTableName), <prefix>fro_attributes (frotype,
 * attrName, attrType) and one <prefix>frodata_<MO class> table per MO class, with froid, ldn,
 * parentRef (a moref attribute; the support system's FROs, apc_, keep none) and the persistent
 * attributes of each MO of the node stand-in's tree, with the values
 * that the MO's FRO keeps (e.g. a unit type that the MAO gave its FRO at create). An MO's froid is its
 * FRO's id (without an FRO, froId -1, its place among the MOs of its class). After step 1 the FROs are
 * what the family's converted tables hold (restore).
 */
final class FroDataTables {

    private static final String URL = "jdbc:polyhedra://localhost";

    /** The node's FRO type numbers of the FRO classes that the upgrade LMs create rows of; other classes are numbered in tree order. */
    private static final Map FRO_TYPES = new HashMap();

    static {
        final String[] froTypes = {"Cabinet", "117702656", "FanGroup", "117702657", "ExternalNode", "117702663",
            "EFuse", "117702667", "EnergyMeter", "117702669", "EcBus", "117702672",
            "RiLink", "16777236", "MulticastAntennaBranch", "16842765"};
        for (int i = 0; i < froTypes.length; i += 2) {
            FRO_TYPES.put(froTypes[i], Integer.valueOf(froTypes[i + 1]));
        }
    }

    /**
     * The old FRO attributes of the classes whose new rows the support system's LM creates with a
     * fixed attribute set (HandleFroDualBoxAction, HandleFroCascadedAction,
     * CreateDefaultNbrExternalNodesAction): their tables hold just those; another class's table
     * holds every persistent attribute of its MOs.
     */
    private static final Map FRO_ATTRIBUTES = new HashMap();

    static {
        FRO_ATTRIBUTES.put("Cabinet", Arrays.asList(new String[] {"climateControlMode", "climateSystem", "productData",
            "sharedCabinetIdentifier", "smokeDetector", "cabinetParameters"}));
        FRO_ATTRIBUTES.put("EcBus", Arrays.asList(new String[] {"connectionType", "ecBusConnectorRef"}));
        FRO_ATTRIBUTES.put("ExternalNode", Arrays.asList(new String[] {"informationOnly"}));
    }

    private FroDataTables() {
    }

    /** Writes the tables of the family anew from the MO tree. */
    static void store(String prefix) throws SQLException {
        final Map classes = new HashMap();
        final List order = new ArrayList();
        final Map froIds = new HashMap();
        final List all = MoRepository.instance().getAll();
        for (Iterator it = all.iterator(); it.hasNext();) {
            final ManagedObject mo = (ManagedObject) it.next();
            final MoData data = MoData.lookup(mo.getLocalDistinguishedName());
            if (data != null) {
                if (!classes.containsKey(mo.getType())) {
                    classes.put(mo.getType(), new ArrayList());
                    order.add(mo.getType());
                }
                final Attribute froId = data.getAttribute("froId");
                froIds.put(mo.getLocalDistinguishedName(), froId instanceof IntegerAttribute && ((IntegerAttribute) froId).getValue(null) >= 0
                        ? new Integer(((IntegerAttribute) froId).getValue(null)) : new Integer(((List) classes.get(mo.getType())).size()));
                ((List) classes.get(mo.getType())).add(data);
            }
        }
        final Connection connection = DriverManager.getConnection(URL);
        try {
            final Statement statement = connection.createStatement();
            update(statement, "DROP TABLE IF EXISTS " + prefix + "fro_versions");
            update(statement, "DROP TABLE IF EXISTS " + prefix + "fro_attributes");
            update(statement, "CREATE TABLE " + prefix + "fro_versions (frotype integer PRIMARY KEY,"
                    + " frotypename varchar, frodataTableName varchar)");
            update(statement, "CREATE TABLE " + prefix + "fro_attributes (frotype integer, attrName varchar,"
                    + " attrType varchar)");
            for (int type = 0; type < order.size(); type++) {
                storeClass(connection, statement, prefix, froType((String) order.get(type), order), (String) order.get(type),
                        (List) classes.get(order.get(type)), order, froIds);
            }
            statement.close();
        } finally {
            connection.close();
        }
    }

    /**
     * The tables of the family as they are now: the rows of each data table that fro_versions names,
     * then of the AUE persistency, a row a line.
     */
    static String text(String prefix) throws SQLException {
        final StringBuffer text = new StringBuffer();
        final Connection connection = DriverManager.getConnection(URL);
        try {
            final Statement statement = connection.createStatement();
            final ResultSet versions = statement.executeQuery("SELECT frodataTableName FROM " + prefix
                    + "fro_versions ORDER BY frotype");
            final List tables = new ArrayList();
            while (versions.next()) {
                tables.add(versions.getString(1));
            }
            versions.close();
            // Last, what step 1 kept for step 2 (name, value).
            tables.add(prefix + "AUE_PERSISTENCY");
            for (int t = 0; t < tables.size(); t++) {
                if (!exists(connection, (String) tables.get(t))) {
                    // A data table left without rows is not stored.
                    continue;
                }
                final ResultSet rows = statement.executeQuery("SELECT * FROM " + tables.get(t)
                        + (t < tables.size() - 1 ? " ORDER BY froid" : ""));
                final ResultSetMetaData columns = rows.getMetaData();
                while (rows.next()) {
                    text.append('\n').append(tables.get(t)).append(':');
                    for (int c = 1; c <= columns.getColumnCount(); c++) {
                        final String value = rows.getString(c);
                        text.append(c == 1 ? " " : ", ").append(columns.getColumnName(c)).append('=')
                                .append(value == null ? null : value.replaceAll("\\s*\\n\\s*", " "));
                    }
                }
                rows.close();
            }
            statement.close();
        } finally {
            connection.close();
        }
        return text.toString();
    }

    /**
     * After step 1 the FROs are what the family's converted data tables hold: the rows of each table
     * that fro_versions names become its MO class's FROs, froid the FRO id and each attribute of
     * fro_attributes a value kept (a reference, sequence or struct as the XML the table holds); a
     * class whose table was left without rows has none.
     */
    static void restore(String prefix) throws Exception {
        final Connection connection = DriverManager.getConnection(URL);
        try {
            final Statement statement = connection.createStatement();
            final ResultSet versions = statement.executeQuery("SELECT frotype, frotypename, frodataTableName FROM "
                    + prefix + "fro_versions");
            final List types = new ArrayList();
            while (versions.next()) {
                types.add(new Object[] {new Integer(versions.getInt(1)), versions.getString(2), versions.getString(3)});
            }
            versions.close();
            final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            final Document document = builder.newDocument();
            for (int t = 0; t < types.size(); t++) {
                final Object[] type = (Object[]) types.get(t);
                final PreparedStatement select = connection.prepareStatement("SELECT attrName, attrType FROM " + prefix
                        + "fro_attributes WHERE frotype = ?");
                select.setInt(1, ((Integer) type[0]).intValue());
                final ResultSet attributes = select.executeQuery();
                final List names = new ArrayList();
                final List attrTypes = new ArrayList();
                while (attributes.next()) {
                    names.add(attributes.getString(1));
                    attrTypes.add(attributes.getString(2));
                }
                select.close();
                final Map fros = new HashMap();
                final ResultSet rows = exists(connection, (String) type[2])
                        ? statement.executeQuery("SELECT * FROM " + type[2]) : null;
                while (rows != null && rows.next()) {
                    final Map values = new LinkedHashMap();
                    for (int i = 0; i < names.size(); i++) {
                        final Object value = rows.getObject(rows.findColumn((String) names.get(i)));
                        final String attrType = (String) attrTypes.get(i);
                        Element element = null;
                        if (value != null && !"string".equalsIgnoreCase(attrType) && value.toString().startsWith("<")) {
                            element = (Element) document.importNode(builder.parse(new InputSource(
                                    new StringReader(value.toString()))).getDocumentElement(), true);
                        } else if (value != null) {
                            element = document.createElement("attr");
                            element.setAttribute("type", value instanceof Integer ? "S32"
                                    : "string".equalsIgnoreCase(attrType) ? "STRING" : attrType);
                            element.setAttribute("value", value.toString());
                        }
                        if (element != null) {
                            // kept under the attribute's name, whatever name the table's XML gives it
                            element.setAttribute("name", (String) names.get(i));
                            values.put(names.get(i), element);
                        }
                    }
                    fros.put(new Integer(rows.getInt(rows.findColumn("froid"))), values);
                }
                MaoFroGenericProxy.restore((String) type[1], fros);
            }
            statement.close();
        } finally {
            connection.close();
        }
    }

    /** Whether the database holds the table (a data table left without rows is not stored). */
    private static boolean exists(Connection connection, String table) throws SQLException {
        final PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM tables WHERE name = ?");
        count.setString(1, table.toLowerCase());
        final ResultSet exists = count.executeQuery();
        exists.next();
        final boolean stored = exists.getInt(1) > 0;
        count.close();
        return stored;
    }

    private static void storeClass(Connection connection, Statement statement, String prefix, int froType,
            String moClass, List datas, List order, Map froIds) throws SQLException {
        final String table = prefix + "frodata_" + moClass;
        final List names = new ArrayList();
        final List types = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            for (Enumeration e = ((MoData) datas.get(i)).getAllPersistentAttributes(); e.hasMoreElements();) {
                final Attribute attribute = (Attribute) e.nextElement();
                if (!"froId".equals(attribute.getName()) && !names.contains(attribute.getName())) {
                    names.add(attribute.getName());
                    types.add(momType(attribute));
                }
            }
        }
        final List kept = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            kept.add(keptValues((MoData) datas.get(i)));
            for (Iterator v = ((Map) kept.get(i)).values().iterator(); v.hasNext();) {
                final Element value = (Element) v.next();
                if (!names.contains(value.getAttribute("name")) && !"parentRef".equals(value.getAttribute("name"))) {
                    names.add(value.getAttribute("name"));
                    types.add(!"attr".equals(value.getNodeName()) ? value.getNodeName()
                            : "S32".equals(value.getAttribute("type")) ? "S32" : "STRING");
                }
            }
        }
        for (int i = names.size() - 1; i >= 0; i--) {
            if (FRO_ATTRIBUTES.containsKey(moClass) && !((List) FRO_ATTRIBUTES.get(moClass)).contains(names.get(i))) {
                names.remove(i);
                types.remove(i);
            }
        }
        if (!"apc_".equals(prefix)) {
            names.add(0, "parentRef");
            types.add(0, "moref");
        }
        final StringBuffer create = new StringBuffer("CREATE TABLE " + table + " (froid integer PRIMARY KEY, ldn varchar");
        final StringBuffer insert = new StringBuffer("INSERT INTO " + table + " (froid, ldn");
        for (int i = 0; i < names.size(); i++) {
            create.append(", ").append(names.get(i)).append("S32".equals(types.get(i)) ? " integer" : " varchar");
            insert.append(", ").append(names.get(i));
        }
        insert.append(") VALUES (?, ?");
        for (int i = 0; i < names.size(); i++) {
            insert.append(", ?");
        }
        insert.append(")");
        update(statement, "DROP TABLE IF EXISTS " + table);
        update(statement, create.append(")").toString());
        PreparedStatement row = connection.prepareStatement("INSERT INTO " + prefix + "fro_versions VALUES (?, ?, ?)");
        row.setInt(1, froType);
        row.setString(2, moClass);
        row.setString(3, table);
        row.executeUpdate();
        row.close();
        for (int i = 0; i < names.size(); i++) {
            row = connection.prepareStatement("INSERT INTO " + prefix + "fro_attributes VALUES (?, ?, ?)");
            row.setInt(1, froType);
            row.setString(2, (String) names.get(i));
            row.setString(3, (String) types.get(i));
            row.executeUpdate();
            row.close();
        }
        for (int m = 0; m < datas.size(); m++) {
            final MoData data = (MoData) datas.get(m);
            final String ldn = data.getLocalDistinguishedName();
            row = connection.prepareStatement(insert.toString());
            row.setInt(1, ((Integer) froIds.get(ldn)).intValue());
            row.setString(2, ldn);
            final String parent = ldn.lastIndexOf(',') < 0 ? "" : ldn.substring(0, ldn.lastIndexOf(','));
            for (int i = 0; i < names.size(); i++) {
                final Attribute attribute = data.getAttribute((String) names.get(i));
                final Element value = (Element) ((Map) kept.get(m)).get(names.get(i));
                if ("parentRef".equals(names.get(i))) {
                    row.setString(3 + i, moRef("parentRef", parent, order, froIds));
                } else if (attribute == null && value != null && "S32".equals(types.get(i))) {
                    row.setInt(3 + i, Integer.parseInt(value.getAttribute("value")));
                } else if (attribute == null && value != null && !"attr".equals(value.getNodeName())) {
                    row.setString(3 + i, kept(value));
                } else if (attribute == null && value != null) {
                    row.setString(3 + i, value.getAttribute("value"));
                } else if (attribute == null) {
                    row.setObject(3 + i, null);
                } else if ("S32".equals(types.get(i))) {
                    row.setInt(3 + i, ((Integer) value(attribute, order, froIds)).intValue());
                } else {
                    row.setString(3 + i, (String) value(attribute, order, froIds));
                }
            }
            row.executeUpdate();
            row.close();
        }
    }

    /** The values that the MO's FRO keeps beside its data (an MO with an FRO has its froId in them). */
    private static Map keptValues(MoData data) {
        final Attribute froId = data.getAttribute("froId");
        return froId instanceof IntegerAttribute
                ? MaoFroGenericProxy.keptValues(data.getMoTypeName(), ((IntegerAttribute) froId).getValue(null))
                : new HashMap();
    }

    /** A reference, sequence or struct that the FRO keeps, as the FRO data hold it: the element as XML text. */
    private static String kept(Element value) throws SQLException {
        try {
            final StringWriter xml = new StringWriter();
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(value), new StreamResult(xml));
            return xml.toString();
        } catch (TransformerException e) {
            throw new SQLException(e.toString());
        }
    }

    private static int froType(String moClass, List order) {
        return FRO_TYPES.containsKey(moClass) ? ((Integer) FRO_TYPES.get(moClass)).intValue() : order.indexOf(moClass) + 1;
    }

    private static void update(Statement statement, String sql) throws SQLException {
        statement.executeUpdate(sql);
    }

    /** The MOM type of the FRO data that holds the attribute. */
    private static String momType(Attribute attribute) {
        if (attribute instanceof IntegerAttribute || attribute instanceof BooleanAttribute) {
            return "S32";
        } else if (attribute instanceof LongAttribute) {
            return "S64";
        } else if (attribute instanceof ReferenceAttribute) {
            return "moref";
        } else if (attribute instanceof SequenceAttribute) {
            return "array";
        } else if (attribute instanceof StructAttribute) {
            return "struct";
        }
        return "STRING";
    }

    /** The value as the FRO data keep it: an Integer for S32, else its text (XML for the complex types). */
    private static Object value(Attribute attribute, List order, Map froIds) {
        if (attribute instanceof IntegerAttribute) {
            return new Integer(((IntegerAttribute) attribute).getValue(null));
        } else if (attribute instanceof BooleanAttribute) {
            return new Integer(((BooleanAttribute) attribute).getValue(null) ? 1 : 0);
        } else if (attribute instanceof LongAttribute) {
            return String.valueOf(((LongAttribute) attribute).getValue(null));
        } else if (attribute instanceof StringAttribute) {
            // An FRO keeps an unset string as an empty one.
            final String text = ((StringAttribute) attribute).getValue(null);
            return text == null ? "" : text;
        } else if (attribute instanceof ReferenceAttribute) {
            final String ldn = ((ReferenceAttribute) attribute).getReferenceAsLDN();
            return moRef(attribute.getName(), ldn == null ? "" : ldn, order, froIds);
        } else if (attribute instanceof SequenceAttribute) {
            final Attribute[] elements = ((SequenceAttribute) attribute).getValue(null);
            final StringBuffer xml = new StringBuffer("<array name=\"" + attribute.getName() + "\">");
            for (int i = 0; elements != null && i < elements.length; i++) {
                xml.append(element(elements[i], order, froIds));
            }
            return xml.append("</array>").toString();
        } else if (attribute instanceof StructAttribute) {
            return struct(attribute.getName(), (StructAttribute) attribute, order, froIds);
        }
        return String.valueOf(attribute);
    }

    private static String element(Attribute attribute, List order, Map froIds) {
        if (attribute instanceof ReferenceAttribute) {
            return ((String) value(attribute, order, froIds)).replaceFirst(" name=\"[^\"]*\"", "");
        } else if (attribute instanceof StructAttribute) {
            return struct(null, (StructAttribute) attribute, order, froIds);
        }
        return "<attr type=\"" + momType(attribute) + "\" value=\"" + value(attribute, order, froIds) + "\"/>";
    }

    private static String struct(String name, StructAttribute struct, List order, Map froIds) {
        final StringBuffer xml = new StringBuffer(name == null ? "<struct>" : "<struct name=\"" + name + "\">");
        final Attribute[] members = struct.getElements(null);
        for (int i = 0; members != null && i < members.length; i++) {
            xml.append("<attr name=\"" + members[i].getName() + "\" type=\"" + momType(members[i]) + "\" value=\""
                    + value(members[i], order, froIds) + "\"/>");
        }
        return xml.append("</struct>").toString();
    }

    private static String moRef(String name, String ldn, List order, Map froIds) {
        final String type = ldn.length() == 0 ? "" : ldn.substring(ldn.lastIndexOf(',') + 1).split("=")[0];
        final int froType = order.indexOf(type) < 0 ? -1 : froType(type, order);
        final int froId = froIds.containsKey(ldn) ? ((Integer) froIds.get(ldn)).intValue() : -1;
        return "<moref name=\"" + name + "\"><attr name=\"ldn\" type=\"STRING\" value=\"" + ldn
                + "\"/><attr name=\"froType\" type=\"S32\" value=\"" + froType
                + "\"/><attr name=\"froId\" type=\"S32\" value=\"" + froId + "\"/></moref>";
    }
}
