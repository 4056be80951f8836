/*
 * Answers IMA read requests by looking up managed objects and returning some of their attributes
 * as an XML string. The constructor registers the handler for the NC read request signal, and
 * request() passes each matching signal to createResponseXml. That method parses the LDNs out of
 * the request XML, keeps only those allowed for the requester, and finds each managed object
 * through the repository wrapper. For each object it packs the attributes configured for that
 * requester and LDN under an "ima" root element. The static tables are indexed by the requester
 * constants, so they must stay in step: REQUESTER_NAME, VALID_EQUALS_LDNS, VALID_STARTS_WITH_LDNS
 * and REQUEST_LDN_ATTRIBUTES_ARRAY.
 */
package se.elnolia.crbs.cat.mao.ima.handler;

import java.io.CharArrayReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.cat.mao.ima.signals.OmfMaoImaNcReadCfmSignal;
import se.elnolia.crbs.cat.mao.ima.signals.OmfMaoImaNcReadReqSignal;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.common.proxy.AbstractSignalConverter;
import se.elnolia.crbs.omf.common.proxy.SignalHandler;
import se.elnolia.crbs.omf.common.proxy.SignalObject;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPack;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactoryFactory;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Holds no per-request state apart from the repository wrapper, so each call builds its own
 * document and LDN set.
 */
public class ImaSignalHandler implements SignalHandler {

	/**
	 * Lazily filled class caches, shared by the static initialisers and packHolder; each is set on
	 * first use through classForName.
	 */
	static Class imaSignalHandlerClass;

	static Class stringClass;

	static Class integerClass;

	static Class structClass;

	/**
	 * Must be initialised before logger, which reads THIS_CLASS.getName(); moving this line below
	 * the logger would cause a NullPointerException during class initialisation.
	 */
	private static final Class THIS_CLASS = getClassWrapper();

	/**
	 * Returns the cached Class for this handler, loading it by name on the first call.
	 */
	static Class getClassWrapper() {
		if (imaSignalHandlerClass == null)
			imaSignalHandlerClass = ImaSignalHandler.classForName("se.elnolia.crbs.cat.mao.ima.handler.ImaSignalHandler");
		return imaSignalHandlerClass;
	}

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	protected static final String CLASS_TAG = "class";
	public static final int NOT_USED_SERVERREF_VALUE = 43;
	public static final String IMA_VERSION = "R1A";
	private static final String BLANK_STRING = " ";
	private static final String EMPTY_STRING = "";
	private static final String VERSION = "version";
	private static final String LDN = "ldn";
	/**
	 * Each AttributeHolder pairs an attribute name with the Java type its value must have;
	 * packHolder picks the packing method by that type.
	 */
	private static final AttributeHolder[] OMF_MANAGED_ELEMENT_ATTRS = new AttributeHolder[] {
			new AttributeHolder("logicalName", stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass),
			new AttributeHolder("userLabel", stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass) };
	private static final AttributeHolder[] OMF_UPGRADE_PACKAGE_ATTRS = new AttributeHolder[] { new AttributeHolder("upgradePackageDocumentId",
			stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass) };
	private static final AttributeHolder[] OMF_ENODEB_FUNCTION_ATTRS = new AttributeHolder[] {
			new AttributeHolder("eNBId", integerClass == null ? (integerClass = ImaSignalHandler.classForName("java.lang.Integer")) : integerClass),
			new AttributeHolder("eNodeBPlmnId", structClass == null ? (structClass = ImaSignalHandler.classForName("se.elnolia.cello.moframework.Struct"))
					: structClass) };
	private static final AttributeHolder[] OMF_CONFIGURATION_VERSION_ATTRS = new AttributeHolder[] { new AttributeHolder("currentUpgradePackage", stringClass == null
			? (stringClass = ImaSignalHandler.classForName("java.lang.String"))
			: stringClass) };
	private static final AttributeHolder[] NC_MANAGED_ELEMENT_ATTRS = new AttributeHolder[] { new AttributeHolder("productName", stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String"))
			: stringClass), new AttributeHolder("logicalName", stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String"))
			: stringClass) };
	/**
	 * Refers to the same array object as OMF_UPGRADE_PACKAGE_ATTRS, so changing an element of one
	 * changes the other.
	 */
	private static final AttributeHolder[] NC_UPGRADE_PACKAGE_ATTRS = OMF_UPGRADE_PACKAGE_ATTRS;

