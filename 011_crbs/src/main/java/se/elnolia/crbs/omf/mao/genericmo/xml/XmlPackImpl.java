/*
 * Turns managed-object requests into XML text and parses XML replies back into parameter lists.
 * Each pack method takes a fresh DOM document from the shared builder and adds a mim root carrying
 * the protocol version, with one class child carrying the LDN. It appends one element per
 * attribute or argument through the packParameter dispatch, serializes the tree to a UTF-8 string
 * and returns it wrapped as a StringParameter named data. packParameter picks an element kind from
 * the runtime type of each value and recurses for structs, arrays and managed-object references.
 * The extract methods feed a reply through one shared SAX parser and a version-specific handler,
 * then copy the handler's parsed parameters out; overloads without a version argument use R1A.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.mo.FroIdFinder;
import se.elnolia.crbs.omf.mao.genericmo.NullManagedObject;

/**
 * Holds one DOM builder, one SAX parser and two reply handlers for its whole life; every caller
 * shares them, and the two lock objects below make calls from several threads take turns on them.
 */
public class XmlPackImpl implements XmlPack {
    private static final String UTF_8 = "UTF-8";
    private static final String XML = "XML";
    private static final String ACTION = "action";
	private static final String DATA = "data";
	private static final String INTEGER = "Integer";
	private static final String BOOLEAN = "Boolean";
	private static final String LONG = "Long";
	private static final String MANAGED_OBJECT = "ManagedObject";
	private static final String STRING = "String";
	private static final String STRUCT_IMPL = "StructImpl";
	private static final String CLASS = "class";
	private static final String VERSION = "version";
	private static final String MIM = "mim";
	private static final String STRING_GENERIC = "STRING";
	private static final String REF = "Ref";
	private static final String REF_PRIO = "RefPrio";
	private static final String FRO_ID = "froId";
	private static final String FRO_TYPE = "froType";
	private static final String LDN = "ldn";
	private static final String MOREF = "moref";
	private static final String S32 = "S32";
	private static final String S64 = "S64";

	/**
	 * Protocol version used by every overload that takes no version; it is written into the mim
	 * element and selects the R1A reply handler.
	 */
	private static final String MIM_REVISION = "R1A";
	/**
	 * Only this exact value selects the R1B reply handler in extractAttributes; any other string,
	 * including null, falls back to R1A.
	 */
	private static final String MIM_REVISION_R1B = "R1B";
	private static final String ARRAY = "array";
	private static final String STRUCT = "struct";
	private static final String VALUE = "value";
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String ATTR = "attr";
	
	private static final Class THIS_CLASS = XmlPackImpl.class;
	private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * Shared across calls; the parser keeps its content and error handler between parses, so all
	 * handler swapping and parsing must happen inside extractSync.
	 */
	private final SAXParser saxParser;
	private final AbstractXmlHandler xmlHandlerR1A;
	private final AbstractXmlHandler xmlHandlerR1B;
	/**
	 * Lock for the whole reset, configure, parse and copy sequence in extractAttributes, so one
	 * thread's reply cannot be parsed into the handler another thread is reading.
	 */
	private final Object extractSync = new Object();

	/**
	 * Shared builder; only createDocument touches it, and only under packSync.
	 */
	private final DocumentBuilderImpl builder;
	private final Object packSync = new Object();

	/**
	 * Fails with ProcessingFailureException if the JAXP builder cannot be configured or the parser
	 * rejects one of the feature settings below, so no half-built instance is returned.
	 */
	public XmlPackImpl() throws ProcessingFailureException {
		logger.traceEnter(THIS_CLASS, "XmlPackImpl()");
		try {
			builder = (DocumentBuilderImpl) DocumentBuilderFactoryImpl.newInstance().newDocumentBuilder();
			saxParser = new SAXParser();
			// parsed data must not pull in external entities or DTDs
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// One handler per reply version, reused for every parse; extractAttributes resets the
			// chosen one before each use.
			xmlHandlerR1A = new XmlHandlerImplR1A();
			xmlHandlerR1B = new XmlHandlerImplR1B();
		} catch (final ParserConfigurationException e) {
			throw new ProcessingFailureException("Could not instanciate XmlPackImpl due to" + e);
		} catch (final SAXException e) {
			throw new ProcessingFailureException("Could not instanciate XmlPackImpl due to" + e);
		}
		logger.traceReturn(THIS_CLASS, "XmlPackImpl()");
	}

