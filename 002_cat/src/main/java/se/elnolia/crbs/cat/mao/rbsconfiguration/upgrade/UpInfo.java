package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

/**
 * Holds key UP and identifying information. Also contains the ftp service and
 * user information.
 */
public class UpInfo {

	public final transient String productNumber;
	public final transient String productRevision;
	/** Key to be used for identifying this UP */
	private final transient String upId;

	/**
	 * These fields default to empty strings and are overwritten after parsing, once the UCF source
	 * (local or FTP) is known.
	 */
	public transient String ftpService = "";
	public transient String userName = "";
	public transient String password = "";
	public transient String upgradeControlFile = "";

	/**
	 * Constructs an instance with the atribuites mandatory for holding a UID.
	 *
	 * @param productNumberIn
	 * @param productRevisionIn
	 */
	public UpInfo (final String productNumberIn, final String productRevisionIn) {
		productNumber = productNumberIn;
		productRevision = productRevisionIn;

		// The upId joins number and revision with an underscore, so "CXP1" and "R2A" give
		// "CXP1_R2A". It is fixed at construction and later used to find the upgrade package MO
		// again.
		upId = productNumberIn + '_' + productRevisionIn;
	}

	/**
	 * @return {@link #upId}
	 */
	public String getUpId () {
		return upId;
	}

	@Override
	public String toString () {
		return "Product number: \"" + productNumber + "\", revision: \"" + productRevision + "\""; //$NON-NLS-1$
	}
}