	private static final AttributeHolder[] NC_CONFIGURATION_VERSION_ATTRS = OMF_CONFIGURATION_VERSION_ATTRS;

	private static final AttributeHolder[] NC_EQUIPMENT_SUPPORT_FUNCTION_ATTRS = new AttributeHolder[] { new AttributeHolder("fullDistinguishedName", stringClass == null
			? (stringClass = ImaSignalHandler.classForName("java.lang.String"))
			: stringClass) };

	private static final AttributeHolder[] UEH_MANAGED_ELEMENT_ATTRS = new AttributeHolder[] {
			new AttributeHolder("logicalName", stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass) };

	private static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
	protected static final String UPGRADE_PACKAGE_LDN = "ManagedElement=1,SwManagement=1,UpgradePackage=";
	private static final String CONFIGURATION_VERSION_LDN = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";
	private static final String ENODEB_FUNCTION_LDN = "ManagedElement=1,ENodeBFunction=1";
	private static final String EQUIPMENT_SUPPORT_FUNCTION_LDN = "ManagedElement=1,EquipmentSupportFunction=1";
	/**
	 * Requester indices start at 0 and go up by one, because they index REQUESTER_NAME and the
	 * per-requester arrays and map array.
	 */
	protected static final int NC_REQUEST = 0;
	protected static final int OMF_REQUEST = NC_REQUEST + 1;
	protected static final int UEH_REQUEST = OMF_REQUEST + 1;
	protected static final int RAC_SUBSCRIBE_REQUEST = UEH_REQUEST + 1;
	protected static final String[] REQUESTER_NAME = { "NC", "OMF", "UEH", "RAC_SUBSCRIBE" };

	/**
	 Per requester, the LDN:s that a requested LDN must equal to be accepted.
	 */
	protected static final String[][] VALID_EQUALS_LDNS = { { MANAGED_ELEMENT_LDN, CONFIGURATION_VERSION_LDN, EQUIPMENT_SUPPORT_FUNCTION_LDN }, { MANAGED_ELEMENT_LDN, CONFIGURATION_VERSION_LDN,
			ENODEB_FUNCTION_LDN }, { MANAGED_ELEMENT_LDN }, { MANAGED_ELEMENT_LDN, ENODEB_FUNCTION_LDN } };

	/**
	 Per requester, the LDN prefixes that a requested LDN may start with to be accepted.
	 */
	private static final String[][] VALID_STARTS_WITH_LDNS = { { UPGRADE_PACKAGE_LDN }, { UPGRADE_PACKAGE_LDN }, {}, {} };

	/**
	 * Tag name of the root element that createTopElement builds.
	 */
	private final static String IMA = "ima";
	private final MoRepositoryWrapper moRepositoryWrapper;

