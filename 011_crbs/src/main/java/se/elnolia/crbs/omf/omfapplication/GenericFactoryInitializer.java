package se.elnolia.crbs.omf.omfapplication;

import java.util.Iterator;
import java.util.Map;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactory;
import se.elnolia.crbs.omf.mao.genericmo.MaoFactoryFactory;
import se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos.SystemCreatedMaoFactoryImpl;

/**
 * GenericFactoryInitializer
 * 
 * Initializes, starts and synchronizes the factories of all MOs found by the
 * MoMetaDataFinder.
 */
public class GenericFactoryInitializer implements FactoryInitializer {

    /**
     * Class
     */
    private static final Class THIS_CLASS = GenericFactoryInitializer.class;

    // Logger instance
    private static AbstractLogger logger = LoggingService.getLogger();

    /**
     * MaoFactoryFactory
     */
    private final MaoFactoryFactory theFactory;

    /**
     * MoMetaDataFinder
     */
    private final MoMetaDataFinder theFinder;

    /**
     * GenericFactoryInitializer() This constructor returns instance of the class
     * GenericFactoryInitializer.
     * 
     * @param aFinder
     *            as a MoMetaDataFinder
     * @param aFactory
     *            as a MaoFactoryFactory
     */
    public GenericFactoryInitializer(final MoMetaDataFinder aFinder,
            final MaoFactoryFactory aFactory) {
        theFactory = aFactory;
        theFinder = aFinder;
    }

    /**
     * initializeFactories() Calls init() on the factory of every MO.
     */
    public void initializeFactories() {
        logger.traceEnter(THIS_CLASS, "initializeFactories()");
        // Every MO in the map gets init(), whatever its implementation kind, unlike start and
        // synch below.
        final Map mos = theFinder.getMoMap();
        final Iterator moIter = mos.values().iterator();
        while (moIter.hasNext()) {
            final MoMetaData currentMo = (MoMetaData) moIter.next();
            // This assumes the factory factory returns a non-null factory for every MO in the map.
            final MaoFactory currentFac = theFactory.getMoFactory(currentMo);
            currentFac.init();
        }
        logger.traceReturn(THIS_CLASS, "initializeFactories()");
    }

    /**
     * startFactories()
     * 
     * for each MOMetaData instance calls MaoFactory.start(). Only MO's
     * implemented as Generic uses this method.
     */
    public void startFactories() {
        logger.traceEnter(THIS_CLASS, "startFactories()");
        final Map mos = theFinder.getMoMap();
        final Iterator moIter = mos.values().iterator();
        while (moIter.hasNext()) {
            final MoMetaData currentMo = (MoMetaData) moIter.next();
            // Only MOs implemented as generic MAOs are started. The others are skipped.
            if (currentMo.isImplementedAsGenericMAO()) {
                final MaoFactory currentFac = theFactory.getMoFactory(currentMo);
                currentFac.start();
            }
        }
        logger.traceReturn(THIS_CLASS, "startFactories()");
    }

    /**
     * synch()
     * 
     * for each metadata, call synch on System Created MO factories that has not
     * already been synchronized. Only MO's implemented as Generic uses this method.
     */
    public void synch() {
        logger.traceEnter(THIS_CLASS, "synch()");
        final Map mos = theFinder.getMoMap();
        final Iterator moIter = mos.values().iterator();
        while (moIter.hasNext()) {
            final MoMetaData currentMo = (MoMetaData) moIter.next();
            // Both conditions must hold. The cast below relies on such MOs having a
            // SystemCreatedMaoFactoryImpl factory, and another factory type would throw
            // ClassCastException.
            if ((currentMo.isSystemCreated()) && (currentMo.isImplementedAsGenericMAO())) {
                final SystemCreatedMaoFactoryImpl currentFac = (SystemCreatedMaoFactoryImpl) theFactory
                        .getMoFactory(currentMo);
                // Factories that are already synchronized are skipped, so calling synch() again
                // does not repeat the work for them.
                if (!currentFac.isSynch()) {
                    currentFac.synch();
                }
            }
        }
        logger.traceReturn(THIS_CLASS, "synch()");
    }
}
