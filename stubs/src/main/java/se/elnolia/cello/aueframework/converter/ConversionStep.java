package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: ConversionStep, with only what the load modules call.
 * One step of conversion, from one MOM revision to the next.
 */
public interface ConversionStep {
    String getFromRevision();

    String getToRevision();

    void convert(ConverterContext context) throws AueException;
}
