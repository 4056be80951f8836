package se.elnolia.cello.upgradepackage.main.interfaces;

import se.elnolia.cello.swmanagement.PiuTypeMo;

/*
 * Stand-in of the node platform: PiuTypeInstallSupport, with only what the load modules call.
 */

public interface PiuTypeInstallSupport {

    int installPiuType(PiuTypeMo piuType, PiuTypeInstallListener listener);
}
