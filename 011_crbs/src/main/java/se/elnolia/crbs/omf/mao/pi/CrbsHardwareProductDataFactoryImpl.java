/*
 * Each create call builds a new CrbsHardwareProductDataImpl around the given object, and its
 * constructor registers it with the product repository, passing the coordinator when given, so
 * every call adds a registration.
 */
package se.elnolia.crbs.omf.mao.pi;

import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

public class CrbsHardwareProductDataFactoryImpl implements CrbsHardwareProductDataFactory {

    public CrbsHardwareProductDataFactoryImpl() {

    }

    public CrbsHardwareProductData createCrbsHardwareProductDataInv(GenericManagedObject mao) {
        return new CrbsHardwareProductDataImpl(mao);
    }

    public CrbsHardwareProductData createCrbsHardwareProductDataInv(GenericManagedObject mao, Coordinator coord) {
        return new CrbsHardwareProductDataImpl(mao, coord);
    }

}
