/*
 * Reads the feature-state and licence-state attributes of a fixed table of optional-feature
 * managed objects and turns them into name/value records. getActivatedFeatures walks
 * LDN_AND_ATTRIBUTE_HOLDERS in table order, looks each MO up through the repository wrapper, and
 * reads both attributes through the caller's coordinator. It then maps each raw value to a
 * readable name with getFeatureValue or getLicenseValue. MOs the repository does not return are
 * skipped silently, and MOs whose read throws MoAccessException are logged and skipped. The tables
 * are static and shared by all instances; the only per-instance state is the repository wrapper.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.LdnHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * This class supports the getting of optional features activation data for the supported RBS.
 */
public class OptionalFeaturesHelper {

  /**
   * Feature and license possible values
   */
  public static final Integer[] FEATURE_AND_LICENCE_VALUES = {0, 1};

  /**
   * Feature and license possible values names
   */
  public static final String[] LICENSE_NAMES = {"DISABLED", "ENABLED"};

  /**
   * Feature and license possible values names
   */
  public static final String[] FEATURE_NAMES = {"DEACTIVATED", "ACTIVATED"};

  /**
   * Every holder's LDN is this prefix plus one child element, such as ",Anr=1", so the last LDN
   * element identifies the feature MO.
   */
  private static final String OPTIONAL_FEATURE_MO_LDN = "ManagedElement=1,SystemFunctions=1,Licensing=1,OptionalFeatures=1";

