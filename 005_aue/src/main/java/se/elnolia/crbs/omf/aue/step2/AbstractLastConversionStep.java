package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

/**
 * Template for the last step-2 conversion: subclasses supply aueSpecificConvert and the helper
 * runs it, then sets the final target revision.
 */
public abstract class AbstractLastConversionStep implements LastConversionStep {

  private static final Class THIS_CLASS = AbstractLastConversionStep.class;
  private static final String ABSTRACT_LAST_CONVERSION_STEP_HELPER_IMPL = "se.elnolia.crbs.omf.aue.step2.AbstractLastConversionStepHelperImpl";
  
  /** {@value #THE_ABSOLUT_LAST_REVISION} */
  protected static final String THE_ABSOLUT_LAST_REVISION = AbstractLastConversionStepHelperImpl.THE_ABSOLUT_LAST_REVISION;
  
  private final AbstractLastConversionStepHelper helper;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * @param resetXmlHolder
   */
  public AbstractLastConversionStep(final XmlHolder resetXmlHolder) {
    // The helper is created by class name through HelperClassUtil, passing the holder to its
    // XmlHolder constructor; the holder may be null.
    helper = (AbstractLastConversionStepHelper)HelperClassUtil.getInstance(
        ABSTRACT_LAST_CONVERSION_STEP_HELPER_IMPL, XmlHolder.class, resetXmlHolder);
  }

  /**
   * The method that all subclasses should implement. Does the actual conversion.
   * @param context where all needed input and output can be stored
   * @throws CrbsAueException
   */
  public abstract void aueSpecificConvert(final ConverterContext context) throws CrbsAueException;
  
  /**
   * The final implementation
   * @param context
   * @throws CrbsAueException
   */
  public final void convert(final ConverterContext context) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS,"convert()");
    helper.convert(context, this);
    logger.traceReturn(THIS_CLASS,"convert()");
  }
  
  /*
   * The three methods below delegate to the helper
   */
  public String getFromRevision() {
    return helper.getFromRevision();
  }

  public String getToRevision() {
    return helper.getToRevision();
  }

  public void setFromRevision(final String fromRevision) {
    helper.setFromRevision(fromRevision);
  }
}
