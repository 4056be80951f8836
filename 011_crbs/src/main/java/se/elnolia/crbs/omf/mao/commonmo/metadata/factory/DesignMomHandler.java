/*
 * Adds design-level properties to class and attribute metadata that a MoMetaDataFinder already
 * holds, reading them from the XML elements of a Parser. storeDesignMOMData walks the top-level
 * "class" elements. It sets class-wide values such as service name, froType, protocol version,
 * software revision and product inventory, then hands each class child to a handler chosen by its
 * element type. Attribute children go through storeAttribute, which dispatches again on each
 * child's type. storeStructs is a separate pass that fills a static map from struct name to member
 * positions, exposed by getStructs. Lookups that must succeed go through getMoMetaData and
 * getAttributeMetaData, which log and throw IOException, so an unknown class or attribute stops
 * the pass part way through.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public final class DesignMomHandler {

    /**
     * Passed to every trace call as the source class.
     */
    private static final Class<?> THIS_CLASS = DesignMomHandler.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Shared static state, keyed by struct name, with a Map from member name to position string as
     * each value; nothing here clears it, so repeated storeStructs calls accumulate and a struct
     * with the same name replaces the earlier entry.
     */
    private static Map structMap = new HashMap();

    private DesignMomHandler() {

    }

    /**
     * Only children typed "structMember" are kept, and the position is stored as the raw attribute
     * string; a duplicate member name keeps the last position, so members a at "1" and b at "2"
     * give {a=1, b=2}.
     */
    private static Map getStructMembers(final List structChildren) {
        final HashMap structMembers = new HashMap();
        final Iterator structChildIter = structChildren.iterator();
        while (structChildIter.hasNext()) {
            final XMLElement currentStructChild = (XMLElement) structChildIter.next();
            if (currentStructChild.getType().equals("structMember")) {
                final String currentStructMemberName = currentStructChild.getAttributes().getValue("name");
                final String currentStructMemberPosition = currentStructChild.getAttributes().getValue("position");
                structMembers.put(currentStructMemberName, currentStructMemberPosition);
            }
        }

        return structMembers;
    }

    /**
     * Returns the static map itself, so callers see later storeStructs additions.
     */
    public static Map getStructs() {
        return structMap;
    }

    /**
     * Marks the attribute as locally stored when the finder knows it, otherwise only logs, then
     * reads the flags nested inside the "local" element.
     */
    private static void handelLocalTagAtStore(final String moName, final MoMetaDataFinder finder,
            final String currentAttrName, final XMLElement currentAttrChild) {
        final AttributeMetaData amData = finder.getMoAttributes(moName, currentAttrName);
        if (amData == null) {
            final String msg = new StringBuffer().append("Attribute mismatch! Metadata for attribute ")
                    .append(currentAttrName).append(" not found for mo ").append(moName).append("!").toString();
            logger.traceAbnormal(THIS_CLASS, msg);
        } else {
            amData.setLocalStored();
        }

        final List localTagChildren = currentAttrChild.getChildren();
        final Iterator localTagChildrenIter = localTagChildren.iterator();
        while (localTagChildrenIter.hasNext()) {
            final XMLElement localTagChild = (XMLElement) localTagChildrenIter.next();
            final String propertyType = localTagChild.getType();

            // Each child has one type, so at most one of these two flags is set per child.
            if ("requiredRemote".equals(propertyType)) {
                finder.getMoAttributes(moName, currentAttrName).setRequiredRemotelyAtCreate();
            }
            if ("systemWriteableOnly".equals(propertyType)) {
                finder.getMoAttributes(moName, currentAttrName).setSystemWriteableOnly();
            }

        }
    }

    /**
     * The attribute's metadata is resolved before the loop, so an attribute unknown to the finder
     * throws IOException before any of its children are handled; child types not listed below are
     * ignored.
     */
    private static void storeAttribute(final XMLElement attribute, final String moName, final MoMetaDataFinder finder)
            throws IOException {
        final String currentAttrName = attribute.getAttributes().getValue("name");
        final AttributeMetaData currentAttrMetaData = getAttributeMetaData(moName, currentAttrName, finder);
        final List attributeChildren = attribute.getChildren();
        final Iterator attributeChildrenIter = attributeChildren.iterator();
        while (attributeChildrenIter.hasNext()) {
            final XMLElement currentAttrChild = (XMLElement) attributeChildrenIter.next();

            if (currentAttrChild.getType().equals("local")) {
                handelLocalTagAtStore(moName, finder, currentAttrName, currentAttrChild);
            } else if ("uniqueInNode".equals(currentAttrChild.getType())) {
                finder.getMoAttributes(moName, currentAttrName).setUniqueInNode();
            } else if ("dataType".equals(currentAttrChild.getType())) {
                // The whole attribute element, not just the dataType child, is parsed, and the
                // result is stored on the class metadata under the same attribute name.
                final AttributeMetaData currentNonMomAttributeMetaData = MetaDataParser.getAttributeMetaData(attribute,
                        moName);
                finder.getMoData(moName).storeNonMomAttribute(currentAttrName, currentNonMomAttributeMetaData);
            } else if ("replaced".equals(currentAttrChild.getType())) {
                storeDeprecatedAttributeMetaData(moName, currentAttrChild, currentAttrMetaData, finder);
            } else if ("domainSpecific".equals(currentAttrChild.getType())) {
                storeDomainSpecificAttribute(finder, attribute, moName, currentAttrChild);
            }
        }

    }

    /**
     * Only top-level "class" elements are handled; structs and any other top-level types are
     * skipped here.
     */
    public static void storeDesignMOMData(final Parser momParser, final MoMetaDataFinder finder) throws IOException {

        final List designMomElements = momParser.getXMLelements();
        final Iterator momClassIter = designMomElements.iterator();
        while (momClassIter.hasNext()) {

            final XMLElement currentMomChild = (XMLElement) momClassIter.next();
            final String mimChildType = currentMomChild.getType();

            if ("class".equals(mimChildType)) {

                final String currentMOName = currentMomChild.getAttributes().getValue("name");

                // This lookup throws IOException for a class the finder does not know, ending the
                // whole pass.
                final MoMetaData currentMoMetaData = getMoMetaData(currentMOName, finder);
                if (currentMoMetaData == null) {
                    final String msg = new StringBuffer().append("No meta data found for: ").append(currentMOName)
                            .append("!").toString();
                    logger.traceAbnormal(THIS_CLASS, msg);
                } else {
                    currentMoMetaData.setImplementedAsGenericMAO(true);
                }
                final String currentMOServiceName = currentMomChild.getAttributes().getValue("serviceName");
                currentMoMetaData.setServiceName(currentMOServiceName);

                final String currentMOFroType = currentMomChild.getAttributes().getValue("froType");
                currentMoMetaData.setFroType(currentMOFroType);

                final String currentMOPvVersion = currentMomChild.getAttributes().getValue("pvVersion");
                currentMoMetaData.setFroProtocolVersion(currentMOPvVersion);

                final String currentMOSwRev = currentMomChild.getAttributes().getValue("softwareRevision");
                // new Integer parses the softwareRevision text as a decimal number, so "12"
                // becomes 12, and a missing or non-numeric value throws NumberFormatException.
                currentMoMetaData.setSwRevision(new Integer(currentMOSwRev));

                final String currentPi = currentMomChild.getAttributes().getValue("productInventory");
                currentMoMetaData.setPiType(currentPi);

                // With no froType attribute, every attribute already in the class metadata is
                // marked local before the children are read.
                if (currentMOFroType == null) {
                    setLocalForMomWithoutFroType(finder, currentMOName, currentMoMetaData);
                }

                final List moChildren = currentMomChild.getChildren();
                final Iterator moChildIter = moChildren.iterator();
                while (moChildIter.hasNext()) {
                    final XMLElement currentMoChild = (XMLElement) moChildIter.next();
                    final String moChildType = currentMoChild.getType();
                    if ("attribute".equals(moChildType)) {
                        storeAttribute(currentMoChild, currentMOName, finder);
                        // Each attribute declared in the class is also marked local when froType
                        // or serviceName is missing or empty; this also covers an empty froType,
                        // which the null check above does not.
                        if (currentMOFroType == null || currentMOFroType.length() == 0 || currentMOServiceName == null
                                || currentMOServiceName.length() == 0) {
                            final String currentAttrName = currentMoChild.getAttributes().getValue("name");
                            final AttributeMetaData amData = finder.getMoAttributes(currentMOName, currentAttrName);
                            amData.setLocalStored();
                        }
                    } else if ("multipleParents".equals(moChildType)) {
                        currentMoMetaData.setHasMultipleParents(true);
                    } else if (moChildType.equalsIgnoreCase("partlySystemCreated")) {
                        currentMoMetaData.setPartlySystemCreated(true);
                    } else if (moChildType.equalsIgnoreCase("replaced")) {
                        storeDeprecatedMoMetaData(currentMoChild, currentMoMetaData, finder);
                    } else if (moChildType.equalsIgnoreCase("domainSpecific")) {

                        // The class element is passed so its name selects the metadata that
                        // receives the fragment.
                        storeDomainSpecificDesignMOMData(finder, currentMomChild, currentMoChild);

                    }
                }
            }
        }
    }

    /**
     * Sets all attributes to local stored for MOs without froType.
     */
    private static void setLocalForMomWithoutFroType(final MoMetaDataFinder finder, final String currentMOName,
            final MoMetaData currentMoMetaData) throws IOException {
        // Null keys are skipped; each remaining name is looked up through getAttributeMetaData, so
        // a key without a finder entry throws IOException.
        final Map attributes = currentMoMetaData.getAttributes();
        String attrName = "";
        for (final Iterator iter = attributes.keySet().iterator(); iter.hasNext();) {
            attrName = (String) iter.next();
            if (attrName != null) {
                final AttributeMetaData currentAttrMetaData = getAttributeMetaData(currentMOName, attrName, finder);
                currentAttrMetaData.setLocalStored();
            }
        }

    }

    /**
     * Reads no finder data and only fills the shared structMap.
     */
    public static void storeStructs(final Parser momParser) throws IOException {

        final List designMomElements = momParser.getXMLelements();
        final Iterator momClassIter = designMomElements.iterator();
        while (momClassIter.hasNext()) {

            final XMLElement currentMomChild = (XMLElement) momClassIter.next();
            final String mimChildType = currentMomChild.getType();

            if ("struct".equals(mimChildType)) {
                final List structChildren = currentMomChild.getChildren();
                final String currentStructName = currentMomChild.getAttributes().getValue("name");
                final Map structMembers = getStructMembers(structChildren);
                structMap.put(currentStructName, structMembers);
            }

        }
    }

    /**
     * Serializes the domainSpecific child to text and stores it on the class metadata under the
     * child's own name attribute.
     */
    private static void storeDomainSpecificDesignMOMData(final MoMetaDataFinder finder,
            final XMLElement domainSpecificClass, final XMLElement domainSpecificMOType) {
        final XmlElementExporter exporter = new XmlElementExporter();
        final String domainSpecificContent = exporter.exportElement(domainSpecificMOType, false, true);
        final String domainSpecificClassName = domainSpecificClass.getAttributes().getValue("name");
        final String domainSpecificClassChildName = domainSpecificMOType.getAttributes().getValue("name");
        finder.getMoData(domainSpecificClassName).storeDomainSpecific(domainSpecificClassChildName,
                domainSpecificContent);

    }

    /**
     * Same as the class-level version, but the text is stored on the named attribute's metadata.
     */
    private static void storeDomainSpecificAttribute(final MoMetaDataFinder finder, final XMLElement attribute,
            final String domainSpecificClass, final XMLElement domainSpecificAttributeType) {
        final XmlElementExporter exporter = new XmlElementExporter();
        final String domainSpecificContent = exporter.exportElement(domainSpecificAttributeType, false, true);
        final String attributeName = attribute.getAttributes().getValue("name");
        final String domainSpecificName = domainSpecificAttributeType.getAttributes().getValue("name");
        finder.getMoAttributes(domainSpecificClass, attributeName).storeDomainSpecific(domainSpecificName,
                domainSpecificContent);

    }

    /**
     * Without a "by" attribute nothing happens; otherwise the replacing class must exist, or
     * IOException is thrown, and each side then gets a struct that names the other and holds its
     * metadata.
     */
    private static void storeDeprecatedMoMetaData(final XMLElement currentMoChild, final MoMetaData currentMoMetaData,
            final MoMetaDataFinder finder) throws IOException {
        final String replacingMoName = currentMoChild.getAttributes().getValue("by");
        if (replacingMoName != null) {
            final MoMetaData replacingMoMetaData = getMoMetaData(replacingMoName, finder);
            final StructImpl replacedByStruct = new StructImpl();
            replacedByStruct.addElement("moName", replacingMoName);
            replacedByStruct.addElement("moMetaData", replacingMoMetaData);
            currentMoMetaData.setReplacedBy(replacedByStruct);
            final StructImpl replacingStruct = new StructImpl();
            replacingStruct.addElement("moName", currentMoMetaData.getName());
            replacingStruct.addElement("moMetaData", currentMoMetaData);
            replacingMoMetaData.setReplacing(replacingStruct);
        }
    }

    /**
     * The "by" value names either an attribute of the same class or one in another class written
     * as class.attribute; the class name and metadata entries are added to the link structs only
     * in the second form.
     */
    private static void storeDeprecatedAttributeMetaData(final String moName, final XMLElement currentAttrChild,
            final AttributeMetaData currentAttrMetaData, final MoMetaDataFinder finder) throws IOException {
        String replacingAttr = currentAttrChild.getAttributes().getValue("by");
        if (replacingAttr != null) {

            String replacingMo = null;
            // The split is at the first dot, so "Other.x" gives class "Other" and attribute "x",
            // "A.b.c" gives class "A" and attribute "b.c", and "y" stays attribute "y" in the
            // current class.
            int dotIndex = replacingAttr.indexOf('.');
            if (dotIndex != -1) {
                replacingMo = replacingAttr.substring(0, dotIndex);
                replacingAttr = replacingAttr.substring(dotIndex + 1);
            }

            AttributeMetaData replacingAttrMetaData;
            final StructImpl replacedByStruct = new StructImpl();
            final StructImpl replacingStruct = new StructImpl();
            replacedByStruct.addElement("attributeName", replacingAttr);
            replacingStruct.addElement("attributeName", currentAttrMetaData.getName());
            if (replacingMo == null) {
                replacingAttrMetaData = getAttributeMetaData(moName, replacingAttr, finder);
            } else {
                replacedByStruct.addElement("moName", replacingMo);
                replacedByStruct.addElement("moMetaData", getMoMetaData(replacingMo, finder));
                replacingStruct.addElement("moName", moName);
                replacingStruct.addElement("moMetaData", getMoMetaData(moName, finder));
                replacingAttrMetaData = getAttributeMetaData(replacingMo, replacingAttr, finder);
            }
            // Both links are set only after the replacing attribute lookup succeeds, so a failed
            // lookup leaves neither side changed.
            currentAttrMetaData.setReplacedBy(replacedByStruct);
            replacingAttrMetaData.setReplacing(replacingStruct);
        }
    }

    /**
     * Logs and throws IOException for an unknown class instead of returning null.
     */
    private static MoMetaData getMoMetaData(final String moName, final MoMetaDataFinder finder) throws IOException {
        final MoMetaData moMetaData = finder.getMoData(moName);
        if (moMetaData == null) {
            final String msg = new StringBuffer().append("No meta data found for MO: ").append(moName).append("!")
                    .toString();
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new IOException(msg);
        }
        return moMetaData;
    }

    /**
     * Logs and throws IOException when the class has no such attribute instead of returning null.
     */
    private static AttributeMetaData getAttributeMetaData(final String moName, final String attrName,
            final MoMetaDataFinder finder) throws IOException {
        final AttributeMetaData attrMetaData = finder.getMoAttributes(moName, attrName);
        if (attrMetaData == null) {
            final String msg = new StringBuffer().append("No meta data found for MO: ").append(moName)
                    .append(" attribute ").append(attrName).append("!").toString();
            logger.traceAbnormal(THIS_CLASS, msg);
            throw new IOException(msg);
        }
        return attrMetaData;
    }
}
