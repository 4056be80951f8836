/*
 * Declares the one operation a node-discovery servant implements, reporting refusal through the
 * node-discovery package's NotAcceptedException.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

import se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage.NotAcceptedException;

public interface NodeDiscoveryOperations
{
    void nodeUp (final String nodeName)
        throws NotAcceptedException;

}
