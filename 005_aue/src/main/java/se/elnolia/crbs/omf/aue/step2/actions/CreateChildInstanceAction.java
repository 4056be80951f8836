package se.elnolia.crbs.omf.aue.step2.actions;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.FindMoDataByLDNFilter;
import se.elnolia.cello.aueframework.converter.MoDataAccessor;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Util;

/**
 * Creates the child MO "parentLdn,childType=childRdnValue" of the current MO if it does not exist yet, and registers the attributes given in the optional
 * childAttributes parameter on it.
 */
public class CreateChildInstanceAction implements MoDataAction {

    private static final Class THIS_CLASS = CreateChildInstanceAction.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    private final Map paramMap = new HashMap();

    /**
     * Constructor.
     * 
     * @param argMap
     */
    public CreateChildInstanceAction(final Map argMap) {
        paramMap.putAll(argMap);
    }

    public void perform(MoDataWrapper moDataWrapper, ConverterContext converterContext, Coordinator coordinator) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "perform()");

        String rdnValue = getAndCheckParamMapString("childRdnValue", paramMap, "The child RDN is not specified in " + AueUtil.doubleQuote(getClass().getName()));

        String childType = getAndCheckParamMapString("childType", paramMap, "The child type is not specified in " + AueUtil.doubleQuote(getClass().getName()));

        String childAttributes = (String) paramMap.get("childAttributes");

        // this data is used to create the actual attribute instances for this class
        AbstractList attributeDataList = null;
        // When childAttributes is null or empty, the child is created with no attributes.
        if (childAttributes != null) {
            if (!childAttributes.equals("")) {
                attributeDataList = parseChildAttributes(childAttributes);
            }
        }

        MoDataAccessor moDataAccessor = converterContext.getMoDataAccessor();

        String parentLdn = moDataWrapper.getLocalDistinguishedName();
        // For example, parent "A=1" with childType "B" and childRdnValue "2" gives "A=1,B=2".
        String childLdn = parentLdn + "," + childType + "=" + rdnValue;

        try {
            Collection mos = moDataAccessor.find(new FindMoDataByLDNFilter(childLdn));
            // If the child already exists, nothing is changed; its attributes are not updated. An
            // exit trace is logged only when a child is created.
            if (mos.size() == 0) {
                // create the new mo and with instances of the attributes.
                MoDataWrapper newMo = Step2Util.createMo(moDataAccessor, childLdn, coordinator, converterContext);
                if (null != attributeDataList) {
                    for (int i = 0; i < attributeDataList.size(); i++) {
                        newMo.registerPersistentAttr((Attribute) (attributeDataList.get(i)));
                        logger.traceDebug(THIS_CLASS, "Registering attribute");
                    }
                }
                logger.traceGeneral(THIS_CLASS, "created " + newMo.getLocalDistinguishedName());

                logger.traceReturn(THIS_CLASS, "perform");
            }
        } catch (AueException ae) {
            CrbsAueException cae = new CrbsAueException(ae.getMessage());
            cae.setStackTrace(ae.getStackTrace());
            throw cae;
        }
    }

    /**
     * Treats a missing entry and an empty string the same way. Both throw CrbsAueException with
     * errorMsg.
     */
    protected String getAndCheckParamMapString(String key, Map localParamMap, String errorMsg) throws CrbsAueException {
        String keyValue = null;

        keyValue = (String) (localParamMap.get(key));

        if (keyValue == null || keyValue.equals("")) {
            throw new CrbsAueException(errorMsg);
        }
        return keyValue;
    }

    private AbstractList parseChildAttributes(String childAttributes) throws CrbsAueException {
        try {
            // used to get the list of attributes.
            AbstractList attributeDataList = null;

            // escape nested markup so that the parser accepts the data
            String correctedXml = replaceInnerXmlTags(childAttributes);

            // Create the SAXParser
            XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Reader reader = new StringReader(correctedXml);
            InputSource inputSource = new InputSource(reader);
            ChildInstanceAttributesHandler handler = new ChildInstanceAttributesHandler();
            parser.setContentHandler(handler);
            // parse the data
            parser.parse(inputSource);
            // get the attributes resulting from parsed data, they will be used to create the actual new mo.
            attributeDataList = handler.getAttributeList();

            if (attributeDataList == null) {
                throw new CrbsAueException("No attribute list recieved from the ChildInstanceAttributeHandler");
            }

            return attributeDataList;
        } catch (Exception e) {
            throw new CrbsAueException(e.getMessage());
        }
    }

    /**
     * Escapes nested XML inside the outer tags: every "<", ">" and quote character at a nesting level deeper than one is replaced by "&lt;", "&gt;" and
     * "&quot;", so that the string can be parsed.
     * 
     * @param xmlString
     *            The original XML string, used as the input parameter
     * @return the string with its nested parts escaped
     */
    private String replaceInnerXmlTags(String xmlString) {
        synchronized (this) {

            int nestedLevel = 0;
            logger.traceGeneral(THIS_CLASS, xmlString);
            String correctedXml = xmlString;
            // The length is re-read on every pass because replacements make the string longer. For
            // example, "<a><b>x</b></a>" becomes "<a>&lt;b&gt;x&lt;/b&gt;</a>".
            for (int i = 0; i < correctedXml.length(); i++) {
                char currentChar = correctedXml.charAt(i);
                if (currentChar == '<') {
                    nestedLevel++;
                    if (nestedLevel > 1) {
                        // The index i now points at the '&', which is skipped on the next pass. So
                        // the inserted text is never rescanned, and its characters do not change
                        // the nesting level.
                        correctedXml = correctedXml.substring(0, i) + "&lt;" + correctedXml.substring(i + 1, correctedXml.length());
                    }
                } else if (currentChar == '>') {
                    if (nestedLevel > 1) {
                        correctedXml = correctedXml.substring(0, i) + "&gt;" + correctedXml.substring(i + 1, correctedXml.length());
                    }
                    // The level drops after the test, so the '>' that closes a nested tag is
                    // escaped as well. The outer closing '>' is kept.
                    nestedLevel--;
                } else if (currentChar == '"') {
                    if (nestedLevel > 1) {
                        correctedXml = correctedXml.substring(0, i) + "&quot;" + correctedXml.substring(i + 1, correctedXml.length());
                    }
                }
            }
            logger.traceGeneral(THIS_CLASS, correctedXml);
            return correctedXml;
        }

    }
}
