package se.elnolia.crbs.omf.aue.step1.common;

/**
 * This interface defines the methods for Upgrade Triggers.
 *
 * This interface may be implemented by upgrade step participants in order to provide
 * the triggers they should be activated on.
 *
 */
public interface UpgradeTriggers {
	/**
	 * Get the triggers that this participant wants to respond on.
	 *
	 * @return the triggers this participant needs.
	 */
	public String[] getTriggers();
}
