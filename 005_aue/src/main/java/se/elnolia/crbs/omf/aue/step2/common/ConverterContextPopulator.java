package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.converter.WriteableConverterContext;

/**
 * The interface ConverterContextPopulator is used to fill the context handed
 * to converters with the services they use.
 */
public interface ConverterContextPopulator {

  /**
   * Populate a ConverterContext with services and facilities to be used by the
   * RBS Step 2 Converters.
   * 
   * @param converterContext the context to populate
   */
  void populateContext(WriteableConverterContext converterContext);
}
