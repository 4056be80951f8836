/*
 * Holds the fixed English texts named as slogans and messages for errors, warnings and step
 * progress. The SLOGAN_ names hold short headlines and the MSG_ names longer detail, which matches
 * the slogan and message pair that RbsConfigurationFailedException stores and prints, with the
 * message indented under its slogan. Every member is a public static final String built from
 * literals, so each is a compile-time constant that the compiler copies into every class that
 * reads it; changing a text means rebuilding those classes as well.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration;

/**
 * Text messages for the various error handling of the mao.
 */
public class RbsConfigurationMessages {

    // general errors
    public static final String SLOGAN_MO_CREATE_FAILED = "MO create failed!";
    /**
     * Slogans are printed on a line of their own in the exception report, so they are kept to one
     * short sentence.
     */
    public static final String SLOGAN_ATTRIBUTE_UPDATE_FAILED = "Failed to update attributes!";
	/**
	 * Literals joined with + still form a single constant expression, so splitting a text across
	 * lines changes nothing at run time.
	 */
	public static final String SLOGAN_START_PROD_TST_CONFIG_FAILED = "Failure when running " +
			"startProductionTestConfiguration!";
	public static final String SLOGAN_STORE_PERSISTENTLY_FAILED = "Failed to persistently " +
			"store an attribute!";
	/**
	 * General slogans end with an exclamation mark, unlike the step progress slogans further down,
	 * which end with a full stop.
	 */
	public static final String SLOGAN_SET_ATTRIBUTE_FAILED = "Failed to set the value of an attribute!";
    
	/**
	 * Carries no SLOGAN_ or MSG_ prefix; its wording pairs with the CLEAN_SENSITIVE_DATA_ messages
	 * further down.
	 */
	public static final String SENSITIVE_DATA_FAILED = "Sensitive data failed!";

    // errors in auto-integration phase
    public static final String SLOGAN_ROLLBACK_FAILED = "Rollback failed!";

	/**
	 * Headlines for the separate stages of an auto integration, one per stage named in the text,
	 * from preparation through network synch.
	 */
	public static final String SLOGAN_INTEGRATION_PREPARATION_FAILED = "Integration preparation failure!";
    public static final String SLOGAN_SITE_BASIC_FAILED = "Site Basic failure!";
    public static final String SLOGAN_SITE_EQUIPMENT_FAILED = "Site Equipment failure!";
	public static final String SLOGAN_SITE_BASIC_CONFIG_FAILED = "Site Basic configuration failed!";
    public static final String SLOGAN_CONFIGURATION_FAILED = "Configuration failed!";
	public static final String SLOGAN_UPGRADE_FAILED = "Upgrade failure!";
	public static final String SLOGAN_INSTALL_FAILED = "Install failure!";
    public static final String SLOGAN_FRAMEWORK_FAILED = "Framwork failed!";
	public static final String SLOGAN_CANCEL_INTEGRATION_FAILED = "Cancel integration failed!";
    public static final String SLOGAN_HELLO_FAILED = "Hello failed!";
    public static final String SLOGAN_INFORM_OSS_FAILED = "Inform OSS failure!";
    public static final String SLOGAN_NETWORK_SYNCH_FAILED = "Network synch failed!";
	/**
	 * These three slogans name no stage, unlike the stage slogans above them.
	 */
	public static final String SLOGAN_INTERNAL_FAILURE = "Internal failure!";
    public static final String SLOGAN_PROGRAM_FAILURE = "Program fault!";
	public static final String SLOGAN_GENERIC_FAILURE = "Generic failure!";

	/**
	 * Security preparation and activation get their own slogans, separate from the IP security
	 * step texts below.
	 */
	public static final String SLOGAN_SECURITY_PREPARATION_FAILED = "Security preparation failure!";
	public static final String SLOGAN_SECURITY_ACTIVATION_FAILED = "Security activation failure!";
	/**
	 * Unlike the slogans around it, this one reports that the work will be tried again rather than
	 * a plain failure.
	 */
	public static final String SLOGAN_WILL_RETRY = "Will retry...";
	public static final String SLOGAN_FAILED_TO_FETCH_ISCF = "Failed to re-fetch ISCF!";

