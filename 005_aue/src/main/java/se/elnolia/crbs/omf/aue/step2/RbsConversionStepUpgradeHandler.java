package se.elnolia.crbs.omf.aue.step2;

import se.elnolia.cello.aueframework.common.FixedRevisionReader;
import se.elnolia.cello.aueframework.converter.ConversionStepUpgradeHandler;
import se.elnolia.cello.aueframework.converter.UpgradePathCalculator;

/**
 * Conversion step upgrade handler using fixed from and to revisions.
 */
public class RbsConversionStepUpgradeHandler extends ConversionStepUpgradeHandler{

	/**
	 * Kept only to be returned by the getter; the base class receives just the from and to
	 * revisions.
	 */
	private final String toVersionExcludingLastStep;
	private final String toVersion;
	private final String fromVersion;
	
    /** Constructor.
     * @param calculator - the upgrade path calculator.
     * @param fromVersion - the from revision.
     * @param toVersion - the to revision.
     * @param toVersionExcludingLastStep - the to revision excluding the last step.
     */
	public RbsConversionStepUpgradeHandler(UpgradePathCalculator calculator,
			String fromVersion, String toVersion, String toVersionExcludingLastStep) {
		// Both revisions are fixed readers, so the upgrade path is worked out from the given
		// strings and not from the node's state.
		super(calculator, new FixedRevisionReader(fromVersion), new FixedRevisionReader(toVersion));
		this.toVersionExcludingLastStep=toVersionExcludingLastStep;
		this.toVersion=toVersion;
		this.fromVersion=fromVersion;
	}

	public String getToVersionExcludingLastStep() {
		return toVersionExcludingLastStep;
	}

	public String getToVersion() {
		return toVersion;
	}

	public String getFromVersion() {
		return fromVersion;
	}

	
}
