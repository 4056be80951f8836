/*
 * Hands out one shared ConverterContextPopulator. A ConverterContextPopulatorImpl is created on
 * first request unless a replacement was set before that. The getter and the setter lock the same
 * class object.
 */
package se.elnolia.crbs.omf.aue.step2.common;

public class ConverterContextPopulatorFactory {
  private static ConverterContextPopulator converterContextPopulator = null;

  private static final Class THIS_CLASS = ConverterContextPopulatorFactory.class;

  private ConverterContextPopulatorFactory() {
    // DO not instantiate
  }

  public static ConverterContextPopulator getConverterContextPopulator() {
    synchronized (THIS_CLASS) {
      if (converterContextPopulator == null) {
        converterContextPopulator = new ConverterContextPopulatorImpl();
      }
    }
    return converterContextPopulator;
  }

  /**
   * Passing null makes the next get create a fresh default populator.
   */
  public static void setConverterContestPopulator(final ConverterContextPopulator newConverterContextPopulator) {
    synchronized (THIS_CLASS) {
      converterContextPopulator = newConverterContextPopulator;
    }
  }
}
