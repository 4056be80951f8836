/*
 * Holds the product number and revision of the running LMC as split out by RunningLmcParser, plus
 * a flag that parse sets when the XML could not be read.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

public class RunningLmcInfoHolder
{
	private String cxcNumber         = "";
	private String cxcRevision       = "";
	/**
	 * Starts false; nothing clears it once set.
	 */
	private boolean runningLmcInfoCorrupt;
		
	public RunningLmcInfoHolder()
	{
	}
	
	public String getProductNumber()
	{
		return cxcNumber;
	}
	
	public void setProductNumber(String theCxcNumber)
	{
		cxcNumber = theCxcNumber;
	}
	
	public String getProductRevision()
	{
		return cxcRevision;
	}
	
	public void setProductRevision(String theCxcRevision)
	{
		cxcRevision = theCxcRevision;
	}
	
	public void setRunningLmcInfoCorrupt()
	{
        runningLmcInfoCorrupt = true;
	}
	
	public boolean isRunningLmcInfoCorrupt()
	{
        return runningLmcInfoCorrupt;
	}
}