    // IP Security activation error slogans
	public static final String SLOGAN_ACTIVATE_IP_SECURITY_EXECUTING = "The step Activate IP Security has been "
			+ "started.";
    /**
     * The Activate IP Security step has one text for each outcome: started, skipped, finished and
     * failed.
     */
    public static final String SLOGAN_ACTIVATE_IP_SECURITY_SKIPPED = "Ip security is not configured to be used.";
    public static final String SLOGAN_ACTIVATE_IP_SECURITY_FINISHED = "The step Activate IP Security is successfully"
			+ " finished.";
    public static final String SLOGAN_ACTIVATE_IP_SECURITY_FAILED = "Activation of Ip security failed.";

    // restart actions steps error slogans
    public static final String SLOGAN_RESTART_NODE_FAILED = "Restart of node failed";
	/**
	 * Restart Extension DU and Wait for DU up each follow the same four-outcome pattern of
	 * started, finished, skipped and failed.
	 */
	public static final String SLOGAN_RESTART_EXT_DU_EXECUTING = "The step Restart Extension DU has "
			+ "been started.";
    public static final String SLOGAN_RESTART_EXT_DU_FINISHED = "The step Restart Extension DU is "
			+ "successfully finished.";
	public static final String SLOGAN_RESTART_EXT_DU_SKIPPED = "The step Restart Extension DU is skipped.";
    public static final String SLOGAN_RESTART_EXT_DU_FAILED = "Restart extension DU failed.";
	public static final String SLOGAN_WAIT_FOR_DU_UP_EXECUTING = "The step Wait for DU up has been started.";
	public static final String SLOGAN_WAIT_FOR_DU_UP_FINISHED = "The step Wait for DU up is successfully "
			+ "finished.";
	public static final String SLOGAN_WAIT_FOR_DU_UP_SKIPPED = "The step Wait for DU up is skipped.";
	public static final String SLOGAN_WAIT_FOR_DU_UP_FAILED = "Wait for DUs up failed.";

    // verify OSS connectivity slogans
	public static final String SLOGAN_VERIFY_OSS_CONNECTIVITY_EXECUTING = "The step Verifying OSS Connectivity "
			+ "has been started.";
    /**
     * Verify OSS connectivity repeats the four-outcome pattern, with one text for each of started,
     * skipped, finished and failed.
     */
    public static final String SLOGAN_VERIFY_OSS_CONNECTIVITY_SKIPPED = "Ip step Verifying OSS Connectivity"
			+ " is not configured to be used.";
    public static final String SLOGAN_VERIFY_OSS_CONNECTIVITY_FINISHED = "The step Verifying OSS Connectivity"
			+ " is successfully finished.";
    public static final String SLOGAN_VERIFY_OSS_CONNECTIVITY_FAILED = "Verify OSS connectivity failed.";

    // warning from secondary mo create messages
    public static final String MSG_CREATE_ANTENNAUNIT_FAILED = "Unable to create the AntennaUnit MO.";
	/**
	 * Warnings for creating secondary MOs; each names the MO type that could not be created, while
	 * the IpAccessHostGpb text gives the full ManagedElement path instead.
	 */
	public static final String MSG_CREATE_ANTENNAFEEDERCABLE_FAILED = "Unable to create the "
			+ "AntennaFeederCable MO.";
	public static final String MSG_CREATE_ANTENNAUNITGROUP_FAILED = "Unable to create the AntennaUnitGroup MO.";
    public static final String MSG_CREATE_AUXPLUGINUNIT_FAILED = "Unable to create the AuxPlugInUnit MO.";
    public static final String MSG_CREATE_FASTETHERNET_FAILED = "Unable to create the FastEthernet MO.";
	public static final String MSG_CREATE_IPACCESSHOSTGPB_FAILED = "Unable to create the "
			+ "ManagedElement=1,IpSystem=1,IpAccessHostGpb=1 MO.";
    public static final String MSG_CREATE_SCTP_FAILED = "Unable to create the Sctp MO.";
    public static final String MSG_CREATE_SWALLOCATION_FAILED = "Unable to create the SwAllocation MO.";
	public static final String MSG_CREATE_ACL_FAILED = "Unable to create AccessControlList MO.";

