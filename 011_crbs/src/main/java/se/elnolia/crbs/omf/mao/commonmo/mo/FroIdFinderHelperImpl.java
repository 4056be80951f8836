/*
 * Works out the FRO ID and FRO type of a managed object by first sorting it into one of two
 * families by its class's package. For the FRO ID, listed CPP types give 0, and other objects use
 * FroInfo when they implement it, else a reflective getFroId or getResourceId taking a
 * Coordinator. For the FRO type, CPP objects give 0, while others use FroInfoProvider or a
 * reflective no-argument getFroType. Reflection problems surface as ProcessingFailureException
 * naming the object's local distinguished name.
 */
package se.elnolia.crbs.omf.mao.commonmo.mo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import se.elnolia.cello.mao.FroInfo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;

public class FroIdFinderHelperImpl  implements FroIdFinderHelper  {
    
    private final static Class THIS_CLASS = FroIdFinderHelperImpl.class;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * Both branches assign res, so the -1 start value is never returned.
     */
    public int getManagedObjectFroId(ManagedObject mo, Coordinator coord) throws MoAccessException {
        int res = -1;
        
        if (isCppMo(mo)) {
            res = getCppObjectFroId(mo,coord);
        } else {
            res = getXoamObjectFroId(mo, coord);
        }
        return res;
    }
    
    /**
     * Unlike the FRO ID path, the non-CPP branch ignores coord, because FroInfoProvider.getFroType
     * and the reflective getFroType take no arguments.
     */
    public int getManagedObjectFroType(ManagedObject mo, Coordinator coord) throws MoAccessException {
        int res = -1;
        
        if (isCppMo(mo)) {
            res = getCppObjectFroType(mo,coord);
        } else {
            res = getXoamObjectFroType(mo);
        }
        return res;
    }
    
    private static int getCppObjectFroId(ManagedObject mo, Coordinator coord) throws ProcessingFailureException {
        final String msg = "getCppObjectFroId(" + mo.getType() + ")";
        logger.traceEnter(THIS_CLASS, msg);
        int froId = 0;
        
        // These MO types always have FRO ID 0
        if ("Licensing".equals(mo.getType())) {
            froId = 0;
        } else if ("LoadModule".equals(mo.getType())) {
            froId = 0;
        } else if ("Equipment".equals(mo.getType())) {
            froId = 0;
        } else if ("PiuType".equals(mo.getType())) {
            froId = 0;
        } else if ("ManagedElement".equals(mo.getType())) {
            froId = 0;
        } else if ("GeneralProcessorUnit".equals(mo.getType())) {
            froId = 0;
        } else {
            // Type matching is exact and case-sensitive, so a type such as "equipment" falls
            // through to reflection here.
            froId = getFroIdByReflection(mo, coord);
        }
        logger.traceReturn(THIS_CLASS, msg);
        return froId;
    }
    
    private static int getXoamObjectFroId(ManagedObject mo, Coordinator coord) throws MoAccessException {
        final String msg = "getXoamObjectFroId(" + mo.getType() + ")";
        logger.traceEnter(THIS_CLASS, msg);
        
        int froId = 0;
        // FroInfoProvider extends FroInfo, so every GenericManagedObject takes this direct path
        // rather than reflection.
        if (mo instanceof FroInfo) {
            FroInfo froInfo = (FroInfo)mo;
            froId = froInfo.getFroId(coord);            
        } else {
            froId = getFroIdByReflection(mo, coord);
        }
        logger.traceReturn(THIS_CLASS, msg);
        return froId;
    }

    /**
     * Looks for getFroId(Coordinator) first and falls back to getResourceId(Coordinator) only when
     * that is absent; if an object has both, getResourceId is never used.
     */
    private static int getFroIdByReflection(ManagedObject mo, Coordinator coord) throws ProcessingFailureException {
        final String msg = "findFroIdByReflection(" + mo.getType() + ")";
        logger.traceEnter(THIS_CLASS, msg);
        final Class[] methodAttrs = new Class[] { Coordinator.class };
        Method getFroId = getMethod(mo, "getFroId", methodAttrs);
        if (getFroId == null) {
            getFroId = getMethod(mo, "getResourceId", methodAttrs);
        }
        if (getFroId != null) {
            Integer froId = null;
            try {
                // Method.invoke boxes a primitive int return into an Integer, so the cast holds
                // for getters returning int or Integer; any other return type throws
                // ClassCastException here, outside the catches.
                froId = (Integer) getFroId.invoke(mo, coord);
            } catch (IllegalAccessException iae) {
                // IllegalAccessException can occur because getMethod may return a non-public
                // method found through getDeclaredMethod, and its accessibility is not changed
                // before invoking.
                throw new ProcessingFailureException("Failed to get froId for MO: "
                        + mo.getLocalDistinguishedName() + " Reason:" + iae);
            } catch (InvocationTargetException ite) {
                // InvocationTargetException wraps an exception thrown inside the object's own
                // getter; its text is appended to the message rather than kept as a cause.
                throw new ProcessingFailureException("Failed to get froId for MO: "
                        + mo.getLocalDistinguishedName() + " Reason:" + ite);
            }
            logger.traceReturn(THIS_CLASS, msg);
            return froId.intValue();
        }
        // Reached only when neither method name is found by getMethod.
        throw new ProcessingFailureException("None of the methods getFroId or getResourceId"
                + " does not exist for MO: "
                + mo.getLocalDistinguishedName());
    }

