package se.elnolia.crbs.omf.mao.wrappers;

import org.omg.CORBA.ORB;

/**
 * The orb creator interface is used to get 
 * the CORBA orb
 */
public interface OrbCreator {
    /**
     * Gets corba orb
     * @return the orb.
     */
    ORB getOrb();
}
