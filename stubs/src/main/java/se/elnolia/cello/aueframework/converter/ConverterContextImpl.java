package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueContextImpl;

/*
 * Stand-in of the node platform: ConverterContextImpl, with only what the load modules call.
 * The context of one converter; its MO data accessor is the MO data source it was given.
 */
public class ConverterContextImpl extends AueContextImpl implements WriteableConverterContext {
    private RealMoDataSource moDataSource;
    private ReferenceUtilitiesImpl referenceUtilities;

    public ConverterContextImpl() {
    }

    public MoDataAccessor getMoDataAccessor() {
        return moDataSource;
    }

    public void setMoDataSource(RealMoDataSource moDataSource) {
        this.moDataSource = moDataSource;
    }

    public void setReferenceUtilities(ReferenceUtilitiesImpl referenceUtilities) {
        this.referenceUtilities = referenceUtilities;
    }
}
