package se.elnolia.crbs.omf.aue.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Helper class that handles errors and exceptions when from retrieving
 * and creating instances and calling instance methods.
 *
 */
public class HelperClassUtil {

    /**
     * THIS_CLASS is resolved by name through classForName and cached in helperClassUtilClass; a
     * missing class becomes NoClassDefFoundError during class initialisation rather than a checked
     * exception.
     */
    private static final Class THIS_CLASS = HelperClassUtil.helperClassUtilClass == null ? HelperClassUtil.helperClassUtilClass = classForName("se.elnolia.crbs.omf.aue.common.util.HelperClassUtil") : HelperClassUtil.helperClassUtilClass;

    static Class helperClassUtilClass;

    /**
     * Gets an instance of specified class.
     *
     * @param className
     *            Class name
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className) {
        // Null arrays are passed on to getConstructor and newInstance, which treat them as an
        // empty argument list, so this selects the public no-argument constructor.
        return getInstance(className, (Class[]) null, (Object[]) null);
    }

    /**
     * Gets an instance of specified class.
     *
     * @param className
     *            Canonical name
     * @param classArg
     *            Class of argument to a constructor,
     * @param instansArg
     *            Instance of argumnet.
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className, final Class classArg, final Object instansArg) {
        // Wraps the single argument in one-element arrays; a null classArg gives an array holding
        // null, which is not the same as the no-argument case.
        return getInstance(className, new Class[]{classArg}, new Object[]{instansArg});
    }

    /**
     * Gets an instance of specified class.
     *
     * @param className
     *            Class name
     * @param classArgs
     *            Classes of arguments to a constructor,
     * @param instansArgs
     *            Instances of arguments.
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className, final Class[] classArgs, final Object[] instansArgs) {
        // Every reflective failure is logged and turned into a null return, so callers must check
        // for null rather than catch exceptions.
        try {
            final Class clazz = Class.forName(className);
            final Constructor constructor = clazz.getConstructor(classArgs);

            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException and is logged below, not rethrown.
            return constructor.newInstance(instansArgs);
        } catch (ClassNotFoundException cnfe) {
            traceError(AueUtil.appendReason("Failed to load class " + className, cnfe), cnfe);
        } catch (SecurityException securityException) {
            traceError(AueUtil.appendReason("Failed to find constructor for class " + className, securityException), securityException);
        } catch (NoSuchMethodException nsme) {
            traceError(AueUtil.appendReason("Failed to find constructor for class " + className, nsme), nsme);
        } catch (InvocationTargetException ite) {
            traceError(AueUtil.appendReason("Failed to instansiate class " + className, ite), ite);
        } catch (IllegalAccessException iae) {
            traceError(AueUtil.appendReason("Failed to instansiate class " + className, iae), iae);
        } catch (InstantiationException ie) {
            traceError(AueUtil.appendReason("Failed to instansiate class " + className, ie), ie);
        }
        return null;
    }

    /**
     * Gets an instance of specified class.
     *
     * @param className
     *            Class name
     * @param instanceMethodName
     *            Name of the class's static method that has the instance.
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className, final String instanceMethodName) {
        // Null arrays select a public static method that takes no parameters.
        return getInstance(className, instanceMethodName, (Class[]) null, (Object[]) null);
    }

    /**
     * Gets an instance of specified class.
     *
     * @param className
     *            Class name
     * @param instanceMethodName
     *            Name of the class's static method that has the instance.
     * @param classArg
     *            Class of argument to a method,
     * @param instansArg
     *            Instance of argumnet.
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className, final String instanceMethodName, final Class classArg, final Object instansArg) {
        return getInstance(className, instanceMethodName, new Class[]{classArg}, new Object[]{instansArg});
    }

    /**
     * @param className
     *            Class name
     * @param instanceMethodName
     *            Method name
     * @param classArgs
     *            Classes of arguments to a method,
     * @param instansArgs
     *            Instances of arguments.
     * @return Instance of specified class, null if error occured.
     */
    public static Object getInstance(final String className, final String instanceMethodName, final Class[] classArgs, final Object[] instansArgs) {
        // Same contract as the constructor variant: failures are logged and null is returned, so a
        // static method that legitimately returns null looks the same as a failure.
        try {
            final Class clazz = Class.forName(className);
            final Method instanceMethod = clazz.getMethod(instanceMethodName, classArgs);

            // The null target means only static methods can be called; an instance method fails at
            // this call.
            return instanceMethod.invoke(null, instansArgs);
        } catch (ClassNotFoundException cnfe) {
            traceError("Failed to load class " + className, cnfe);
        } catch (SecurityException securityException) {
            traceError("Failed to find metod " + instanceMethodName + " in class " + className, securityException);
        } catch (NoSuchMethodException nsme) {
            traceError("Failed to find metod " + instanceMethodName + " in class " + className, nsme);
        } catch (InvocationTargetException ite) {
            traceError("Failed to invoke metod " + instanceMethodName + " in class " + className, ite);
        } catch (IllegalAccessException iae) {
            traceError("Failed to invoke metod " + instanceMethodName + " in class " + className, iae);
        }
        return null;
    }

    /**
     * If getting or using the framework logger throws, the message falls back to MessageLog, so a
     * broken logging setup never hides the original error.
     */
    private static void traceError(final String errorMsg, final Exception e) {
        try {
            final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
            logger.traceError(THIS_CLASS, errorMsg, e);
        } catch (Exception loggingException) {
            MessageLog.traceError(THIS_CLASS, errorMsg, e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so that the static initialiser of
     * THIS_CLASS can call it.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
