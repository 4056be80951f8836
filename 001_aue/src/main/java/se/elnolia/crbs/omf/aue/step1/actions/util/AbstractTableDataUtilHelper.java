/*
 * Declares the operations for reading and writing attributes of the objects held in TableData,
 * addressed by an ldn string, and for building MoRef, array and attribute xml strings. Callers get
 * the implementation from getHelperInstance, which loads TableDataUtilHelperImpl by name through
 * HelperClassUtil and its "instance" method, so they depend only on this abstract type.
 */
package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.List;
import java.util.Map;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

public abstract class AbstractTableDataUtilHelper {
    /**
     * The implementation is named only by this string, so the compiler does not catch a renamed or
     * moved class; it must match the real class name exactly.
     */
    private static String TABLE_DATA_UTIL_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step1.actions.util.TableDataUtilHelperImpl";
    private static String INSTANCE_METHOD = "instance"; 

    /**
     * Package-private factory; it casts whatever the "instance" method returns, and a
     * CrbsAueException from HelperClassUtil passes straight to the caller.
     */
    static AbstractTableDataUtilHelper getHelperInstance() throws CrbsAueException {
        return (AbstractTableDataUtilHelper)HelperClassUtil.getInstance(TABLE_DATA_UTIL_HELPER_IMPL, INSTANCE_METHOD);
    }
    
    public abstract Map getAttributes(String ldn, TableData tableData) throws CrbsAueException, TableDataException;

    public abstract void setAttributes(String ldn, TableData tableData, Map attributes) throws CrbsAueException, TableDataException;

    public abstract Object[] getLdns(TableData tableData) throws TableDataException;

    public abstract List getLdnsWithParent(String parentLdn, TableData tableData) throws TableDataException;

    public abstract String getFroid(String ldn, TableData tableData) throws CrbsAueException, TableDataException;

    public abstract String createEmptyMoRefXmlString(String name);

    public abstract String createMoRefXmlString(String ldn, String name, String type, String iNodeInstance);

    public abstract String createMoRefInArrayXmlString(String name, String ldn, String froId);

    public abstract String createEmptyArrayXmlString(String name);

    public abstract String createArrayXmlString(String attributeName, List attrList);

    public abstract String getLdnFromMoRef(String moRef);
    
    public abstract Map getTableAttributesMap(TableData tableData)
    throws CrbsAueException, TableDataException;
    
    public abstract Map getTableAttributesMapForAttributes(TableData tableData, List attrNames)
    throws CrbsAueException, TableDataException;
    
    public abstract void setAttributesForMos(Map tableDataMap, TableData tableData) 
    throws CrbsAueException, TableDataException;
    
    /**
     * Overload of createArrayXmlString that takes four strings (instance, ldn, type, attribute
     * name) rather than a name and a list of values.
     */
    public abstract String createArrayXmlString(String iNodeInstance, String ldn, String type, String attributeName);
    
    public abstract String createAttributeXml(String attribute, String value);

}
