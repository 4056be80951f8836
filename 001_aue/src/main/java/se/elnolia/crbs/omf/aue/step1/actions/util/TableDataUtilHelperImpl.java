package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.util.LdnUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;

/**
 * Singleton helper; the only instance is created eagerly in the static initializer and the
 * constructor is private.
 */
public class TableDataUtilHelperImpl extends AbstractTableDataUtilHelper
{
  private static TableDataUtilHelperImpl instance = new TableDataUtilHelperImpl();

  public static TableDataUtilHelperImpl instance()
  {
    return instance;
  }

  private TableDataUtilHelperImpl()
  {
  }

  /**
   * Returns the attributes of the row with the given LDN.
   *
   * @param ldn The LDN to look for
   * @param froDataTable The table to search in
   * @return The attribute map of the matching row
   * @throws CrbsAueException CrbsAueException
   * @throws TableDataException If the LDN is not found
   */
  public Map getAttributes(final String ldn, final TableData froDataTable)
    throws CrbsAueException, TableDataException
  {
    // Lookup is case-insensitive and throws TableDataException when no row matches, so callers
    // never get a missing-row result here.
    int rowNr = getRowNr(ldn, froDataTable);
    Map attributeMap = froDataTable.getRecordMap(rowNr);
    return attributeMap;
  }

  public void setAttributes(String ldn, TableData tableData, Map attributes)
    throws CrbsAueException, TableDataException
  {
    // Every entry is written to the first row whose LDN matches ignoring case; an empty map leaves
    // the row unchanged.
    int rowNr = getRowNr(ldn, tableData);
    // set the given attribute values on the row of the LDN

    Iterator attributeIterator = attributes.entrySet().iterator();
    while (attributeIterator.hasNext()) {
      Map.Entry entry = (Map.Entry)attributeIterator.next();
      String attributeName = entry.getKey().toString();
      Object attributeValue = entry.getValue();
      tableData.setAttributeValue(rowNr, attributeName, attributeValue);
    }
  }

  /**
   * Returns the values of the "ldn" column.
   *
   * @return Object[]
   */
  public Object[] getLdns(TableData tableData)
    throws TableDataException
  {
    return tableData.getAttributeValues("ldn");
  }

  public List getLdnsWithParent(String parentLdn, TableData tableData)
    throws TableDataException
  {
    Object[] ldns = getLdns(tableData);
    List ldnList = new ArrayList();
    for (int i = 0; i < ldns.length; i++ ) {
      // Every LDN in the column is compared against the parent exactly, so case differences in
      // parentLdn drop matches here even though getRowNr ignores case.
      String ldn = ldns[i].toString();
      if (LdnUtil.getParentLdn(ldn).equals(parentLdn)) {
        ldnList.add(ldn);
      }
    }
    return ldnList;
  }

  public String getFroid(String ldn, TableData tableData)
    throws CrbsAueException, TableDataException
  {
    Map attributes = getAttributes(ldn, tableData);
    // Throws NullPointerException if the row has no "froid" attribute.
    return attributes.get("froid").toString();
  }

  /**
   * Finds the row index of the given LDN, ignoring case.
   * @param ldnToLookFor The LDN to look for
   * @return int
   */
  private int getRowNr(String ldnToLookFor, TableData froDataTable)
    throws CrbsAueException, TableDataException
  {
    // Linear scan over the "ldn" column; with duplicate LDNs (including ones differing only in
    // case) the first row wins.
    Object[] ldnValues = froDataTable.getAttributeValues("ldn");
    int rowIndex = -1;
    for (int i = 0; i < ldnValues.length; ++i) {
      if (ldnValues[i].toString().equalsIgnoreCase(ldnToLookFor)) {
        rowIndex = i;
        break;
      }
    } // for

    // -1 marks "not found"; valid row indexes start at 0.
    if (rowIndex == -1) {
      throw new TableDataException("Can not find LDN \"" +
                                   ldnToLookFor +
                                   "\" in " +
                                   froDataTable.getTableName());
    }
    return rowIndex;
  } // getRowNr

  public String createEmptyMoRefXmlString(final String moRefAttrName)
  {
    // Empty reference: blank LDN and -1 for both froType and froId.
    return createMoRefXmlString(moRefAttrName, "", "-1", "-1");
  } // createEmptyMoRefXmlString

