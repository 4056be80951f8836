package se.elnolia.crbs.cat.mao.systemconstants;

import se.elnolia.cello.moframework.IllegalArgumentTypeException;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

/**
 * Access to the SystemConstants MO, whose FRO actions write and reset individual System Constants
 * by name.
 */
public interface SystemConstantsMao extends GenericManagedObject
{
	/**
	 * Mo Type Name
	 */
	public static final String TYPE_NAME = "SystemConstants";

	/**
	 * Calls FRO resetSystConst Action ,
	 * Resets a System Constant.
	 * 
	 * @param name name Of System Constant
	 * @param coordinator transaction coordinator
	 * @throws MoAccessException exception attempting to access MO
	 */
	public void actionResetSystConst(String name, Coordinator coordinator) throws MoAccessException;

	/**
	 * Calls FRO writeSystConst Action , 
	 * Sets a System Constant 
	 * 
	 * @param name name Of System Constant
	 * @param value value Of System Constant
	 * @param coordinator transaction coordinator, or null to write in a transaction of its own
	 * @throws MoAccessException exception attempting to access MO
	 * @throws IllegalArgumentTypeException illegal argument exception
	 */
	public void actionWriteSystConst(String name, String value, Coordinator coordinator)
			throws MoAccessException, IllegalArgumentTypeException;
}
