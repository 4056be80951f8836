package se.elnolia.crbs.omf.aue.step1.actions.util;

/**
 * Is able to hold XmlTags.
 */
public interface XmlTagHolder
{
  /**
   * @return Array of XmlTags
   */
  public XmlTag[] getXmlTags();

  /**
   * @param xmlTags -  Array of XmlTags
   */
  public void setXmlTags(final XmlTag[] xmlTags);

} // class
