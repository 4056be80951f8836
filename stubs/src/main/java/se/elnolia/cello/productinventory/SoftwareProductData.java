package se.elnolia.cello.productinventory;

/*
 * Stand-in of the node platform: SoftwareProductData, with only what the load modules call.
 */

public interface SoftwareProductData {
}
