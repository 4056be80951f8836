/*
 * Finds and builds the type-specific implementation object for a managed object by reflection.
 * getSpecialisedMaoClass derives a class name from the MAO package name held in the context's
 * metadata names and from the MO type, and returns null when no such class exists.
 * createSpecialisedMaoImplClass then calls that class's seven-argument public constructor, passing
 * the software revision read from the MO metadata. The constructor parameter types are loaded into
 * static fields on first use and reused afterwards. Reflection failures are turned into framework
 * exceptions.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

public class SpecialisedMaoImplClassHelper {

	/**
	 * Declared before the logger because static initialisers run in textual order and the logger's
	 * name is taken from this class; if this class cannot be found, loadClass throws
	 * NoClassDefFoundError and class initialisation fails.
	 */
	private static final Class THIS_CLASS = loadClass("se.elnolia.crbs.omf.mao.genericmo.SpecialisedMaoImplClassHelper");
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * The name is package + lower-cased type + type + "MaoImpl", so package p and type Cell give
	 * p.cell.CellMaoImpl. A missing class is only traced and yields null, so callers must check
	 * for null before passing the result to createSpecialisedMaoImplClass.
	 */
	public static Class getSpecialisedMaoClass(final String moType, GenericMaoContext genericMaoContext) {
		logger.traceEnter(THIS_CLASS, "getSpecialisedMaoClass() - " + moType);

		Class specialClass = null;
		// Initialised before the try so the catch block can print it; it already holds the full
		// name by the time Class.forName can throw.
		String className = "";
		try {
			final Locale aLocale = Locale.getDefault();
			final String maoPackage = genericMaoContext.getMoMetaDataNames().getMaoPackageName();
			className = maoPackage + "." + moType.toLowerCase(aLocale) + "." + moType + "MaoImpl";
			specialClass = Class.forName(className);

		} catch (final ClassNotFoundException e) {
			logger.traceGeneral(THIS_CLASS, "Specialised class " + className + " not found");
		}

		logger.traceReturn(THIS_CLASS, "getSpecialisedMaoClass() - " + moType);

		return specialClass;
	}

	/**
	 * getConstructor matches exact public parameter types, so the class must declare a public
	 * constructor taking ManagedObject, AttrList, String, GenericMaoContext, Integer, Coordinator
	 * and InitialMaoContext in that order; the newInstance arguments follow the same order.
	 */
	public static Object createSpecialisedMaoImplClass(final String moType, final Class specialClass, final ManagedObject parent,
			final AttrList initialAttributes, final String id, final Coordinator coordinator, final GenericMaoContext genericMaoContext, final InitialMaoContext maoContext)
			throws MoAccessException {
		Object requiredObject = null;
		logger.traceEnter(THIS_CLASS, "createSpecialisedMaoImplClass(id), id = " + id + " - " + moType);

		try {
			// REFLECTION IS USED HERE TO CREATE THE CORRECT OBJECT WITHIN DOMAIN MO STATE
			final Constructor mainConstructor = specialClass.getConstructor(managedObjectClass == null ? (managedObjectClass = loadClass("se.elnolia.cello.moframework.ManagedObject"))
					: managedObjectClass,
					attrListClass == null ? (attrListClass = loadClass("se.elnolia.cello.moframework.AttrList")) : attrListClass,
					stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
					genericMaoContextClass == null ? (genericMaoContextClass = loadClass("se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext")) : genericMaoContextClass,
					integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass,
					coordinatorClass == null ? (coordinatorClass = loadClass("se.elnolia.cello.transaction.Coordinator")) : coordinatorClass,
					initialMaoContextClass == null ? (initialMaoContextClass = loadClass("se.elnolia.cello.moframework.InitialMaoContext")) : initialMaoContextClass);

			// The metadata holds the revision as an int, and the newInstance call boxes it into an
			// Integer to match the constructor's Integer parameter.
			final int softwareRevision = genericMaoContext.getMoMetaDataFinder().getMoData(moType).getSwRevision();

			requiredObject = mainConstructor.newInstance(parent, initialAttributes, id, genericMaoContext, new Integer(softwareRevision), coordinator, maoContext);
		} catch (final NoSuchMethodException e) {
			throw new ProcessingFailureException("Method does not exist when creating MO. Original Exception message: " + e.getMessage());
		} catch (final IllegalAccessException e) {
			throw new ProcessingFailureException("Illegal Access when creating MO. Original Exception message: " + e.getMessage());
		} catch (final InstantiationException e) {
			throw new ProcessingFailureException("Instantiation Exception when creating MO. Original Exception message: " + e.getMessage());
		} catch (final InvocationTargetException e) {
			logger.traceDebug(THIS_CLASS, e.getTargetException().getMessage());
			logger.traceDebugStackTrace(THIS_CLASS, e);

			// An MoAccessException thrown by the constructor is passed on unchanged; any other
			// cause is logged as an error and wrapped, using its class name as the message when it
			// has none.
			if (e.getTargetException() instanceof MoAccessException) {
				throw (MoAccessException) e.getTargetException();
			} else {
				logger.traceError(THIS_CLASS, "", e.getTargetException());
				throw new MoCanNotBeCreatedException(e.getTargetException().getMessage() == null ? e.getTargetException().getClass().getName() : e.getTargetException().getMessage());
			}
		}

		logger.traceReturn(THIS_CLASS, "createSpecialisedMaoImplClass(id), id = " + id + " - " + moType);

		return requiredObject;
	}

	/**
	 * These caches for the constructor parameter types are filled lazily by
	 * createSpecialisedMaoImplClass and reused on later calls.
	 */
	static Class managedObjectClass;
	static Class attrListClass;
	static Class stringClass;
	static Class genericMaoContextClass;
	static Class integerClass;
	static Class coordinatorClass;
	static Class initialMaoContextClass;

	// Loads the named class; a missing class is reported as an error.
	static Class  loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes an unchecked Error carrying it as the
			// cause, so static initialisers and callers need no catch; initCause returns
			// Throwable, hence the cast.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
