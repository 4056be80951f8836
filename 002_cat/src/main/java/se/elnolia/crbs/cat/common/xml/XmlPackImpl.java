/*
 * Turns Java values (strings, numbers, booleans, their arrays, Structs and ManagedObjects) into
 * XML elements and serialized strings. Each String-returning pack method creates a new Document
 * from the shared builder and builds one element with the matching Element-returning overload. It
 * then appends that element as the document root and serializes it through transformDocument.
 * packParameter is the central dispatcher: null values go to handleNullValue, others to
 * handleNonNullValue, which picks the struct, array, moref or attr packer by runtime type. Struct,
 * array and moref packers call packParameter again for their members, so nesting is handled by
 * recursion over the one Document passed down.
 */
package se.elnolia.crbs.cat.common.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.mo.FroIdFinder;
import se.elnolia.crbs.omf.mao.genericmo.NullManagedObject;

/**
 * Packs values into an XML document:<br>
 * 
 * <ul>
 * <li>Simple values become "attr" elements with a type and a value</li>
 * <li>Arrays become "array" elements; their entries carry no name</li>
 * <li>Structs become "struct" elements containing one packed entry per member</li>
 * <li>Managed objects become "moref" elements containing ldn, froType and froId</li>
 * <li>A null reference is represented by a "moref" with an empty ldn and froType/froId set to -1</li>
 * </ul>
 * 
 */
public class XmlPackImpl implements XmlPack {
    /**
     * Shared by all instances for enter, return, debug and error traces.
     */
    private static final AbstractLogger logger = LoggingService.getLogger();
    /**
     * Passed to every logger call so trace output is tagged with this class.
     */
    private static final Class THIS_CLASS = se.elnolia.crbs.cat.common.xml.XmlPackImpl.class;

    /**
     * Used by every createDocument call; assigned once in the constructor and null if the parser
     * could not be created.
     */
    protected final DocumentBuilder builder;

    public XmlPackImpl() {
        logger.traceEnter(THIS_CLASS, "XmlPackImpl()");
        DocumentBuilder tmpBuilder = null;
        // A ParserConfigurationException is only logged, not thrown, so construction always
        // completes and builder is then null.
        try {
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            tmpBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (final ParserConfigurationException e) {
            logger.traceError(THIS_CLASS, "Document Builder could not be created: " + e.getMessage());
        }
        builder = tmpBuilder;
        logger.traceReturn(THIS_CLASS, "XmlPackImpl()");
    }

    /**
     * Each call returns a new empty Document; elements built for one document are appended only
     * within that same document.
     */
    public Document createDocument() {
        return builder.newDocument();
    }

    /**
     * Packs an object array as the root "array" element and returns it as indented XML, following
     * the same fresh-document, append-root, transformDocument pattern as the other
     * String-returning pack methods.
     */
    public final String packArray(final String name, final Object[] value) throws IllegalParameterValueException,
            SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packArray()");
        final Document document = createDocument();
        final Element arrayElement = packArray(name, value, document);
        document.appendChild(arrayElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packArray()");
        return result;
    }

    public final Element packArray(final String name, final Object[] value, final Document document)
            throws IllegalParameterValueException {
        final Element array = document.createElement("array");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            array.setAttribute("name", name);
        }

        // An empty array yields an "array" element with no children.
        final List aList = Arrays.asList(value);
        final Iterator iterator = aList.iterator();

        while (iterator.hasNext()) {
            final Object next = iterator.next();
            // A null entry is replaced by a NullManagedObject so it is packed as a non-null value;
            // handleNullValue decides by the parameter name, and array entries are packed with a
            // null name.
            if (next == null) {
                array.appendChild(packArrayEntry(new NullManagedObject(), document));
            } else {
                // Each entry goes through packArrayEntry, which dispatches via packParameter with
                // a null name, so nested structs and arrays inside the array are unnamed.
                array.appendChild(packArrayEntry(next, document));
            }
        }
        return array;
    }

    public final String packBoolean(final String name, final boolean value) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packBoolean()");
        final Document document = createDocument();
        // The primitive is boxed because the Element overload takes an Object and writes
        // value.toString(), so true becomes value "true".
        final Element booleanElement = packBoolean(name, value ? Boolean.TRUE : Boolean.FALSE, document);
        document.appendChild(booleanElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packBoolean()");
        return result;
    }

