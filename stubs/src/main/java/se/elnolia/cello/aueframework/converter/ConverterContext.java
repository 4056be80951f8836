package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueContext;

/*
 * Stand-in of the node platform: ConverterContext, with only what the load modules call.
 * What a step-2 converter is given: the node's stored MO data to convert.
 */
public interface ConverterContext extends AueContext {
    MoDataAccessor getMoDataAccessor();
}