	/**
	 * Reset and creation happen under the same lock so two callers never interleave on the
	 * builder; the returned document belongs to the caller and is filled outside the lock.
	 */
	public Document createDocument() throws SoftwareErrorException {
		synchronized (packSync) {
			builder.reset();
			return builder.newDocument();
		}
	}

	/**
	 * Adds mim as the document element, so it may be called only once per document, because DOM
	 * allows a single document element and a second append fails. Returns the class element, where
	 * callers hang their parameter elements; e.g. version R1A and ldn X give <mim
	 * version="R1A"><class ldn="X"/></mim>.
	 */
	private Element createClass(final String version, final String ldn, final Document xmlDoc) {
		final Element mim = xmlDoc.createElement(MIM);
		mim.setAttribute(VERSION, version);
		xmlDoc.appendChild(mim);

		final Element mo = xmlDoc.createElement(CLASS);
		mo.setAttribute(LDN, ldn);
		mim.appendChild(mo);
		return mo;
	}

	/**
	 * Encodes a boolean as the S32 wire value: true gives 1, false gives 0; a null Boolean throws
	 * NullPointerException.
	 */
	private Integer booleanToInteger(final Boolean bVal) {
		return new Integer(bVal.booleanValue() ? 1 : 0);
	}

	/**
	 * Maps a Java type name to the wire type, ignoring case; e.g. "boolean" and "integer" both
	 * give S32, "int[]" or "Struct[]" give array because the [] test comes after the exact struct
	 * names, and "Double" gives "UNSUPPORTED:Double", which packGetAttributes writes out as the
	 * type. A null name passes every equalsIgnoreCase test and then throws at endsWith.
	 */
	private String convertToGenericMAOFROType(final String genericMaoFroType) {
		String type;

		if (INTEGER.equalsIgnoreCase(genericMaoFroType)) {
			type = S32;
		} else if (BOOLEAN.equalsIgnoreCase(genericMaoFroType)) {
			type = S32;
		} else if (MANAGED_OBJECT.equalsIgnoreCase(genericMaoFroType)) {
			type = MOREF;
		} else if (LONG.equalsIgnoreCase(genericMaoFroType)) {
			type = S64;
		} else if (STRING.equalsIgnoreCase(genericMaoFroType)) {
			type = STRING_GENERIC;
		} else if (STRUCT_IMPL.equalsIgnoreCase(genericMaoFroType)) {
			type = STRUCT;
		} else if (STRUCT.equalsIgnoreCase(genericMaoFroType)) {
			type = STRUCT;
		} else if (genericMaoFroType.endsWith("[]")) {
			type = ARRAY;
		} else {
			type = "UNSUPPORTED:" + genericMaoFroType;
		}
		return type;
	}

	/**
	 * If StringParameter rejects the text, the failure is only logged and the list comes back
	 * empty rather than throwing.
	 */
	private List createDataAttribute(final String data) {
		final List attributes = new ArrayList();
		try {
			attributes.add(new StringParameter(DATA, data));
		} catch (final IllegalParameterValueException e) {
			final String logMsg = "Illegal Parameter! " + e.getMessage();
			logger.traceAbnormal(THIS_CLASS, logMsg);
		}
		return attributes;
	}

	/**
	 * Parses the whole reply with the R1A handler and picks one parameter out of it.
	 */
	public Parameter extractAttribute(final StringParameter data, final String ns) throws MoAccessException {
		return extractAttribute(data, ns, MIM_REVISION);
	}

	/**
	 * As extractAttribute(data, ns), for a reply in the given FRO protocol version.
	 */
	public Parameter extractAttribute(final StringParameter data, final String ns, final String version) throws MoAccessException {
		// Every call reparses the full reply, so looking up several names this way repeats the
		// parse each time; extractAttributes returns them all from one parse.
		logger.traceEnter(THIS_CLASS, "extractAttribute()");
		Parameter parameter = null;
		final List attributes = extractAttributes(data, version);
		// Linear search on exact, case-sensitive name; the first match wins if the reply repeats a
		// name, and null is returned, after an error trace, when none matches.
		for (final Iterator it = attributes.iterator(); it.hasNext();) {
			final Parameter p = (Parameter) it.next();
			if (p.getName().equals(ns)) {
				parameter = p;
				break;
			}
		}
		if (parameter == null) {
			logger.traceError(THIS_CLASS, "Attribute not found!");
		}
		return parameter;
	}

