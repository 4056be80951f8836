/*
 * Supplies IPv4 address arithmetic and the node's O&M IP address for the RbsConfiguration adapter.
 * The static methods work only on dotted-quad strings, converting between a subnet mask and its
 * prefix length, masking an address into its subnet, and telling IPv4 text from other address
 * text. The one instance method that reads the MO repository uses the wrapper that init stores, so
 * init must run before an O&M address is requested. No state is shared between the static methods.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import java.io.IOException;

import se.elnolia.cello.ipoam.IpMo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.mao.rbsconfiguration.AbstractRbsConfigurationHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationContext;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * <div>
 * Helper class for the RbsConfiguration Mo adapter.
 * Grouping functions related to IP
 * </div>
 * 
 */
public class RbsConfigurationIpHelperImpl extends AbstractRbsConfigurationHelper implements RbsConfigurationIpHelper {

	/**
	 * Set in init from the generic MAO context and used by getOamIpAddress to look up the Ip MO.
	 */
	private MoRepositoryWrapper aMoRepository;

	// HELPER CONSTANTS
	private static final Class THIS_CLASS = RbsConfigurationIpHelperImpl.class;

	private static final AbstractLogger logger = LoggingService
			.getLogger(THIS_CLASS.getName());

	protected
	void init(
			final GenericMaoContext aGenericMaoContext,
			final RbsConfigurationMao aRbsConfiguration,
			final RbsConfigurationContext aRbsConfigurationContext) {

		super.init(aGenericMaoContext, aRbsConfiguration, aRbsConfigurationContext);
		// Taken after super.init has been given the context; until init runs this field is null
		// and getOamIpAddress cannot be used.
		aMoRepository = this.genericMaoContext.getMoRepositoryWrapper();
	}


	public static String calculateSubnetString(final String inIpAddress,
			final String inSubnetMask) {
		logger.traceEnter(
					THIS_CLASS,
					new StringBuffer().append("calculateSubnetString() ").
								append(inIpAddress).append(" ")
							.append(inSubnetMask).toString());
		// Leaves the parsing and masking to calculateSubnet and only converts the resulting holder
		// to text.
		IpV4AddressHolder subnet =
					calculateSubnet(inIpAddress, inSubnetMask);
		logger.traceReturn(
			THIS_CLASS,
			new StringBuffer().append("calculateSubnetString()").
						append(" subnet:").append(subnet.toString()).toString());
		return subnet.toString();
	}

	public static IpV4AddressHolder calculateSubnet(final String inIpAddress,
			final String inSubnetMask) {
		logger.traceEnter(
		        			THIS_CLASS,
		        			new StringBuffer().append("calculateSubnet() ").append(inIpAddress).append(" ")
		        			.append(inSubnetMask).toString());
		IpV4AddressHolder ipAddr = new IpV4AddressHolder(inIpAddress);
		IpV4AddressHolder mask = new IpV4AddressHolder(inSubnetMask);
		// The subnet is the IpV4AddressHolder.bitwiseAnd of the two holders, each built by parsing
		// its string in the holder constructor.
		IpV4AddressHolder subnet = IpV4AddressHolder.bitwiseAnd(ipAddr, mask);
		logger.traceReturn(
	    		THIS_CLASS, 
	    		new StringBuffer().
	    					append("calculateSubnet()").
	    					append(" subnet:").append(subnet.toString())
	    					.toString());
		return subnet;
	}

