package se.elnolia.crbs.omf.aue.step1.actions.util;

import java.util.Locale;

import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

/**
 * Represents a XML string of type attr correctly.
 * This is used when sending an attribute when it is not enough with the
 * NameTypeValue. This is usally the case when the attribute is inside a
 * struct or array.
 */
public class TypeValue implements XmlTag
{
  private static final Class THIS_CLASS = TypeValue.class;
  private static final AbstractLogger logger =
    LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Shared instance, but setType and setValue can change it, which affects every holder of EMPTY.
   */
  protected static final TypeValue EMPTY = new TypeValue("", "");

  /**
   * The xml accepted type of this TypeValue.
   */
  private String type = "";
  /**
   * The xml accepted value of this TypeValue.
   */
  private String value = "";

  /**
   * Creates a TypeValue with an specified type and value,
   * the type being converted to upper case.
   *
   * @param type The type for this TypeValue.
   * @param value The value for this TypeValue.
   */
  protected TypeValue(final String type, final String value)
  {
    // Uses the default locale, so the upper-cased type can differ by locale; a null type throws
    // NullPointerException.
    this.type = type.toUpperCase(Locale.getDefault());
    this.value = value;
    logger.traceDebug(THIS_CLASS, "TypeValue(" + this.type + ", " + value + ")");
  } // TypeValue

  /**
   * @return The tag type, ARRAY_ELEMENT_DATA
   */
  public int getTagType()
  {
    return XmlTag.ARRAY_ELEMENT_DATA;
  } // getTagType

  /**
   * Obtains the type.
   *
   * @return A string representation of the type for this TypeValue.
   */
  public String getType()
  {
    return this.type;
  } // getType

  /**
   * Modifies the type
   *
   * @param type The type wanted for this TypeValue.
   */
  public void setType(final String type)
  {
    // Unlike the constructor, this stores the type without upper-casing it.
    this.type = type;
    logger.traceDebug(THIS_CLASS, "setType(" + type + ")");
  } // setType

  /**
   * Obtains the value.
   *
   * @return A string representation of the value for this TypeValue.
   */
  public String getValue()
  {
    return this.value;
  } // getValue

  /**
   * Modifies the value,
   *
   * @param value The value wanted for this TypeValue.
   */
  public void setValue(final String value)
  {
    this.value = value;
    logger.traceDebug(THIS_CLASS, "setValue(" + value + ")");
  } // setValue

  /**
   * Generates the String representation of this object and the attributes.
   *
   * @return The XML String representation of an TypeValue
   */
  public String[] toXmlStrings()
  {
    StringBuffer xmlString = new StringBuffer();
    // Produces <attr type="..." value="..."/> with both values passed through AueUtil.doubleQuote.
    xmlString.append("<").append("attr").append(" ")
             .append("type").append("=")
             .append(AueUtil.doubleQuote(type)).append(" ")
             .append("value")
             .append("=").append(AueUtil.doubleQuote(value))
             .append("/>");
    logger.traceDebug(THIS_CLASS, "toXmlStrings(" + xmlString + ")");
    // Always a single-element array, since an attr is one tag.
    return new String[]
    {
      xmlString.toString()};
  } // toXmlStrings
} // class TypeValue