	/**
	 * One map per requester, from an LDN (or an LDN prefix ending in "=") to the attributes to
	 * return. The keys for each requester cover its VALID_EQUALS_LDNS and VALID_STARTS_WITH_LDNS,
	 * so every LDN that passes filterLdns finds an entry.
	 */
	private static final Map[] REQUEST_LDN_ATTRIBUTES_ARRAY = new Map[REQUESTER_NAME.length];
	static {
		//NC Request
		Map ncMap = new HashMap();
		ncMap.put(MANAGED_ELEMENT_LDN, NC_MANAGED_ELEMENT_ATTRS);
		ncMap.put(CONFIGURATION_VERSION_LDN, NC_CONFIGURATION_VERSION_ATTRS);
		// Stored as the bare prefix. getResponseAttributes treats keys ending in "=" as prefixes,
		// so "...UpgradePackage=abc" matches this key.
		ncMap.put(UPGRADE_PACKAGE_LDN, NC_UPGRADE_PACKAGE_ATTRS);
		ncMap.put(EQUIPMENT_SUPPORT_FUNCTION_LDN, NC_EQUIPMENT_SUPPORT_FUNCTION_ATTRS);

		//OMF Request
		Map omfMap = new HashMap();
		omfMap.put(MANAGED_ELEMENT_LDN, OMF_MANAGED_ELEMENT_ATTRS);
		omfMap.put(CONFIGURATION_VERSION_LDN, OMF_CONFIGURATION_VERSION_ATTRS);
		omfMap.put(ENODEB_FUNCTION_LDN, OMF_ENODEB_FUNCTION_ATTRS);
		omfMap.put(UPGRADE_PACKAGE_LDN, OMF_UPGRADE_PACKAGE_ATTRS);

		//UEH request
		Map uehMap = new HashMap();
		uehMap.put(MANAGED_ELEMENT_LDN, UEH_MANAGED_ELEMENT_ATTRS);

		//RacSubscribe request
		Map racMap = new HashMap();
		// The RAC subscribe requester reuses the OMF attribute arrays.
		racMap.put(MANAGED_ELEMENT_LDN, OMF_MANAGED_ELEMENT_ATTRS);
		racMap.put(ENODEB_FUNCTION_LDN, OMF_ENODEB_FUNCTION_ATTRS);

		REQUEST_LDN_ATTRIBUTES_ARRAY[NC_REQUEST] = ncMap;
		REQUEST_LDN_ATTRIBUTES_ARRAY[OMF_REQUEST] = omfMap;
		REQUEST_LDN_ATTRIBUTES_ARRAY[UEH_REQUEST] = uehMap;
		REQUEST_LDN_ATTRIBUTES_ARRAY[RAC_SUBSCRIBE_REQUEST] = racMap;
	}

	/**
	 * Registers this instance as the handler for the NC read request signal type, so the converter
	 * passes such signals to request().
	 */
	public ImaSignalHandler(AbstractSignalConverter inputSignalConverter, MoRepositoryWrapper inputMoRepositoryWrapper) {
		moRepositoryWrapper = inputMoRepositoryWrapper;
		// Leaks this before the constructor finishes. moRepositoryWrapper is assigned first, so
		// the field is set before the handler can be called.
		inputSignalConverter.addSignalHandler(new OmfMaoImaNcReadReqSignal(), this);
	}

	/**
	 * Returns the confirm signal, or null if the signal number is unknown or a MoAccessException
	 * escapes the handler.
	 */
	public SignalObject request(SignalObject requestSignalObj) {
		logger.traceGeneral(THIS_CLASS, "Received new request signal: " + requestSignalObj);
		SignalObject confirmSignal = null;
		// Used only in the failure log, so that it names the request that was being handled.
		String requestName = "Not set yet";
		try {
			final int signalNumber = requestSignalObj.getSignalNumber();
			switch (signalNumber) {
			// The only signal number handled. It leads to the NC read path with requester
			// NC_REQUEST.
			case 24379908:
				requestName = "OMF_MAO_IMA_NC_READ_REQ";
				confirmSignal = handleNcReadRequest(requestSignalObj);
				break;

			default:
				logger.traceAbnormal(THIS_CLASS, "Ignoring unknown signal " + signalNumber);
			}
		} catch (MoAccessException mae) {
			logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed to created request: " + requestName, mae));
		}
		return confirmSignal;

	}

	/**
	 * Builds the confirm by copying the client and server references from the request, so the
	 * caller can match the reply to its request.
	 */
	protected SignalObject handleNcReadRequest(SignalObject requestSignalObj) throws MoAccessException {
		OmfMaoImaNcReadReqSignal req = (OmfMaoImaNcReadReqSignal) requestSignalObj;
		OmfMaoImaNcReadCfmSignal cfm = new OmfMaoImaNcReadCfmSignal();
		final String xml = createResponseXml(NC_REQUEST, req.getXml());
		cfm.setXml(xml);
		cfm.setClientRef(req.getClientRef());
		cfm.setServerRef(req.getServerRef());
		return cfm;
	}

