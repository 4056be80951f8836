/*
 * Holds one RetProfile element as thirteen public final int fields, copied one to one from the
 * constructor arguments, so an instance cannot change once built.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/* Container for RetProfile Element */
public class RetProfileData
{
	public final transient int antennaType;

	public final transient int retType;

	public final transient int minTilt;

	public final transient int maxTilt;

	public final transient int retParam1;

	public final transient int retParam2;

	public final transient int retParam3;

	public final transient int retParam4;

	public final transient int retParam5;

	public final transient int retParam6;

	public final transient int retParam7;

	public final transient int retParam8;

	public final transient int checkSum;

	/**
	 * Constructor for the RetProfile element
	 **/
	public RetProfileData(final int antennaTypeIn,
	                      final int retTypeIn,
	                      final int minTiltIn,
	                      final int maxTiltIn,
	                      final int retParam1In,
	                      final int retParam2In,
	                      final int retParam3In,
	                      final int retParam4In,
	                      final int retParam5In,
	                      final int retParam6In,
	                      final int retParam7In,
	                      final int retParam8In,
	                      final int checkSumIn)
	{
		// Every argument is an int, so a swapped pair in a call still compiles; callers must pass
		// values in the exact parameter order. Nothing here checks that minTilt is at most maxTilt
		// or recomputes checkSum, so both are stored exactly as given.
		antennaType = antennaTypeIn;
		retType = retTypeIn;
		minTilt = minTiltIn;
		maxTilt = maxTiltIn;
		retParam1 = retParam1In;
		retParam2 = retParam2In;
		retParam3 = retParam3In;
		retParam4 = retParam4In;
		retParam5 = retParam5In;
		retParam6 = retParam6In;
		retParam7 = retParam7In;
		retParam8 = retParam8In;
		checkSum = checkSumIn;

	}
}
