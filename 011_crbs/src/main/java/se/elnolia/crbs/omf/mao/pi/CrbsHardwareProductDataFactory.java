/*
 * Declares how callers obtain a CrbsHardwareProductData for a generic managed object, with or
 * without a transaction coordinator.
 */
package se.elnolia.crbs.omf.mao.pi;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

public interface CrbsHardwareProductDataFactory {
    public CrbsHardwareProductData createCrbsHardwareProductDataInv(GenericManagedObject mao);
    public CrbsHardwareProductData createCrbsHardwareProductDataInv(GenericManagedObject mao, Coordinator coord);
}
