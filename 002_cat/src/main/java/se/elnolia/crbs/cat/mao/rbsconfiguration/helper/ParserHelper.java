package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.cat.common.FileHelper;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.ParserFactoryImpl;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Static utility for building XML parsers, optionally validated against a schema chosen from the
 * file's own root element and revision attribute. The private constructor keeps it from being
 * instantiated.
 */
public class ParserHelper extends se.elnolia.crbs.common.ParserHelper {

  private static final Class THIS_CLASS = ParserHelper.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  private static final String xsdFileExtension = ".xsd";

  private static final String dtdFileExtension = ".dtd";

  private static final String revisionFilePart = "Rev";

  /*
   * Map of root element name / file type
   */
  private static final Map validationSchemas;
  static {
    // Keys are root element names as they appear after '<' in the file; values are the type names
    // used as the schema file name prefix. getFileType looks up only these six keys, so a new type
    // needs both an entry here and a branch there.
    validationSchemas = new HashMap();
    validationSchemas.put("SiteBasic", "SiteBasic");
    validationSchemas.put("SiteEquipment", "SiteEquipment");
    validationSchemas.put("RbsSiteInstallationFile", "SiteInstallation");
    validationSchemas.put("AutoIntegrationRbsSummaryFile", "SummaryFile");
    validationSchemas.put("NpcConfig", "NPC");
    validationSchemas.put("NlHandoverFile", "Nlh");
  }

  /**
   * Constructor.
   */
  private ParserHelper() {
  }

  /**
   * Convenience method. Creates parser without validating given XML file.
   */
  public static Parser createParser(final String filePath) throws IOException {
    return ParserHelper.createParser(filePath, false, null);
  }

  /**
   * Creates XML Parser to parse XML file. If validateXml is true the parser will validate the XML file against the
   * appropriate schema. In this case schemaPath must exist. The schema files associated to filePath must be present on
   * the classpath, in the directory indicated by schemaPath. If validateXml is false, indicate schemaPath = null.
   *
   * @param filePath
   *          Path to the XML File to be parsed.
   * @param validateXml
   *          Determines if the XML File is for validating or not against a schema.
   * @param schemaPath
   *          Directory of the validation schemas, only used when validateXml is true.
   * @return Object implementing the Parser Interface.
   * @throws IOException
   *           Thrown if any parameters are incorrect.
   */
  public static Parser createParser(final String filePath, final boolean validateXml,
      final String schemaPath) throws IOException {

    logger.traceEnter(THIS_CLASS, "createParser()");

    // Checked before the file itself so that a misuse of the arguments is reported even when the
    // path is also bad.
    if (validateXml && schemaPath == null) {
      throw new IOException(
          "Wrong use of ParserHelper.createParser, schemaPath cannot be null when validateXml is true.");
    }

    ParserFactory parserFactory = new ParserFactoryImpl();

    java.io.File xmlFile = new java.io.File(filePath);

    if (!xmlFile.exists()) {
      throw new IOException("Unable to find file: " + filePath);
    }

    if (xmlFile.isDirectory()) {
      throw new IOException("Provided path is not a file! " + filePath);
    }

    String fileDir = se.elnolia.crbs.cat.common.FileHelper.extractFileDirFromFilePath(filePath);

    String fileName = se.elnolia.crbs.cat.common.FileHelper.extractFileNameFromFilePath(filePath);

    Parser parser = null;

    if (validateXml) {
      // Validation reads the file once by hand to find the type and revision before the real
      // parser is built, so the file is opened twice.
      String[] fileTypeAndRevision = ParserHelper.getFileTypeAndRevision(filePath);

      // Element 0 is the type and element 1 the revision; both are non-null here because
      // getFileTypeAndRevision throws otherwise.
      String schemaFilePath =
          ParserHelper.getSchemaFilePath(schemaPath, fileTypeAndRevision[0], fileTypeAndRevision[1]);

      parser = parserFactory.createParser(fileName, fileDir, schemaFilePath);

    } else {

      parser = parserFactory.createParser(fileName, fileDir);

    }

    logger.traceReturn(THIS_CLASS, "createParser()");

    return parser;

  }