    /**
     * value may be a Boolean or its string form, since packPrimitiveParameter passes the latter;
     * either way toString() gives "true" or "false".
     */
    public final Element packBoolean(final String name, final Object value, final Document document) {
        final Element longElement = document.createElement("attr");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            longElement.setAttribute("name", name);
        }
        longElement.setAttribute("type", "boolean");
        longElement.setAttribute("value", value.toString());
        return longElement;
    }

    public final String packBooleanArray(final String name, final boolean[] attr) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packBooleanArray()");
        final Document document = createDocument();
        final Element booleanElement = packBooleanArray(name, attr, document);
        document.appendChild(booleanElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packBooleanArray()");
        return result;
    }

    public final Element packBooleanArray(final String name, final boolean[] attr, final Document document) {
        final Element intArray = document.createElement("array");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            intArray.setAttribute("name", name);
        }
        // Entries carry only type and value, no name; for example {true, false} gives two attr
        // elements with values "true" and "false".
        for (int i = 0; i < attr.length; i++) {
            final Element booleanatt = document.createElement("attr");
            booleanatt.setAttribute("type", "boolean");
            booleanatt.setAttribute("value", Boolean.valueOf(attr[i]).toString());
            intArray.appendChild(booleanatt);
        }
        return intArray;
    }

    public final String packInt(final String name, final int value) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packInt()");
        final Document document = createDocument();
        // Boxing lets this share the Object-taking overload that packPrimitiveParameter also
        // reuses for Integer and Float values.
        final Element booleanElement = packInt(name, new Integer(value), document);
        document.appendChild(booleanElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packInt()");
        return result;
    }

    /**
     * Writes type "s32" and value.toString(); for a Float the caller overwrites the type
     * afterwards, so the value text can contain a decimal point.
     */
    public final Element packInt(final String name, final Object value, final Document document) {
        final Element integer = document.createElement("attr");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            integer.setAttribute("name", name);
        }
        integer.setAttribute("type", "s32");
        integer.setAttribute("value", value.toString());
        return integer;
    }

    public final String packIntArray(final String name, final int[] attr) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packIntArray()");
        final Document document = createDocument();
        final Element inArrayElement = packIntArray(name, attr, document);
        document.appendChild(inArrayElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packIntArray()");
        return result;
    }

    public final Element packIntArray(final String name, final int[] attr, final Document document) {
        final Element intArray = document.createElement("array");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            intArray.setAttribute("name", name);
        }
        // Example: {3, -7} becomes two unnamed attr elements of type "s32" with values "3" and
        // "-7".
        for (int i = 0; i < attr.length; i++) {
            final Element integer = document.createElement("attr");
            integer.setAttribute("type", "s32");
            integer.setAttribute("value", Integer.toString(attr[i]));
            intArray.appendChild(integer);
        }
        return intArray;
    }

    public final String packLong(final String name, final long value) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packLong()");
        final Document document = createDocument();
        final Element booleanElement = packLong(name, new Long(value), document);
        document.appendChild(booleanElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packLong()");
        return result;
    }

    public final Element packLong(final String name, final Object value, final Document document) {
        final Element long1 = document.createElement("attr");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            long1.setAttribute("name", name);
        }
        // 64-bit values are tagged "s64", which distinguishes them from the "s32" values written
        // by packInt.
        long1.setAttribute("type", "s64");
        long1.setAttribute("value", value.toString());
        return long1;
    }

    public final String packLongArray(final String name, final long[] attr) throws SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packLongArray()");
        final Document document = createDocument();
        final Element inArrayElement = packLongArray(name, attr, document);
        document.appendChild(inArrayElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packLongArray()");
        return result;
    }

    public final Element packLongArray(final String name, final long[] attr, final Document document) {
        final Element longArray = document.createElement("array");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            longArray.setAttribute("name", name);
        }
        // Each long is written with Long.toString, so the full 64-bit range is kept as decimal
        // text, e.g. 5000000000 stays "5000000000".
        for (int i = 0; i < attr.length; i++) {
            final Element integer = document.createElement("attr");
            integer.setAttribute("type", "s64");
            integer.setAttribute("value", Long.toString(attr[i]));
            longArray.appendChild(integer);
        }
        return longArray;
    }

    public final String packManagedObject(final String name, final ManagedObject value) throws IllegalParameterValueException,
            SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packManagedObject()");
        final Document document = createDocument();
        final Element managedObjectElement = packManagedObject(name, value, document);
        document.appendChild(managedObjectElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packManagedObject()");
        return result;
    }

    public final Element packManagedObject(final String name, final ManagedObject value, final Document document)
            throws IllegalParameterValueException {
        final Element moref = document.createElement("moref");
        moref.setAttribute("name", name);
        // A null reference becomes a placeholder moref: ldn is packed as an empty "string" attr,
        // and froType and froId as "s32" attrs with value "-1", the markers that set it apart from
        // a real object.
        if (value == null) {
            moref.appendChild(packParameter("ldn", "", document));
            moref.appendChild(packParameter("froType", new Integer(-1), document));
            moref.appendChild(packParameter("froId", new Integer(-1), document));
        } else {
            // Children are packed through packParameter, so the ldn String becomes a "string" attr
            // and the Integer type and id become "s32" attrs.
            moref.appendChild(packParameter("ldn", value.getLocalDistinguishedName(), document));
            // If the type or id lookup fails, the MoAccessException is logged at debug level and
            // rethrown as IllegalParameterValueException; the partly built moref, which already
            // holds the ldn child, is not returned.
            try {
                final Integer froType = new Integer(FroIdFinder.getManagedObjectFroType(value, null));
                moref.appendChild(packParameter("froType", froType, document));
                final Integer froId = new Integer(FroIdFinder.getManagedObjectFroId(value, null));
                moref.appendChild(packParameter("froId", froId, document));
            } catch (final MoAccessException e) {
                logger.traceDebug(THIS_CLASS, e.getMessage());
                logger.traceDebugStackTrace(THIS_CLASS, e);
                throw new IllegalParameterValueException(e.getMessage());
            }
        }
        return moref;
    }

    /**
     * Callers are the struct, array and moref packers; a null value is accepted only for
     * reference-like names, as decided in handleNullValue.
     */
    public final Element packParameter(final String name, final Object value, final Document document)
            throws IllegalParameterValueException {
        Element result;
        if (value == null) {
            result = handleNullValue(name, document);
        } else {
            result = handleNonNullValue(name, value, document);
        }
        return result;
    }

    public final String packStruct(final String name, final Struct value) throws IllegalParameterValueException,
            SoftwareErrorException {
        logger.traceEnter(THIS_CLASS, "packStruct()");
        final Document document = createDocument();
        final Element structElement = packStruct(name, value, document);
        document.appendChild(structElement);
        final String result = transformDocument(document);
        logger.traceGeneral(THIS_CLASS, result);
        logger.traceReturn(THIS_CLASS, "packStruct()");
        return result;
    }

    public final Element packStruct(final String name, final Struct value, final Document document)
            throws IllegalParameterValueException {
        final Element struct = document.createElement("struct");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            struct.setAttribute("name", name);
        }

        final String[] names = value.getNames();
        // If getValues() or a member lookup fails, the error is logged and rethrown as
        // IllegalParameterValueException, so no incomplete struct is returned.
        try {
            final Object[] values = value.getValues();
            // Members are paired by index, names[i] with values[i]; the loop runs over names, so
            // values must have at least as many entries as names.
            for (int i = 0; i < names.length; i++) {
                final String aName = names[i];
                final Object aVal = values[i];
                // Each member recurses through packParameter, so a member that is itself a Struct,
                // array or ManagedObject nests inside this struct element.
                struct.appendChild(packParameter(aName, aVal, document));
            }
        } catch (final NotHandledAttributeTypeException e) {
            final String errMsg = "Error in packStruct()";
            logger.traceError(THIS_CLASS, errMsg, e);
            throw new IllegalParameterValueException(e.getMessage());
        } catch (final MoNotFoundException e) {
            final String errMsg = "Error in packStruct()";
            logger.traceError(THIS_CLASS, errMsg, e);
            throw new IllegalParameterValueException(e.getMessage());
        }
        return struct;
    }

    public final Element packString(final String name, final Object value, final Document document) {
        final Element element = document.createElement("attr");
        /**
         * We don't want to add an attribute that is null!
         */
        if (name != null) {
            element.setAttribute("name", name);
        }
        element.setAttribute("type", "string");
        element.setAttribute("value", value.toString());
        return element;
    }

    public final String transformDocument(final Document document) throws SoftwareErrorException {
        // Indentation is on by default; every String-returning pack method serializes through this
        // overload.
        return transformDocument(document, true);
    }

    public final String transformDocument(final Document document, final boolean indent) throws SoftwareErrorException {
        String result;

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The constructor's third argument and setIndenting both follow indent, while setIndent(1)
        // gives one space per nesting level when indenting is on.
        final OutputFormat outputFormat = new OutputFormat("XML", "UTF-8", indent);
        outputFormat.setIndent(1);
        outputFormat.setIndenting(indent);

        final XMLSerializer serializer = new XMLSerializer(byteArrayOutputStream, outputFormat);
        try {
            // serialize writes the whole document into the in-memory buffer; an IOException from
            // this step is logged and rethrown as SoftwareErrorException.
            serializer.asDOMSerializer();
            serializer.serialize(document);
        } catch (final IOException e) {
            logger.traceError(THIS_CLASS, "Error while transforming document: " + e.getMessage());
            throw new SoftwareErrorException(e);
        }

        try {
            // Errors while reading out or closing the buffer are wrapped in SoftwareErrorException
            // in the same way as serialization errors.
            byteArrayOutputStream.flush();
            // toString() decodes the bytes with the UTF-8 charset declared in the output.
            result = byteArrayOutputStream.toString("UTF-8");
            byteArrayOutputStream.close();
        } catch (final IOException e) {
            logger.traceError(THIS_CLASS, "Stream error: " + e.getMessage());
            throw new SoftwareErrorException(e);
        }
        return result;
    }

    /**
     * Array entries are packed with a null name, so packers that check for a null name add no name
     * attribute.
     */
    protected final Element packArrayEntry(final Object next,
            final Document document) throws IllegalParameterValueException {
        return packParameter(null, next, document);
    }

    private Element handleNonNullValue(final String name, Object value, final Document document)
            throws IllegalParameterValueException {
        Element result;
        // Order matters: int[], long[] and boolean[] are tested before the generic isArray check,
        // because a primitive array cannot be cast to Object[]; other arrays such as String[] go
        // to packArray, and Struct is tested first so it wins over every later case.
        if (value instanceof Struct) {
            result = packStruct(name, (Struct) value, document);
        } else if (value instanceof int[]) {
            result = packIntArray(name, (int[]) value, document);
        } else if (value instanceof long[]) {
            result = packLongArray(name, (long[]) value, document);
        } else if (value instanceof boolean[]) {
            result = packBooleanArray(name, (boolean[]) value, document);
        } else if (value.getClass().isArray()) {
            result = packArray(name, (Object[]) value, document);
        } else if (value instanceof ManagedObject) {
            result = packManagedObject(name, (ManagedObject) value, document);
        } else {
            // Remaining values are treated as scalars; any type other than String, Integer,
            // Boolean, Long and Float makes packPrimitiveParameter return null.
            result = packPrimitiveParameter(name, value, document);
        }
        return result;
    }

    private Element handleNullValue(final String name, final Document document) throws IllegalParameterValueException {
        Element result;

        // Null is allowed only for reference names, those ending in "Ref" or containing "RefPrio";
        // for example "parentRef" or "xRefPrio2" give the placeholder moref, while "count" throws.
        if ((name.endsWith("Ref")) || (name.indexOf("RefPrio") != -1)) {
            result = packManagedObject(name, null, document);
        } else {
            throw new IllegalParameterValueException("NULL value not permitted in parameter. Parameter = " + name + ".");
        }
        return result;
    }

    /**
     * Packs a string, integer, boolean, long or float value as an "attr" element.
     * 
     * @param name
     * @param value
     * @param document
     * @return the packed element, or null for an unsupported value type
     */
    protected final Element packPrimitiveParameter(final String name, final Object value, final Document document) {
        Element element;

        // This branch runs only for a direct caller passing null, since packParameter sends null
        // values to handleNullValue; it writes an empty "string" attr instead of a moref.
        if (isValueNullAndNameIndicatesRef(name, value)) {
            element = packString(name, "", document);
        } else if (value instanceof String) {
            element = packString(name, value, document);
        } else if (value instanceof java.lang.Integer) {
            element = packInt(name, value, document);
        } else if (value instanceof java.lang.Boolean) {
            // The Boolean is passed as its string, which packBoolean writes back unchanged.
            element = packBoolean(name, value.toString(), document);
        } else if (value instanceof java.lang.Long) {
            element = packLong(name, value, document);
        } else if (value instanceof java.lang.Float) {
            // Float reuses packInt for the name and value text, then overwrites the type, so 2.5f
            // gives type "float" and value "2.5".
            element = packInt(name, value, document);
            element.setAttribute("type", "float");
        } else {
            element = null;
        }
        return element;
    }

    /**
     * Only the "Ref" suffix counts here, a narrower rule than handleNullValue, which also accepts
     * names containing "RefPrio".
     */
    private boolean isValueNullAndNameIndicatesRef(final String name, final Object value) {
        return (value == null) && (name.endsWith("Ref"));
    }

}
