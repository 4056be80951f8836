/*
 * Creates OssNodeDiscoveryResolver instances. By default it builds a new
 * OssNodeDiscoveryResolverImpl on every call, from the name server address, port, service name and
 * IP family flag. If a replacement resolver has been stored with setOssNodeDiscoveryResolver, that
 * one is returned instead.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

public class OssNodeDiscoveryResolverFactory {

    /**
     * When set, this is returned by every create call and all arguments are ignored; setting it
     * back to null restores the default.
     */
    private static OssNodeDiscoveryResolver stub = null;

    private OssNodeDiscoveryResolverFactory() {
    }

    public static OssNodeDiscoveryResolver createOssNodeDiscoveryResolver(
            final String nameServerAddress,
            final int nameServerPort, final String nodeDiscoveryServiceName,
            final boolean isIpv6) {
        OssNodeDiscoveryResolver result = null;
        if (OssNodeDiscoveryResolverFactory.stub == null) {
            result = new OssNodeDiscoveryResolverImpl(nameServerAddress,
                    nameServerPort, nodeDiscoveryServiceName, isIpv6);
        } else {
            result = OssNodeDiscoveryResolverFactory.stub;
        }
        return result;
    }

    public static void setOssNodeDiscoveryResolver(final OssNodeDiscoveryResolver nodeDiscoveryResolver) {
        OssNodeDiscoveryResolverFactory.stub = nodeDiscoveryResolver;
    }
}