  /**
   * Values are concatenated unescaped, so a quote or angle bracket in any argument yields
   * malformed XML.
   */
  public String createMoRefXmlString(final String moRefAttrName, final String ldn,
    final String froType, final String froId)
  {
    final String XML_STRING_START = "<moref name=\"";
    final String XML_STRING_BEFORE_LDN = "\"><attr name=\"ldn\" type=\"STRING\" value=\"";
    final String XML_STRING_BEFORE_FRO_TYPE = "\"/><attr name=\"froType\" type=\"S32\" value=\"";
    final String XML_STRING_BEFORE_FRO_ID = "\"/><attr name=\"froId\" type=\"S32\" value=\"";
    final String XML_STRING_END = "\"/></moref>";
    String xmlString = XML_STRING_START +
                      moRefAttrName +
                      XML_STRING_BEFORE_LDN +
                      ldn +
                      XML_STRING_BEFORE_FRO_TYPE +
                      froType +
                      XML_STRING_BEFORE_FRO_ID +
                      froId +
                      XML_STRING_END;
    return xmlString;
  } // createMoRefXmlString

  /**
   * Same layout as createMoRefXmlString but without a name attribute, for use as an element inside
   * an array.
   */
  public String createMoRefInArrayXmlString(final String ldn,
    final String froType, final String froId)
  {
    final String XML_STRING_START = "<moref><attr name=\"ldn\" type=\"STRING\" value=\"";
    final String XML_STRING_BEFORE_FRO_TYPE = "\"/><attr name=\"froType\" type=\"S32\" value=\"";
    final String XML_STRING_BEFORE_FRO_ID = "\"/><attr name=\"froId\" type=\"S32\" value=\"";
    final String XML_STRING_END = "\"/></moref>";
    String xmlString = XML_STRING_START +
                      ldn +
                      XML_STRING_BEFORE_FRO_TYPE +
                      froType +
                      XML_STRING_BEFORE_FRO_ID +
                      froId +
                      XML_STRING_END;
    return xmlString;
  } // createMoRefInArrayXmlString

  public String createEmptyArrayXmlString(final String attrName)
  {
    final String XML_STRING_START_ARRAY = "<array name=\"";
    final String XML_STRING_START_ARRAY_2 = "\">";
    final String XML_STRING_END_ARRAY = "</array>";

    String xmlString = XML_STRING_START_ARRAY +
                       attrName +
                       XML_STRING_START_ARRAY_2 +
                       XML_STRING_END_ARRAY;
    return xmlString;
  }

  public String createArrayXmlString(final String attrName, final List attrsAsXml)
  {
    final String XML_STRING_START_ARRAY = "<array name=\"";
    final String XML_STRING_START_ARRAY_2 = "\">";
    final String XML_STRING_END_ARRAY = "</array>";

    String xmlString = XML_STRING_START_ARRAY + attrName + XML_STRING_START_ARRAY_2;
    for (int i = 0; i < attrsAsXml.size(); i++ ) {
      // Elements are concatenated as given, in list order; an empty list yields the same string as
      // createEmptyArrayXmlString.
      xmlString += attrsAsXml.get(i);
    }
    xmlString += XML_STRING_END_ARRAY;
   return xmlString;
  } // createArrayXmlString

  public String getLdnFromMoRef(String moRefXmlString)
  {
    String stringBeforeLdn = "name=\"ldn\" type=\"STRING\" value=\"";
    // If the marker is absent, indexOf returns -1, so the start lands at marker length minus one
    // and the substring is unrelated text or throws.
    int ldnStartIndex = moRefXmlString.indexOf(stringBeforeLdn) + stringBeforeLdn.length();
    // The LDN ends at the first "\"/>" after its start, so the LDN itself must not contain that
    // sequence.
    int ldnEndIndex = moRefXmlString.indexOf("\"/>", ldnStartIndex);
    return moRefXmlString.substring(ldnStartIndex, ldnEndIndex);
  }

  public Map getTableAttributesMap(TableData tableData)
    throws CrbsAueException, TableDataException
  {
    Map tableAttributesMap = new HashMap();
    Object[] ldns = getLdns(tableData);
    for (int i = 0; i < ldns.length; i++) {
      // Cast assumes the "ldn" column holds Strings; each getAttributes call rescans the column,
      // so this is quadratic in the row count.
      String ldn = (String)ldns[i];
      // LDNs differing only in case become separate keys, but both map to the first matching row's
      // attributes.
      tableAttributesMap.put(ldn, getAttributes(ldn, tableData));
    }
    return tableAttributesMap;
  }

