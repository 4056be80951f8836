package se.elnolia.crbs.omf.aue.step2;

import java.util.Date;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * Runs the specific conversion first and then forces the target version to the last possible
 * revision.
 */
public class AbstractLastConversionStepHelperImpl implements AbstractLastConversionStepHelper {

  /** {@value #THE_ABSOLUT_LAST_REVISION} */
  protected static final String THE_ABSOLUT_LAST_REVISION = "Z.99.99";
  
  private static final Class THIS_CLASS = AbstractLastConversionStepHelperImpl.class;
  
  private final XmlHolder resetXmlHolder;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private String fromRevision;
  
  /**
   * @param resetXmlHolder XmlHolder
   */
  public AbstractLastConversionStepHelperImpl(final XmlHolder resetXmlHolder) {
    super();
    // Starts as an empty string, not null, until setFromRevision is called.
    this.fromRevision = "";
    this.resetXmlHolder = resetXmlHolder;
  }
  
  /**
   * Method that handles generic stuff in the convert() in the class 
   * {@link AbstractLastConversionStep}
   * @param context
   * @param abstractLastConversionStep 
   * @throws CrbsAueException
   */
  public final void convert(final ConverterContext context, final AbstractLastConversionStep abstractLastConversionStep) throws CrbsAueException {
    logger.traceEnter(THIS_CLASS,"convert()");
    // Runs the subclass conversion before toVersion is set, so that conversion still sees the
    // earlier value.
    abstractLastConversionStep.aueSpecificConvert(context);
    
    //  set toVersion to the absolute last sequence
    logger.traceGeneral(THIS_CLASS,"Setting \"to version\" to: Z_99_99");
    // Uses underscores, the same form getToRevision returns, not the dotted
    // THE_ABSOLUT_LAST_REVISION form.
    context.setAttribute("toVersion", "Z_99_99");
    // With no reset XML holder the reset step is skipped and only the version is set.
    if (resetXmlHolder != null) {
      final Step2ResetXmlExecutor executor = new Step2ResetXmlExecutor(resetXmlHolder);
      executor.convert(context);
    }
    logger.info(THIS_CLASS, "Step2MainAue finished " + new Date().toString());
    logger.traceReturn(THIS_CLASS,"convert()");
  }
  
  /**
   * Getters and setters for the fromRevision attribute
   * @return fromRevision
   */
  public String getFromRevision() {
    return this.fromRevision;
  }

  /**
   * Getters and setters for the toRevision attribute
   * @return toRevision
   */
  public String getToRevision() {
    // Always the same fixed last revision, whatever fromRevision holds.
    return "Z_99_99";
  }

  /**
   * @param inFromRevision set the fromRevision attribute
   */
  public void setFromRevision(final String inFromRevision) {
    this.fromRevision = inFromRevision;
  }
}
