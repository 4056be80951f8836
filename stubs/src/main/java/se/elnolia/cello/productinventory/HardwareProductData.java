package se.elnolia.cello.productinventory;

/*
 * Stand-in of the node platform: HardwareProductData, with only what the load modules call.
 */

public interface HardwareProductData {
}
