/*
 * Collector handler that also reports its traversal's MOM versions, including the target reached
 * before the last collector edge.
 */
package se.elnolia.crbs.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorHandler;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

public interface RbsCollectorHandler extends CollectorHandler
{
  public MomInfo getFromVersion();

  public MomInfo getToVersion();

  public MomInfo getToVersionExcludingLastCollectorEdge();
}
