package se.elnolia.crbs.omf.aue.step1.actions.util;

public interface FroXmlHelper extends FroAttribute {
	
    /**
     * Tag name used for MO reference elements.
     */
    static final String MOREF = "moref";

    /**
    *
    * @return The Xml tag this Object represents.
    *         Ex: "struct", "moref", ...
    */
   public String getXmlTagName();

   public String toXmlString();

}
