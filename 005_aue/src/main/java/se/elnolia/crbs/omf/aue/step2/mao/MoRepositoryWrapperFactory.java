/*
 * Lazily creates one factory instance, which in turn lazily loads MoRepositoryWrapperImpl by class
 * name through HelperClassUtil. It keeps that wrapper until the setter replaces it. Creation uses
 * a check, a lock and then a second check, so only the first caller builds the object.
 */
package se.elnolia.crbs.omf.aue.step2.mao;

import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;

public class MoRepositoryWrapperFactory
{
  private static final Class THIS_CLASS = MoRepositoryWrapperFactory.class;
  private static MoRepositoryWrapperFactory instance;
  private MoRepositoryWrapper moRepositoryWrapperInstance;
  private static String MO_REPOSITORY_WRAPPER_IMPL =
     "se.elnolia.crbs.omf.aue.step2.mao.MoRepositoryWrapperImpl";

  private MoRepositoryWrapperFactory() {
  }

public static MoRepositoryWrapperFactory getInstance() {
    if (instance == null) {
      synchronized (THIS_CLASS) {
        if (instance == null) {
          instance = new MoRepositoryWrapperFactory();
        }
      }
    }
    return instance;
  }

  /**
   * The class is loaded only while the field is null. If the setter stores null, the next call
   * loads it again.
   */
  public MoRepositoryWrapper getMoRepositoryWrapper() {
    if (moRepositoryWrapperInstance == null) {
      synchronized (this) {
          if (moRepositoryWrapperInstance == null) {
              moRepositoryWrapperInstance = (MoRepositoryWrapper) HelperClassUtil.getInstance(MO_REPOSITORY_WRAPPER_IMPL);
          }
      }
    }
    return moRepositoryWrapperInstance;
  }

  public void setMoRepositoryWrapper(final MoRepositoryWrapper moRepositoryWrapper) {
      synchronized (this) {
          moRepositoryWrapperInstance = moRepositoryWrapper;
      }
  }
}
