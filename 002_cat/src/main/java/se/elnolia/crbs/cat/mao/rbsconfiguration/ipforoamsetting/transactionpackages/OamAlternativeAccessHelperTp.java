package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.transactionpackages;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.OaMAlternativeAccessHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.RbsConfigurationSiteBasicHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.transactionhandling.TransactionPackage;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * A transaction package for configuring alternative access for OaM traffic.
 * 
 */
public class OamAlternativeAccessHelperTp implements TransactionPackage {

	/**
	 * The helper for configuring alternative access.
	 */
	private OaMAlternativeAccessHelper oamAlternativeAccessHelper;

	/**
	 * The node's IP Data.
	 */
	private IpData ipData;

	/**
	 * The failure summary.
	 */
	private final String slogan = "Could not configure alternative access.";

	/**
	 * The RBS configuration helper.
	 */
	private RbsConfigurationSiteBasicHelper rbsConfigurationSiteBasicHelper;

	/**
	 * The wrapper for the MO repository.
	 */
	private MoRepositoryWrapper moRepository;

	/**
	 * The wrapper for the MO factory manager.
	 */
	private MoFactoryMgrWrapper moFactoryMgr;

	/**
	 * Constructor with the minimally needed data.
	 * 
	 * @param inHelper
	 *            The helper class for configuring alternative access.
	 * 
	 * @param inIpData
	 *            The ipData containing the IP addresses used when configuring
	 *            alternative access.
	 * 
	 * @param inRbsConfigurationHelper
	 *            The RBS configuration helper.
	 * 
	 * @param inMoRepository
	 *            The MO repository.
	 * 
	 * @param inFactoryMgr
	 *            The MO factory manager.
	 * 
	 */
	public OamAlternativeAccessHelperTp(
			final OaMAlternativeAccessHelper inHelper, final IpData inIpData,
			final RbsConfigurationSiteBasicHelper inRbsConfigurationHelper,
			final MoRepositoryWrapper inMoRepository,
			final MoFactoryMgrWrapper inFactoryMgr) {
		// All collaborators are stored as given and passed through unchanged at execute time. No
		// null checks are made.
		this.oamAlternativeAccessHelper = inHelper;
		this.ipData = inIpData;
		this.rbsConfigurationSiteBasicHelper = inRbsConfigurationHelper;
		this.moRepository = inMoRepository;
		this.moFactoryMgr = inFactoryMgr;
	}

	/**
	 * Hands the whole activation to the alternative-access helper, inside the caller's transaction
	 * through the coordinator. Whatever MOs the helper creates or changes commit or roll back
	 * together with this package.
	 */
	@Override
	public void execute(final Coordinator coordinator)
			throws MoAccessException {

		// The argument order must match the helper's signature: IP data, site-basic helper,
		// repository, factory manager, coordinator. The two wrappers passed here are the ones
		// given at construction.
		oamAlternativeAccessHelper.activateOaMAlternativeAccess(ipData,
				rbsConfigurationSiteBasicHelper, moRepository, moFactoryMgr,
				coordinator);

	}

	/**
	 * Any exception from the helper call is wrapped with the fixed slogan, and the original is
	 * kept as the cause.
	 */
	@Override
	public void handleExecutionException(final Exception exception)
			throws RbsConfigurationFailedException {

		throw new RbsConfigurationFailedException(this.slogan,
				"Execution exception while configuring alternative access.",
				exception);
	}

	/**
	 * Transaction-phase failures use the same slogan with a different detail text, so the two
	 * phases stay distinguishable.
	 */
	@Override
	public void handleTransactionException(final Exception exception)
			throws RbsConfigurationFailedException {

		throw new RbsConfigurationFailedException(this.slogan,
				"Transaction exception while configuring alternative access.",
				exception);

	}

}
