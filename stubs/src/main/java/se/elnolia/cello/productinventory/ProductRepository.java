/*
 * Keeps one shared instance with a list of registered hardware and one of software; a register
 * call adds an entry only when an equal one is not already listed, and every Coordinator argument
 * is ignored.
 */
package se.elnolia.cello.productinventory;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ProductRepository, the node's product inventory: it keeps the
 * hardware registered with it.
 */
public final class ProductRepository {

    private static final ProductRepository INSTANCE = new ProductRepository();

    private final List hardware = new ArrayList();

    private final List software = new ArrayList();

    private ProductRepository() {
    }

    public static ProductRepository instance() {
        return INSTANCE;
    }

    public synchronized void registerHw(final HardwareProductData productData) {
        if (!hardware.contains(productData)) {
            hardware.add(productData);
        }
    }

    public void registerHw(final HardwareProductData productData, final Coordinator coordinator) {
        registerHw(productData);
    }

    public synchronized void deregisterHw(final HardwareProductData productData, final Coordinator coordinator) {
        hardware.remove(productData);
    }

    public synchronized void registerSw(final SoftwareProductData productData) {
        if (!software.contains(productData)) {
            software.add(productData);
        }
    }

    public synchronized void deregisterSw(final SoftwareProductData productData) {
        software.remove(productData);
    }

    public void deregisterSw(final SoftwareProductData productData, final Coordinator coordinator) {
        deregisterSw(productData);
    }
}
