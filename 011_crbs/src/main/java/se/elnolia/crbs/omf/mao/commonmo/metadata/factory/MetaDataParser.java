package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.MalformedStringException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.ChildMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MetaDataFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Static helpers that turn scd XML elements into attribute and containment meta data; the class
 * cannot be instantiated.
 */
public class MetaDataParser {

    private static final Class THIS_CLASS = se.elnolia.crbs.omf.mao.commonmo.metadata.factory.MetaDataParser.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    /**
     * The trailing space means the MO name is matched only as a separate word after "in".
     */
    private static final String IN_STRING = MetaDataXmlConstants.IN + " ";

    /**
     * Translates any flag element contained within provided xml element into a
     * meta data object. The data type translation is delegated to a specific
     * class.
     * 
     * @param attributeElement
     *            xml element
     * @param moType
     *            type of the Mo owning the attribute attributeElement
     * @return {@link AttributeMetaData}
     * @throws IOException
     *             unexpected problem
     */
    public static AttributeMetaData getAttributeMetaData(final XMLElement attributeElement, final String moType)
            throws IOException {
        String currentAttributeName = attributeElement.getAttributes().getValue("name");
        List moAttributeProperties = ((attributeElement.getChildren()));
        Iterator moAttributePropsIter = moAttributeProperties.iterator();
        // This is never used; the attribute meta data always gets an empty description.
        final String currentAttributeDescription = "";
        boolean isMandatory = false;
        boolean isNoNotification = false;
        boolean isNonPersistent = false;
        boolean isReadOnly = false;
        boolean isRestricted = false;
        AttributeDataType data = null;
        Struct replacedBy = null;
        AttributeDataTypeFactory adtFactory = new AttributeDataTypeFactory();
        // Flags are set by the mere presence of a child element, so text inside a flag element is
        // ignored and repeating one has no further effect.
        while (moAttributePropsIter.hasNext()) {
            XMLElement currentAttributeProp = (XMLElement) moAttributePropsIter.next();
            if (currentAttributeProp.getType().equals(MetaDataXmlConstants.MANDATORY)) {
                isMandatory = true;
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.NO_NOTIFICATION)) {
                isNoNotification = true;
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.NON_PERSISTENT)) {
                isNonPersistent = true;
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.RESTRICTED)) {
                isRestricted = true;
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.READONLY)) {
                isReadOnly = true;
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.DATATYPE)) {
                // If several dataType children exist, the last one wins.
                data = adtFactory.getAttributeDataType(moType, currentAttributeName, currentAttributeProp);
            } else if (currentAttributeProp.getType().equals(MetaDataXmlConstants.DESCRIPTION)) {
                String description = currentAttributeProp.getText();
                // A description element without text leaves replacedBy null, as if none were
                // given.
                if (description != null) {
                    // Only the last description element counts; a later one without the
                    // deprecation phrase resets replacedBy to null.
                    replacedBy = findReplacedByAttribute(description, currentAttributeName, moType);
                }
            }
        }

        AttributeMetaData currentAttributeMetaData = MetaDataFactory.createAttributeMetaData(currentAttributeName, "",
                isMandatory, isNoNotification, isNonPersistent, isReadOnly, isRestricted, data, moType, replacedBy);
        return currentAttributeMetaData;
    }

    /**
     * Translates any containment relationship contained within provided xml
     * element into a meta data object.
     * 
     * @param containment
     *            xml element
     * @return {@link ChildMetaData}
     * @throws IOException
     *             unexpected problem
     */
    public static ChildMetaData getChildMetaData(final XMLElement containment) throws IOException {

        List relationshipChildren = containment.getChildren();
        Iterator relChildIter = relationshipChildren.iterator();
        // Stays empty when the containment has no parent element; it becomes null if a parent has
        // no class element.
        String parentName = "";
        String childName = "";
        // Min and max keep the range's own defaults unless a cardinality element sets them.
        ChildMetaData.MinMaxRange minmax = new ChildMetaData.MinMaxRange();

        while (relChildIter.hasNext()) {
            XMLElement currentRelChild = (XMLElement) relChildIter.next();
            if (currentRelChild.getType().equals(MetaDataXmlConstants.PARENT)) {
                parentName = getParentType(currentRelChild);
            } else if (currentRelChild.getType().equals(MetaDataXmlConstants.CHILD)) {
                List childMoTagChildren = currentRelChild.getChildren();
                Iterator childMoTagChildrenIter = childMoTagChildren.iterator();
                while (childMoTagChildrenIter.hasNext()) {
                    XMLElement currentChildTagChild = (XMLElement) childMoTagChildrenIter.next();
                    if (currentChildTagChild.getType().equals(MetaDataXmlConstants.MOCLASS)) {
                        // If the child element holds several class elements, the last name wins.
                        childName = currentChildTagChild.getAttributes().getValue(MetaDataXmlConstants.NAME);
                    }
                    // Called for every child element, because getMinMax itself skips everything
                    // but cardinality.
                    getMinMax(currentChildTagChild, minmax);
                }
            }
        }
        return new ChildMetaData(
                childName, parentName, minmax.min, minmax.max);
    }

    /**
     * Reads the min and max values of a cardinality element into the given
     * range. Elements of other types are ignored.
     * 
     * @param currentChildTagChild
     *            xml element to read from
     * @param minMax
     *            range to update
     */
    private static void getMinMax(XMLElement currentChildTagChild, ChildMetaData.MinMaxRange minMax) {
        if (currentChildTagChild.getType().equals(MetaDataXmlConstants.CARDINALITY)) {
            List cardinalityTagChildren = currentChildTagChild.getChildren();
            Iterator cardinalityTagChildIter = cardinalityTagChildren.iterator();
            while (cardinalityTagChildIter.hasNext()) {
                XMLElement currentRangeElement = (XMLElement) cardinalityTagChildIter.next();
                if (currentRangeElement.getType().equals(MetaDataXmlConstants.MIN)) {
                    String currentMinValue = currentRangeElement.getText();
                    // A missing or non-numeric value throws NumberFormatException, which is not
                    // caught here.
                    minMax.min = Integer.parseInt(currentMinValue);

                } else if (currentRangeElement.getType().equals(MetaDataXmlConstants.MAX)) {
                    String currentMaxValue = currentRangeElement.getText();
                    minMax.max = Integer.parseInt(currentMaxValue);
                }
            }
        }
    }

    /**
     * @param parentTag
     *            the parent xml element
     * @return the MO type named by the last class element of the parent, or
     *         null if there is none
     */
    private static String getParentType(XMLElement parentTag) {
        String parentMoType = null;
        List parentChildren = parentTag.getChildren();
        Iterator parentChildIter = parentChildren.iterator();
        while (parentChildIter.hasNext()) {
            XMLElement currentParentChild = (XMLElement) parentChildIter.next();
            if (currentParentChild.getType().equals(MetaDataXmlConstants.MOCLASS)) {
                // Later class elements overwrite earlier ones, so the last one wins.
                parentMoType = currentParentChild.getAttributes().getValue(MetaDataXmlConstants.NAME);
            }
        }
        return parentMoType;
    }

    /** Private constructor so nobody can instantiate this class. */
    private MetaDataParser() {
    }

    /**
     * Checks from the given description where it is stated that the given
     * attribute is deprecated and the reason why is given. The reason in this
     * case is that the attribute has been replaced by another attribute. If
     * that is the case then that other attribute is returned as a Struct.
     * <p>
     * In the description of the MO, data types and the MO itself, there can be
     * a place where it is stated that the attribute in question is deprecated
     * as it has been replaced by a new attribute. This method finds from the
     * given description what is the name of that replacing attribute.
     * 
     * @param description
     *            where to search the new attribute
     * @param attributeName
     *            What is the name of the deprecated attribute
     * @param moName
     *            Name of the MO to where the attribute belongs to
     * @return The deprecated attribute as a struct
     * 
     * @throws MalformedStringException
     *             If the description does contain the statement about
     *             deprecation but the format of it differs in some way from
     *             what is expected.
     */
    private static Struct findReplacedByAttribute(String description, String attributeName, String moName)
            throws MalformedStringException {
        // Returns null when the description has no "Deprecated: Replaced by attribute " phrase;
        // only the first occurrence is read.
        Struct replacedBy = null;
        int pointIndex = -1;
        StructImpl replacedByImpl = null;

        int deprAttrIndex = description
                .indexOf(MetaDataXmlConstants.DEPRECATED_REPLACED_BY_ATTRIBUTE);

        if (deprAttrIndex != -1) {
            String replacedByAttr = null;
            String replacedByMo = null;

            int startAttrNameIndex = deprAttrIndex
                    + MetaDataXmlConstants.DEPRECATED_REPLACED_BY_ATTRIBUTE.length();
            // The attribute name ends at the next space or at the end of the string; "Deprecated:
            // Replaced by attribute x.y in Foo." gives "x.y" here.
            int endAttrNameIndex = description.indexOf(" ", startAttrNameIndex);

            // If the phrase ends the string there is nothing left to read, so an empty name is
            // reported as malformed.
            if (endAttrNameIndex == -1) {
                replacedByAttr = description.substring(startAttrNameIndex);
                if ("".equals(replacedByAttr)) {
                    logger.traceAbnormal(
                            THIS_CLASS,
                            "Failed to find the name of the replacing attribute in the description string for attribute "
                                    + attributeName + " in MO " + moName + ":");
                    throw new MalformedStringException(
                            "The deprecated part of the description string is malformed.");
                }
            } else {
                replacedByAttr = description.substring(startAttrNameIndex,
                        endAttrNameIndex);

                int startInIndex = description.indexOf(IN_STRING, endAttrNameIndex);
                // The "in " must follow the name right after one space; anything else leaves the
                // MO name null and the Struct holds only attributeName.
                if (startInIndex != -1 && startInIndex == (endAttrNameIndex + 1)) {
                    int startMoNameIndex = startInIndex + IN_STRING.length();
                    // As with the attribute, "in Foo." gives "Foo." and "in " at the very end is
                    // malformed.
                    int endMoNameIndex = description.indexOf(" ", startMoNameIndex);

                    if (endMoNameIndex == -1) {
                        replacedByMo = description.substring(startMoNameIndex);
                        if ("".equals(replacedByMo)) {
                            logger.traceAbnormal(THIS_CLASS,
                                    "Failed to find the name of the MO for the replacing attribute in the description string for attribute "
                                            + attributeName + " in MO " + moName + ":");
                            throw new MalformedStringException(
                                    "The deprecated part of the description string is malformed.");
                        }
                    } else {
                        replacedByMo = description.substring(startMoNameIndex,
                                endMoNameIndex);
                    }
                }
            }

            replacedByImpl = new StructImpl();
            // Cuts at the first dot, so "x.y" becomes "x" and "Foo." becomes "Foo", dropping
            // sentence punctuation or a qualified suffix.
            pointIndex = replacedByAttr.indexOf('.');
            if (pointIndex != -1) {
                replacedByAttr = replacedByAttr.substring(0, pointIndex);
            }
            replacedByImpl.addElement("attributeName",
                    replacedByAttr);

            if (replacedByMo != null) {
                pointIndex = replacedByMo.indexOf('.');
                if (pointIndex != -1) {
                    replacedByMo = replacedByMo.substring(0, pointIndex);
                }
                replacedByImpl
                        .addElement("moName", replacedByMo);
            }
        }

        replacedBy = replacedByImpl;

        return replacedBy;
    }

}
