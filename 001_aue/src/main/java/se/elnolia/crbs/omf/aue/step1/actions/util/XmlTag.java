package se.elnolia.crbs.omf.aue.step1.actions.util;

/**
 * Is able to return a correct representation of the tag defined by this class
 * and any attributes.
 */
public interface XmlTag
{
  /**
   * Tag type ids returned by getTagType; each XmlTag implementation is expected to use one
   * distinct id.
   */
  public static final int NAME_TYPE_VALUE_TYPE = 1;
  public static final int ARRAY_ELEMENT_DATA = 2;
  public static final int MOREF_TYPE = 3;
  public static final int STRUCT_TYPE = 4;
  public static final int ARRAY_TYPE = 5;

  /**
   * Returns an int describing this tagtype. Each type of XmlTags should have a
   * unique id among the contants given above.
   *
   * @return The tagt type.
   */
  public int getTagType();

  /**
   * Generates the String representation of this object and the attributes.
   * The string returned is a complete XML string that can be sent to the OSS
   * server.
   *
   * @return The XML String representation of an AttributeXmlTag.
   */
  public String[] toXmlStrings();
} // class
