package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;

/**
 * Helper interface that handles generic stuff in the convert() in 
 * AbstractLastConversionStep
 */
public interface AbstractLastConversionStepHelper {

  /**
   * Method that handles generic stuff in the convert() in the class 
   * {@link AbstractLastConversionStep}
   * @param context
   * @param abstractLastConversionStep 
   * @throws CrbsAueException
   */
  public void convert(final ConverterContext context, final AbstractLastConversionStep abstractLastConversionStep) throws CrbsAueException;

  /**
   * Getters and setters for the fromRevision attribute
   * @return fromRevision
   */
  public String getFromRevision();

  /**
   * Getters and setters for the toRevision attribute
   * @return toRevision
   */
  public String getToRevision();
  
  /**
   * @param fromRevision set the fromRevision attribute
   */
  public void setFromRevision(final String fromRevision);
}
