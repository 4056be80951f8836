/*
 * Conversion action that rewrites the parentRef values in the cached table of one FRO type, named
 * by the "Mo" parameter. For each row, convert parses the parentRef XML into a name-to-value map
 * and derives the row's real parent LDN from its own ldn. It passes both, with the reference's
 * froId and froType, to the subclass hook getCorrectedParentMoRef. A non-null result replaces that
 * row's parentRef, and null leaves the row unchanged. Subclasses can build replacement strings
 * with getParentMoRef and can reach the current table through the protected fields.
 */
package se.elnolia.crbs.cat.omf.aue.step1.actions;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

public abstract class AbstractCorrectInvalidParentRef extends AbstractConversionAction {
    
    private static final Class THIS_CLASS = AbstractCorrectInvalidParentRef.class; // NOPMD
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * Assigned at the start of each convert call, so the subclass hook sees the table and handler
     * of the conversion in progress.
     */
    protected TableData tableData;
    protected TableHandler tableHandler;
    
    private static final String LDN_ATTR_NAME = "ldn";
    private static final String FRO_TYPE_ATTR_NAME = "froType";
    private static final String FRO_ID_ATTR_NAME = "froId";
    private static final String PARENT_REF_ATTR_TAG = "attr"; 
    private static final String PARENT_REF_NAME_ATTR = "name";
    private static final String PARENT_REF_VALUE_ATTR = "value";
    
    /**
     * @param context is the context for this specific conversion
     * @throws CrbsAueException 
     */
    @Override
    public void convert(final AueContext context) throws CrbsAueException {
        logger.traceEnter(THIS_CLASS, "convert()");
        // When the Mo parameter is missing, the message passed names the concrete subclass through
        // getClass(), not this abstract class.
        final String froTypeName = getAndCheckParamMapString("Mo", super.paramMap, "The FRO type is not specified in " + AueUtil.doubleQuote(getClass().getName()));
        tableHandler = (TableHandler) context.getAttribute("CURRENT_TABLE_HANDLER");
        try {
            tableData = tableHandler.getTableData(froTypeName);
            // A table with no parentRef column is left untouched and only logged.
            if (tableData.doesAttributeExist("parentRef")) {
                Object[] parentRefList = tableData.getAttributeValues("parentRef");
                // The ldn column is read alongside parentRef, and index i pairs the two values of
                // the same row.
                Object[] childLdnRefList = tableData.getAttributeValues(LDN_ATTR_NAME);
                for(int i=0; i< parentRefList.length; i++){
                    Map attributes = getParentRefAttributesMap(parentRefList[i].toString());
                    String childLdn = childLdnRefList[i].toString();
                    // A parentRef XML without an ldn, froId or froType attr yields null here, and
                    // toString then throws; the generic catch reports that as "Conversion failed".
                    String parentRefLdn = attributes.get(LDN_ATTR_NAME).toString();
                    // The true parent is taken from the row's own LDN, not from the stored
                    // reference, so the hook can compare the two.
                    String realParentLdn = LdnUtil.getParentLdn(childLdn);
                    String parentRefFroId = attributes.get(FRO_ID_ATTR_NAME).toString();
                    String parentRefFroType = attributes.get(FRO_TYPE_ATTR_NAME).toString();
                    String correctedParentRef = getCorrectedParentMoRef(realParentLdn, parentRefLdn, parentRefFroId, parentRefFroType);
                    if(correctedParentRef != null){
                        logger.traceDebug(getClass(), "Will set new parentRef for " + froTypeName + "("+ i + "): " + correctedParentRef);
                        // Written back at the same row index the values were read from.
                        tableData.setAttributeValue(i, "parentRef", correctedParentRef);
                    }else{
                        logger.traceDebug(getClass(), "Update is not needed");
                    }
                }
            } else {
                logger.traceDebug(THIS_CLASS, "The attribute parentRef does not exists" + "in TableData");
            }
        }catch (TableDataException e) {
            throw new CrbsAueException("Failed to read/write TableData", e);
        }catch( Exception e){
            throw new CrbsAueException("Conversion failed", e);
        }
    }

    /**
     * Parses a parentRef XML string and maps each attr element's name to its value. For the string
     * getParentMoRef builds, the result holds ldn, froType and froId. A repeated name keeps the
     * last value. An attr element without a name or value attribute throws NullPointerException.
     */
    private Map getParentRefAttributesMap(String xml) throws Exception{
        Map result = new HashMap();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(xml));
        Document d = builder.parse(is);
        // Matches attr elements at any depth, in document order.
        NodeList nodeList = d.getElementsByTagName(PARENT_REF_ATTR_TAG);
        for(int i=0; i< nodeList.getLength(); i++){
            Node node = nodeList.item(i);
            String name = node.getAttributes().getNamedItem(PARENT_REF_NAME_ATTR).getNodeValue();
            String value = node.getAttributes().getNamedItem(PARENT_REF_VALUE_ATTR).getNodeValue();
            result.put(name, value);
        }
        return result;
    }
    
    
    /**
     * Build a parentRef String with the values specified in the parameters.
     */
    protected String getParentMoRef(final String ldn, final String froId, final String froType) {
        // For example, getParentMoRef("A=1", "5", "7") gives <moref name="parentRef"><attr
        // name="ldn" type="STRING" value="A=1"/><attr name="froType" type="S32" value="7"/><attr
        // name="froId" type="S32" value="5"/></moref>. froType comes before froId in the output,
        // which is the reverse of the parameter order. The string parses back through
        // getParentRefAttributesMap into the same three values.
        return new StringBuffer("<moref name=\"") 
        .append("parentRef") 
        .append("\"><attr name=\"")
        .append(LDN_ATTR_NAME)
        .append("\" type=\"STRING\" value=\"").append(ldn).append("\"")
        .append("/><attr " + "name=\"").append(FRO_TYPE_ATTR_NAME).append("\" type=\"S32\" ")
        .append("value=\"").append(froType).append("\"").append("/><attr name=\"")
        .append(FRO_ID_ATTR_NAME).append("\" type=\"S32\" value=\"").append(froId).append("\"")
        .append("/></moref>").toString();
    }
    
    /**
     * Hook for each row: return the full replacement parentRef string, or null to keep the current
     * one. All four arguments are the raw strings read from the row.
     */
    public abstract String getCorrectedParentMoRef(String realParentLdn, String parentRefLdn, String parentRefFroId, String parentRefFroType) throws TableDataException, CrbsAueException;
}
