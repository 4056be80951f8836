/*
 * A reference attribute type that adds nothing to MoRefType and always uses its default-free
 * constructor.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata.types;

public class SingleRefBiDirectionalAssociationDataType extends MoRefType
{
    
    
    public SingleRefBiDirectionalAssociationDataType(String refmoType, String attributeName)
    {
        super(refmoType, attributeName);
    }

}
