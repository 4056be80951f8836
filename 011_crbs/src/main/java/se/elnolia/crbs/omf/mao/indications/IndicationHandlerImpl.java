/*
 * Turns FRO indications for one managed object into fault handling and attribute-change
 * notifications. Raised and ceased generic alarms are wrapped and handed to a FaultHandlerImpl
 * together with the object, while MOM-defined alarms and generic events are ignored. A
 * parameter-changed indication carries a "data" string parameter that is unpacked with the
 * object's FRO protocol version. Each attribute in it is converted to a Java value and sent as an
 * AVC, and the availability status is first reduced to a single status value. AVC and SDN
 * notifications both pass through handleNotification for the object itself and then for each
 * object found by the replaced-MO lookup. With no coordinator, AVCs are pushed at once; with a
 * coordinator, they are stored per object and coordinator in ResourceAVCWrapper.
 */
package se.elnolia.crbs.omf.mao.indications;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.maofro.proxy.MaoFroGenericEventInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultCeasedInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericFaultInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedEventInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedFaultCeaseInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericMomDefinedFaultInd;
import se.elnolia.cello.maofro.proxy.MaoFroGenericParameterChdInd;
import se.elnolia.cello.maofro.proxy.TagNameDictionaries;
import se.elnolia.cello.maofro.proxy.TagNameDictionaryException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.moframework.NotHandledAttributeTypeException;
import se.elnolia.cello.moframework.SequenceDiffInfo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.metadata.AttributeMetaData;
import se.elnolia.crbs.omf.mao.commonmo.metadata.MoMetaData;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;
import se.elnolia.crbs.omf.mao.genericmo.DeprecatedGenericMaoHelper;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.genericmo.attributes.manager.ParameterConverter;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPack;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultCeasedIndWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultCeasedIndWrapperFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultIndWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericFaultIndWrapperFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericParameterChdIndWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.MaoFroGenericParameterChdIndWrapperFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.NotificationSenderWrapper;
import se.elnolia.crbs.omf.mao.indications.wrappers.NotificationSenderWrapperFactory;
import se.elnolia.crbs.omf.mao.indications.wrappers.NotificationSenderWrapperSdn;

/**
 * This class is a concreate implementation of a atomic subscriber and handles
 * the notifications the generic MAO wishes to get. (Observer design pattern)
 * 
 *          i) Availability status changes ii) Alarms
 */
class IndicationHandlerImpl implements IndicationHandlerSdn {

