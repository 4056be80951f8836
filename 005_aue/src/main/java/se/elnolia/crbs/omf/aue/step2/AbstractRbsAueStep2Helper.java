package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter;

/** 
 * Helper interface that handles generic stuff in the upgrade() in 
 * AbstractRbsAueStep2
 */
public interface AbstractRbsAueStep2Helper {

  /**
   * Handles generic stuff in the upgrade() operation in AbstractRbsAueStep2
   * @param context
   * @param currentSequenceNumber
   * @throws CrbsAueException
   * 
   */
  public void upgrade(final ConverterContext context, final Integer currentSequenceNumber) throws CrbsAueException;

  /**
   * Handles generic stuff in AbstractRbsAueStep2
   * @return The converter name
   */
  public String getConverterName();

  /**
   * Handles generic stuff in AbstractRbsAueStep2
   * @param context
   * @param upgradablePackageStep2Mopplet 
   * @return The RbsDataConverter
   */
  public RbsDataConverter getRbsDataConverter(final WriteableConverterContext context, final AbstractRbsAueStep2 upgradablePackageStep2Mopplet);
  
  /**
   * Handles generic stuff in AbstractRbsAueStep2
   * @return The Wanted Rbs Sequence Numbers
   */
  public Integer[] getWantedRbsSequenceNumbers();
}
