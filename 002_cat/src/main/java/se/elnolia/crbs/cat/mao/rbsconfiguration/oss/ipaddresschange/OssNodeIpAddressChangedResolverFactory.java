package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

/**
 * Provides a suitable OSS NodeIpAddressChange interface resolver, set
 * up with the NameServer Address/Port.
 */
public class OssNodeIpAddressChangedResolverFactory{
    /**
     * The stub resolver; when set it is returned instead of a newly
     * created resolver.
     */
    private static OssNodeIpAddressChangedResolver stub = null;

    /**
     * Private default constructor, to prevent instantiation as all methods are
     * static.
     */
    private OssNodeIpAddressChangedResolverFactory() {
        // Calls Object's constructor; it exists only to make the constructor private.
        super();
    }

    /**
     * Creates and returns an instance of an OssNodeIpAddressChangedResolverImpl
     * object, or the stub resolver if one has been set.
     * @param nameServerAddress The address of the Name Service
     * @param nameServerPort The port of the Name Service
     * @param nodeDiscoveryServiceName The name to look up in the name service
     * @return An implementation of the OssNodeIpAddressChangedResolver type
     */
    public static OssNodeIpAddressChangedResolver createOssNodeIpAddressChangedResolver(final String nameServerAddress
                                                                                      ,final int nameServerPort
                                                                                      ,final String nodeDiscoveryServiceName)
    {
        // When a stub is set, the three arguments are ignored and the same shared instance goes to
        // every caller.
        OssNodeIpAddressChangedResolver result = null;
        if (OssNodeIpAddressChangedResolverFactory.stub == null)
        {
            result = new OssNodeIpAddressChangedResolverImpl(nameServerAddress
                                                            ,nameServerPort
                                                            ,nodeDiscoveryServiceName);
        } else {
            // Set via setOssNodeIpAddressChangedResolver.
            result = OssNodeIpAddressChangedResolverFactory.stub;
        }
        return result;
    }

    /**
     * Sets the specified OssNodeIpAddressChangedResolver to be used if and
     * when {@link #createOssNodeIpAddressChangedResolver} is invoked.
     * @param nodeIpAddressChangedResolver The OssNodeIpAddressChangedResolver
     *                                     implementation that must be used
     */
    public static void setOssNodeIpAddressChangedResolver(final OssNodeIpAddressChangedResolver nodeIpAddressChangedResolver){
        // Static and not synchronized, so it affects all later callers in the JVM; passing null
        // brings back the real resolver.
        OssNodeIpAddressChangedResolverFactory.stub = nodeIpAddressChangedResolver;
    }
}
