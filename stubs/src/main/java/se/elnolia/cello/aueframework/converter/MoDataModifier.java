package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;

/*
 * Stand-in of the node platform: MoDataModifier, with only what the load modules call.
 * Runs MO data actions on the MOs of one class.
 */
public interface MoDataModifier {
    void setup(String moTypeName, int fromRevision, int toRevision);

    void add(MoDataAction action);

    void execute(ConverterContext context) throws AueException;
}
