/*
 * Reads relationship elements of the model xml into two caller-owned maps and into MO meta data
 * already reachable through a MoMetaDataFinder. storeRelationship sends each containment child to
 * storeContainmentRelationship, which groups ChildMetaData from MetaDataParser per child name, and
 * each bidirectional association to storeBiDirectionalRelationship, which maps end names to MO
 * types per relationship name. While parsing, the reservedBy end registers its MO type and max
 * cardinality on the reservedBy data type of the other MO. storeReferencedMOTypes later walks the
 * collected end maps, so it must run after parsing and needs the MOs present in the finder.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.ChildMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.BiDirectionalAssociationDataType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.MoRefType;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.SeqDataType;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public class RelationshipFactory {

    /**
     * Tag and attribute names read from the relationship xml; reservedBy is used both as an end
     * name and as the name of the MO attribute whose data type collects associations.
     */
    private static final String CONTAINMENT_TAG = "containment";

    private static final String BI_DIRECTIONAL_ASSOCIATION_TAG = "biDirectionalAssociation";

    private static final String NAME_ATTRIBUTE = "name";

    private static final String RESERVED_BY = "reservedBy";

    private static final String HAS_CLASS_TAG = "hasClass";

    private static final String CARDINALITY_TAG = "cardinality";

    private static final String MAX_TAG = "max";

    /**
     * Returns the value of the last max child of a cardinality element, or Integer.MAX_VALUE when
     * none exists; min children are ignored, and non-numeric text makes the Integer constructor
     * throw NumberFormatException.
     */
    private static int extractCardinality(XMLElement currentAssociationEndProperty) {
        int maxCardinality = Integer.MAX_VALUE;
        List cardinalityChildren = currentAssociationEndProperty.getChildren();
        Iterator cardinalityChildIter = cardinalityChildren.iterator();
        while (cardinalityChildIter.hasNext()) {
            XMLElement currentRangeElement = (XMLElement) cardinalityChildIter.next();
            if (currentRangeElement.getType().equals(MetaDataXmlConstants.MAX)) {
                String currentMaxValue = currentRangeElement.getText();
                maxCardinality = new Integer(currentMaxValue).intValue();
            }
        }
        return maxCardinality;
    }

    /**
     * Handles the end named reservedBy: its hasClass name is stored under the reservedBy key in
     * nameValue and, with its max cardinality, is added as an association to the reservedBy data
     * type of the other MO. Without a hasClass child the type stays the empty string; without a
     * cardinality child MAX_VALUE is used.
     */
    private static void extractReservedByRefEndPoint(final MoMetaDataFinder finder, final String relationshipName,
            final Map nameValue, final XMLElement currentAssociationEnd) throws IOException {
        int maxCardinality = Integer.MAX_VALUE;
        List currentAssociationEndProperties = currentAssociationEnd.getChildren();
        Iterator associationEndPropertiesIter = currentAssociationEndProperties.iterator();
        String referredToMoType = "";
        while (associationEndPropertiesIter.hasNext()) {
            XMLElement currentAssociationEndProperty = (XMLElement) associationEndPropertiesIter.next();
            if (currentAssociationEndProperty.getType().equals(HAS_CLASS_TAG)) {
                referredToMoType = currentAssociationEndProperty.getAttributes().getValue(NAME_ATTRIBUTE);
                nameValue.put(RESERVED_BY, referredToMoType);
            }
            if (currentAssociationEndProperty.getType().equals(CARDINALITY_TAG)) {
                maxCardinality = extractCardinality(currentAssociationEndProperty);
            }
        }
        // When the other MO is not yet known to the finder, or its reservedBy attribute is absent
        // or not a bidirectional association, this gives null and the association is silently not
        // recorded, so MO meta data must be stored before relationships are parsed.
        BiDirectionalAssociationDataType dataType = getBiDirectionalAssociation(relationshipName, referredToMoType,
                finder);
        if (dataType != null) {
            dataType.addAssociation(referredToMoType, maxCardinality);
        }
    }

    /**
     * Looks up the reservedBy data type of the MO at the other end of the
     * relationship, whose name is taken from the relationship name.
     * 
     * @param relationshipName
     *            name of the relationship, MO types separated by "_"
     * @param referredToMoType
     *            MO type at the reservedBy end
     * @param finder
     *            used to look up MO meta data
     * @return the data type, or null if none is found
     * @throws IOException
     *             unexpected problem
     */
    private static BiDirectionalAssociationDataType getBiDirectionalAssociation(final String relationshipName,
            final String referredToMoType, final MoMetaDataFinder finder) throws IOException {
        BiDirectionalAssociationDataType dataType = null;
        // Example: name "A_to_B" with referredToMoType "B" yields tokens A, to and B, and only A
        // is looked up. If several tokens remain, the result of the last one is kept even when it
        // is null.
        StringTokenizer moFinder = new StringTokenizer(relationshipName, "_");
        while (moFinder.hasMoreElements()) {
            String currentMoType = moFinder.nextToken();
            if ((!currentMoType.equals(referredToMoType)) && (!"to".equals(currentMoType))) {
                MoMetaData moMetaData = finder.getMoData(currentMoType);
                dataType = getTheDataType(moMetaData);
            }
        }
        return dataType;
    }

    /**
     * @param moMetaData
     *            MO meta data, may be null
     * @return the data type of the MO's reservedBy attribute if it is a
     *         bidirectional association, otherwise null
     */
    private static BiDirectionalAssociationDataType getTheDataType(final MoMetaData moMetaData) {
        BiDirectionalAssociationDataType dataType = null;
        if (moMetaData != null) {
            AttributeMetaData reservedByAttribute = (AttributeMetaData) moMetaData.getAttributes().get(RESERVED_BY);
            if (reservedByAttribute != null) {
                if (reservedByAttribute.getData() instanceof BiDirectionalAssociationDataType) {
                    dataType = (BiDirectionalAssociationDataType) reservedByAttribute.getData();
                }
            }
        }
        return dataType;
    }

    /**
     * Each child of the given element is taken as an association whose children are ends; an end
     * not named reservedBy maps its end name to the name of its hasClass child, and with several
     * hasClass children the last one wins.
     */
    public static void storeBiDirectionalRelationship(final XMLElement relationshipElement,
            final Map biDirectionalRelationshipMap, final MoMetaDataFinder finder) throws IOException {
        String relationshipName = relationshipElement.getAttributes().getValue("name");
        List associationElements = relationshipElement.getChildren();
        Iterator associationIter = associationElements.iterator();
        while (associationIter.hasNext()) {
            // A fresh map per association, filled by both the reservedBy branch and the other
            // ends.
            Map nameValue = new HashMap();
            XMLElement currentAssociation = (XMLElement) associationIter.next();
            List associationEndElements = currentAssociation.getChildren();
            Iterator associationEndIter = associationEndElements.iterator();
            while (associationEndIter.hasNext()) {
                XMLElement currentAssociationEnd = (XMLElement) associationEndIter.next();
                String currentAssociationEndAttributeName = currentAssociationEnd.getAttributes().getValue("name");
                if (currentAssociationEndAttributeName.equals(RESERVED_BY)) {
                    extractReservedByRefEndPoint(finder, relationshipName, nameValue, currentAssociationEnd);
                } else{
                 List currentAssociationEndProperties = currentAssociationEnd.getChildren();
                 Iterator associationEndPropertiesIter = currentAssociationEndProperties.iterator();
                    while (associationEndPropertiesIter.hasNext()) {
                        XMLElement currentAssociationEndProperty = (XMLElement) associationEndPropertiesIter.next();
                        if (currentAssociationEndProperty.getType().equals(HAS_CLASS_TAG)) {
                            String referredToMoType = "";
                            referredToMoType = currentAssociationEndProperty.getAttributes().getValue(NAME_ATTRIBUTE);
                            nameValue.put(currentAssociationEndAttributeName, referredToMoType);
                        }
                    }
                }
            }
            // Every association is put under the same relationship name, so the map ends up
            // holding only the one built from the last child.
            biDirectionalRelationshipMap.put(relationshipName, nameValue);
        }
    }

    /**
     * Each child name maps to a list of ChildMetaData, one per containment element seen, so a
     * child contained by several parents collects one entry per parent; the list is created on the
     * first occurrence.
     */
    private static void storeContainmentRelationship(final XMLElement containmentTag, final Map childParentMap)
            throws IOException {
        ChildMetaData childMetaData = MetaDataParser.getChildMetaData(containmentTag);
        if (childParentMap.containsKey(childMetaData.getName())) {
            List parentTypes = (List) childParentMap.get(childMetaData.getName());
            parentTypes.add(childMetaData);
        }
        else {
            List parentTypes = new ArrayList();
            parentTypes.add(childMetaData);
            childParentMap.put(childMetaData.getName(), parentTypes);
        }
    }

    /**
     * Update the MO attributes with information in the bidirectional
     * relationship map such as what MO types it can reference.
     * 
     * @param biDirectionalRelationshipMap
     *            parsed bidirectional relationships
     * @param finder
     *            used to look up MO attributes
     */
    public static void storeReferencedMOTypes(final Map biDirectionalRelationshipMap, final MoMetaDataFinder finder) {
        // In each ends map the reservedBy entry names the MO to update, and the other entry names
        // the attribute on that MO and the MO type it may reference. Example: ends {reservedBy=A,
        // x=B} adds B as a possible reference type of attribute x on A. With more than one other
        // entry, the one seen last in map iteration order is used.
        Iterator relationshipIter = biDirectionalRelationshipMap.values().iterator();
        while (relationshipIter.hasNext()) {
            Map relationshipEnds = (Map) relationshipIter.next();
            Iterator relationshipEndsIter = relationshipEnds.keySet().iterator();
            String moToUpdate = null;
            String attributeToUpdate = null;
            String referencedMoType = null;
            while (relationshipEndsIter.hasNext()) {
                String relationshipEnd = (String) relationshipEndsIter.next();
                if (RESERVED_BY.equals(relationshipEnd)) {
                    moToUpdate = (String) relationshipEnds.get(RESERVED_BY);
                }
                else {
                    attributeToUpdate = relationshipEnd;
                    referencedMoType = (String) relationshipEnds.get(attributeToUpdate);
                }
            }
            // A relationship with no reservedBy end is skipped, as is one whose attribute cannot
            // be found or has no referenced type.
            if (moToUpdate != null) {
                AttributeMetaData attribute = finder.getMoAttributes(moToUpdate, attributeToUpdate);
                if (attribute != null && referencedMoType != null) {
                    AttributeDataType attributeData = attribute.getData();
                    // Attributes of any data type other than MoRefType or SeqDataType are left
                    // unchanged.
                    if (attributeData instanceof MoRefType) {
                        ((MoRefType) attributeData).addPossibleReferenceMoType(referencedMoType);
                    }
                    else if (attributeData instanceof SeqDataType) {
                        // A sequence attribute is expected to hold MoRefType elements; any other
                        // element type makes the following cast throw ClassCastException.
                        AttributeDataType seqType = ((SeqDataType) attributeData).getSeqType();
                        ((MoRefType) seqType).addPossibleReferenceMoType(referencedMoType);
                    }

                }
            }
        }
    }

    /**
     * Dispatches the children of a relationship element by tag and ignores other tags. The finder
     * is only used by the bidirectional branch, which needs the MOs already stored.
     */
    public static void storeRelationship(final XMLElement relationshipElement, final Map childParentMap,
            final Map biDirectionalRelationshipMap, final MoMetaDataFinder finder) throws IOException {

        List relationshipChildren = (relationshipElement.getChildren());
        Iterator relChildIter = relationshipChildren.iterator();
        while (relChildIter.hasNext()) {
            XMLElement currentRelChild = (XMLElement) relChildIter.next();
            if (currentRelChild.getType().equals(CONTAINMENT_TAG)) {
                storeContainmentRelationship(currentRelChild, childParentMap);
            }

            else if (currentRelChild.getType()
                    .equals(BI_DIRECTIONAL_ASSOCIATION_TAG)) {

                // This branch receives the whole relationship element rather than the matched
                // child, so storeBiDirectionalRelationship walks every child of the relationship
                // each time a bidirectional association tag is met.
                storeBiDirectionalRelationship(relationshipElement, biDirectionalRelationshipMap,
                        finder);
            }
        }
    }

    private RelationshipFactory() {

    }
}
