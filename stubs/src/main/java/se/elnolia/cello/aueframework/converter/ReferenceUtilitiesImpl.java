package se.elnolia.cello.aueframework.converter;

/*
 * Stand-in of the node platform: ReferenceUtilitiesImpl, with only what the load modules call.
 * The reference utilities that the framework puts in each converter context; the LMs call none.
 */
public class ReferenceUtilitiesImpl {
    public ReferenceUtilitiesImpl() {
    }
}
