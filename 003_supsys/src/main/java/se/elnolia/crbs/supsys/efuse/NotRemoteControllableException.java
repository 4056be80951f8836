/*
 * Reports that an EFuse action was refused because the hardware is not set up for remote control.
 * moType and message are carried as named variables under the fixed exception name.
 */
package se.elnolia.crbs.supsys.efuse;

import se.elnolia.cello.moframework.MoAccessException;

/**
 * When the Hardware is not remote controllable.
 */
public class NotRemoteControllableException extends MoAccessException {

    private static final long serialVersionUID = 2539640207305666300L;

    public NotRemoteControllableException(final String moType, final String message) {
        super("NotRemoteControllableException");
        addVariableValue("moType", moType);
        addVariableValue("message", message);
    }

}