  /**
   * Gets the file type and the revision from the header of the XML file.
   *
   * @param filePath
   * @return String array with file type in process flow notation and revision.
   * @throws IOException
   */
  public static String[] getFileTypeAndRevision(final String filePath) throws IOException {

    logger.traceEnter(THIS_CLASS, "getFileTypeAndRevision()");

    String fileType = null;
    String revision = null;
    BufferedReader reader = null;
    try {
      File xmlFile = new File(filePath);

      reader = new BufferedReader(new FileReader(xmlFile));

      String nextLine = reader.readLine();
      while (nextLine != null) {

        // The type is kept from the first line that names a known root element and is never
        // overwritten, while the revision is taken again from every line. A line without a
        // revision resets it to null, so type and revision only count as found when the type is
        // already known and the current line carries a revision.
        if (fileType == null) {
          fileType = getFileType(nextLine);
        }

        revision = getRevision(nextLine);

        // Stops at the first line where both are known; a file where they never coincide this way
        // is read to the end.
        if (fileTypeAndRevisionIsCorrect(fileType, revision)) {
          break;
        }

        nextLine = reader.readLine();

      }

    } catch (FileNotFoundException e) {

      logger.traceDebug(THIS_CLASS, "Error when trying to find file: " + filePath);
      // The original exception is dropped and only the path goes into the new message.
      throw new IOException("XML file, " + filePath + ", could not be found.");

    } catch (IOException e) {

      logger.traceDebug(THIS_CLASS, "Error when trying to read file: " + filePath);
      throw new IOException("XML file, " + filePath + ", could not be read.");

    } finally {
      if (reader != null) {
        // close() can throw an IOException of its own, which then replaces any exception thrown in
        // the try block.
        reader.close();
      }
    }

    // Runs after the reader is closed, so a missing type or revision is reported as its own
    // IOException and not as a read error.
    checkFileTypeAndRevision(filePath, fileType, revision);

    logger.traceReturn(THIS_CLASS, "getFileTypeAndRevision()");

    return new String[] { fileType, revision };

  }

  /**
   * @param fileType
   * @param revision
   * @return true if both file type and revision have been found
   */
  private static boolean fileTypeAndRevisionIsCorrect(final String fileType, final String revision) {
    return fileType != null && revision != null;
  }

  /**
   * @param filePath
   * @param fileType
   * @param revision
   * @throws IOException
   */
  private static void checkFileTypeAndRevision(final String filePath, final String fileType,
      final String revision) throws IOException {
    if (fileType == null || revision == null) {
      logger.traceDebug(THIS_CLASS,
          "Error when trying determine type of file and/or revision for: " + filePath);
      throw new IOException(
          "Could not determine type of file and/or revision for: " + filePath);
    }
  }

  /**
   * Substring match on the whole line, so "<SiteBasic" also matches a longer tag that starts with
   * it, such as "<SiteBasicX". The first match in this order wins when a line holds more than one.
   * Returns null if none match.
   */
  private static String getFileType(final String fileLine) {

    logger.traceEnter(THIS_CLASS, "getFileType()");

    String fileType = null;
    if (fileLine.indexOf("<SiteBasic") != -1) {

      fileType = (String) validationSchemas.get("SiteBasic");

    } else if (fileLine.indexOf("<SiteEquipment") != -1) {

      fileType = (String) validationSchemas.get("SiteEquipment");

    } else if (fileLine.indexOf("<RbsSiteInstallationFile") != -1) {

      fileType = (String) validationSchemas.get("RbsSiteInstallationFile");

    } else if (fileLine.indexOf("<AutoIntegrationRbsSummaryFile") != -1) {

      fileType = (String) validationSchemas.get("AutoIntegrationRbsSummaryFile");

    } else if (fileLine.indexOf("<NpcConfig") != -1) {

      fileType = (String) validationSchemas.get("NpcConfig");

    } else if (fileLine.indexOf("<NlHandoverFile") != -1) {
      fileType = (String) validationSchemas.get("NlHandoverFile");
    }

    logger.traceReturn(THIS_CLASS, "getFileType()");

    return fileType;

  }

  private static String getRevision(final String textLine) {

    logger.traceEnter(THIS_CLASS, "getRevision()");

    String revision = null;

    // Only the double-quoted form is found; revision='A' with single quotes yields null.
    int revisionIndex = textLine.indexOf("revision=\"");

    if (revisionIndex != -1) {

      // The value starts after 'revision="', which is "revision".length() + 2 = 10 characters from
      // revisionIndex. For example, in 'x revision="R1A"' the index is 2, the value starts at 12,
      // and the result is "R1A". An empty value "" gives an empty string, not null.
      int endOfRevision = textLine.indexOf("\"", revisionIndex + "revision".length() + 2);

      if (endOfRevision != -1) {
        revision = textLine.substring(revisionIndex + "revision".length() + 2, endOfRevision);
      }

    }

    logger.traceReturn(THIS_CLASS, "getRevision()");

    return revision;
  }

