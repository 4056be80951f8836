package se.elnolia.cello.productinventory;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: ProductData, with only what the load modules call.
 */

public interface ProductData {

    String getProductNumber(Coordinator coordinator) throws MoAccessException;
}