    /**
     * Every CPP object reports FRO type 0; mo and coord are not read.
     */
    private static int getCppObjectFroType(ManagedObject mo, Coordinator coord) {
        final int froType = 0;
        return froType;
    }

    private static int getXoamObjectFroType(ManagedObject mo) throws ProcessingFailureException {
        final String msg = "getXoamObjectFroType(" + mo.getLocalDistinguishedName() + ")";
        logger.traceEnter(THIS_CLASS, msg);
        int froType = 0;
        // Objects implementing FroInfoProvider, such as any GenericManagedObject, answer directly;
        // the rest must expose a no-argument getFroType.
        if (mo instanceof FroInfoProvider) {
            FroInfoProvider froInfoProvider = (FroInfoProvider)mo;
            froType = froInfoProvider.getFroType();
       } else {
            froType = getFroTypeByReflection(mo);
        }
        logger.traceReturn(THIS_CLASS, msg);
        return froType;
    }
    
    private static int getFroTypeByReflection(ManagedObject mo) throws ProcessingFailureException {
        final String msg = "findFroIdByReflection(" + mo.getType() + ")";
        logger.traceEnter(THIS_CLASS, msg);
        final Class[] methodAttrs = new Class[] {  };
        Method getFroType = getMethod(mo, "getFroType", methodAttrs);
        if (getFroType != null) {
            Integer froType = null;
            try {
                // Same boxing and exception handling as the FRO ID lookup, but no fallback name is
                // tried, so a missing getFroType throws below.
                froType = (Integer) getFroType.invoke(mo);
            } catch (IllegalAccessException iae) {
                throw new ProcessingFailureException("Failed to get froType for MO: "
                        + mo.getLocalDistinguishedName() + " Reason:" + iae);
            } catch (InvocationTargetException ite) {
                throw new ProcessingFailureException("Failed to get froType for MO: "
                        + mo.getLocalDistinguishedName() + " Reason:" + ite);
            }
            logger.traceReturn(THIS_CLASS, msg);
            return froType.intValue();
        }
        throw new ProcessingFailureException("Method getFroType does not exist for MO: "
                + mo.getLocalDistinguishedName());
    }
    
    /**
     * Any class whose package name starts with "se.elnolia.cello" counts as a CPP MO.
     * getPackage() can return null for classes without package information, which would throw
     * here.
     */
    private static boolean isCppMo(ManagedObject mo) {
        boolean res = false;
        String packageName = mo.getClass().getPackage().getName();
        // The prefix test has no trailing dot, so a package such as se.elnolia.cellox also counts
        // as CPP, while se.elnolia.crbs.omf does not.
        if (packageName.startsWith("se.elnolia.cello")) {
            res = true;
        }
        return res;
    }
    
    /**
     * Returns null instead of throwing when the method cannot be found, which callers use to
     * choose a fallback or to raise ProcessingFailureException.
     */
    private static Method getMethod(ManagedObject mo, String name, Class[] methodAttrs) {
        Method result = null;
        logger.traceEnter(THIS_CLASS,
                        "getMethod(), MO=" + mo.getLocalDistinguishedName() + ", name=" + name);
        try {
            // Try to get a method declared in the class itself
            result = mo.getClass().getDeclaredMethod(name, methodAttrs);
        } catch (NoSuchMethodException nsme) {
            logger.traceDebug(THIS_CLASS, "Failed to find method " + name + " in the class.");
        } catch (SecurityException se1) {
            logger.traceDebug(THIS_CLASS, "Failed to find method " + name + " in the class.");
        }
        // getDeclaredMethod sees methods of any access level but only in the object's own class,
        // so an inherited getter is missed there; getMethod then searches public methods,
        // including inherited ones.
        if (result == null) {
            try {
                // Try to get method from super class(es)
                result = mo.getClass().getMethod(name, methodAttrs);
            } catch (SecurityException se1) {
                logger.traceDebug(THIS_CLASS, "Failed to find method " + name + " in the super class(es).");
            } catch (NoSuchMethodException nsme) {
                logger.traceDebug(THIS_CLASS, "Failed to find method " + name + " in the super class(es).");
            }
        }
        logger.traceReturn(THIS_CLASS, "getMethod(), method=" + result);
        return result;
    }

}
