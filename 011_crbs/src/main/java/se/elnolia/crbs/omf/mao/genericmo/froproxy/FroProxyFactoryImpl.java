/*
 * Hands out one FRO proxy per MO type, caching each in a static map. Under a lock on the class,
 * getInstance returns the test proxy when test mode is on, otherwise the cached entry, and
 * otherwise a new one. A new proxy is built by turning the finder's metadata into a resource
 * bundle, then a tag-name dictionary, then a CppMaoFroProxyAdaptor. The map and test fields are
 * static, so all factory instances share them; setProxyInstance seeds them and
 * resetProxyMapBasicForTest clears the map and turns test mode off.
 */
package se.elnolia.crbs.omf.mao.genericmo.froproxy;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Map;

import se.elnolia.cello.maofro.framework.FroProxy;
import se.elnolia.cello.maofro.proxy.TagNameDictionaries;
import se.elnolia.cello.maofro.proxy.TagNameDictionary;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.finder.MoMetaDataFinder;

public class FroProxyFactoryImpl implements FroProxyFactory {

  /**
   * Keyed by MO type. A value can be null when adaptor construction failed, and getInstance then
   * returns that cached null without retrying.
   */
  private static final Map proxyMap = new HashMap();

  private static final Class THIS_CLASS = FroProxyFactoryImpl.class;

  private static FroProxy testProxy = null;

  /**
   * While this is true, getInstance ignores moType and the map and returns testProxy for every
   * type.
   */
  private static boolean testMode = false;

  private static AbstractLogger logger = LoggingService.getLogger(FroProxyFactoryImpl.class
      .getName());

  private final MoMetaDataFinder aFinder;

  /**
   * Create a ListResourceBundle for MaoFroGenericProxy.
   * 
   * @param moData
   *            MoMetaData
   * @return ListResourceBundle
   */
  private static ListResourceBundle createBundle(final MoMetaData moData) {
    logger.traceEnter(THIS_CLASS, "createBundle");
    final ListResourceBundle bundle = new ListResourceBundle() {
      // Built once when the anonymous bundle is constructed, so the metadata is read at that
      // moment. data and zipData get fixed values, and all three pv...Wanted keys get the same
      // protocol version.
      final Object[][] CONTENTS = {
          { "data", "21" },
          { "zipData", "22" },
          { "serviceName", moData.getServiceName() },
          { "pvFirstWanted", moData.getFroProtocolVersion() },
          { "pvSecondWanted", moData.getFroProtocolVersion() },
          { "pvThirdWanted", moData.getFroProtocolVersion() },
          { "froType", moData.getFroType() } };

      @Override
      protected Object[][] getContents() {
        return CONTENTS;
      }

    };
    logger.traceReturn(THIS_CLASS, "createBundle");
    return bundle;
  }

  public static void setProxyInstance(final FroProxy instance) {
    logger.traceEnter(THIS_CLASS, "setProxyInstance()");
    testProxy = instance;
    testMode = true;
    logger.traceReturn(THIS_CLASS, "setProxyInstance()");
  }

  public static void setProxyInstance(final String interfaceName, final FroProxy instance) {
    logger.traceEnter(THIS_CLASS, "setProxyInstance(" + interfaceName + ")");
    // This goes into the same map that getInstance searches by MO type, so it takes effect only
    // when interfaceName equals the type later requested.
    proxyMap.put(interfaceName, instance);
    logger.traceReturn(THIS_CLASS, "setProxyInstance(" + interfaceName + ")");
  }

  public static void resetProxyMapBasicForTest() {
    logger.traceEnter(THIS_CLASS, "resetProxyMapBasicForTest");
    proxyMap.clear();
    // testProxy is left set, but it is ignored while testMode is false.
    testMode = false;
    logger.traceReturn(THIS_CLASS, "resetProxyMapBasicForTest");
  }

  public FroProxyFactoryImpl(final MoMetaDataFinder aFinder) {
    this.aFinder = aFinder;
  }

  /**
   * Creates a new instance of the FroProxy.
   * 
   * @param moType
   *            String MO TYpe
   * @return FroProxy MaoFroGenericProxy instance.
   */
  private FroProxy createInstance(final String moType) {
    logger.traceEnter(THIS_CLASS, "createInstance");

    ListResourceBundle bundle = null;
    // If the finder returns null, building the bundle's contents dereferences moData and throws
    // NullPointerException.
    final MoMetaData moData = aFinder.getMoData(moType);
    bundle = createBundle(moData);

    final TagNameDictionary tagnamedictionary = TagNameDictionaries.create(bundle);
    FroProxy instance = null;
    try {
      instance = new CppMaoFroProxyAdaptor(tagnamedictionary, moType);
    } catch (final TagNameDictionaryException e) {
      // The failure is only logged; instance stays null, and that null is cached and returned
      // below.
      logger.traceError(THIS_CLASS, "Cannot create CppMaoFroProxyAdaptor for " + moType, e);
    }
    proxyMap.put(moType, instance);
    logger.traceReturn(THIS_CLASS, "createInstance");
    return instance;
  }

  /*
   * (non-Javadoc)
   * 
   * @see se.elnolia.crbs.omf.mao.genericmo.froproxy.FroProxyFactory#getInstance (java.lang.String)
   */
  public FroProxy getInstance(final String moType) {
    // Locking on the class object serializes lookup and creation across all factory instances, so
    // two threads asking for the same new type do not both create a proxy.
    synchronized (FroProxyFactoryImpl.class) {
      logger.traceEnter(THIS_CLASS, "getInstance");
      FroProxy res = null;
      if (testMode) {
        res = testProxy;
      } else if (proxyMap.containsKey(moType)) {
        res = (FroProxy) proxyMap.get(moType);
      } else {
        res = createInstance(moType);
      }
      logger.traceReturn(THIS_CLASS, "getInstance");
      return res;
    }
  }

}
