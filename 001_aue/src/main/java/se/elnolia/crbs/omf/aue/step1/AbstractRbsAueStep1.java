package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorEdge;
import se.elnolia.cello.aueframework.collector.CollectorGraph;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.util.HelperClassUtil;
import se.elnolia.crbs.omf.aue.step1.common.AbstractRbsDataCollectorMopplet;
import se.elnolia.crbs.omf.aue.step1.common.RbsDataCollector;

/**
 * This class must be extended by client applications to perform the first step of
 * an AUE based on the DataCollector library. This first step is to call all classes
 * that implements the RbsAueEdge interface (i.e the concrete Aue4.x, Aue5.x or Aue6.x).
 *
 */
@SuppressWarnings({ "unchecked", "boxing", "all" })
public abstract class AbstractRbsAueStep1 extends AbstractRbsDataCollectorMopplet implements
  RbsDataCollector
{
  // The helper implementation is looked up by this name at runtime, so the string must match its
  // fully qualified class name.
  private static final String ABSTRACT_RBS_AUE_STEP1_HELPER_IMPL =
    "se.elnolia.crbs.omf.aue.step1.AbstractRbsAueStep1HelperImpl";

  private final AbstractRbsAueStep1Helper helper;

  /**
   * Creates the helper that this class delegates to, passing it the
   * RbsAueMetaData provided by the client application.
   *
   * @param rbsAueMetaData
   *                This is meta data information about each supported AUE version. This
   *                object contains a list of the AUE version that the client application
   *                supports and also a class name for each supported version.
   * @throws CrbsAueException
   *             Thrown if the step cannot be constructed.
   */
  public AbstractRbsAueStep1(final RbsAueMetaData rbsAueMetaData)
    throws CrbsAueException
  {

     // The RbsAueMetaData Class is cached in rbsAueMetaDataClass on first use; the helper is
     // created through a constructor taking RbsAueMetaData, and HelperClassUtil failures surface
     // from this constructor.
     helper =(AbstractRbsAueStep1Helper)HelperClassUtil.getInstance(ABSTRACT_RBS_AUE_STEP1_HELPER_IMPL,rbsAueMetaDataClass == null?rbsAueMetaDataClass = loadClass("se.elnolia.crbs.omf.aue.common.RbsAueMetaData"):rbsAueMetaDataClass,rbsAueMetaData);
  }

  /**
   * Retrieves all CollectorEdges and the LastCollectorEdge and put them in the correct
   * order in the CollectorGraph.
   *
   * @param rbsAueXmlHolderArray
   *            The non-last edges of the graph are all RbsAue4, RbsAue5 and
   *            RbsAue6 edges.
   * @param lastCollectorEdge
   *            This edge will set back the RBS to a version before or after
   *            the specific AUE version
   * @return A CollectorGraph that is ready to be traversed.
   */
  protected CollectorGraph getCollectorGraph(final XmlHolder[] rbsAueXmlHolderArray,
                                             final LastCollectorEdge lastCollectorEdge)
  {
    // Edge order and graph building are done entirely by the helper; the last edge is expected to
    // be placed after all XmlHolder edges.
    return helper.getCollectorGraph(rbsAueXmlHolderArray,lastCollectorEdge);
  }

  /**
   * This method can be utilized by client applications to create a collector edge that
   * traverses an AUE modification XML file.
   *
   * @param fromVersion
   *            This is the original source MOM version.
   * @param toVersion
   *            This is the destination MOM version. Beware of the fact that
   *            this is also the version the edge is hopping from so the
   *            toVersion will be the fromVersion next hop.
   * @param rbsAueXmlHolder
   *        This is a holder for a jar file containing the xml and dtd files.
   * @return A default implementation of CollectorEdge.
   */
  protected CollectorEdge getCollectorEdge(final String fromVersion,
                                           final String toVersion,
                                           final XmlHolder rbsAueXmlHolder)
  {
      // Creates a fresh edge each call; traversal executes the modification XML in the holder.
      return new CollectorEdgeImpl(fromVersion,toVersion,rbsAueXmlHolder);
  }

   /**
   * Returns a rbs data collector class that can be called by the collector edge
   * implementation. This rbs data collector is normally done as an inner class
   * in the Aue extending and utilizing this class.
   * Example:
   *
   * <pre>
   *        return new RbsDataCollectorImpl(collectorContext)
   *        {
   *            public Integer[] getWantedRbsSequenceNumbers()
   *            {
   *               List wantedSequenceNumbers = new ArrayList();
   *               wantedSequenceNumbers.add( new Integer(30) );
   *               wantedSequenceNumbers.add( new Integer(57) );
   *               wantedSequenceNumbers.add( new Integer(65) );
   *
   *               return (Integer[])wantedSequenceNumbers.toArray( new Integer[]{} );
   *            }
   *
   *            public String[] getTablesToUpdate()
   *            {
   *               return new String[]{ getConverterName() };
   *            }
   *
   *            public String getConverterName()
   *            {
   *               return RbsConverterName.FTX_CONVERTER.getName();
   *            }
   *        };
   * </pre>
   *
   * @param collectorContext a reference to the collector context for this car
   * @return the rbs data collector for this car
   */
  public RbsDataCollector getRbsDataCollector(final WriteableCollectorContext collectorContext)
  {
      // Passes this so the helper can call back into the client's overrides.
      return helper.getRbsDataCollector(collectorContext,this);
  }

  /**
   * Returns the RBS sequence numbers wanted by this collector.
   */
  public Integer[] getWantedRbsSequenceNumbers()
  {
      // Delegated to the helper; subclasses override this when building their RbsDataCollector.
      return helper.getWantedRbsSequenceNumbers();
  }

  /**
   * This method will be called one time for each configured
   * sequence number.
   *
   * @param collectorContext
   *                The interface to all the information the AUE application gives
   *                access to. For more information take a look at the documentation in
   *                the CollectorContext interface.
   * @param rbsSequenceNumber
   *                The current sequence number
   * @throws CrbsAueException
   *             Whenever a fault occurs within the library, an exception of this type is thrown.
   *             The message of the exception should be logged in the application log.
   */
  public void collect(final CollectorContext collectorContext,
                      final Integer rbsSequenceNumber)
              throws CrbsAueException
  {
      // Called once per sequence number returned by getWantedRbsSequenceNumbers.
      helper.collect(collectorContext, rbsSequenceNumber);
  }

  /**
   * Returns an array with the name of all tables that will be updated by the
   * IN File Provider.
   */
  public String[] getTablesToUpdate()
  {
      return helper.getTablesToUpdate();
  }

  /**
   * Returns the name of the converter implementation handled by the IN File Provider.
   */
  public String getConverterName()
  {
    return helper.getConverterName();
  }

  /**
   * This method must be implemented by the client application. It must return
   * an instance of the AbstractLastCollectorEdge that should be traversed last. Typically
   * it should just create and return instance of the implemented class.
   * <pre>
   * <code>
   *    public AbstractLastCollectorEdge getLastCollectorEdge( final XmlHolder rbsAueXmlHolder )
   *    {
   *      return new StasThatSetsRbsBackToAnAueVersionLastCollectorEdge( rbsAueXmlHolder );
   *    }
   * </code>
   * </pre>
   * Consider a client application that implements the Ftx generation step in the Step2.
   * In the Step1 of that application it would would make it possible to start from
   * either a specific RBS version or "from scratch". It could look like this:
   * <pre>
   * <code>
   *    public AbstractLastCollectorEdge getLastCollectorEdge( final XmlHolder rbsAueXmlHolder )
   *    {
   *      // Get the value from the "Start from" drop-down in
   *      // the graphical user interface or from a application specific property file
   *      // Set the default to "the very initial version" String
   *      String startFromValue = "given by the GUI or by the application specific property file";
   *
   *      if( startFromValue == null || startFromValue.equals("scratch" ) )
   *      {
   *        // Start from scratch
   *        return new EmptyLastCollectorEdge( rbsAueXmlHolder );
   *      }
   *      else
   *      {
   *        if( startFromValue.equals( AbstractLastCollectorEdge.THE_ABSOLUT_LAST_REVISION ) )
   *        {
   *          // Return an implementation of the AbstractLastCollectorEdge abstract class
   *          // to set the RBS back to the last version
   *        }
   *        else
   *        {
   *          // Return an implementation of the AbstractLastCollectorEdge abstract class
   *          // to set the RBS back to a specific version
   *        }
   *      }
   *    }
   * </code>
   * </pre>
   * This is only a suggested way of handling the fact that a client application must
   * extract what "start from" setting that is valid at any given time.
   *
   * @param rbsAueXmlHolder
   *                This is a xml holder that will hold the XML file containing
   *                the instructions how to reset the RBS back to a specific
   *                version.
   * @return An instance of the client application implementation of the LastCollectorEdge
   *         interface.
   */
  public abstract AbstractLastCollectorEdge getLastCollectorEdge(final XmlHolder rbsAueXmlHolder );

  // Turns a missing class into NoClassDefFoundError carrying only the cause's message.
  static Class loadClass(String className)
  {
     try
      {
      return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe)
      {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  // Lazily filled cache of the RbsAueMetaData Class, set by the constructor on first use.
  static Class rbsAueMetaDataClass;
}
