package se.elnolia.cello.equipment;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in of the node platform: the upgrade registry, the platform service that keeps the MO
 * classes of the plug-in units that an upgrade reconfigures.
 */
public class UpgradeRegistry implements UpgradeRegistryBase {

    private final List plugInUnitMoTypeNames = new ArrayList();

    public synchronized void addPlugInUnitMoTypeName(final String moTypeName) {
        if (!plugInUnitMoTypeNames.contains(moTypeName)) {
            plugInUnitMoTypeNames.add(moTypeName);
        }
    }
}
