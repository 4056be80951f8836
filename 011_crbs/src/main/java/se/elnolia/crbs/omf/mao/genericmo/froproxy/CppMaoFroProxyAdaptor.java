/*
 * Reads MO attributes through the generic proxy, first via the inherited getAttributes and, if
 * that throws ClassCastException, via reflection on the superclass's private handleGetAttributes.
 * A static flag records which path to use, and all instances of this class share it. When the
 * reflection path fails with SoftwareErrorException, the flag is set back so that the next call
 * tries the inherited path again.
 */
package se.elnolia.crbs.omf.mao.genericmo.froproxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import se.elnolia.cello.maofro.proxy.MaoFroGenericProxy;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class CppMaoFroProxyAdaptor extends MaoFroGenericProxy {

  /**
   * Static, so one ClassCastException in any instance moves every instance to the reflection path
   * until a reflection call fails.
   */
  private static boolean lsv106orLater = true;

  private static AbstractLogger logger = LoggingService
      .getLogger(CppMaoFroProxyAdaptor.class.getName());

  private static final Class THIS_CLASS = CppMaoFroProxyAdaptor.class;

  public CppMaoFroProxyAdaptor(TagNameDictionary tagnamedictionary, String moType)
      throws TagNameDictionaryException {
    super(tagnamedictionary, moType);
    logger.traceEnter(THIS_CLASS, "CppMaoFroProxyAdaptor(" + tagnamedictionary + ", " + moType
        + ")");
    logger.traceReturn(THIS_CLASS, "CppMaoFroProxyAdaptor");
  }

  @Override
  public Map getAttributes(Coordinator coordinator, int froId, Collection attributes)
      throws MoAccessException {
    Map map = null;
    logger.traceEnter(THIS_CLASS, "getAttributes(" + coordinator + ", " + froId + ", " + attributes
        + ")");
    if (lsv106orLater) {
      try {
        logger.traceDebug(THIS_CLASS, "getAttributes() using super.getAttributes()");
        map = super.getAttributes(coordinator, froId, attributes);
      } catch (ClassCastException cce) {
        // The map is still null here, and the reflection branch below runs in this same call, so
        // the caller still gets a result from the fallback.
        lsv106orLater = false;
        logger.traceDebug(THIS_CLASS,
            "getAttributes() super.getAttributes() failed (ClassCastException)");
      }
    }
    // This is a second check rather than an else, so a flag cleared just above falls through to
    // reflection within the same call.
    if (!lsv106orLater) {
      try {
        map = getAttributesByReflection(coordinator, froId, attributes);
      } catch (SoftwareErrorException swe) {
        // Reflection failed, so use super.getAttributes() again next time
        lsv106orLater = true;
      }
    }

    logger.traceReturn(THIS_CLASS, "getAttributes");
    // If the reflection path failed, its exception was caught above and map is still null, so null
    // is returned.
    return map;
  }

  public Map getAttributesByReflection(Coordinator coordinator, int froId, Collection attributes)
      throws MoAccessException {
    logger.traceEnter(THIS_CLASS, "getAttributesByReflection(" + coordinator + ", " + froId + ", "
        + attributes + ")");

    String msgHdr = "Error in calling private method handleGetAttributes!";
    Map map = null;
    try {
      // The lookup is on MaoFroGenericProxy itself, not this subclass, with the exact parameter
      // types Coordinator, int and Collection; getDeclaredMethod also finds private methods.
      Method m = MaoFroGenericProxy.class.getDeclaredMethod("handleGetAttributes", new Class[] {
          Coordinator.class, int.class, Collection.class });
      // Required because the target is private; without it, invoke throws IllegalAccessException.
      m.setAccessible(true);

      // froId is boxed for the reflective call, and invoke unboxes it to match the int parameter.
      map = (Map) m.invoke(this, new Object[] { coordinator, new Integer(froId), attributes });
    } catch (SecurityException e) {
      logger.traceError(this.getClass(), msgHdr, e);
      throw new SoftwareErrorException(e);
    } catch (NoSuchMethodException e) {
      logger.traceError(this.getClass(), msgHdr, e);
      throw new SoftwareErrorException(e);
    } catch (IllegalArgumentException e) {
      logger.traceError(this.getClass(), msgHdr, e);
      throw new SoftwareErrorException(e);
    } catch (IllegalAccessException e) {
      logger.traceError(this.getClass(), msgHdr, e);
      throw new SoftwareErrorException(e);
    } catch (InvocationTargetException e) {
      // A MoAccessException from the target is rethrown unchanged, so callers see the same checked
      // exception as on the inherited path. Any other target failure is logged and wrapped, and
      // getAttributes catches that wrapper to reset the flag.
      Throwable targexception = e.getTargetException();
      if (targexception instanceof MoAccessException) {
        throw (MoAccessException) targexception;
      }
      logger.traceError(this.getClass(), msgHdr, targexception);
      SoftwareErrorException see = new SoftwareErrorException(targexception);
      throw see;
    }
    logger.traceReturn(THIS_CLASS, "getAttributesByReflection");
    return map;
  }

}
