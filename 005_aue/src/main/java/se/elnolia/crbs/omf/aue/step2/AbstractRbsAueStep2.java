/*
 * Base for step2 converters that forwards the converter name, the wanted sequence numbers, the
 * upgrade call and the creation of an RbsDataConverter to a helper object. The helper is built by
 * reflection from a fixed class name, with the metadata passed to a constructor taking
 * RbsAueMetaData, and is kept for the life of the instance. Subclasses supply only
 * getLastConversionStep, which receives a reset XML holder or null.
 */
package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMopplet;
import se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter;

public abstract class AbstractRbsAueStep2 extends AbstractRbsDataConverterMopplet implements RbsDataConverter {

  private static final Class THIS_CLASS = AbstractRbsAueStep2.class;
  /**
   * The named class must implement AbstractRbsAueStep2Helper, because the created object is cast
   * to that interface.
   */
  private static final String ABSTRACT_RBS_AUE_STEP_2_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step2.AbstractRbsAueStep2HelperImpl";
  
  private final AbstractRbsAueStep2Helper helper;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  
  /**
   * @param rbsAueMetaData
   * @throws CrbsAueException
   */
  public AbstractRbsAueStep2(final RbsAueMetaData rbsAueMetaData) throws CrbsAueException {
    super();
    // rbsAueMetaData is dereferenced here for tracing, so a null argument fails before any helper
    // is created.
    logger.traceEnter(THIS_CLASS,"AbstractRbsAueStep2(" + rbsAueMetaData.getAueName() + ")");
    helper = (AbstractRbsAueStep2Helper)HelperClassUtil.getInstance(
        ABSTRACT_RBS_AUE_STEP_2_HELPER_IMPL, RbsAueMetaData.class, rbsAueMetaData);
    logger.traceReturn(THIS_CLASS,"AbstractRbsAueStep2(" + rbsAueMetaData.getAueName() + ")");
  }

  /* (non-Javadoc)
   * @see se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMopplet#getConverterName()
   */
  public String getConverterName() {
    return helper.getConverterName();
  }

  /*
   * (non-Javadoc)
   * 
   * @see se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMopplet#getRbsDataConverter
 * (se.elnolia.cello.aueframework.converter.WriteableConverterContext)
   */
  public RbsDataConverter getRbsDataConverter(final WriteableConverterContext context) {
    // Passes this object along, giving the helper access to the concrete subclass and its abstract
    // getLastConversionStep.
    return helper.getRbsDataConverter(context, this);
  }

  /* (non-Javadoc)
   * @see se.elnolia.crbs.omf.aue.step2.common.AbstractRbsDataConverterMopplet#getWantedRbsSequenceNumbers()
   */
  public Integer[] getWantedRbsSequenceNumbers() {
    return helper.getWantedRbsSequenceNumbers();
  }

  /* (non-Javadoc)
   * @see se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter#upgrade(se.elnolia.cello.aueframework.converter.ConverterContext, java.lang.Integer)
   */
  public void upgrade(final ConverterContext context, final Integer currentSequenceNumber) throws CrbsAueException {
    // The sequence number is forwarded unchanged, and any CrbsAueException from the helper
    // propagates to the caller.
    helper.upgrade(context, currentSequenceNumber);
  }

  /**
   * To be filled in by each UpgradablePackageSteps
   * 
   * @param resetXmlHolder which should be a reference to a resetXml for step2 or null
   */
  public abstract AbstractLastConversionStep getLastConversionStep(
      final XmlHolder resetXmlHolder);
}