  /**
   * Holder of all LDNs and names of feature and licensing attributes for all optional features
   */
  public static final LdnAndAttributeHolder[] LDN_AND_ATTRIBUTE_HOLDERS =
      {
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",AgpsSupl=1", new String[] {
              "featureStateAgpsSupl", "licenseStateAgpsSupl"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",AirIfLoadGenerator=1",
              new String[] {"featureStateAilg", "licenseStateAilg"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Aisgv2FwDownload=1", new String[] {
              "featureStateAisgv2FwDownload", "licenseStateAisgv2FwDownload"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Anr=1", new String[] {
              "featureStateAnr", "licenseStateAnr"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Cdma2000SessionContinuity=1",
              new String[] {"featureStateCdma2000SessionContinuity",
                  "licenseStateCdma2000SessionContinuity"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",CsfbForLimitedDualRadioUE=1",
              new String[] {"featureStateCsfbForLimitedDualRadioUE",
                  "licenseStateCsfbForLimitedDualRadioUE"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",CsfbToGsmWcdma=1", new String[] {
              "featureStateCsfbToGsmWcdma", "licenseStateCsfbToGsmWcdma"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Dl64Qam=1", new String[] {
              "featureStateDl64Qam", "licenseStateDl64Qam"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Drx=1", new String[] {
              "featureStateDrx", "licenseStateDrx"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",DualAntDlPerfPkg=1", new String[] {
              "featureStateDualAntDlPerfPkg", "licenseStateDualAntDlPerfPkg"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",EcsCsfb=1", new String[] {
              "featureStateEcsCsfb", "licenseStateEcsCsfb"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",GsmSessionContinuity=1",
              new String[] {"featureStateGsmSessionContinuity",
                  "licenseStateGsmSessionContinuity"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",InterFrequencyLTEHandover=1",
              new String[] {"featureStateInterFrequencyLTEHandover",
                  "licenseStateInterFrequencyLTEHandover"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",InterFrequencySessionContinuity=1",
              new String[] {"featureStateInterFrequencySessionContinuity",
                  "licenseStateInterFrequencySessionContinuity"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",IntraLTEHandover=1", new String[] {
              "featureStateIntraLTEHandover", "licenseStateIntraLTEHandover"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",IntraLTEHODataFwd=1",
              new String[] {"featureStateIntraLTEHODataFwd", "licenseStateIntraLTEHODataFwd"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Irc=1", new String[] {
              "featureStateIrc", "licenseStateIrc"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",MaximumCellRange=1", new String[] {
              "featureStateMaximumCellRange", "licenseStateMaximumCellRange"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",MixedMode=1", new String[] {
              "featureStateMixedMode", "licenseStateMixedMode"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",MultiErabsPerUser=1", new String[] {
              "featureStateMultiErabsPerUser", "licenseStateMultiErabsPerUser"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",OtdoaSupl=1", new String[] {
              "featureStateOtdoaSupl", "licenseStateOtdoaSupl"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",PmInitiatedUeMeasurements=1",
              new String[] {"featureStatePmInitiatedUeMeasurements",
                  "licenseStatePmInitiatedUeMeasurements"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",QosAwareScheduler=1", new String[] {
              "featureStateQosAwareScheduler", "licenseStateQosAwareScheduler"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",RbsEventStreamer=1", new String[] {
              "featureStateEventStreaming", "licenseStateEventStreaming"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",RetCascading=1", new String[] {
              "featureStateRetCascading", "licenseStateRetCascading"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",RetConfigurationMgt=1",
              new String[] {"featureStateRetConfigurationMgt", "licenseStateRetConfigurationMgt"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",RetSupport=1", new String[] {
              "featureStateRetSupport", "licenseStateRetSupport"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",RlcUm=1", new String[] {
              "featureStateRlcUm", "licenseStateRlcUm"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",SharedNetworkSupport=1",
              new String[] {"featureStateSharedNetworkSupport",
                  "licenseStateSharedNetworkSupport"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",TimeAndPhaseSynchWithGPS=1",
              new String[] {"featureStateTimeAndPhaseSynchWithGPS",
                  "licenseStateTimeAndPhaseSynchWithGPS"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",TmaSupport=1", new String[] {
              "featureStateTmaSupport", "licenseStateTmaSupport"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",UePosCellId=1", new String[] {
              "featureStateCellId", "licenseStateCellId"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",Ul16Qam=1", new String[] {
              "featureStateUl16Qam", "licenseStateUl16Qam"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",VswrSupervision=1", new String[] {
              "featureStateVswrSupervision", "licenseStateVswrSupervision"}),
          new LdnAndAttributeHolder(OPTIONAL_FEATURE_MO_LDN + ",WcdmaSessionContinuity=1",
              new String[] {"featureStateWcdmaSessionContinuity",
                  "licenseStateWcdmaSessionContinuity"})};

  /**
   * Holder class for LDN and attribute names
   */
  public static class LdnAndAttributeHolder {

    /**
     * Full LDN of one feature MO, used both for the repository lookup and, through its last
     * element, as the reported MO type.
     */
    public final String ldn;

    /**
     * getActivatedFeatures reads index 0 as the feature state and index 1 as the licence state, so
     * each array needs at least two names in that order; every entry in the table has exactly two.
     */
    public final String[] attributeNames;

    /**
     * The name array is stored as passed, not copied, so changing it later changes this holder.
     */
    public LdnAndAttributeHolder(final String theLdn, final String[] theAttributeNames) {
      this.ldn = theLdn;
      this.attributeNames = theAttributeNames;
    }

  }

  /**
   * Holder class for features data returned here
   */
  public static class FeaturesHolder {

    /**
     * Last LDN element of the MO the value was read from, not its full LDN.
     */
    public final String moType;

    public final String attributeName;

    /**
     * Either a mapped name from FEATURE_NAMES or LICENSE_NAMES, or the raw value's toString when
     * it is not 0 or 1.
     */
    public final String attributeValue;

    public FeaturesHolder(final String theMoType, final String theAttributeName,
        final String theAttributeValue) {
      this.moType = theMoType;
      this.attributeName = theAttributeName;
      this.attributeValue = theAttributeValue;
    }
  }

  private static final Class THIS_CLASS = OptionalFeaturesHelper.class;

  /**
   * The logger is keyed by this class's name, and THIS_CLASS is passed to each trace call.
   */
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Every MO lookup goes through this wrapper; the constructor does not check it for null.
   */
  private final MoRepositoryWrapper moRepositoryWrapper;

  /**
   * Normal constructor
   * @param theMoRepositoryWrapper 
   *          the repository wrapper used to look up the MOs
   */
  public OptionalFeaturesHelper(final MoRepositoryWrapper theMoRepositoryWrapper) {
    moRepositoryWrapper = theMoRepositoryWrapper;
  }

  /**
   * 
   * @param coordinator
   *          the call back coordinator
   * @return the activation data for all optional features, for the RBS in question
   */
  public FeaturesHolder[] getActivatedFeatures(final Coordinator coordinator) {
    // The list is sized dynamically because the number of readable MOs is only known after the
    // lookups.
    final List<FeaturesHolder> featuresList = new ArrayList<FeaturesHolder>();
    for (int i = 0; i < LDN_AND_ATTRIBUTE_HOLDERS.length; i++) {
      final String ldn = LDN_AND_ATTRIBUTE_HOLDERS[i].ldn;
      // A null result is treated as the MO not existing on this RBS, and that feature is left out
      // of the result without logging.
      final ManagedObject managedObject = moRepositoryWrapper.lookup(ldn);
      if (managedObject != null) {
        try {
          // Both attributes are fetched in one call; the returned values are expected in the same
          // order as attributeNames.
          final Object[] attributeValues =
              managedObject.getAttributes(LDN_AND_ATTRIBUTE_HOLDERS[i].attributeNames,
                  coordinator);
          // The feature record is added before the licence record, so the output lists pairs MO by
          // MO in table order. If getAttributes throws, neither record is added for that MO.
          featuresList.add(new FeaturesHolder(LdnHelper.getLastLdnElement(ldn),
              LDN_AND_ATTRIBUTE_HOLDERS[i].attributeNames[0], getFeatureValue(attributeValues[0])));
          featuresList.add(new FeaturesHolder(LdnHelper.getLastLdnElement(ldn),
              LDN_AND_ATTRIBUTE_HOLDERS[i].attributeNames[1], getLicenseValue(attributeValues[1])));
        } catch (final MoAccessException e) {
          // The catch covers only MoAccessException; after logging, the loop moves on, so one
          // unreadable MO does not drop the others.
          logger.traceAbnormal(THIS_CLASS, ExceptionHelper.appendReason(new StringBuffer()
              .append("Failed to read optional features for MO: ")
              .append(LDN_AND_ATTRIBUTE_HOLDERS[i].ldn).toString(), e));
        }
      }
    }
    // With 35 table entries the result holds at most 70 records. For example, if three MOs exist
    // and one read fails, it holds four; if none exist, it is empty.
    final FeaturesHolder[] activatedFeatures = new FeaturesHolder[featuresList.size()];
    // Because the array is sized exactly, toArray fills it in place and the return value can be
    // ignored.
    featuresList.toArray(activatedFeatures);
    return activatedFeatures;
  }

  /**
   * Maps a raw feature state to its name by finding its position in FEATURE_AND_LICENCE_VALUES and
   * using the same position in FEATURE_NAMES. For example, Integer 1 gives index 1 and
   * "ACTIVATED", and Integer 2 matches nothing and gives "2".
   */
  private String getFeatureValue(final Object atttributeValue) {
    int index = -1;
    for (int i = 0; i < FEATURE_AND_LICENCE_VALUES.length; i++) {
      // equals is called on the table's Integer, so only an Integer argument can match; a Long 1,
      // for example, falls through to toString.
      if (FEATURE_AND_LICENCE_VALUES[i].equals(atttributeValue)) {
        index = i;
        break;
      }
    }
    // The raw string is computed first as the fallback and is replaced only when a match was
    // found.
    String result = atttributeValue.toString();
    if (index > -1) {
      result = FEATURE_NAMES[index];
    }
    return result;
  }

  /**
   * Works like getFeatureValue but uses LICENSE_NAMES, so Integer 0 becomes "DISABLED" and Integer
   * 1 becomes "ENABLED".
   */
  private String getLicenseValue(final Object object) {
    int index = -1;
    for (int i = 0; i < FEATURE_AND_LICENCE_VALUES.length; i++) {
      if (FEATURE_AND_LICENCE_VALUES[i].equals(object)) {
        index = i;
        break;
      }
    }
    String result = object.toString();
    if (index > -1) {
      result = LICENSE_NAMES[index];
    }
    return result;
  }

}
