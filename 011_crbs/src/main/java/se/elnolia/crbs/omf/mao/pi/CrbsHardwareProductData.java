package se.elnolia.crbs.omf.mao.pi;

import se.elnolia.cello.productinventory.HardwareProductData;
import se.elnolia.cello.transaction.Coordinator;

/**
 * This interface extends the HardwareProductData interface with additional
 * utility operations needed primarily by CRBS components.
 */
public interface CrbsHardwareProductData extends HardwareProductData {
    /**
     * Method to delete (deregister) this piece of hardware.
     * 
     * @param coordinator
     *            distributed transaction coordinator this MO has joined.
     */
    public void delete(Coordinator coordinator);
}
