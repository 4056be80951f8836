package se.elnolia.cello.commandlog.logcontentcontrol;

import se.elnolia.cello.moframework.AttrList;

/*
 * Stand-in of the node platform: LogContentInspector, with only what the load modules call.
 */

public interface LogContentInspector {

    /**
     * @return the parameters to write in the command log, hazardous values hidden, or null when
     *         none are hazardous
     */
    Object[] hideHazardousActionParameters(String actionName, Object[] parameters);

    /**
     * @return the values of the listed attributes to write in the command log, hazardous values
     *         hidden
     */
    Object[] hideHazardousAttributeValues(AttrList attrlist);
}
