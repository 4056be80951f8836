package se.elnolia.crbs.omf.mao.wrappers;

import org.omg.CORBA.ORB;

import se.elnolia.cello.support.corba.CelloOrb;

/**
 * The OrbCreatorImpl implements OrbCreator  
 */
public class OrbCreatorImpl implements OrbCreator {
    /**
     * Gets the ORB from CelloOrb.
     * @return The ORB.
     */
    public ORB getOrb() {
        // Every caller gets the ORB held by the CelloOrb singleton.
        return CelloOrb.instance().getOrb();
    }
}
