/*
 * Returns an injected factory when one has been set; otherwise it looks up the implementation by
 * class name through HelperClassUtil.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public class MoRepositoryWrapperFactoryFactory {
    
    private static MoRepositoryWrapperFactory
        moRepositoryWrapperFactory = null;

    public static MoRepositoryWrapperFactory
            getMoRepositoryWrapperFactory() {
        // The looked-up factory is returned but not stored, so each call without an injected
        // factory repeats the lookup, and setting null brings this path back.
        if (moRepositoryWrapperFactory == null) {
            return (MoRepositoryWrapperFactory) HelperClassUtil
                    .getInstance("se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapperFactoryImpl");
        }
        return moRepositoryWrapperFactory;
    }
    
    public static void setMoRepositoryWrapperFactory(
            MoRepositoryWrapperFactory moRepoWrapperFactory) {
        moRepositoryWrapperFactory = moRepoWrapperFactory;
    }
}
