package se.elnolia.crbs.omf.mao.genericmo;

/**
 * A Factory for Generic Mao Helpers, an instance is returned each time createGenericMaoHelper is called.
 */
public interface GenericMaoHelperFactory {

    /**
     * @return returns a new instance of GenericMaoHelper each time it is called
     */
    public GenericMaoHelper createGenericMaoHelper();

}
