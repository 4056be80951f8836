/*
 * Turns one enum XML element into a map from member name to EnumMemberMetaData and stores that map
 * in the caller's map under the enum's name attribute.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.factory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.elnolia.crbs.omf.mao.commonmo.metadata.EnumMemberMetaData;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

public final class EnumFactory {

    private static final String NAME_ATTRIBUTE = "name";

    private static final String ENUM_MEMBER_TAG = "enumMember";

    private static final String VALUE_TAG = "value";

    private EnumFactory() {

    }

    /**
     * A member without a "value" child is left out, a duplicate member name keeps its last value,
     * an enum with no members is stored as an empty map, and an existing entry with the same enum
     * name is replaced.
     */
    public static void storeEnum(final XMLElement enumElement, final Map enumMap) {

        final List enumChildren = enumElement.getChildren();
        final Iterator enumChildIter = enumChildren.iterator();
        final String currentEnumName = enumElement.getAttributes().getValue(NAME_ATTRIBUTE);
        final HashMap enumMembers = new HashMap();

        while (enumChildIter.hasNext()) {
            final XMLElement currentEnumChild = (XMLElement) enumChildIter.next();
            if (currentEnumChild.getType().equals(ENUM_MEMBER_TAG)) {

                final String currentEnumMemberName = currentEnumChild.getAttributes().getValue(NAME_ATTRIBUTE);
                final Iterator enumMemChildIter = currentEnumChild.getChildren().iterator();
                while (enumMemChildIter.hasNext()) {
                    final XMLElement currentEnumMemberChild = (XMLElement) enumMemChildIter.next();

                    if (currentEnumMemberChild.getType().equals(VALUE_TAG)) {
                        final EnumMemberMetaData enumMemember = new EnumMemberMetaData(currentEnumMemberName,
                                currentEnumMemberChild.getText());
                        enumMembers.put(currentEnumMemberName, enumMemember);
                        // Only the first "value" child of a member is used, and any later ones are
                        // ignored.
                        break;
                    }
                }
            }
        }
        enumMap.put(currentEnumName, enumMembers);

    }

}