	/**
	 * Returns an XML string whose root is "ima" with version R1A and one "class" child per LDN
	 * that was accepted and found. If no LDN survives, the result is the root element alone.
	 */
	protected String createResponseXml(int requester, String xmlIn) throws MoAccessException {

		logger.traceGeneral(THIS_CLASS, "handleGenericRequest [" + xmlIn + "] from " + requester);

		final XmlPack xmlPack = XmlPackFactoryFactory.getXmlPackFactory().getXmlPack();
		final Document document = xmlPack.createDocument();
		final Element topElement = createTopElement(document);
		// The set is a HashSet, so repeated LDNs in the request collapse to one element, and
		// response order follows the set's iteration order, not the request order.
		final Set ldns = parseInput(xmlIn);

		// Changes ldns in place, leaving only the trimmed LDNs this requester may read.
		filterLdns(requester, ldns);

		for (Iterator ldnIter = ldns.iterator(); ldnIter.hasNext();) {
			// The LDNs are already trimmed by filterLdns. Trimming again has no further effect.
			final String ldn = trimLdn((String) ldnIter.next());
			// Failures for one LDN are logged inside addResponseData, so the remaining LDNs are
			// still answered.
			addResponseData(topElement, requester, xmlPack, document, moRepositoryWrapper, ldn);
		}

		String retValue = createResponse(xmlPack, document);
		logger.traceGeneral(THIS_CLASS, "handleGenericRequest returning [" + retValue + "]");
		return retValue;
	}

	private String createResponse(final XmlPack xmlPack, final Document document) throws MoAccessException {
		// Make XML document
		String response = xmlPack.transformDocument(document, false);
		// Removes every newline from the transformed text so the response fits on one line. Other
		// whitespace is kept.
		response = StringHelper.replaceInString(response, "\n", EMPTY_STRING);
		return response;
	}

