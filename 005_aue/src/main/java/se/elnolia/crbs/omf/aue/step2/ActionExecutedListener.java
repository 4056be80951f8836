package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * An interface to listen to when an action in an participant has been executed succesfully
 */
public interface ActionExecutedListener {

    /**
     * Is called when an action has been executed succesfully
     *
     * @param action the name of the action executed
     * @throws CrbsAueException thrown if data cannot be updated properly
     */
    void actionExecuted(final String action) throws CrbsAueException;
}
