package se.elnolia.crbs.omf.mao.commonmo.validation;

import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Implementation of MoValidatorFactory.
 * 
 * 
 */
public class MoValidatorFactoryImpl implements MoValidatorFactory {

    /**
     * Shared by every validator this factory creates. Each create call builds a new instance and
     * does not cache it.
     */
    private final MoMetaDataFinder moMetaDataFinder;
    private final MoRepositoryWrapper moRepositoryWrapper;

    /**
     * Creates a MoValidatorFactoryImpl.
     * 
     * @param aMoMetaDataFinder
     *            The META data finder.
     * @param aMoRepositoryWrapper
     *            The MOM wrapper.
     * 
     */
    public MoValidatorFactoryImpl(MoMetaDataFinder aMoMetaDataFinder,
            MoRepositoryWrapper aMoRepositoryWrapper) {
        this.moMetaDataFinder = aMoMetaDataFinder;
        this.moRepositoryWrapper = aMoRepositoryWrapper;
    }

    /**
     * Creates an instance of an AttributeMetaDataValidator.
     * 
     * @param moType
     *            The type of MO whose AttributeMetaData information should be used.
     * 
     * @return The created instance.
     */
    public AttributeMetaDataValidator createAttributeMetaDataValidator(
            String moType) {

        return new AttributeMetaDataValidatorImpl(moType, moMetaDataFinder,
                moRepositoryWrapper);
    }

    /**
     * Creates an instance of a MoValidator.
     * 
     * @param moType
     *            The type of MO whose MoMetaData information should be used.
     * 
     * @return The created instance.
     */
    public MoValidator createMoValidatorImpl(String moType) {
        // The factory passes itself so that the new validator can create further validators, such
        // as for uniqueness checks.
        return new MoValidatorImpl(moType, this, moRepositoryWrapper,
                moMetaDataFinder);
    }

}