  /**
   * Returns an object that contains the specific attributes only.
   * The returned object is a HashMap over all LDNs in the table, each mapped to a
   * HashMap over the given attribute names and their values for that LDN.
   *
   * @param tableData The table to read from
   * @param attributeNames The names of the attributes to include
   * @return A map from LDN to a map of the given attributes
   * @throws CrbsAueException CrbsAueException
   * @throws TableDataException TableDataException
   */
  public Map getTableAttributesMapForAttributes(TableData tableData, List attributeNames)
    throws CrbsAueException, TableDataException
  {
    Map tableAttributesMap = new HashMap();

    // Create map of arrays
    Map attributeColumns = new HashMap();
    Iterator iterator = attributeNames.iterator();
    while (iterator.hasNext()) {
      String attributeName = (String)iterator.next();
      // All columns are read up front so each row below is an index into arrays fetched once.
      Object[] columnDatas = tableData.getAttributeValues(attributeName);
      attributeColumns.put(attributeName, columnDatas);
    } // while

    Object[] ldns = getLdns(tableData);
    for (int i = 0; i < ldns.length; i++ ) {
      // One row for each ldn
      Map givenAttributes = new HashMap();
      iterator = attributeNames.iterator();
      while (iterator.hasNext()) {
        String attributeName = (String)iterator.next();
        // Relies on every attribute column having at least as many entries as the "ldn" column,
        // indexed by the same row order.
        givenAttributes.put(attributeName, ((Object[])attributeColumns.get(attributeName))[i]);
      } // while
      // Duplicate LDNs overwrite earlier entries, so the last row wins here.
      tableAttributesMap.put(ldns[i], givenAttributes);
    } // for
    return tableAttributesMap;
  } // getTableAttributesMapForAttributes

  /**
   * Method that sets any attributes to the MO:s using the attributeDatas and
   * the tablemo.
   *
   * @param tableAttributesMap A map over the attributes for each LDN.
   * @param tableData The tableData referring to this particular table
   * @throws CrbsAueException CrbsAueException
   * @throws TableDataException TableDataException
   */
  public void setAttributesForMos(Map tableAttributesMap, TableData tableData)
    throws CrbsAueException, TableDataException
  {
    Iterator iterator = tableAttributesMap.entrySet().iterator();
    while (iterator.hasNext()) {
      // for each MO..
      Map.Entry entry = (Map.Entry)iterator.next();
      // Keys must be Strings and values Maps; each entry is applied via a case-insensitive row
      // lookup.
      setAttributes((String)entry.getKey(), tableData, (Map)entry.getValue());
    }
  }

  /**
   * Creates the string for an array holding attributes of a certain type.
   * Creates the strings " <array name="Direction"><attr type="int" value="1"/><attr type="int" value="5"/><attr type="int" value="3"/></array>
   *
   *
   * @param attributeName  The name of the attributes, lik "Direction"
   * @param attributeType  The type of the attributes, like "int"
   * @param attributesAsString  The attributes at a string, like "1, 5, 3"
   * @param separator  The separator characters between the attributes
   * @return  The XML string for this array of attributes
   */
  public String createArrayXmlString(String attributeName, String attributeType, String attributesAsString, String separator)
  {
    ArrayList attributeList = new ArrayList();
    // StringTokenizer treats each character of separator as a delimiter and skips empty tokens, so
    // "1, 5, 3" with separator ", " gives 1, 5 and 3; tokens are not trimmed otherwise.
    StringTokenizer tokenizer = new StringTokenizer(attributesAsString, separator);
    while (tokenizer.hasMoreElements()) {
      String stringValue = tokenizer.nextElement().toString();
      attributeList.add(createAttributeXml(stringValue, attributeType));
    }
    return createArrayXmlString(attributeName, attributeList);
  }

  /**
   * Creates the string for an attribute of a certain type and value.
   * Creates the strings " <attr type="int" value="1"/>"
   * @param attributeValue  The value of the attributes, lik "1"
   * @param attributeType  The type of the attributes, like "int"
   * @return  The XML string for this attribute
   */
  public String createAttributeXml(String attributeValue, String attributeType)
  {
    // Value and type are inserted unescaped.
    return "<attr type=\"" + attributeType + "\" value=\"" + attributeValue + "\"/>";
  }

} // class
