package se.elnolia.cello.aueframework.converter;

/*
 * Stand-in of the node platform: MoDataFilter, with only what the load modules call.
 * Chooses MO data.
 */
public interface MoDataFilter {
    boolean accept(MoDataWrapper moData);
}
