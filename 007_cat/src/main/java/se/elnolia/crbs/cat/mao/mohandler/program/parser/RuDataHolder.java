/*
 * Holds the identity of one radio unit as read by RuDataXmlParser: LDN, product name, number,
 * revision and serial number, all starting as empty strings. The product number is normalized by
 * ProductNumberHelper when set.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;

public class RuDataHolder
{
	private String ldn           = "";
	private String productName   = "";
	private String productNumber = "";
	private String productRevision = "";
	private String serialNumber  = "";
	
	public RuDataHolder()
	{
	}
	
	/**
	 * True only when LDN, product name, number and revision are all non-empty; the serial number
	 * is not required. A null value does not equal "" and so counts as set.
	 */
	public boolean isRequiredDataInitialized()
	{
		return !("".equals(ldn) || 
				 "".equals(productName) || 
				 "".equals(productNumber) || 
				 "".equals(productRevision));
	}
	
	public String getLdn()
	{
		return ldn;
	}
	
	public void setLdn(String inputLdn)
	{
		ldn = inputLdn;
	}
	
	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String inputProductName)
	{
		productName = inputProductName;
	}

	public String getProductNumber()
	{
		return productNumber;
	}

	public void setProductNumber(String inputProductNumber)
	{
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

	public String getSerialNumber()
	{
		return serialNumber;
	}
	
	public void setSerialNumber(String inputSerialNumber)
	{
		serialNumber = inputSerialNumber;
	}
    
    /**
     * Builds four quoted lines for name, number, revision and serial number, with no newline after
     * the last; toString puts the LDN line in front of it.
     */
    public String getHwPidString()
    {
        StringBuffer contents = new StringBuffer(500);
        
        contents.append("Product name: \"").append(productName).append("\"\n");
        contents.append("Product number: \"").append(productNumber).append("\"\n");
        contents.append("Product revision: \"").append(productRevision).append("\"\n");
        contents.append("Serial number: \"").append(serialNumber).append('"');
        
        return contents.toString();
    }
	
	public String toString()
	{
		StringBuffer contents = new StringBuffer(500);
		
		contents.append("LDN: \"").append(ldn).append('\n');
		contents.append(getHwPidString());
		
		return contents.toString();
	}
}
