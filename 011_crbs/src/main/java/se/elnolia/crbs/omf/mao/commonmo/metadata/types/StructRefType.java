/*
 * Describes an attribute whose value is a named struct. It keeps the struct's name and resolves it
 * against the struct map supplied by a MoMetaDataFinder. That lookup yields either the struct's
 * member types or a default StructImpl assembled from each member's own default. The name must be
 * present in the finder's map for either method to work. Validation goes to the visitor's
 * visitStructRef together with the mandatory flag.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.omf.mao.commonmo.metadata.StructMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.commonmo.validation.AttributeVisitor;

public class StructRefType extends AbstractAttributeDataType {
    private final String refStructName;

    public StructRefType(String refStruct, String moType, String attributeName) {
        refStructName = refStruct;
        javaReturnType = "struct";
        froDataType = "STRUCT";
        this.moType = moType;
        this.attributeName = attributeName;
    }

    public void accept(AttributeVisitor visitor, String attribName, Object attribValue, boolean isMandatory)
            throws MoAccessException {
        visitor.visitStructRef(attribName, attribValue, isMandatory, this);
    }

    /**
     * Names and values are paired by position, so the iteration order of the member map must match
     * the order of getMemberNames. Defaults nested inside members resolve recursively through the
     * same finder.
     */
    public Object getDefaultValue(MoMetaDataFinder aFinder) throws MoAccessException {
        Object defaultValueAsStructImpl = null;
        Map structs = aFinder.getStructmap();
        Object[] structMembers = ((StructMetaData) structs.get(refStructName)).getMembers().values().toArray();
        String[] attribNames = ((StructMetaData) structs.get(refStructName)).getMemberNames();
        Object[] attribValues = new Object[structMembers.length];
        // Each member supplies its own default, so a member that is itself a struct builds a
        // nested StructImpl.
        for (int i = 0; i < structMembers.length; i++) {
            attribValues[i] = ((AttributeDataType) structMembers[i]).getDefaultValue(aFinder);
        }
        defaultValueAsStructImpl = new StructImpl(attribNames, attribValues);
        return defaultValueAsStructImpl;
    }

    public String getReferencedStruct() {
        return refStructName;
    }

    /**
     * Returns the member types in the member map's iteration order as a fresh typed array.
     */
    public AttributeDataType[] getStructMembers(MoMetaDataFinder aFinder) throws IOException {
        Map structs = aFinder.getStructmap();
        Collection members = ((StructMetaData) structs.get(refStructName)).getMembers().values();
        AttributeDataType[] structMembers = (AttributeDataType[]) members
                .toArray(new AttributeDataType[members.size()]);
        return structMembers;

    }
}
