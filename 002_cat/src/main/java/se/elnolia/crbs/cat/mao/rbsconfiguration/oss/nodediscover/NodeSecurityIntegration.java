/*
 * Combines the node-security-integration operations with the CORBA object interface for client
 * references.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover;

public interface NodeSecurityIntegration
    extends NodeSecurityIntegrationOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