	/**
	 * Catches and logs missing objects, MoAccessException and ImaHandlerException, so one bad LDN
	 * never aborts the whole response.
	 */
	private void addResponseData(final Element topElement, int requester, final XmlPack xmlPack, final Document document, final MoRepositoryWrapper moRepositoryWrapper, final String ldn) {

		try {
			final ManagedObject managedObject = moRepositoryWrapper.lookup(ldn);
			if (managedObject == null) {
				logger.traceError(THIS_CLASS, "Failed " + REQUESTER_NAME[requester] + " request. Mo does not exist for the specified LDN: \"" + ldn + "\"");
			} else {
				// Never null for an LDN that passed filterLdns for the same requester. addResponse
				// reads the array's length without checking it.
				AttributeHolder[] attributes = getResponseAttributes(requester, ldn);
				addResponse(attributes, topElement, managedObject, xmlPack, document);
			}
		} catch (MoAccessException mae) {
			logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed " + REQUESTER_NAME[requester] + " request. Could not get data for LDN, \"" + ldn, mae));
		} catch (ImaHandlerException ihe) {
			logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason("Failed " + REQUESTER_NAME[requester] + " request. Could not get data for LDN, \"" + ldn, ihe));
		}
	}

	/**
	 * Scans the requester's map and returns the first entry that matches, or null. A key ending in
	 * "=" matches any LDN that starts with it; any other key must equal the LDN. For example,
	 * "ManagedElement=1,SwManagement=1,UpgradePackage=x1" matches the UPGRADE_PACKAGE_LDN key.
	 */
	private AttributeHolder[] getResponseAttributes(final int requester, final String ldn) {
		final Map ldnAttrMap = REQUEST_LDN_ATTRIBUTES_ARRAY[requester];
		final Iterator entryIterator = ldnAttrMap.entrySet().iterator();
		AttributeHolder[] attributes = null;
		while (entryIterator.hasNext()) {
			final Map.Entry entry = (Map.Entry) entryIterator.next();
			final String typeLdn = (String) entry.getKey();
			if (((typeLdn.endsWith("=") && ldn.startsWith(typeLdn)) || ldn.equals(typeLdn)) == true) {
				attributes = (AttributeHolder[]) entry.getValue();
				break;
			}
		}
		return attributes;
	}

	/**
	 * The "class" element is appended before the attributes are read. If reading or packing
	 * throws, the response still holds this element, with whatever children were added before the
	 * failure.
	 */
	private void addResponse(AttributeHolder[] attributeHolders, final Element topElement, final ManagedObject managedObject, final XmlPack xmlPack, final Document document)
			throws MoAccessException, ImaHandlerException {
		final String[] attributeNames = getAttributeNames(attributeHolders);
		final Element typeElement = createTypeElement(CLASS_TAG, managedObject.getLocalDistinguishedName(), document);
		topElement.appendChild(typeElement);
		final Object[] attrObjects = getAttributes(attributeNames, managedObject);
		if (attrObjects != null && attrObjects.length > 0) {
			for (int i = 0; i < attrObjects.length; i++) {
				// A reference to another managed object is sent as that object's LDN, packed as a
				// String under the configured attribute name, whatever class the holder declares.
				if (attrObjects[i] instanceof ManagedObject) {
					ManagedObject referredManagedObject = (ManagedObject) attrObjects[i];
					packHolder(typeElement, xmlPack, document,
							new AttributeHolder(attributeHolders[i].attributeName,
									stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass),
							referredManagedObject.getLocalDistinguishedName());
				} else {
					// attrObjects[i] lines up with attributeHolders[i], because getAttributes
					// checks that it returns one value per requested name in the same order.
					packHolder(typeElement, xmlPack, document, attributeHolders[i], attrObjects[i]);
				}
			}
		}
	}

	/**
	 * Copies the names in order, keeping index i aligned with attributeHolders[i] for addResponse.
	 */
	private String[] getAttributeNames(AttributeHolder[] attributeHolders) {
		String[] attributeNames = new String[attributeHolders.length];
		for (int i = 0; i < attributeHolders.length; i++) {
			attributeNames[i] = attributeHolders[i].attributeName;
		}
		return attributeNames;
	}

	/**
	 * Chooses the packing method by the holder's declared class, comparing with equals. A holder
	 * whose class is not String, Integer or Struct adds nothing and raises no error.
	 */
	protected static void packHolder(final Element typeElement, final XmlPack xmlPack, final Document document, final AttributeHolder attributeHolder, final Object attrObject)
			throws ImaHandlerException, MoAccessException {

		if ((stringClass == null ? (stringClass = ImaSignalHandler.classForName("java.lang.String")) : stringClass).equals(attributeHolder.attributeClass)) {
			packString(typeElement, xmlPack, document, attributeHolder.attributeName, attrObject);
		} else if ((integerClass == null ? (integerClass = ImaSignalHandler.classForName("java.lang.Integer")) : integerClass).equals(attributeHolder.attributeClass)) {
			packInt(typeElement, xmlPack, document, attributeHolder.attributeName, attrObject);
		} else if ((structClass == null ? (structClass = ImaSignalHandler.classForName("se.elnolia.cello.moframework.Struct")) : structClass).equals(attributeHolder.attributeClass)) {
			packStruct(typeElement, xmlPack, document, attributeHolder.attributeName, attrObject);
		}

	}

	/**
	 * Replaces the contents of ldns with the trimmed LDNs that exactly equal one of the
	 * requester's allowed LDNs or start with one of its allowed prefixes. An unknown requester
	 * leaves ldns empty. The set must support clear and addAll. For example, for NC, "
	 * ManagedElement=1" becomes "ManagedElement=1" and is kept, while
	 * "ManagedElement=1,ENodeBFunction=1" is dropped.
	 */
	public static void filterLdns(final int requester, final Set ldns) {
		Iterator ldnsIter = ldns.iterator();
		String receivedLdn;
		List tmpLdns = new ArrayList();
		switch (requester) {
		case OMF_REQUEST:
		case NC_REQUEST:
		case UEH_REQUEST:
		case RAC_SUBSCRIBE_REQUEST:
			// Each requester's allowed LDNs and prefixes come from the arrays indexed by the
			// requester constant, so one loop serves all four requesters.
			while (ldnsIter.hasNext() == true) {
				receivedLdn = trimLdn((String) ldnsIter.next());
				String[] valid_equals_ldns = VALID_EQUALS_LDNS[requester];
				for (int i = 0; i < valid_equals_ldns.length; i++) {
					if (receivedLdn.equals(valid_equals_ldns[i])) {
						tmpLdns.add(receivedLdn);
					}
				}
				String[] valid_starts_with_ldns = VALID_STARTS_WITH_LDNS[requester];
				for (int i = 0; i < valid_starts_with_ldns.length; i++) {
					if (receivedLdn.startsWith(valid_starts_with_ldns[i]) == true) {
						tmpLdns.add(receivedLdn);
					}
				}
			}
			break;
		default:
			logger.traceAbnormal(THIS_CLASS, "Can't filter LDNs for unknown requester " + requester);
			break;
		}
		// Collects the result in a separate list and copies it back afterwards, because removing
		// from ldns while iterating it would fail.
		ldns.clear();
		ldns.addAll(tmpLdns);
	}

	/**
	 * Returns a new HashSet of the LDNs found by ImaRequestXmlHandler. A null input or any parse
	 * error is logged and gives an empty set, never null.
	 */
	public static Set parseInput(String xml) {
		logger.traceEnter(THIS_CLASS, "parseInput()");
		HashSet result = new HashSet();
		Set ldns = null;

		if (xml == null) {
			logger.traceError(THIS_CLASS, "XML parse exception: xml document is null");

		} else {

			try {
				// Leading whitespace is trimmed first, because an XML declaration must be the very
				// first thing in a document or the parse fails.
				Reader reader = new CharArrayReader(xml.trim().toCharArray());
				InputSource input = new InputSource(reader);

				// Get the parser, with external entities disabled
				SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
				saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = saxParserFactory.newSAXParser();

				XMLReader parser = saxParser.getXMLReader();
				ImaRequestXmlHandler handler = new ImaRequestXmlHandler();
				parser.setContentHandler(handler);
				// The handler also serves as error handler, so parse problems go to
				// ImaRequestXmlHandler before any exception reaches the catch below.
				parser.setErrorHandler(handler);
				parser.parse(input);
				ldns = ((ImaRequestXmlHandler) handler).getLdns();
				// The LDNs are copied into result only after a complete parse, so a failure
				// part-way through still returns an empty set.
				result.addAll(ldns);
			} catch (Exception e) {
				logger.traceError(THIS_CLASS, "XML parse exception: " + e.toString());
			}
		}
		logger.traceReturn(THIS_CLASS, "parseInput()");
		return result;
	}

	/**
	 * Reads a single attribute and turns a null value into an ImaHandlerException carrying the
	 * attribute name.
	 */
	protected Object getAttribute(String attrName, ManagedObject managedObject) throws MoAccessException, ImaHandlerException {
		final Object attrObject = managedObject.getAttribute(attrName, null);
		if (attrObject == null) {
			throw new ImaHandlerException("Attribute, " + attrName + ", not found");
		}
		return attrObject;
	}

	/**
	 * Returns one non-null value per name, in the same order as attrNames. A null array, a length
	 * mismatch or any null value throws ImaHandlerException naming what was missing.
	 */
	protected Object[] getAttributes(final String[] attrNames, ManagedObject managedObject) throws MoAccessException, ImaHandlerException {
		Object[] attrObjects = managedObject.getAttributes(attrNames, null);
		if (attrObjects == null) {
			final ArrayList toStringList = new ArrayList();
			toStringList.addAll(Arrays.asList(attrNames));
			throw new ImaHandlerException("Attributes, " + toStringList + ", not found");
		} else {
			if (attrObjects.length != attrNames.length) {
				throw new ImaHandlerException("Data inconsistent. Asked for " + attrNames.length + " but got " + attrObjects.length + " attributes from getAttributes()");
			}
			for (int i = 0; i < attrObjects.length; i++) {
				if (attrObjects[i] == null) {
					throw new ImaHandlerException("Attribute, [" + attrNames[i] + "], not found");
				}
			}
		}
		return attrObjects;
	}

	/**
	 * Appends the packed element only when the value is an Integer; otherwise it throws, and the
	 * caller logs the error and stops packing this object.
	 */
	protected static void packInt(final Element typeElement, final XmlPack xmlPack, final Document document, final String attrName, Object objToBeConverted)
			throws ImaHandlerException, MoAccessException {
		if (objToBeConverted instanceof Integer) {
			final Element element = xmlPack.packInt(attrName, objToBeConverted, document);
			typeElement.appendChild(element);
		} else {
			throw new ImaHandlerException(attrName + " is not an Integer");
		}
	}

	/**
	 * Same check as packInt, for String values.
	 */
	protected static void packString(final Element typeElement, final XmlPack xmlPack, final Document document, final String attrName, Object objToBeConverted)
			throws ImaHandlerException, MoAccessException {
		if (objToBeConverted instanceof String) {
			final Element element = xmlPack.packString(attrName, objToBeConverted, document);
			typeElement.appendChild(element);
		} else {
			throw new ImaHandlerException(attrName + " is not a String");
		}
	}

	/**
	 * Same check as packInt, for Struct values. The value is cast to Struct before it is passed to
	 * XmlPack.
	 */
	protected static void packStruct(final Element typeElement, final XmlPack xmlPack, final Document document, final String attrName, Object objToBeConverted)
			throws ImaHandlerException, MoAccessException {
		if (objToBeConverted instanceof Struct) {
			final Element element = xmlPack.packStruct(attrName, (Struct) objToBeConverted, document);
			typeElement.appendChild(element);
		} else {
			throw new ImaHandlerException(attrName + " is not a Struct");
		}
	}

	/**
	 * Adds the root to the document at once. Calling this twice on one document would try to add a
	 * second root element.
	 */
	protected static Element createTopElement(Document document) {
		final Element topElement = document.createElement(ImaSignalHandler.IMA);
		topElement.setAttribute(VERSION, IMA_VERSION);
		document.appendChild(topElement);
		return topElement;
	}

	/**
	 * Builds a detached element carrying the LDN attribute. The caller must append it.
	 */
	protected static Element createTypeElement(String type, String ldn, Document document) {
		final Element typeElement = document.createElement(type);
		typeElement.setAttribute(LDN, ldn);
		return typeElement;
	}

	/**
	 * Casts the value to UpgradePackageMo, or throws ImaHandlerException naming the attribute.
	 */
	protected UpgradePackageMo convertAttributeToUpgradePackageMo(String attrName, Object objToBeConverted) throws ImaHandlerException {
		if (objToBeConverted instanceof UpgradePackageMo) {
			return (UpgradePackageMo) objToBeConverted;
		} else {
			throw new ImaHandlerException(attrName + " is not an UpgradePackageMo");
		}
	}

	/**
	 * Removes every space character, including those inside the LDN, so "ManagedElement = 1"
	 * becomes "ManagedElement=1". Tabs and other whitespace are kept.
	 */
	protected static String trimLdn(String ldnToBeTrimmed) {
		return StringHelper.replaceInString(ldnToBeTrimmed, BLANK_STRING, EMPTY_STRING);
	}

	//Class forName that encloses ClassNotFoundException in NoClassDefFoundError,
	//so it is compatible with the behaviour of the '.class' syntax.
	static Class classForName(java.lang.String className) {
		// The NoClassDefFoundError keeps the ClassNotFoundException as its cause for diagnosis.
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException exception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
