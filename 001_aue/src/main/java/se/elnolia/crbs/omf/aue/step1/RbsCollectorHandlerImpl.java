/*
 * Holds a collector graph and three MomInfo versions fixed at construction, and runs the graph
 * when collect is called. The traversal goes from the from-version to the to-version using their
 * string forms. The third version, the target excluding the last collector edge, is only stored
 * and returned here. Framework AueExceptions from the traversal are converted to CrbsAueException,
 * so callers see a single exception type.
 */
package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorGraph;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

public class RbsCollectorHandlerImpl implements RbsCollectorHandler
{
  /**
   * Class reference resolved once through loadClass and used as the logging source.
   */
  private static final Class THIS_CLASS = RbsCollectorHandlerImpl.rbsCollectorHandlerImplClass == null?
      RbsCollectorHandlerImpl.rbsCollectorHandlerImplClass = loadClass("se.elnolia.crbs.omf.aue.step1.RbsCollectorHandlerImpl")
      : RbsCollectorHandlerImpl.rbsCollectorHandlerImplClass;

  private static final AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );

  private final CollectorGraph graph;
  private final MomInfo fromMomInfo;
  private final MomInfo toMomInfo;
  /**
   * Not used by collect; it is only returned to callers through the getter.
   */
  private final MomInfo toMomInfoExcludingLastCollectorEdge;

  public RbsCollectorHandlerImpl( final CollectorGraph graph,
                                  final MomInfo fromMomInfo,
                                  final MomInfo toMomInfo,
                                  final MomInfo toMomInfoExcludingLastCollectorEdge)
  {
    this.graph = graph;
    this.fromMomInfo = fromMomInfo;
    this.toMomInfo = toMomInfo;
    this.toMomInfoExcludingLastCollectorEdge = toMomInfoExcludingLastCollectorEdge;
  }

  /**
   * @see se.elnolia.cello.aueframework.collector.CollectorHandler#collect(CollectorContext)
   */
  public void collect(final CollectorContext collectorcontext)
               throws CrbsAueException
  {
    logger.traceEnter( THIS_CLASS, "collect()" );

    try
    {
      // Both MomInfo values must be non-null, since toString is called on each of them here.
      graph.traverse( fromMomInfo.toString(), toMomInfo.toString(), collectorcontext );
    }
    catch(AueException ae)
    {
      // Only the message and the stack trace are copied; the original exception is not kept as a
      // cause, so its own cause chain is lost.
      final CrbsAueException cae = new CrbsAueException( ae.getMessage() );
      cae.setStackTrace( ae.getStackTrace() );
      throw cae;
    }

    // Skipped when an exception is thrown, so a failed collect leaves an enter trace without a
    // matching return trace.
    logger.traceReturn( THIS_CLASS, "collect()" );
  }

  public MomInfo getFromVersion()
  {
    return fromMomInfo;
  }

  public MomInfo getToVersion()
  {
    return toMomInfo;
  }

  public MomInfo getToVersionExcludingLastCollectorEdge() {
    return toMomInfoExcludingLastCollectorEdge;
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException cnfe)
    {
      throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
    }
  }

  static Class rbsCollectorHandlerImplClass;

}
