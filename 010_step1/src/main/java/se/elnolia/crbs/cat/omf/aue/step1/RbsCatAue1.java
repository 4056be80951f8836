/*
 * Step-one upgrade entry for the CAT metadata. Constructing it makes sure the version and
 * attribute tables exist before any collection runs. Collection then branches on the framework's
 * current trigger: RBSINITIATE installs auxiliary plug-in units instead of running the inherited
 * collection, and every other trigger goes to the superclass. getTriggers declares the two trigger
 * names this class answers, and getLastCollectorEdge supplies the edge that ends collection, built
 * from the reset XML holder.
 */
package se.elnolia.crbs.cat.omf.aue.step1;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.crbs.cat.omf.aue.common.RbsCatMetaData;
import se.elnolia.crbs.cat.omf.aue.step1.util.RbsCatStep1DbUtil;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.step1.AbstractLastCollectorEdge;
import se.elnolia.crbs.omf.aue.step1.AbstractRbsAueStep1;
import se.elnolia.crbs.omf.aue.step1.common.UpgradeTriggers;

public class RbsCatAue1 extends AbstractRbsAueStep1 implements UpgradeTriggers {
	private static final Class THIS_CLASS = RbsCatAue1.class; // NOPMD
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private final static String RBSINITIATE = "RBSINITIATE";

	public RbsCatAue1() throws CrbsAueException {
		super(new RbsCatMetaData());
		logger.traceEnter(THIS_CLASS, "RbsCatAue1()");
		// Runs after the superclass constructor, with a second RbsCatMetaData instance separate
		// from the one handed to super.
		new RbsCatStep1DbUtil().createVersionAndAttrTableIfNotExists(new RbsCatMetaData());
		logger.traceReturn(THIS_CLASS, "RbsCatAue1()");
	}

	@Override
	public AbstractLastCollectorEdge getLastCollectorEdge(XmlHolder resetXmlHolder) {
		return new RbsCatLastCollectorEdge(resetXmlHolder);
	}

	public void collect(final CollectorContext collectorContext, Integer currentSequenceNumber) throws CrbsAueException {
		// The trigger is matched by its string form, so the comparison is exact and
		// case-sensitive; a null trigger makes toString throw NullPointerException.
		String trigger = collectorContext.getCurrentTrigger().toString();
		if (trigger.equals(RBSINITIATE)) {
			AuxPluginUnitInstaller auxPluginUnitInstaller = new AuxPluginUnitInstaller(collectorContext);
			auxPluginUnitInstaller.installAuxPluginUnits();
		} else {
			// CONVERT and any other trigger use the inherited collection, which is given the
			// sequence number unchanged.
			super.collect(collectorContext, currentSequenceNumber);
		}
	}

	public String[] getTriggers() {
		// Reuses the RBSINITIATE constant, so the declared name always matches the one tested in
		// collect.
		return new String[] { "CONVERT", RBSINITIATE };
	}

}