  /**
   * Class object used as the source tag in every trace call and as the logger name.
   */
  private static final Class THIS_CLASS = IndicationHandlerImpl.class;
  private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
          .getName());

  /**
   * Availability status bit values; handleAvailabilityStatus tests them with containsBit and
   * returns one of them.
   */
  private static final int NO_STATUS = 0;
  private static final int IN_TEST = 1;
  private static final int FAILED = 2;
  private static final int POWER_OFF = 4;
  private static final int OFF_LINE = 8;
  private static final int OFF_DUTY = 16;
  private static final int DEGRADED = 64;
  private static final int NOT_INSTALLED = 128;
  private static final int LOG_FULL = 256;
  /**
   * Each DEPENDENCY_* value combines bit 32 with its own higher bit, so containsBit matches it
   * only when both bits are set. A status of 32 on its own therefore matches none of them.
   */
  private static final int DEPENDENCY_LOCKED = 32 + 512;
  private static final int DEPENDENCY_FAILED = 32 + 1024;
  private static final int DEPENDENCY_SHUTTINGDOWN = 32 + 2048;
  /**
   * The order is the priority order: handleAvailabilityStatus returns the first entry whose bits
   * are all set. For example, 66 (2 + 64) returns FAILED (2), because FAILED comes before DEGRADED
   * in this array.
   */
  private final int[] statusList = { NOT_INSTALLED, POWER_OFF, IN_TEST,
      DEPENDENCY_LOCKED, DEPENDENCY_SHUTTINGDOWN, DEPENDENCY_FAILED, FAILED,
      OFF_LINE, DEGRADED, OFF_DUTY, LOG_FULL };

  /**
   * Notification type passed down to pushNotification, where the SDN value selects the
   * sequence-diff path and any other value selects the AVC path.
   */
  private static final String NOTIFICATION_TYPE_AVC = "AVC";
  private static final String NOTIFICATION_TYPE_SDN = "SDN";

  /**
   * Tag-name dictionary that parameterChanged passes to TagNameDictionaries.create, so that the
   * wrapper's parameter map can be read under the key "data".
   */
  private static final ListResourceBundle BUNDLE = new ListResourceBundle() {
    final Object[][] CONTENTS = { { "data", "21" }, };

    @Override
    protected Object[][] getContents() {
      return CONTENTS;
    }
  };

  /**
   * Converts each FRO parameter to the Java type named in the attribute metadata.
   */
  private final ParameterConverter paramConv;
  private final ManagedObject managedObject;
  private final GenericMaoContext genericMaoContext;
  /**
   * Taken once from the context's factory; it unpacks the "data" string of parameter-changed
   * indications.
   */
  private final XmlPack xmlPack;
  private final FaultHandlerImpl faultHandler;
  /**
   * FRO protocol version read from this object's metadata, or PV_R1A when no metadata is found; it
   * is passed to extractAttributes.
   */
  private final String protocolVersion;
  private static final String PV_R1A = "R1A";

  /**
   * Constructor
   * 
   * @param fMo
   *          The ManagedObject that notifications should be send for.
   * @param aGenericMaoContext
   */
  IndicationHandlerImpl(final ManagedObject fMo,
          final GenericMaoContext aGenericMaoContext) {
    // The metadata lookup runs twice when found: once to test for null and once to read the
    // protocol version. A missing entry is not an error here, and the version falls back to R1A.
    super();
    logger.traceEnter(THIS_CLASS, "IndicationHandlerImpl()");
    this.managedObject = fMo;
    this.genericMaoContext = aGenericMaoContext;
    this.paramConv = new ParameterConverter();
    this.xmlPack = genericMaoContext.getXmlPackFactory().getXmlPack();
    this.faultHandler = new FaultHandlerImpl(aGenericMaoContext);
    if (genericMaoContext.getMoMetaDataFinder().getMoData(
            managedObject.getType()) != null) {
      this.protocolVersion = genericMaoContext.getMoMetaDataFinder()
              .getMoData(managedObject.getType()).getFroProtocolVersion();
    } else {
      logger.traceAbnormal(THIS_CLASS, "MoMetaData for MO type "
              + managedObject.getType() + " was not found. "
              + "Assuming that it is " + PV_R1A + ".");
      this.protocolVersion = PV_R1A;
    }
    logger.traceReturn(THIS_CLASS, "IndicationHandlerImpl()");
  }

  /**
   * A null indication is only traced. Otherwise it is wrapped and FaultHandlerImpl clears the
   * matching alarm for this object.
   */
  @Override
  public void alarmCeased(final MaoFroGenericFaultCeasedInd maoFroGenericFaultCeasedInd) {
    logger.traceEnter(THIS_CLASS, "alarmCeased()");
    if (maoFroGenericFaultCeasedInd == null) {
      logger.traceAbnormal(THIS_CLASS, "Signal to cease alarm "
              + maoFroGenericFaultCeasedInd
              + " is null, and no alarm was ceased!");
    } else {
      MaoFroGenericFaultCeasedIndWrapper aWrapper = MaoFroGenericFaultCeasedIndWrapperFactory
              .createMaoFroGenericFaultCeasedIndWrapper(maoFroGenericFaultCeasedInd);
      faultHandler.clearAlarm(aWrapper, managedObject);
    }
    logger.traceReturn(THIS_CLASS, "alarmCeased()");
  }

  /**
   * MOM-defined cease indications are accepted but have no effect.
   */
  @Override
  public void alarmCeased(
          final MaoFroGenericMomDefinedFaultCeaseInd maoFroGenericMomDefinedFaultCeaseInd) {
    // do nothing
  }

  @Override
  public void alarmRaised(final MaoFroGenericFaultInd maoFroGenericFaultInd,
          final String service) {
    logger.traceEnter(THIS_CLASS, "alarmRaised()");
    // The time is captured before the null check, so it marks when the indication arrived. It is
    // 14 digits (year, month, day, hour, minute, second) from getTime.
    final String eventTime = getTime();
    if (maoFroGenericFaultInd == null) {
      logger.traceAbnormal(THIS_CLASS, "Signal to raise alarm is null for"
              + " service " + service + ", and no alarm was raised!");
    } else {
      MaoFroGenericFaultIndWrapper sig = MaoFroGenericFaultIndWrapperFactory
              .createMaoFroGenericFaultIndWrapper(maoFroGenericFaultInd);
      // The service name and arrival time travel with the wrapped fault to FaultHandlerImpl, which
      // raises the alarm for this object.
      faultHandler.handleFault(sig, managedObject, service, eventTime);
    }
    logger.traceReturn(THIS_CLASS, "alarmRaised()");
  }

  @Override
  public void alarmRaised(
          final MaoFroGenericMomDefinedFaultInd maoFroGenericMomDefinedFaultInd,
          final String service) {
    // do nothing
  }

  /**
   * Clears all alarms through the fault handler in the scope of the given coordinator; the
   * overload below clears by service name instead.
   */
  @Override
  public void ceaseAllAlarms(final Coordinator coordinator) {
    logger.traceEnter(THIS_CLASS, "ceaseAllAlarms()");
    faultHandler.clearAllAlarms(coordinator);
    logger.traceReturn(THIS_CLASS, "ceaseAllAlarms()");

  }

  @Override
  public void ceaseAllAlarms(final String service) {
    logger.traceEnter(THIS_CLASS, "ceaseAllAlarms()");
    faultHandler.clearAllAlarms(service);
    logger.traceReturn(THIS_CLASS, "ceaseAllAlarms()");

  }

  /**
   * Generic and MOM-defined event indications are accepted but ignored.
   */
  @Override
  public void eventRaised(
          final MaoFroGenericEventInd maoFroGenericEventInd) {
    // do nothing
  }

  @Override
  public void eventRaised(
          final MaoFroGenericMomDefinedEventInd maoFroGenericMomDefinedEventInd) {
    // do nothing
  }

  /**
   * Any Exception from the internal path, including runtime ones, is caught and dropped, so
   * callers such as parameterChanged continue with their next step.
   */
  public final void handleAvcNotification(final String attrName,
          final Object attrValue, final Coordinator coord) {
    logger.traceEnter(THIS_CLASS, "handleAvcNotification()");
    try {
      handleAvcNotificationInt(attrName, attrValue, coord);

    } catch (Exception nothingWeCanDoAboutIt) {
      // ignored
    }
    logger.traceReturn(THIS_CLASS, "handleAvcNotification()");
  }

  protected final void handleAvcNotificationInt(final String attrName,
          final Object attrValue, final Coordinator coord)
          throws NotHandledAttributeTypeException,
          se.elnolia.cello.moframework.NoSuchFieldException,
          MoNotFoundException {
    logger.traceEnter(THIS_CLASS, "handleAvcNotificationInt()");
    // The object's own notification is handled before the replacement chain, so the local
    // attribute is notified first.
    handleNotification(managedObject, attrName, attrValue, coord,
            NOTIFICATION_TYPE_AVC);
    checkIfReplacingMo(managedObject, attrName, attrValue, coord,
            NOTIFICATION_TYPE_AVC);
    logger.traceReturn(THIS_CLASS, "handleAvcNotificationInt()");
  }

  //Checks if there are any MO's who replaced the current MO that should be notified
  private void checkIfReplacingMo(final ManagedObject mo, final String attrName,
          final Object attrValue, final Coordinator coord,
          final String notificationType) throws NotHandledAttributeTypeException,
          se.elnolia.cello.moframework.NoSuchFieldException,
          MoNotFoundException {
    logger.traceEnter(THIS_CLASS, "checkIfReplacingMo(), "
            + "MO = " + mo.getLocalDistinguishedName() + ", "
            + "attrName = " + attrName + ", "
            + "attrValue = " + attrValue);
    // Walks a chain: each lookup starts from the last object found, so a chain A to B to C
    // notifies B and then C. The loop ends only when the lookup returns null.
    boolean checkReplacingMo = true;
    ManagedObject moToCheck = mo;
    while (checkReplacingMo) {
      // The lookup uses the current object's type, naming value, local distinguished name and its
      // parent's local distinguished name.
      ManagedObject replacedMo = DeprecatedGenericMaoHelper.lookupReplacedMo(moToCheck.getType(),
              moToCheck.getNamingAttributeValue(),
              moToCheck.getLocalDistinguishedName(),
              moToCheck.getParent().getLocalDistinguishedName(),
              genericMaoContext);
      if (replacedMo == null) {
        checkReplacingMo = false;
      } else {
        moToCheck = replacedMo;
        // The same attribute name, value, coordinator and notification type are reused for every
        // object in the chain.
        handleNotification(replacedMo, attrName, attrValue, coord, notificationType);
      }
    }
    logger.traceReturn(THIS_CLASS, "checkIfReplacingMo()");

  }

  private void handleNotification(final ManagedObject mo, final String attrName,
          final Object attrValue, final Coordinator coord,
          final String notificationType) throws NotHandledAttributeTypeException,
          se.elnolia.cello.moframework.NoSuchFieldException,
          MoNotFoundException {
    logger.traceEnter(THIS_CLASS, "handleNotification(), "
            + "MO = " + mo.getLocalDistinguishedName() + ", "
            + "attrName = " + attrName + ", "
            + "attrValue = " + attrValue);
    // Metadata is looked up by the type of the object being notified, which can differ from this
    // handler's object when called from checkIfReplacingMo.
    MoMetaData moMetaData = genericMaoContext.getMoMetaDataFinder().
            getMoData(mo.getType());
    Map attributes = moMetaData.getAttributes();
    AttributeMetaData attributeMetaData;

    // An attribute that is missing from the metadata produces no notification, and no replacement
    // attribute is followed.
    attributeMetaData = (AttributeMetaData) attributes.get(attrName);
    if (attributeMetaData != null) {
      // The no-notification flag suppresses only this push; the replaced-attribute name below is
      // still followed.
      if (!attributeMetaData.isNoNotification()) {
        pushNotification(mo, attrName, attrValue, coord, notificationType);
      }
      // Recurses on the same object with the replacement attribute name and the same value. The
      // recursion stops when getReplacedAttributeName returns null.
      String replacedAttrName = DeprecatedGenericMaoHelper
              .getReplacedAttributeName(attributeMetaData,
                      mo.getType());
      if (replacedAttrName != null) {
        //The notification corresponds to an attribute that has been been replaced
        //trigger a notification for the replacing atribute as well
        handleNotification(mo, replacedAttrName, attrValue, coord, notificationType);
      }

    }
    logger.traceReturn(THIS_CLASS, "handleNotification()");
  }

  //Push the notification of the FRO-attribute
  private void pushNotification(final ManagedObject mo, final String attrName,
          final Object attrValue, final Coordinator coord,
          final String notificationType) {
    logger.traceEnter(THIS_CLASS, "pushNotification()");
    // The notification senders take arrays, so the single name and value are wrapped in
    // one-element arrays.
    final String[] attrNames = { attrName };
    if (NOTIFICATION_TYPE_SDN.equals(notificationType)) {
      // The value must be a SequenceDiffInfo for SDN. If the sender is not a
      // NotificationSenderWrapperSdn, the SDN is not sent.
      final SequenceDiffInfo[] newValues = { (SequenceDiffInfo) attrValue };
      NotificationSenderWrapper notificationSenderWrapper =
              NotificationSenderWrapperFactory.getNotificationSender();
      if (notificationSenderWrapper instanceof NotificationSenderWrapperSdn) {
        // A null coordinator selects the pushSdn overload without a coordinator; otherwise the
        // coordinator is passed through.
        if (coord == null) {
          ((NotificationSenderWrapperSdn) notificationSenderWrapper)
                  .pushSdn(mo, attrNames, newValues);
        } else {
          ((NotificationSenderWrapperSdn) notificationSenderWrapper)
                  .pushSdn(mo, attrNames, newValues, coord);
        }
      }
    } else { // AVC
      final Object[] newValues = { attrValue };
      // With no coordinator, the AVC is pushed immediately through the shared sender.
      if (coord == null) {
        logger.traceGeneral(THIS_CLASS, "pushAvc() Mo" + mo.getLocalDistinguishedName()
                + "attrName" + attrName
                + "attrValue" + attrValue + "coord == null");
        NotificationSenderWrapperFactory.getNotificationSender().
                pushAvc(mo, attrNames, newValues);
      } else {
        // With a coordinator, the attribute is stored on the ResourceAVCWrapper instance returned
        // for this object and coordinator instead of being pushed here.
        ResourceAVCWrapper resorceAVCElement = ResourceAVCWrapper.
                getInstance(mo, coord);
        resorceAVCElement.storeAttribute(attrName, attrValue);
      }
    }
    logger.traceReturn(THIS_CLASS, "pushNotification()");
  }

  @Override
  public void parameterChanged(
          final MaoFroGenericParameterChdInd maoFroGenericParameterChdInd) {
    // Flow: read the parameter map, take "data", unpack it into parameters, and convert each one.
    // Each attribute is then sent as an AVC with no coordinator and passed to a
    // GenericManagedObject.
    logger.traceEnter(THIS_CLASS, "parameterChanged()");
    logger.traceGeneral(THIS_CLASS, "State Change Indication Received "
            + maoFroGenericParameterChdInd + " received");
    MaoFroGenericParameterChdIndWrapper aWrapper = MaoFroGenericParameterChdIndWrapperFactory
            .createMaoFroGenericParameterChdIndWrapper(maoFroGenericParameterChdInd);
    StringParameter froData = null;

    try {
      // The dictionary built from BUNDLE names the "data" entry. Dictionary and parameter-value
      // failures are logged by the catch blocks below.
      final Map parameters = aWrapper.getParameters(TagNameDictionaries
              .create(BUNDLE));

      if (parameters.get("data") != null) {
        // the data is expected as a StringParameter
        froData = (StringParameter) parameters.get("data");
      } else {
        // Without "data" there is nothing to unpack, so the method traces its return and exits
        // early.
        logger.traceAbnormal(THIS_CLASS, "no data parameter found for: "
                + managedObject.toString());
        logger.traceReturn(THIS_CLASS, "parameterChanged()");
        return;
      }

      // A missing "data" parameter has returned above, so froData is set here.
      final String debMsg = "Returned data is: " + froData.toString();
      logger.traceDebug(THIS_CLASS, debMsg);

      // The protocol version chosen in the constructor controls how the data string is read; the
      // result is a list of Parameter objects.
      final List attributeValues = xmlPack.extractAttributes(froData,
              protocolVersion);

      final Iterator iterator = attributeValues.iterator();
      while (iterator.hasNext()) {
        Object attrValue;
        Parameter param = (Parameter) iterator.next();
        String attrName = param.getName();
        // The target type comes from getAttributeType, which returns "Unknown" when the attribute
        // has no metadata.
        attrValue = paramConv.convertFroParameterToJavaType(
                managedObject.getType(),
                managedObject.getId(), param,
                genericMaoContext.getMoRepositoryWrapper(), genericMaoContext,
                attrName, getAttributeType(attrName));

        // transform availability status to fm status
        if (attrName.equalsIgnoreCase("availabilityStatus")) {
          // A string value such as "66" is parsed and reduced to 2 (FAILED); an Integer is reduced
          // directly. Values of any other type are kept as they are.
          if (attrValue instanceof String) {
            attrValue = handleAvailabilityStatus(new Integer(
                    (String) attrValue));
          } else if (attrValue instanceof Integer) {
            attrValue = handleAvailabilityStatus((Integer) attrValue);
          }
        }

        // The null coordinator makes pushNotification send the AVC immediately. Exceptions are
        // swallowed inside handleAvcNotification, so the loop goes on.
        handleAvcNotification(attrName, attrValue, null);

        // Only GenericManagedObject instances are also told about the changed value; other object
        // types get just the AVC.
        if (managedObject instanceof GenericManagedObject) {
          ((GenericManagedObject) managedObject).parameterChanged(attrName,
                  attrValue);
        }

      }
    } catch (TagNameDictionaryException ex) {
      // These errors end the whole method, so any attributes not yet processed in the loop are not
      // handled.
      logger.traceError(THIS_CLASS, "no parameters found for: "
              + managedObject.toString(), ex);
    } catch (IllegalParameterValueException ex) {
      logger.traceError(THIS_CLASS, "error in getting parameters for : "
              + managedObject.toString(), ex);
    } catch (MoAccessException e) {
      // Raised by the parameter conversion inside the loop, so the attributes before the failing
      // one have already been notified.
      logger.traceError(THIS_CLASS, "error in getting parameters for : "
              + managedObject.toString(), e);
    }
    logger.traceReturn(THIS_CLASS, "parameterChanged()");
  }

  /**
   * Returns the Java return type from the attribute metadata for this handler's object type, and
   * "Unknown" when no metadata exists.
   */
  private String getAttributeType(final String attributeName) {
    String result = "Unknown";
    AttributeMetaData attributeMetaData = genericMaoContext.
            getMoMetaDataFinder().getMoAttributes(managedObject.getType(),
                    attributeName);
    if (attributeMetaData != null) {
      result = attributeMetaData.getData().getJavaReturnType();
    }
    return result;
  }

  private Integer handleAvailabilityStatus(final Integer availabilityStatus) {
    logger.traceEnter(THIS_CLASS, "handleAvailabilityStatus()");
    // Scans statusList in its priority order and keeps the first match. Later matches are
    // collected only for the debug trace.
    int values = availabilityStatus.intValue();
    // Stays 0 when no entry matches, for example for input 0 or for 32 on its own.
    int returnValue = 0;
    boolean returnValueSet = false;
    StringBuffer activeValues = new StringBuffer();
    for (int i = 0; i < statusList.length; i++) {
      if (containsBit(values, statusList[i])) {
        if (!returnValueSet) {
          returnValue = statusList[i];
          returnValueSet = true;
        }

        // Each matching value is appended with a trailing comma, for example "2,64," for input 66.
        activeValues.append(statusList[i]);
        activeValues.append(',');
      }
    }
    logger.traceDebug(THIS_CLASS, "Current active availabilityStatus "
            + "values are " + activeValues
            + " the returned value is " + returnValue);
    logger.traceReturn(THIS_CLASS, "handleAvailabilityStatus()");
    return new Integer(returnValue);

  }

  private boolean containsBit(final int bitmask, final int bit) {
    boolean result = false;
    // True only when every bit of the bit argument is set in the mask. For example, mask 544 (32 +
    // 512) contains DEPENDENCY_LOCKED, but a mask of 512 alone does not.
    if ((bitmask & bit) == bit) {
      result = true;
    }
    return result;
  }

  // Used to fill the time attribute in the event.
  private String getTime() {
    Locale locale = Locale.getDefault();
    // A new formatter is built on each call in the default locale, giving 14 digits with a 24-hour
    // clock.
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
    Date date = new Date();
    return dateFormat.format(date);
  }

  /**
   * This method handles the SDN notification and checks if it have to be
   * replaced by another FRO
   * 
   * @param attrName
   *          FRO name in local Mo
   * @param sequenceDiffInfo
   *          Sequence Diff Notification
   * @param coord
   *          coordinator
   */
  @Override
  public void handleSdnNotification(final String attrName,
          final SequenceDiffInfo sequenceDiffInfo, final Coordinator coord) {

    logger.traceEnter(THIS_CLASS, "handleSdnNotification()");
    // Any Exception from the SDN path is caught and dropped, the same way as for AVCs.
    try {
      handleSdnNotificationInt(attrName, sequenceDiffInfo, coord);
    } catch (Exception nothingWeCanDoAboutIt) {
      // do nothing
    }
    logger.traceReturn(THIS_CLASS, "handleSdnNotification()");
  }

  private void handleSdnNotificationInt(final String attrName,
          final SequenceDiffInfo sequenceDiffInfo, final Coordinator coord)
          throws NotHandledAttributeTypeException,
          se.elnolia.cello.moframework.NoSuchFieldException,
          MoNotFoundException {
    logger.traceEnter(THIS_CLASS, "handleSdnNotificationInt()");
    // Same order as the AVC path: the local object first, then the replacement chain. The type tag
    // routes pushNotification to pushSdn.
    handleNotification(managedObject, attrName, sequenceDiffInfo, coord,
            NOTIFICATION_TYPE_SDN);
    checkIfReplacingMo(managedObject, attrName, sequenceDiffInfo, coord,
            NOTIFICATION_TYPE_SDN);
    logger.traceReturn(THIS_CLASS, "handleSdnNotificationInt()");

  }

}
