package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MetaDataFactory;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Builds MO meta data from MO class xml elements.
 */
public final class MoFactory {
    /**
     * Creates a MoMetaData object from an moClassTag xml tag and stores it in
     * the given map under the MO name.
     * 
     * @param moClassTag
     *            the mo class xml element
     * @param moMap
     *            Map in which to put the new MO.
     * @throws IOException
     *             When parsing xml file.
     */
    public static void storeMo(final XMLElement moClassTag, final Map moMap) throws IOException {
        // The MO name is the key in moMap; a second class with the same name replaces the earlier
        // entry.
        String currentMOName = moClassTag.getAttributes().getValue("name");
        boolean systemCreated = false;
        // Never set here, so MO meta data is always created without a replacedBy.
        Struct replacedBy = null;
        Map attributeMap = new HashMap();
        List moAttributes = moClassTag.getChildren();
        Iterator moChildIter = moAttributes.iterator();
        while (moChildIter.hasNext()) {
            XMLElement currentMOChild = (XMLElement) moChildIter.next();
            if (currentMOChild.getType().equals(MetaDataXmlConstants.ATTRIBUTE)) {
                AttributeMetaData currentAttributeMetaData = MetaDataParser
                        .getAttributeMetaData(currentMOChild, currentMOName);
                // Attributes are keyed by name, so a duplicate attribute name keeps only the last
                // one.
                attributeMap.put(currentAttributeMetaData.getName(),
                        currentAttributeMetaData);
            }

            else if (currentMOChild.getType().equals(MetaDataXmlConstants.SYSTEM_CREATED)) {
                // Presence of the element alone marks the MO as system created.
                systemCreated = true;
            }
        }

        MoMetaData currentMoMetaData = MetaDataFactory
                .createMoMetaData(currentMOName, attributeMap, systemCreated,
                        replacedBy);
        moMap.put(currentMOName, currentMoMetaData);
    }

    private MoFactory() {

    }

}
