/*
 * Keeps a single MoRepositoryWrapperImpl per factory instance and returns it from every call.
 */
package se.elnolia.crbs.omf.mao.wrappers;

public class MoRepositoryWrapperFactoryImpl implements MoRepositoryWrapperFactory {
    
    private final MoRepositoryWrapper instance = new MoRepositoryWrapperImpl();

    
    public MoRepositoryWrapper getMoRepository() {
        return instance;
    }

}
