/*
 * A static front that hands each call to one AbstractTableDataUtilHelper, fetched once when the
 * class loads. It covers three kinds of work: reading attributes, LDNs and froids from TableData;
 * writing attribute maps back; and building moref, array and attr XML strings. No method adds
 * logic of its own; results and exceptions come straight from the helper. If the fetch fails, the
 * error is only logged and helper stays null, so every later call throws NullPointerException.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.List;
import java.util.Map;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

public class TableDataUtil {

	private static final Class THIS_CLASS = TableDataUtil.class;
	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

    /**
     * Set only by the static block and shared by all callers.
     */
    private static AbstractTableDataUtilHelper helper = null;

    static {
        // The CrbsAueException is caught so that loading the class does not fail; the cause shows
        // only in the error trace.
        try {
            helper = AbstractTableDataUtilHelper.getHelperInstance();
        } catch (CrbsAueException cae) {
        	logger.traceError(THIS_CLASS, "Failed to get a AbstractTableDataUtilHelper instance, reason: " + cae);
        }
    }
    
    
    /**
     * Private so the class cannot be instantiated.
     */
    private TableDataUtil() {
        // Only static methods.
    }

    
    
    public static Map getAttributes(final String ldn, final TableData froDataTable)
	throws CrbsAueException, TableDataException {
    	return helper.getAttributes(ldn, froDataTable);
    }

    public static void setAttributes(final String ldn, TableData tableData, Map attributes) 
    throws CrbsAueException, TableDataException {
    	helper.setAttributes(ldn, tableData, attributes);
    }
    
    public static Object[] getLdns(final TableData tableData)
    throws TableDataException {
    	return helper.getLdns(tableData);
    }
    
    /**
     * Returns the helper's list of LDNs under the given parent LDN.
     */
    public static List getLdnsWithParent(final String parentLdn, final TableData tableData)
    throws TableDataException {
    	return helper.getLdnsWithParent(parentLdn, tableData);
    }
    
    public static String getFroid(final String ldn, final TableData tableData)
    throws CrbsAueException, TableDataException {
    	return helper.getFroid(ldn, tableData);
    }
    

    
    public static String createEmptyMoRefXmlString(final String moRefAttrName) {
    	return helper.createEmptyMoRefXmlString(moRefAttrName);
    }
    
    /**
     * The moref string carries the attribute name, the LDN, the FRO type and the froid; the
     * in-array variant below takes no attribute name.
     */
    public static String createMoRefXmlString(final String moRefAttrName, 
    										  final String ldn, 
    										  final String froType, 
    										  final String froId) {
    	return helper.createMoRefXmlString(moRefAttrName, ldn, froType, froId);
    }
    
    public static String createMoRefInArrayXmlString(final String ldn,
    												 final String froType,
    												 final String froId) {
    	return helper.createMoRefInArrayXmlString(ldn, froType, froId);
    }
    
    public static String createEmptyArrayXmlString(final String attrName) {
    	return helper.createEmptyArrayXmlString(attrName);
    }
    
    /**
     * Takes the elements as a list of already-built XML strings; the overload further down takes
     * them as one string plus a separator.
     */
    public static String createArrayXmlString(final String attrName,
    										  final List attrsAsXml) {
    	return helper.createArrayXmlString(attrName, attrsAsXml);
    }
    
	public static String getLdnFromMoRef(final String moRefXmlString) {
		return helper.getLdnFromMoRef(moRefXmlString);
	}
    
	/**
	 * Covers the whole table; the method below is limited to the given attribute names.
	 */
	public static Map getTableAttributesMap(final TableData tableData) throws CrbsAueException, 
			                                                                  TableDataException {
		return helper.getTableAttributesMap(tableData);
	}
	
	public static Map getTableAttributesMapForAttributes(final TableData tableData, 
	                                                     final List attributeNames) 
	                                                     throws CrbsAueException, TableDataException {
		return helper.getTableAttributesMapForAttributes(tableData, attributeNames);
	}
	
	/**
	 * Writes the map produced by the two methods above back into tableData.
	 */
	public static void setAttributesForMos(final Map tableAttributesMap, 
			                               final TableData tableData) throws CrbsAueException, 
			                                                                 TableDataException {
		helper.setAttributesForMos(tableAttributesMap, tableData);
	}
	
	public static String createArrayXmlString(final String attributeName,
											  final String	attributeType,
											  final String	attributesAsString,
											  final String	separator) {
		return helper.createArrayXmlString(attributeName, attributeType, 
				attributesAsString, separator);
	}

	public static String createAttributeXml(final String attributeValue, 
	                                        final String attributeType) {
		return helper.createAttributeXml(attributeValue, attributeType);
	}
}
