/*
 * Models one load module entry of a software compatibility list: its product number, revision,
 * production date, a pre-installed flag and the SwListItemHolder items added to it. The product
 * number is normalized on the way in. Both the items and, through compareTo, whole holders are
 * handed out in sorted order, and SwCompatibilityListHolder collects, sorts and searches these
 * holders.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;

public class LmcListHolder implements Comparable
{
	private String productNumber         = "";
	private String productRevision       = "";
	private String productionDate        = "";
	private boolean preInstalled         = false;

	/**
	 * Raw item list kept in insertion order; it is exposed only through getSwListItems, as a
	 * freshly sorted array.
	 */
	private final List swListItemsList = new ArrayList();

	public LmcListHolder()
	{
	}

	/**
	 * Sets every item's matching criteria back to -1 so that a new matching pass starts from the
	 * same state.
	 */
	public void resetMatchingCriteria()
	{
		// Reset matching criteria for all SW list items
		for(int i=0; i<swListItemsList.size(); i++)
		{
			SwListItemHolder swListItemHolder = (SwListItemHolder)swListItemsList.get(i);
			swListItemHolder.setMatchingCriteria(-1);
		}
	}

	public String getProductNumber()
	{
		return productNumber;
	}

	public void setProductNumber(String inputProductNumber)
	{
		// Stored as returned by ProductNumberHelper.convertProductNumber, so getProductNumber and
		// compareTo see the converted form.
		productNumber = ProductNumberHelper.convertProductNumber(inputProductNumber);
	}

	public String getProductRevision()
	{
		return productRevision;
	}

	public void setProductRevision(String inputProductRevision)
	{
		productRevision = inputProductRevision;
	}

	public String getProductionDate()
	{
		return productionDate;
	}

	public void setProductionDate(String inputProductionDate)
	{
		productionDate = inputProductionDate;
	}

	public boolean isPreInstalled()
	{
		return preInstalled;
	}

	public void setPreInstalled(boolean lmPreInstalled)
	{
		preInstalled = lmPreInstalled;
	}

	public SwListItemHolder[] getSwListItems()
	{	
		// Sorting the new array by the items' natural order leaves the stored list untouched, and
		// each call sorts again.
		SwListItemHolder[] swListItemHolders = new SwListItemHolder[swListItemsList.size()];
		swListItemsList.toArray(swListItemHolders);
		Arrays.sort(swListItemHolders);	
		return swListItemHolders;
	}

	public void addSwListItem(SwListItemHolder swListItem)
	{
		swListItemsList.add(swListItem);
	}

	public int compareTo(Object otherObj)
	{
		int result = 0;
		
		if(otherObj instanceof LmcListHolder)
		{
			LmcListHolder otherLmcListHolder = (LmcListHolder)otherObj;
			
			// Pre-installed holders sort ahead of the others. Among the rest, product number
			// decides and revision breaks ties, both by plain String comparison, e.g. number A rev
			// R2 comes before A rev R3, which comes before B. Objects of any other type compare as
			// equal (0).
			if(otherLmcListHolder.isPreInstalled())
			{
				result = 1;
			}
			else if(this.preInstalled)
			{
				result = -1;
			}
			else if(productNumber.equals(otherLmcListHolder.getProductNumber())) // both LM's product number equal
			{
			    result = productRevision.compareTo(otherLmcListHolder.getProductRevision());
			}
			else // both LM's product number are different
			{
			    result = productNumber.compareTo(otherLmcListHolder.getProductNumber());
			}
		}
		
		return result;
	}

	public String toString()
	{
		StringBuffer contents = new StringBuffer(1000);

		contents.append("LM product number: \"").append(productNumber).append("\"\n");
		contents.append("LM product revision: \"").append(productRevision).append("\"\n");
		contents.append("LM preinstalled: \"").append(preInstalled).append("\"\n");
		
		// Items appear in sorted order, separated by newlines with none after the last; the
		// production date is not printed.
		SwListItemHolder[] swListItemHolders = getSwListItems();
        for(int i=0; i<swListItemHolders.length; i++)
        {
            contents.append(swListItemHolders[i].toString());
            if(i<swListItemHolders.length-1)
            {
                contents.append('\n');
            }
        }
		
		return contents.toString();
	}
}
