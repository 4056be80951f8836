/*
 * Collects the LmcListHolder entries of a software compatibility list and answers questions about
 * them: whether the list is usable, which entry is pre-installed, and which entry matches the
 * running software. Entries are kept in insertion order, but every lookup goes through
 * getLmcListHolders, which returns them sorted, so searches find the first match in that order.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.elnolia.crbs.cat.mao.auxpluginunit.SwMatchingException;
import se.elnolia.crbs.common.StringHelper;

public class SwCompatibilityListHolder
{
    private boolean compatibilityListIsCorrect = true;
    
	private final List         lmcListHolderList = new ArrayList();
	
	public SwCompatibilityListHolder()
	{	    
	}
	
	public void setCompatibilityListCorrupt()
	{
	    compatibilityListIsCorrect = false;
	}
	
	public boolean isCompatibilityListCorrect()
	{
		boolean compatibilityListGood = compatibilityListIsCorrect;
		
		// Check if the pre-installed is supported in the first place
		if(isPreInstalledSupported())
		{
			// When a pre-installed entry is present, the list also needs that entry to carry at
			// least one SW item; without one, only the corrupt flag counts.
			compatibilityListGood = compatibilityListGood && isCompatiblityListContainingListItems();
		}
		
		return compatibilityListGood;
	}
	
	public LmcListHolder getRunningSw(final String runningLmcInfoXml) throws SwMatchingException
	{
		final RunningLmcParser runningLmcParser = new RunningLmcParser();
		// If the XML cannot be parsed, RunningLmcParser catches the error and the number and
		// revision stay empty strings, which are then compared like any other value.
		runningLmcParser.parse(runningLmcInfoXml);
		final String productNumber   = runningLmcParser.getRunningLmcInfoHolder().getProductNumber();
		final String productRevision = runningLmcParser.getRunningLmcInfoHolder().getProductRevision();
		LmcListHolder runningSw = null;
		
		final LmcListHolder[] lmcListHolders = getLmcListHolders();
		for(int i=0; i<lmcListHolders.length; i++)
		{
			// Both number and revision must match, ignoring case. The first hit in sorted order
			// wins, and no hit throws SwMatchingException quoting the XML.
			if(lmcListHolders[i].getProductNumber().equalsIgnoreCase(productNumber) && lmcListHolders[i].getProductRevision().equalsIgnoreCase(productRevision))
			{				
				runningSw = lmcListHolders[i];
				break;
			}//if
		}//for
		
		if(runningSw == null)
		{
			throw new SwMatchingException("No LMC found in compatibility list matching the running LMC info tag: " + StringHelper.doubleQuote(runningLmcInfoXml));
		}//if
		
		return runningSw;
	}
	
	public LmcListHolder getPreInstalledSw()
	{
		// Stays null when no entry is pre-installed; otherwise the first pre-installed entry in
		// sorted order is returned.
		LmcListHolder preInstalledSw = null;
		
		final LmcListHolder[] lmcListHolders = getLmcListHolders();
		for(int i=0; i<lmcListHolders.length; i++)
		{
			if(lmcListHolders[i].isPreInstalled())
			{
				preInstalledSw = lmcListHolders[i];
				break;
			}
		}//for
		
		return preInstalledSw;
	}
	
	public boolean isPreInstalledSupported()
	{
		boolean preInstalledSupported = false;
		
		final LmcListHolder[] lmcListHolders = getLmcListHolders();
		for(int i=0; i<lmcListHolders.length; i++)
		{
			if(lmcListHolders[i].isPreInstalled())
			{
				preInstalledSupported = true;
				break;
			}
		}//for
		
		return preInstalledSupported;
	}
 	
	public boolean isCompatiblityListContainingListItems()
	{
		final LmcListHolder preInstalledLmcList = getPreInstalledSw();
		
		// False both when no entry is pre-installed and when the pre-installed entry has no SW
		// items.
		if (preInstalledLmcList == null) {
			// No preinstalled list item
			return false;
		} else {
			return (preInstalledLmcList.getSwListItems().length > 0);
		}
	}
	
	public LmcListHolder[] getLmcListHolders()
    {
		// Each call builds a new array and sorts it with LmcListHolder.compareTo; the stored list
		// keeps insertion order.
		final LmcListHolder[] lmcListHolders = new LmcListHolder[lmcListHolderList.size()];
		lmcListHolderList.toArray(lmcListHolders);
		Arrays.sort(lmcListHolders);
        return lmcListHolders;
    }
    
	public void addLmcListHolder(LmcListHolder lmcListHolder)
    {
        lmcListHolderList.add(lmcListHolder);
    }
	
	public void resetMatchingCriteria()
	{
		// Reset matching criteria for all LM's
		for(int i=0; i<lmcListHolderList.size(); i++)
		{
			LmcListHolder lmcListHolder = (LmcListHolder)lmcListHolderList.get(i);
			lmcListHolder.resetMatchingCriteria();
		}
	}
	
    public String toString()
    {
        final StringBuffer contents = new StringBuffer(5000);
   
        // Unlike the lookups, printing walks the list in insertion order, with entries separated
        // by newlines and none after the last.
        for(int i=0; i<lmcListHolderList.size(); i++)
        {
            LmcListHolder lmcListHolder = (LmcListHolder)lmcListHolderList.get(i);
            contents.append(lmcListHolder.toString());
            if(i<lmcListHolderList.size()-1)
            {
                contents.append('\n');
            }
        }
        
        return contents.toString();
    }
}
