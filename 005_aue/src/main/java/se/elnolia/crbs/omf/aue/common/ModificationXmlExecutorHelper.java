package se.elnolia.crbs.omf.aue.common;

import java.util.List;

import se.elnolia.cello.aueframework.common.AueContext;

/**
 * Contract for the object that ModificationXmlExecutor delegates to; the implementation is chosen
 * by class name at run time.
 */
public interface ModificationXmlExecutorHelper {

	/**
	 * Returns the from revision of the modification XML
	 * 
	 * @return the fromRevision of the modification XML
	 */
	public String getFromRevision();

	/**
	 * Returns the to revision of the modification XML
	 * 
	 * @return the toRevision of the modification XML
	 */
	public String getToRevision();

	/*
	 * Parses the modification XML file, and for each MO, calls the registered callback.
	 * 
	 * @param anAueContext Data store for AUE. Preferably not used here
	 * @throws CrbsAueException
	 */
	public void parseModificationXmlFile(AueContext anAueContext) throws CrbsAueException;

	/**
	 * Called with the conversion actions collected for an MO.
	 * 
	 * @param moName
	 * @param conversionActionList
	 * @throws CrbsAueException
	 */
	public void moConversionActionsCollected(String moName, List conversionActionList) throws CrbsAueException;
}