	/**
	 * Texts for storing or clearing persistently kept attributes as a group.
	 */
	public static final String MSG_PERSISTENTLY_STORE_ATTRIBUTES_FAILED = "Could not persistently store needed"
			+ " attributes.";
	public static final String MSG_CLEAR_PERSISTENT_ATTRIBUTE_FAILED = "Could not clear a persistantly stored"
			+ " attribute.";
    /**
     * Each of these names the single attribute that could not be stored, after the colon.
     */
    public static final String MSG_STORE_MINIMUM_SECURITY_LEVEL = "Unable to persistently store: minimumSecurityLevel";
    public static final String MSG_STORE_WANTED_SECURITY_LEVEL = "Unable to persistently store: wantedSecurityLevel";
    public static final String MSG_STORE_WANTED_IP_SEC_LEVEL = "Unable to persistently store: wantedIpSecLevel";
    public static final String MSG_SET_ATTRIBUTE_FAILED = "Generic failure when setting needed attributes.";

	/**
	 * The text states 8 as the highest allowed priority, so it has to agree with the limit that is
	 * checked wherever this text is used.
	 */
	public static final String MSG_SYNC_REF_PRIO_ABOVE_MAX = "A SyncRef Priority over 8 is not allowed.";

	/**
	 * Warns that the AccessControlList MO was not linked, as opposed to not created.
	 */
	public static final String MSG_SET_ACL_REF_FAILED = "Unable to set reference to AccessControlList MO.";

    public static final String MSG_MO_NOT_FOUND = "MO was not found";

    /**
     * Texts ending in Retrying report a failed attempt after which the work is tried again, like
     * the transaction and restart texts below.
     */
    public static final String MSG_CREATE_S1_LISTENER_FAILED = "Unable to create listener for S1 connections. Retrying.";

    // other general error messages
	public static final String MSG_INACTIVE_TRANSACTION = "Failure because of inactive transaction.";
	public static final String MSG_TRANSACTION_FAILED = "Transaction failure. Retrying.";
	public static final String MSG_UPGRADE_FAILURE = "Upgrade failed.";
    /**
     * Two forms of the same failure: the plain text for a final failure and the Retrying text for
     * a single failed attempt.
     */
    public static final String CLEAN_SENSITIVE_DATA_FAILED = "Clean of sensitive data failed.";
	public static final String CLEAN_SENSITIVE_DATA_FAILED_RETRY = "Clean of sensitive data failed. Retrying.";
	/**
	 * The COULD_NOT_ texts carry no prefix; the two automatic restart texts say retrying, while
	 * the manual restart text does not.
	 */
	public static final String COULD_NOT_PERFORM_RESET_OF_SECURITY_ACTIVATION = "Could not perform reset of "
			+ "Security Activation due to exception.";
	public static final String COULD_NOT_RESTART_TRANSACTION_FAILURE = "Could not perform restart due to "
			+ "transaction exception, retrying.";
	public static final String COULD_NOT_RESTART_EXCEPTION = "Could not perform restart due to exception, "
			+ "retrying.";
	public static final String COULD_NOT_PERFORM_MANUAL_RESTART = "Could not perform manual restart.";

	/**
	 * Slogan for a restart started by Initial Software Installation.
	 */
	public static final String SLOGAN_RESTART_ISI = "Restart triggered by Initial Software Installation.";

	/**
	 * Texts for an already stored Site Basic, Site Equipment or ISCF xml file that is found to be
	 * incorrect.
	 */
	public static final String MSG_INCORRECT_SITE_BASIC_FILE = "Existing Site Basic xml file is not correct.";
	public static final String MSG_INCORRECT_SITE_EQ_FILE = "Existing Site Equipment xml file is not correct.";
	public static final String MSG_INCORRECT_ISCF_FILE = "Existing ISCF xml file is not correct. ";

}
