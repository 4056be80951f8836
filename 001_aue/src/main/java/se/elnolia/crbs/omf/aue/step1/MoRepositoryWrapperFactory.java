package se.elnolia.crbs.omf.aue.step1;

/**
 * This is a factory class to handle the instance creation of the MoRepositoryWrapper.
 *
 */
public class MoRepositoryWrapperFactory
{
  private static MoRepositoryWrapper instance;

  private MoRepositoryWrapperFactory()
  {
  }

  /**
   * @return an instance of the MoRepositoryWrapper
   */
  public static MoRepositoryWrapper getMoRepositoryWrapper()
  {
    // Without an instance set, every call builds a new MoRepositoryWrapperImpl; nothing is cached.
    MoRepositoryWrapper result = instance;

    if(null == result){
      result = new MoRepositoryWrapperImpl();
    }

    return result;
  }

  /**
   * Sets the instance returned by getMoRepositoryWrapper().
   */
  public static void setMoRepositoryWrapper(final MoRepositoryWrapper moRepositoryWrapper)
  {
    // Passing null restores the default of a new MoRepositoryWrapperImpl per call.
    instance = moRepositoryWrapper;
  }

}
