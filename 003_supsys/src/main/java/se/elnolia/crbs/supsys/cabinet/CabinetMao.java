package se.elnolia.crbs.supsys.cabinet;

/**
 * CabinetMao interface. Currently the intent of this class is to handle
 * creation/deletion of profileMOs on the Cabinet.
 */

public interface CabinetMao {

	/**
	 * Method to trigger creation and deletion of all Profile MO on all
	 * Cabinets.
	 */
	public void updateCabinetParametersProfiles();
}
