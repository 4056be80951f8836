/*
 * Obtains the factory implementation by its class name through HelperClassUtil, so callers depend
 * only on the interface, and this method stores nothing between calls.
 */
package se.elnolia.crbs.omf.mao.wrappers;

import se.elnolia.crbs.omf.common.util.HelperClassUtil;

public class MoFactoryMgrWrapperFactoryFactory {

    public static MoFactoryMgrWrapperFactory getMoFactoryMgrWrapperFactory() {
        return (MoFactoryMgrWrapperFactory)
            HelperClassUtil.getInstance("se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapperFactoryImpl");
    }
    

}
