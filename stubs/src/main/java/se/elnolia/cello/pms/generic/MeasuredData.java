package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: MeasuredData, with only what the load modules call.
 */

/**
 * The counter values of the MO instances of one MO class, measured in one granularity period.
 */
public interface MeasuredData {

    String[] getScalarCounterNames();

    String[] getPdfCounterNames();

    /** The MO instances, in the order their values were added. */
    String[] getMoInstanceIds();

    long[] getScalarCounterValues(String moInstanceId);

    /** One long[] of bin values per PDF counter. */
    Object[] getPdfCounterValues(String moInstanceId);

    boolean isSuspect(String moInstanceId);
}