	public static Integer 
			calculateNetworkPrefixLength(final String subnetworkMask)
			throws IOException {
		Integer networkPrefixLength;
		logger.traceEnter(THIS_CLASS, "calculateNetworkPrefixLength()");

		try {
			String networkPrefixBinary = "";
			// The three period positions split the mask into four fields; if a period is missing,
			// indexOf returns -1 and the substring calls below throw
			// StringIndexOutOfBoundsException, which the catch turns into an IOException.
			int firstPeriod = subnetworkMask.indexOf('.');
			int secondPeriod = subnetworkMask.indexOf('.', firstPeriod + 1);
			int thirdPeriod = subnetworkMask.indexOf('.', secondPeriod + 1);
			int snFieldA = Integer.parseInt(subnetworkMask.substring(0, firstPeriod));
			int snFieldB = Integer.parseInt(subnetworkMask.substring(firstPeriod + 1, secondPeriod));
			int snFieldC = Integer.parseInt(subnetworkMask.substring(secondPeriod + 1, thirdPeriod));
			int snFieldD = Integer.parseInt(subnetworkMask.substring(thirdPeriod + 1));

			networkPrefixBinary = new StringBuffer().
											append(Integer.toBinaryString(snFieldA)).
											append(Integer.toBinaryString(snFieldB)).
											append(Integer.toBinaryString(snFieldC)).
											append(Integer.toBinaryString(snFieldD)).toString();

			int lastOne = networkPrefixBinary.lastIndexOf('1');
			int firstZero = networkPrefixBinary.indexOf('0');

			// Reject masks where a one follows a zero, for example 1.0.0.1
			if (firstZero != -1 && firstZero < lastOne) {
				throw new IOException(new StringBuffer().append("SubnetworkMask ")
										.append(subnetworkMask).append(" is not a valid mask").toString());
			}
			networkPrefixLength = new Integer(networkPrefixBinary.lastIndexOf('1') + 1);
		} catch (final StringIndexOutOfBoundsException sioobe) {
			throw new IOException("Provided SubnetMask is not of correct type");
		}
		logger.traceReturn(THIS_CLASS, new StringBuffer().
											append("calculateNetworkPrefixLength()").
											append(" result: ").append(networkPrefixLength).toString());
		return networkPrefixLength;
	}

	public
	String getOamIpAddress(final Coordinator coordinator)
			throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getOamIpAddress()");
		String exceptionInfo = "";
		String result = "";

		// The Ip MO sits at a fixed LDN, and both of its addresses are read through the caller's
		// transaction coordinator.
		IpMo ipMo = (IpMo) aMoRepository
				.lookup("ManagedElement=1,IpOam=1,Ip=1");
		String ipv6NodeIpAddress = ipMo.getNodeIpv6Address(coordinator);

		// A non-empty IPv6 node address takes precedence; the IPv4 node address is read only when
		// the IPv6 one is absent or empty.
		if (RbsConfigurationHelper.existsAndNotEmpty(ipv6NodeIpAddress)) {
			exceptionInfo = new StringBuffer().
								append(exceptionInfo).
								append("nodeInterfaceName: ").
								append(ipMo).
								append("with").append(ipv6NodeIpAddress).toString();
			result = ipv6NodeIpAddress;
		} else {
			String ipv4NodeIpAddress = ipMo.getNodeIpAddress(coordinator);

			if (RbsConfigurationHelper.existsAndNotEmpty(ipv4NodeIpAddress)) {
				exceptionInfo = new StringBuffer().
									append(exceptionInfo).
									append("nodeInterfaceName: ").
									append(ipMo).
									append("with").append(ipv4NodeIpAddress).toString();
				result = ipv4NodeIpAddress;
			}
		}
		// When neither address is set, result is still the empty string, and the method fails with
		// RbsConfigurationFailedException instead of returning it.
		if (result == null || "".equals(result)) {
			throw new RbsConfigurationFailedException(new StringBuffer().
								append("Unable to find O&M Ip Address!").
								append(" ").
								append(exceptionInfo).toString());
		}
		return result;

	}

	public
	String getHelperName() {
		return this.getClass().getName();
	}


  public static String calculateSubnetMaskFromNetworkPrefix(final int networkPrefix) {
	  int shiftby = 0x80000000;
	  for (int i = networkPrefix - 1; i > 0; i--) {
		shiftby = (shiftby >> 1);
	}
	  // Each octet is taken from the top down by shifting and masking with 255, which also strips
	  // the sign-extended bits.
	  String mask =
		new StringBuffer().append(Integer.toString((shiftby >> 24) & 255)).append(".")
									.append(Integer.toString((shiftby >> 16) & 255)).append(".")
									.append(Integer.toString((shiftby >> 8) & 255)).append(".")
									.append(Integer.toString(shiftby & 255)).toString();
	  return mask;
  }

	public static boolean isIpv4Address(final String address) {
		int dotIndex = -1;
		int colonIndex = -1;
		if (address != null) {
			dotIndex = address.indexOf(".");
			colonIndex = address.indexOf(":");
		}
		return dotIndex > -1 && colonIndex == -1;
	}
	}
