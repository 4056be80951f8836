package se.elnolia.crbs.omf.aue.step2.common;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * This class holds the information about a sequence. As the information is
 * collected a number of conversion steps are added. These conversion steps
 * together constitute a sequence. The lowest from version and the highest to
 * version of the added steps are kept for the sequence.
 */
public class SequenceHolderStep2 {
    
  /** The sequence number */
  private final Integer sequenceNumber;
  /**
   * Steps are kept in the order they were added, and getConversionSteps returns them in that
   * order.
   */
  private final List conversionSteps = new ArrayList();
  private MomInfo sequenceFromVersion = null;
  private MomInfo sequenceToVersion = null;
  private MomInfo sequenceToVersionExcludingLastStep = null;
    
  /**
   * Constructor
   * 
   * @param sequenceNumber the target sequence &lt;sequence number&gt;
   */
  public SequenceHolderStep2(final Integer sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }
    
  /**
   * Add a conversion step
   * @param fromMomInfo the version the step converts from
   * @param toMomInfo the version the step converts to
   * @param conversionStep the conversion step
   */
  public void addConversionStep(final MomInfo fromMomInfo, final MomInfo toMomInfo, final ConversionStep conversionStep) {
    conversionSteps.add(conversionStep);
    
    // Set the correct version name for the sequence. i.e from version of lowest from in sequence and highest to in sequence
    if (sequenceFromVersion == null || sequenceFromVersion.intValue() > fromMomInfo.intValue()) {
      sequenceFromVersion = fromMomInfo;
    }
    
    // Only a strictly higher to version replaces the current one, so with equal values the first
    // one added is kept.
    if (sequenceToVersion == null || sequenceToVersion.intValue() < toMomInfo.intValue()) {
      sequenceToVersion = toMomInfo;
      // A to version named Z_99_99 (compared ignoring case) raises sequenceToVersion but not this
      // field, which keeps the highest other to version. For example, steps to 3 and then to
      // Z_99_99 leave this at 3.
      if (!toMomInfo.toString().equalsIgnoreCase("Z_99_99")) {
        sequenceToVersionExcludingLastStep = toMomInfo;
      }
    }
  }

  /**
   * @return sequenceNumber
   */
  public Integer getSequenceNumber() {
    return sequenceNumber;
  }
  
  /**
   * Null until the first step is added.
   */
  public MomInfo getSequenceFromVersion() {
    return sequenceFromVersion;
  }
  
  public MomInfo getSequenceToVersion() {
    return sequenceToVersion;
  }
  
  /**
   * Can stay null if every added step targets Z_99_99.
   */
  public MomInfo getSequenceToVersionExcludingLastStep() {
    return sequenceToVersionExcludingLastStep;
  }

  /**
   * @return conversionsSteps as an array of conversion steps
   */
  public ConversionStep[] getConversionSteps() {
    // Returns a new array each time, so changing it leaves the holder unchanged.
    return (ConversionStep[]) conversionSteps.toArray(new ConversionStep[conversionSteps.size()]);
  }
  
  
}
