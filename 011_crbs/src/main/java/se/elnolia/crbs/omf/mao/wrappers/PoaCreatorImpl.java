package se.elnolia.crbs.omf.mao.wrappers;

import org.omg.PortableServer.POA;

import se.elnolia.cello.support.corba.CelloOrb;

/**
 * PoaCreatorImpl is a PoaCreator implementation
 * which gets the POA from the CelloOrb.
 */
public class PoaCreatorImpl implements PoaCreator {
    /**
     * Gets the corba root poa 
     * from the CelloOrb.
     * @return the poa
     */
    public POA getRootPOA() {
        // The root POA of the shared CelloOrb.
        return CelloOrb.instance().getRootPOA();
    }
}
