/*
 * Combines the node-discovery operations with the CORBA object interface for client references.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

public interface NodeDiscovery
    extends NodeDiscoveryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
