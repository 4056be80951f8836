package se.elnolia.crbs.omf.mao.commonmo.validation;

/**
 * 
 * A factory for MoValidator and AttributeMetaDataValidator.
 * 
 */
public interface MoValidatorFactory {

    /**
     * Creates an instance of an AttributeMetaDataValidator.
     * 
     * @param moType
     *            The type of MO whose AttributeMetaData information should be used.
     * 
     * @return The created instance.
     */
    AttributeMetaDataValidator createAttributeMetaDataValidator(String moType);

    /**
     * Creates an instance of a MoValidator.
     * 
     * @param moType
     *            The type of MO whose MoMetaData information should be used.
     * 
     * @return The created instance.
     */
    MoValidator createMoValidatorImpl(String moType);  
    
}
