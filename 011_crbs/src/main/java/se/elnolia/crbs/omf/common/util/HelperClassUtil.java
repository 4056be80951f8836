/*
 * Creates objects from class names given at run time, either through a public constructor or by
 * invoking a public static method by name, and returns null instead of throwing when a checked
 * reflective step fails. The one-argument overloads wrap their class and value into one-element
 * arrays, and the HelperImpl variants append that suffix to the name before delegating. Failures
 * are logged through the logging service, with MessageLog used if getting or using the logger
 * throws.
 */
package se.elnolia.crbs.omf.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/** Provides some methods to facilitate access to helper and implementation classes.
 * 
 */
public class HelperClassUtil {

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped) {
		// Reflection treats null type and argument arrays as empty lists, so this picks the public
		// no-argument constructor.
		return getHelperImplInstance(classToBeHelped, (Class<?> [])null, (Object[]) null);
	}

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped, Class<?> classArg, Object instansArg) {
		return getHelperImplInstance(classToBeHelped, new Class[] {classArg}, new Object[] { instansArg });
	}

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped, Class<?> [] classArgs, Object[] instansArgs) {
		// For example, "se.x.Foo" becomes "se.x.FooHelperImpl".
		return getInstance(classToBeHelped + "HelperImpl", classArgs, instansArgs);
	}

	/** Returns an instance of the class
	 *  
	 */
	public static Object getInstance(final String instanceClassName) {
		return getInstance(instanceClassName, (Class<?> [])null, (Object[]) null);
	}

	/** Returns an instance of the class
	 * 
	 */
	public static Object getInstance(final String instanceClassName, Class<?> classArg, Object instansArg) {
		return getInstance(instanceClassName, new Class[] {classArg}, new Object[] { instansArg });
	}

	/** Returns an instance of the class
	 * 
	 */
	public static Object getInstance(final String instanceClassName, Class<?> [] classArgs, Object[] instansArgs) {
		Object result = null;
		try {		    
		    Class<?> aClass = Class.forName(instanceClassName);
			// Only public constructors are found, and their parameter types must match classArgs
			// exactly and in order.
			Constructor<?> aConstructor = aClass.getConstructor(classArgs);
			// An exception thrown inside the constructor arrives as InvocationTargetException and
			// is only logged; an IllegalArgumentException from mismatched arguments is not caught
			// and propagates.
			result = aConstructor.newInstance(instansArgs);
		} catch (ClassNotFoundException cnfe) {
			traceError("Failed to load class " + instanceClassName, cnfe);
		} catch (SecurityException se) {
			traceError("Failed to find constructor for class " + instanceClassName, se);
		} catch (NoSuchMethodException nsme) {
			traceError("Failed to find constructor for class " + instanceClassName, nsme);
		} catch (InvocationTargetException ite) {
			traceError("Failed to instansiate class " + instanceClassName, ite);
		} catch (IllegalAccessException iae) {
			traceError("Failed to instansiate class " + instanceClassName, iae);
		} catch (InstantiationException ie) {
			traceError("Failed to instansiate class " + instanceClassName, ie);
		}
		// Null means a logged failure, so callers must check the result before casting or using
		// it.
		return result;
	}

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped, final String instanceMethodName) {
		return getHelperImplInstance(classToBeHelped, instanceMethodName, (Class<?> [])null, (Object[]) null);
	}

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped, final String instanceMethodName, Class<?> classArg, Object instansArg) {
		return getHelperImplInstance(classToBeHelped, instanceMethodName, new Class[] {classArg}, new Object[] { instansArg });
	}

	/** Returns an instance of a helper implementation class
	 * 
	 */
	public static Object getHelperImplInstance(final String classToBeHelped, final String instanceMethodName, Class<?> [] classArgs, Object[] instansArgs) {
		return getInstance(classToBeHelped + "HelperImpl", instanceMethodName, classArgs, instansArgs);
	}

	/** Returns an instance of the class
	 *  
	 */
	public static Object getInstance(final String instanceClassName, final String instanceMethodName) {
		return getInstance(instanceClassName, instanceMethodName, (Class[])null, (Object[]) null);
	}

	/** Returns an instance of the class
	 * 
	 */
	public static Object getInstance(final String instanceClassName, final String instanceMethodName, Class<?> classArg, Object instansArg) {
		return getInstance(instanceClassName, instanceMethodName, new Class[] {classArg}, new Object[] { instansArg });
	}

	/** Returns an instance of the class
	 * 
	 */
	public static Object getInstance(final String instanceClassName, final String instanceMethodName, Class<?> [] classArgs, Object[] instansArgs) {
		Object result = null;
		try {
		    Class<?> aClass = Class.forName(instanceClassName);
			// getMethod finds public methods only, including inherited ones, matched on name and
			// exact parameter types.
			Method instMethod = aClass.getMethod(instanceMethodName, classArgs);
			// The null target works only for a static method; an instance method makes invoke
			// throw NullPointerException, which is not caught here.
			result = instMethod.invoke(null, instansArgs);
		} catch (ClassNotFoundException cnfe) {
			traceError("Failed to load class " + instanceClassName, cnfe);
		} catch (SecurityException se) {
			traceError("Failed to find metod " + instanceMethodName + " in class " + instanceClassName, se);
		} catch (NoSuchMethodException nsme) {
			traceError("Failed to find metod " + instanceMethodName + " in class " + instanceClassName, nsme);
		} catch (InvocationTargetException ite) {
			traceError("Failed to invoke metod " + instanceMethodName + " in class " + instanceClassName, ite);
		} catch (IllegalAccessException iae) {
			traceError("Failed to invoke metod " + instanceMethodName + " in class " + instanceClassName, iae);
		}
		return result;
	}
	/**
	 * If getting or using the logger throws, the original exception e, not e2, is passed to
	 * MessageLog.
	 */
	private static void traceError(final String errorMsg, final Exception e){
	    try{
	        AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	        logger.traceError(THIS_CLASS, errorMsg, e);
	    }catch(Exception e2){
	        MessageLog.traceError(THIS_CLASS, errorMsg, e);
	    }
	}
	/**
	 * Static initialization sets this before any static method of the class runs, even though it
	 * is declared last.
	 */
	private static final Class<?> THIS_CLASS = HelperClassUtil.class;

}