  /**
   * Gets the validation schema path for provided structure name and revision. An XSD schema is preferred over a DTD.
   *
   * @param schemaPath
   * @param fileType
   * @param revision
   * @return String with qualified path to the appropiate schema
   * @throws IOException
   */
  public static String getSchemaFilePath(final String schemaPath, final String fileType,
      final String revision) throws IOException {

    logger.traceEnter(THIS_CLASS,
        "getSchemaFilePath(), filePath = " + fileType + ", revision = " + revision);

    // schemaPath is used as a prefix with no separator added, so it must end with '/'. For
    // example, "schemas/" + "NPC" + "Rev" + "R2" gives "schemas/NPCRevR2". A null schemaPath
    // becomes the text "null".
    StringBuilder schemaFilePath = new StringBuilder(String.valueOf(schemaPath));
    schemaFilePath.append(fileType);
    schemaFilePath.append(ParserHelper.revisionFilePart);
    schemaFilePath.append(revision);

    // The schema is looked up with the system class loader, so it has to be on the application
    // classpath, not only visible to this class's own loader.
    ClassLoader sysClassLoader = ClassLoader.getSystemClassLoader();

    java.net.URL url =
        sysClassLoader.getResource(schemaFilePath.toString() + ParserHelper.xsdFileExtension);

    // The .dtd file is tried only if no .xsd file exists under the same name.
    if (url == null) {

      url = sysClassLoader.getResource(
          schemaFilePath.toString() + ParserHelper.dtdFileExtension);

    }

    if (url == null) {

      logger.traceDebug(THIS_CLASS,
          "Error when trying to find validation schema for " + fileType + " revision "
              + revision + ".");
      throw new IOException("Could not find validation schema for " + fileType + " revision "
          + revision + ".");

    }

    logger.traceReturn(THIS_CLASS, "getSchemaFilePath(), path = " + url.toString());

    // Returns a URL string such as "file:..." or "jar:...", not a plain file path.
    return url.toString();

  }

  /**
   * Checks that the cardinality of a set of elements is inside defined boundaries
   *
   * @param elementName
   * @param elementArray
   * @param minOccurs
   *          minimum occurances for this element
   * @param maxOccurs
   *          maximum occurances for this element
   * @throws IOException
   */
  public static void checkCardinality(final String elementName, final Object[] elementArray,
      final int minOccurs, final int maxOccurs) throws IOException {

    logger.traceEnter(THIS_CLASS, "checkCardinality() name: " + elementName + " min: " + minOccurs
        + " max: " + maxOccurs);

    int arraySize = 0;
    if (elementArray != null) {
      arraySize = elementArray.length;
    }

    // Both bounds are inclusive, and a null array counts as size 0, so it passes when minOccurs is
    // 0.
    if (arraySize < minOccurs || arraySize > maxOccurs) {
      throw new IOException("Invalid XML file: " + elementName + " is out of bounds. Min: "
          + minOccurs + " Max: " + maxOccurs + ".");
    }

    logger.traceReturn(THIS_CLASS, "checkCardinality()");

  }

  /**
   * Check that a mandatory attribute is not null
   *
   * @param name
   *          Attribute name
   * @param value
   *          Attribute value
   * @throws IOException
   *           Thrown if attribute is missing
   */
  public static void checkMandatoryAttribute(final String name, final Object value) throws IOException {

    logger.traceEnter(THIS_CLASS, "checkMandatoryAttribute() name: " + name);

    if (value == null) {
      throw new IOException("Invalid XML file: " + name + " is missing.");
    }

    logger.traceReturn(THIS_CLASS, "checkMandatoryAttribute() value: " + value);

  }

  /**
   * A convenience method to create a Map containing name-value entries from the provided XML-attributes.
   *
   * @param attrNameValues
   *          DTO containing read XML-attributes
   * @return A map containing attribute name-value entries, the map is empty if the provided attribute list is empty
   */
  public static Map createAttrNameValueMap(final AttributesImpl attrNameValues) {
    Map attrNameValueMap = new HashMap();
    for (int index = 0; index < attrNameValues.getLength(); index++) {
      // Names are lower-cased with the default locale, so callers must look them up in lower case.
      // In locales with special casing rules the keys may differ from a plain ASCII lower-casing.
      // Names that differ only in case overwrite each other, with the last one kept. Values go
      // through StringHelper.emptyStringToNull before being stored.
      attrNameValueMap.put(attrNameValues.getQName(index).toLowerCase(Locale.getDefault()),
        StringHelper.emptyStringToNull(attrNameValues.getValue(index)));
    }
    return attrNameValueMap;
  }

  /**
   * A convenience method to create a Map containing ElementType - ElementType-List entries from the provided list of
   * XML-objects.
   *
   * @param xmlElementList
   *          List of XML-objects, like wrappers of ProductDataType
   * @return A map where key is ElementType and value is the list of that type of objects, the Map will be empty if list
   *         is empty
   */
  public static Map createXmlTypeElementMap(final List xmlElementList) {
    Map xmlTypeElementMap = new HashMap();
    Iterator xmlIter = xmlElementList.iterator();
    while (xmlIter.hasNext()) {
      XMLElement xmlElement = (XMLElement) xmlIter.next();
      // Type keys are lower-cased with the default locale, the same as the attribute names.
      // Elements keep their order from the list within each type's list.
      String xmlType = xmlElement.getType().toLowerCase(Locale.getDefault());
      if (xmlTypeElementMap.containsKey(xmlType)) {
        List elements = (List) xmlTypeElementMap.get(xmlType);
        elements.add(xmlElement);
      } else {
        List elements = new ArrayList();
        elements.add(xmlElement);
        xmlTypeElementMap.put(xmlType, elements);
      }
    }
    return xmlTypeElementMap;
  }

}
