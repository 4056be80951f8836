package se.elnolia.crbs.cat.mao.rbsconfiguration.siteequipment.datastructure;

/* DataStructure for Ret element. Contains reference to RetProfile element */
public class RetData
{
	public final transient RetProfileData retProfile;

	public final transient int electricalAntennaTilt;

	/**
	 * The tilt is not checked against the profile's minTilt and maxTilt.
	 */
	public RetData(final RetProfileData retProfileIn, final int electricalAntennaTiltIn)
	{
		retProfile = retProfileIn;
		electricalAntennaTilt = electricalAntennaTiltIn;
	}

}
