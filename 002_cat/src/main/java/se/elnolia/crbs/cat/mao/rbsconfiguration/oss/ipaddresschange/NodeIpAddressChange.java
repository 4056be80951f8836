package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.ipaddresschange;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Acts as a facade to the single method defined in 
 * {@link NodeIpAddressChangeOperations}.
 */
public interface NodeIpAddressChange extends NodeIpAddressChangeOperations, org.omg.CORBA.Object, IDLEntity
{
}
