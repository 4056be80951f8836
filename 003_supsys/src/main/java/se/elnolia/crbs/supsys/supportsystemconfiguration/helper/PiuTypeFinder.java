package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import se.elnolia.cello.equipment.intma.PiuTypeAccess;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public class PiuTypeFinder {

    private static final Class THIS_CLASS = PiuTypeFinder.class;

    private static final AbstractLogger logger = LoggingService.getLogger(PiuTypeFinder.class.getName());

    private PiuTypeFinder() {
        // Hidden constructor
    }

    /**
     * Returns the best matching PiuType in the MO repository based on the productName attribute, compared
     * ignoring case. If more than one PiuType with the same productName is found then the one with the fewest
     * MO configuration entries is chosen. A matching PiuType without MO configuration is returned at once.
     * 
     * @param productName The reference to compare when searching for the best matching PiuType.
     * @param moRepository The MO repository containing PiuType MOs.
     * @param coordinator The coordinator
     * @return the matching PiuType, or null if none is found
     */
    public static final PiuTypeAccess findPiuType(String productName, MoRepositoryWrapper moRepository, Coordinator coordinator) {
        MoIterator moIter = moRepository.lookupType("PiuType");
        if (moIter == null) {
            return null;
        }
        return findPiuType(productName, coordinator, moIter);
    }

    private static PiuTypeAccess findPiuType(String productName, Coordinator coordinator, MoIterator moIter) {
        PiuTypeAccess bestFit = null;
        // -1 marks that no PiuType with a MO configuration has matched yet.
        int detailCounter = -1;

        while (moIter.hasMoreElements()) {
            PiuTypeAccess piuType = (PiuTypeAccess) moIter.nextElement();

            try {
                String piuTypeProductName = (String) piuType.getProductData(coordinator).getValue("productName");
                // A PiuType with a null productName never matches, because equalsIgnoreCase
                // returns false for null.
                if (!productName.equalsIgnoreCase(piuTypeProductName)) {
                    continue;
                }
                Struct[] hardware = piuType.getMoConfiguration(coordinator);
                if (hardware != null) {
                    // Strictly less than, so among equal-sized configurations the first one found
                    // is kept. Example: sizes 3, 2, 2 give the first of the two with size 2.
                    if (hardware.length < detailCounter
                            || detailCounter == -1) {
                        bestFit = piuType;
                        detailCounter = hardware.length;
                    }
                }
                else {
                    // a PiuType without MO configuration ends the search
                    bestFit = piuType;
                    // A match without MO configuration wins over any earlier match, even one
                    // chosen for having fewer entries.
                    break;
                }
            } catch (MoAccessException e) {
                // A PiuType whose data cannot be read is skipped and the search carries on.
                logger.traceDebug(THIS_CLASS, "Could not retrieve the productName from piuType: " + piuType.toString());
            }
        }
        return bestFit;
    }
}
