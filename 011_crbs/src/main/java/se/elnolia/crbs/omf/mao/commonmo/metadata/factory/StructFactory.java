package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.elnolia.crbs.omf.mao.commonmo.metadata.StructMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Factory class to create StructMetaData objects.
 * 
 * 
 */
public class StructFactory {

	/**
	 * This method stores struct.
	 * 
	 * @param structElement
	 * @param structMap
	 * @throws IOException
	 */
	public static void storeStruct(final XMLElement structElement, final Map structMap) throws IOException {
		AttributeDataTypeFactory adtFactory = new AttributeDataTypeFactory();
		List structChildren = structElement.getChildren();
		// Keys are positions as strings, so TreeMap orders them lexically: "10" sorts before "2".
		Map structMembers = new TreeMap();
		Map deprecatedStructMembers = new TreeMap();
		String currentStructName = structElement.getAttributes().getValue("name");

		Iterator structChildIter = structChildren.iterator();
		// Positions start at 1 and count only structMember children, so other child elements leave
		// no gaps in the numbering.
		int index = 1;
		AttributeDataType currentMemberData;

		while (structChildIter.hasNext()) {
			XMLElement currentStructChild = (XMLElement) structChildIter.next();
			if (currentStructChild.getType().equals("structMember")) {
				String currentStructMemberName = currentStructChild.getAttributes().getValue("name");
				String currentStructMemberPosition = String.valueOf(index);

				// When the design MOM already holds this struct, its recorded member position
				// replaces the running index; a member missing there keeps the running index.
				if (DesignMomHandler.getStructs().containsKey(currentStructName)) {
					final Map currentStructMembers = (Map) DesignMomHandler.getStructs().get(currentStructName);

					// A TreeMap with natural ordering rejects null keys, so a member without a
					// recorded position keeps the running index.
					final String designPosition = (String) currentStructMembers.get(currentStructMemberName);
					if (designPosition != null) {
						currentStructMemberPosition = designPosition;
					}
				}

				currentMemberData = adtFactory.getAttributeDataType("", currentStructMemberName, currentStructChild);

				// Deprecated members go to a separate map under the same position key, so a
				// position lands in only one of the two maps.
				if (!isDeprecatedMember(currentStructChild)) {
					structMembers.put(currentStructMemberPosition, currentMemberData);
				} else {
					deprecatedStructMembers.put(currentStructMemberPosition, currentMemberData);
				}

				index++;
			}
		}

		StructMetaData structMetaData = new StructMetaData(currentStructName, structMembers);

		structMetaData.setDeprecated(deprecatedStructMembers);

		// A second struct with the same name replaces the earlier entry.
		structMap.put(currentStructName, structMetaData);
	}

	private static boolean isDeprecatedMember(final XMLElement structMemberElement) {

		final List structMemberChds = structMemberElement.getChildren();
		final Iterator structMemberChdsIter = structMemberChds.iterator();

		while (structMemberChdsIter.hasNext()) {
			final XMLElement currStructMemberChd = (XMLElement) structMemberChdsIter.next();
			if (currStructMemberChd.getType().equals("deprecated")) {
				final String deprecatedText = currStructMemberChd.getText();
				// Only a deprecated text containing "Replaced" counts as deprecated; other
				// deprecated notes keep the member in the normal map.
				return deprecatedText.indexOf("Replaced") != -1;
			}
		}
		return false;
	}

	/**
	 * Private constructor
	 */
	private StructFactory() {
		// Do nothing...
	}
}