	public List extractAttributes(final StringParameter data) throws MoAccessException {
		return extractAttributes(data, MIM_REVISION);
	}

	/**
	 * Parses the reply with the handler of the given FRO protocol version: R1B, or else R1A.
	 */
	public List extractAttributes(final StringParameter data, final String version) throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "extractAttributes()");
		final AbstractXmlHandler xmlHandler = MIM_REVISION_R1B.equals(version) ? xmlHandlerR1B : xmlHandlerR1A;

		List attributes = null;
		Reader reader = null;
		try {
			// The reply is read from memory; a null value inside data throws NullPointerException
			// before any parsing.
			reader = new CharArrayReader(data.getValue().toCharArray());
			final InputSource inputSource = new InputSource(reader);
			try {
				// Both resets run before the handler is attached, so state left by an earlier
				// parse, including one that failed midway, cannot leak into this result.
				synchronized (extractSync) {
					saxParser.reset();
					xmlHandler.reset();
					saxParser.setContentHandler(xmlHandler);
					saxParser.setErrorHandler(xmlHandler);
					saxParser.parse(inputSource);
					// Copied while still holding the lock, because the next call resets this
					// shared handler; the returned list is the caller's to keep.
					attributes = new ArrayList(xmlHandler.getAttributeList());
				}
			} catch (final SAXException e) {
				throw new ProcessingFailureException("Could not extract attributes due to" + e);
			} catch (final IOException e) {
				throw new ProcessingFailureException("Could not extract attributes due to" + e);
			}
		} finally {
			// Closing failures are only traced, so they cannot mask a parse result or a parse
			// exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					logger.traceDebug(THIS_CLASS, e.getMessage());
					logger.traceDebugStackTrace(THIS_CLASS, e);
				}
			}
		}
		logger.traceReturn(THIS_CLASS, "extractAttributes()");
		return attributes;
	}

	public List packAction(final String actionName, final Map actionArguments, final String ldn) throws IllegalParameterValueException,
			SoftwareErrorException {
		return packAction(actionName, actionArguments, ldn, MIM_REVISION);
	}

	public List packAction(final String actionName, final Map actionArguments, final String ldn, final String version)
			throws IllegalParameterValueException, SoftwareErrorException {

		// The label embeds the map's toString and is built on every call, before the trace method
		// decides anything.
		final String methodName = "packAction(" + actionName + ", " + actionArguments + ", " + ldn + ")";
		logger.traceEnter(THIS_CLASS, methodName);

		final Document data = createDocument();
		final Element mo = createClass(version, ldn, data);

		// Produces mim, class, then an action element named actionName, with one child per
		// argument in the map's iteration order; a null map yields an action with no children.
		final Element action = data.createElement(ACTION);
		action.setAttribute(NAME, actionName);
		mo.appendChild(action);

		if (actionArguments != null) {
			for (final Iterator it = actionArguments.entrySet().iterator(); it.hasNext();) {
				// packParameter may throw IllegalParameterValueException for any entry, which
				// aborts the whole request before anything is serialized.
				action.appendChild(packParameter((Map.Entry) it.next(), data));
			}
		}

		final String xmlDoc = transformDocument(data);
		final String logMsg = "XML string created with size: " + xmlDoc.length() + " and data:\n" + xmlDoc;
		logger.traceGeneral(THIS_CLASS, logMsg);

		final List attributes = createDataAttribute(xmlDoc);
		logger.traceReturn(THIS_CLASS, methodName);
		return attributes;
	}

	public List packCreateMO(final AttrList attributes, final String ldn) throws IllegalParameterValueException, SoftwareErrorException {
		return packCreateMO(attributes, ldn, MIM_REVISION);
	}

	public List packCreateMO(final AttrList attributes, final String ldn, final String version)
			throws IllegalParameterValueException, SoftwareErrorException {
		final String methodName = "packCreateMO(" + attributes + ", " + ldn + ")";
		logger.traceEnter(THIS_CLASS, methodName);

		final Document data = createDocument();
		final Element mo = createClass(version, ldn, data);

		// A null list gives a class element with no children; otherwise elements go directly under
		// class in list order.
		if (attributes != null) {
			for (int i = 0, size = attributes.size(); i < size; i++) {
				final String attrName = attributes.getName(i);
				Object value = null;
				try {
					value = attributes.getValue(i);
				} catch (final NotHandledAttributeTypeException e) {
					logger.traceError(THIS_CLASS, "Error in packCreateMO()", e);
				} catch (final MoNotFoundException e) {
					logger.traceError(THIS_CLASS, "Error in packCreateMO()", e);
				}
				final Element e = packParameter(attrName, value, data);
				mo.appendChild(e);
			}
		}

		final String xmlDoc = transformDocument(data);
		final String logMsg = "XML string created with size: " + xmlDoc.length() + " and data:\n" + xmlDoc;
		logger.traceGeneral(THIS_CLASS, logMsg);

		final List list = createDataAttribute(xmlDoc);
		logger.traceReturn(THIS_CLASS, methodName);
		return list;
	}

	public List packGetAttributes(final String[] attributeNames, final String[] attributeTypes, final String ldn) throws SoftwareErrorException {
		return packGetAttributes(attributeNames, attributeTypes, ldn, MIM_REVISION);
	}

	public List packGetAttributes(final String[] attributeNames, final String[] attributeTypes, final String ldn, final String version)
			throws SoftwareErrorException {
		logger.traceEnter(THIS_CLASS, "packGetAttribute");
		final Document data = createDocument();
		final Element mo = createClass(version, ldn, data);

		// Runs over attributeTypes and indexes attributeNames with the same i, so the arrays must
		// be parallel and names at least as long as types. Only name and type are written; e.g.
		// names {a, b} with types {Long, int[]} give <attr name="a" type="S64"/> and <array
		// name="b"/>.
		for (int i = 0; i < attributeTypes.length; i++) {
			final String type = convertToGenericMAOFROType(attributeTypes[i]);

			// Containers and references carry their kind in the element name and get no type
			// attribute; every other result, including an UNSUPPORTED: text, becomes a typed attr.
			if (ARRAY.equalsIgnoreCase(type)) {
				final Element e = data.createElement(ARRAY);
				e.setAttribute(NAME, attributeNames[i]);
				mo.appendChild(e);
			} else if (STRUCT.equalsIgnoreCase(type)) {
				final Element e = data.createElement(STRUCT);
				e.setAttribute(NAME, attributeNames[i]);
				mo.appendChild(e);
			} else if (MOREF.equalsIgnoreCase(type)) {
				final Element e = data.createElement(MOREF);
				e.setAttribute(NAME, attributeNames[i]);
				mo.appendChild(e);
			} else {
				final Element e = data.createElement(ATTR);
				e.setAttribute(NAME, attributeNames[i]);
				e.setAttribute(TYPE, type);
				mo.appendChild(e);
			}
		}

		final String xmlDoc = transformDocument(data);
		final String logMsg = "XML string created with size: " + xmlDoc.length() + " and data:\n" + xmlDoc;
		logger.traceGeneral(THIS_CLASS, logMsg);

		final List list = createDataAttribute(xmlDoc);
		logger.traceReturn(THIS_CLASS, "packGetAttribute");
		return list;
	}

	public List packSetAttributes(final Map attributes, final String ldn) throws IllegalParameterValueException, SoftwareErrorException {
		return packSetAttributes(attributes, ldn, MIM_REVISION);
	}

	public List packSetAttributes(final Map attributes, final String ldn, final String version)
			throws IllegalParameterValueException, SoftwareErrorException {
		logger.traceEnter(THIS_CLASS, "packSetAttributes");
		final Document data = createDocument();
		final Element mo = createClass(version, ldn, data);

		// Parameter elements sit directly under class, in map iteration order; a null map sends an
		// empty class element.
		if (attributes != null) {
			for (final Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
				mo.appendChild(packParameter((Map.Entry) it.next(), data));
			}
		}

		final String xmlDoc = transformDocument(data);
		final String logMsg = "XML string created with size: " + xmlDoc.length() + " and data:\n" + xmlDoc;
		logger.traceGeneral(THIS_CLASS, logMsg);

		final List list = createDataAttribute(xmlDoc);
		logger.traceReturn(THIS_CLASS, "packSetAttributes");
		return list;
	}

	/**
	 * Chooses the element from the runtime type of the value, checking in this order: null,
	 * Struct, int[], boolean[], long[], any other array, ManagedObject, then scalar types. Struct
	 * and array members come back here, so nesting can go to any depth.
	 */
	public Element packParameter(final String parameterName, final Object object, final Document xmlDoc) throws IllegalParameterValueException {
		final Element appendThis;
		// Null is allowed only for reference-like names: e.g. ownerRef or xRefPrioList give an
		// empty moref with ldn "" and froType and froId -1; any other name is rejected. A null
		// name here throws NullPointerException.
		if (object == null) {
			if (parameterName.endsWith(REF) || parameterName.indexOf(REF_PRIO) != -1) {
				appendThis = packManagedObject(parameterName, null, xmlDoc);
			} else {
				throw new IllegalParameterValueException("NULL value not permitted in parameter. Parameter = " + parameterName + ".");
			}
		} else if (object instanceof Struct) {
			appendThis = packStruct(parameterName, (Struct) object, xmlDoc);
		} else if (object instanceof int[]) {
			appendThis = packIntArray(parameterName, (int[]) object, xmlDoc);
		} else if (object instanceof boolean[]) {
			appendThis = packBooleanArray(parameterName, (boolean[]) object, xmlDoc);
		} else if (object instanceof long[]) {
			appendThis = packLongArray(parameterName, (long[]) object, xmlDoc);
		} else if (object.getClass().isArray()) {
			appendThis = packArray(parameterName, (Object[]) object, xmlDoc);
		} else if (object instanceof ManagedObject) {
			appendThis = packManagedObject(parameterName, (ManagedObject) object, xmlDoc);
		} else {
			// Types not listed in packPrimitiveParameter come back as null and are rejected.
			final Element primitive = packPrimitiveParameter(parameterName, object, xmlDoc);
			if (primitive == null) {
				throw new IllegalParameterValueException("Unsupported value type in parameter. Parameter = " + parameterName + ".");
			}
			appendThis = primitive;
		}
		return appendThis;
	}

	/**
	 * Writes an attr typed S32 whose value is the value's toString; the name is left off when
	 * null, as for array entries. A null value throws NullPointerException.
	 */
	public Element packInt(final String parameterName, final Object value, final Document xmlDoc) {
		final Element int_member = xmlDoc.createElement(ATTR);
		if (parameterName != null) {
			int_member.setAttribute(NAME, parameterName);
		}
		int_member.setAttribute(TYPE, S32);
		int_member.setAttribute(VALUE, value.toString());
		return int_member;
	}

	/**
	 * e.g. {3, -1} named n gives an array element named n with two unnamed S32 attr children
	 * valued 3 and -1; an empty array gives an empty array element.
	 */
	public Element packIntArray(final String parameterName, final int[] value, final Document xmlDoc) {
		final Element int_member = xmlDoc.createElement(ARRAY);
		if (parameterName != null) {
			int_member.setAttribute(NAME, parameterName);
		}
		for (int i = 0; i < value.length; i++) {
			final Element listitem = xmlDoc.createElement(ATTR);
			listitem.setAttribute(TYPE, S32);
			listitem.setAttribute(VALUE, Integer.toString(value[i]));
			int_member.appendChild(listitem);
		}
		return int_member;
	}

	/**
	 * Like packInt but typed STRING; the text is stored as an attribute value, so the serializer
	 * escapes markup characters in it.
	 */
	public Element packString(final String parameterName, final Object value, final Document xmlDoc) {
		final Element strmember = xmlDoc.createElement(ATTR);
		if (parameterName != null) {
			strmember.setAttribute(NAME, parameterName);
		}
		strmember.setAttribute(TYPE, STRING_GENERIC);
		strmember.setAttribute(VALUE, value.toString());
		return strmember;
	}

	/**
	 * Each element is written as S32 through booleanToInteger, so {true, false} gives entries
	 * valued 1 and 0.
	 */
	public Element packBooleanArray(final String parameterName, final boolean[] value, final Document xmlDoc) {
		final Element booleanMember = xmlDoc.createElement(ARRAY);
		if (parameterName != null) {
			booleanMember.setAttribute(NAME, parameterName);
		}
		for (int i = 0; i < value.length; i++) {
			final Element listitem = xmlDoc.createElement(ATTR);
			listitem.setAttribute(TYPE, S32);
			listitem.setAttribute(VALUE, booleanToInteger(value[i]).toString());
			booleanMember.appendChild(listitem);
		}
		return booleanMember;
	}

	/**
	 * Same shape as packInt with type S64; e.g. 5000000000L is written as value 5000000000.
	 */
	public Element packLong(final String parameterName, final Object value, final Document xmlDoc) {
		final Element long_member = xmlDoc.createElement(ATTR);
		if (parameterName != null) {
			long_member.setAttribute(NAME, parameterName);
		}

		long_member.setAttribute(TYPE, S64);
		long_member.setAttribute(VALUE, value.toString());
		return long_member;
	}

	/**
	 * Long counterpart of packIntArray: each entry is an unnamed S64 attr, in array order.
	 */
	public Element packLongArray(final String parameterName, final long[] value, final Document xmlDoc) {
		final Element longMember = xmlDoc.createElement(ARRAY);
		if (parameterName != null) {
			longMember.setAttribute(NAME, parameterName);
		}
		for (int i = 0; i < value.length; i++) {
			final Element listitem = xmlDoc.createElement(ATTR);
			listitem.setAttribute(TYPE, S64);
			listitem.setAttribute(VALUE, Long.toString(value[i]));
			longMember.appendChild(listitem);
		}
		return longMember;
	}

	/**
	 * Writes a moref element whose three children, in this order, are ldn as STRING, froType as
	 * S32 and froId as S32, each packed back through packParameter.
	 */
	public Element packManagedObject(final String parameterName, final ManagedObject value, final Document xmlDoc)
			throws IllegalParameterValueException {
		final Element mo_member = xmlDoc.createElement(MOREF);
		mo_member.setAttribute(NAME, parameterName);

		// Placeholder reference: empty LDN and -1 for both FRO fields.
		if (value == null) {
			mo_member.appendChild(packParameter(LDN, "", xmlDoc));

			final Integer froType = new Integer(-1);
			mo_member.appendChild(packParameter(FRO_TYPE, froType, xmlDoc));

			final Integer froId = new Integer(-1);
			mo_member.appendChild(packParameter(FRO_ID, froId, xmlDoc));

		} else {
			final ManagedObject mo = value;
			// A null LDN from the object is rejected by packParameter, because the name ldn
			// neither ends with Ref nor contains RefPrio.
			mo_member.appendChild(packParameter(LDN, mo.getLocalDistinguishedName(), xmlDoc));

			// Lookup failures become IllegalParameterValueException, so callers see one exception
			// type for any bad parameter and the partly built element is dropped.
			try {
				final Integer froType = new Integer(FroIdFinder.getManagedObjectFroType(mo, null));
				mo_member.appendChild(packParameter(FRO_TYPE, froType, xmlDoc));
			} catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS, e.getMessage());
				logger.traceDebugStackTrace(THIS_CLASS, e);

				throw new IllegalParameterValueException(e.getMessage());
			}

			try {
				final Integer froId = new Integer(FroIdFinder.getManagedObjectFroId(mo, null));
				mo_member.appendChild(packParameter(FRO_ID, froId, xmlDoc));
			} catch (final MoAccessException e) {
				logger.traceDebug(THIS_CLASS, e.getMessage());
				logger.traceDebugStackTrace(THIS_CLASS, e);

				throw new IllegalParameterValueException(e.getMessage());
			}
		}

		return mo_member;
	}

	/**
	 * Delegates unchanged, so R1A packing and the default packing produce identical elements.
	 */
	public Element packParameterR1A(final String parameterName, final Object object, final Document xmlDoc) throws IllegalParameterValueException {
		return packParameter(parameterName, object, xmlDoc);
	}

	public Element packParameterR1A(final Map.Entry parameter, final Document xmlDoc) throws IllegalParameterValueException {
		return packParameter(parameter, xmlDoc);
	}

	/**
	 * The key is cast to String, so a map with other key types fails here with ClassCastException.
	 */
	public Element packParameter(final Map.Entry parameter, final Document xmlDoc) throws IllegalParameterValueException {
		final String parameterName = (String) parameter.getKey();
		final Object value = parameter.getValue();
		return packParameter(parameterName, value, xmlDoc);
	}

	/**
	 * Scalar leaf cases; Boolean is turned into 1 or 0 before packInt, so true is written as S32
	 * value 1. Any other type returns null so packParameter can report it.
	 */
	private Element packPrimitiveParameter(final String parameterName, final Object object, final Document xmlDoc) {
		final Element e;
		if (object == null && parameterName.endsWith(REF)) {
			e = packString(parameterName, "", xmlDoc);
		} else if (object instanceof String) {
			e = packString(parameterName, object, xmlDoc);
		} else if (object instanceof Integer) {
			e = packInt(parameterName, object, xmlDoc);
		} else if (object instanceof Boolean) {
			e = packInt(parameterName, booleanToInteger((Boolean) object), xmlDoc);
		} else if (object instanceof Long) {
			e = packLong(parameterName, object, xmlDoc);
		} else if (object instanceof Float) {
			e = packInt(parameterName, object, xmlDoc);
		} else {
			e = null;
		}
		return e;
	}

	/**
	 * Entries are written in array order as unnamed elements; entries may differ in type, and an
	 * entry that is itself an array or Struct nests inside this one.
	 */
	public Element packArray(final String parameterName, final Object[] value, final Document xmlDoc) throws IllegalParameterValueException {
		final Element array_member = xmlDoc.createElement(ARRAY);
		if (parameterName != null) {
			array_member.setAttribute(NAME, parameterName);
		}
		final List list = Arrays.asList(value);
		for (final Iterator it = list.iterator(); it.hasNext();) {
			final Object obj = it.next();
			// Null entries become a NullManagedObject, since packParameter's null branch reads the
			// name, which is null for array entries.
			if (obj == null) {
				array_member.appendChild(packArrayEntry(new NullManagedObject(), xmlDoc));
			} else {
				array_member.appendChild(packArrayEntry(obj, xmlDoc));
			}
		}
		return array_member;
	}

	public Element packArrayEntry(final Object value, final Document xmlDoc) throws IllegalParameterValueException {
		return packParameter(null, value, xmlDoc);
	}

	/**
	 * Names and values are paired by index, so getValues must return at least as many values as
	 * getNames returns names; each member is written with its name.
	 */
	public Element packStruct(final String parameterName, final Struct value, final Document xmlDoc) throws IllegalParameterValueException {
		final Element struct_member = xmlDoc.createElement(STRUCT);
		if (parameterName != null) {
			struct_member.setAttribute(NAME, parameterName);
		}

		final String[] parameterNames = value.getNames();
		Object[] values = null;
		// Lookup failures are logged and rethrown as IllegalParameterValueException, ending the
		// whole pack call.
		try {
			values = value.getValues();
		} catch (final NotHandledAttributeTypeException e) {
			logger.traceError(THIS_CLASS, "Error in packStruct()", e);
			throw new IllegalParameterValueException(e.getMessage());
		} catch (final MoNotFoundException e) {
			logger.traceError(THIS_CLASS, "Error in packStruct()", e);
			throw new IllegalParameterValueException(e.getMessage());
		}

		for (int i = 0; i < parameterNames.length; i++) {
			struct_member.appendChild(packParameter(parameterNames[i], values[i], xmlDoc));
		}
		return struct_member;
	}

	/**
	 * Default used by all four pack methods.
	 */
	public String transformDocument(final Document xmlDoc) throws SoftwareErrorException {
		return transformDocument(xmlDoc, true);
	}

	public String transformDocument(final Document xmlDoc, final boolean indenting) throws SoftwareErrorException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputFormat format = new OutputFormat(XML, UTF_8, indenting);
		format.setIndent(0);
		format.setIndenting(false);
		XMLSerializer serializer = new XMLSerializer(out, format);
		// Serialization errors are traced and rethrown as SoftwareErrorException, so a pack method
		// fails rather than returning partial XML.
		try {
			serializer.asDOMSerializer();
			serializer.serialize(xmlDoc);
		} catch (final IOException e) {
			final String errorMsg = "Error while transforming document: " + e.getMessage();
			logger.traceError(THIS_CLASS, errorMsg);

			throw new SoftwareErrorException(e);
		}

		// toString with a charset name declares UnsupportedEncodingException, a kind of
		// IOException, which is why this block has its own catch.
		try {
			out.flush();
			// The bytes are encoded as UTF-8 and are decoded as UTF-8.
			final String xmlDocs = out.toString(UTF_8);
			out.close();
			return xmlDocs;
		} catch (final IOException e) {
			final String errorMsg = "Stream error: " + e.getMessage();
			logger.traceError(THIS_CLASS, errorMsg);

			throw new SoftwareErrorException(e);
		}
	}

}
