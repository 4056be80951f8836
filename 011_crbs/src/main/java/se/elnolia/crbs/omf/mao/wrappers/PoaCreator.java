package se.elnolia.crbs.omf.mao.wrappers;

import org.omg.PortableServer.POA;

/**
 * The POA creator interface is used to get
 * the corba POA
 */
public interface PoaCreator {
    /**
     * Gets the corba root poa.
     * @return the root poa.
     */
    POA getRootPOA();
}
