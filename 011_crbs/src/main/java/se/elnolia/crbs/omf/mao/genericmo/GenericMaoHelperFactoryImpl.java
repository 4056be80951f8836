/*
 * Hands out a new GenericMaoHelperImpl on every call, never a shared one.
 */
package se.elnolia.crbs.omf.mao.genericmo;

public class GenericMaoHelperFactoryImpl implements GenericMaoHelperFactory {

    public GenericMaoHelper createGenericMaoHelper() {
        return new GenericMaoHelperImpl();
    }

}
