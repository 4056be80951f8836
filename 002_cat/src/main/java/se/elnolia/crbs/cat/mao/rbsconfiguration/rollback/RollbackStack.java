package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import se.elnolia.cello.transaction.Coordinator;

/**
 * Interface for functions used send toward Rollbackstack.
 */
public interface RollbackStack {
	
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a CREATE command is a DELETE command.
	 * 
	 * @param ldn                
	 *            The LDN for the created MO.
	 * @param attributeNames     
	 *            The attribute names for the create command.
	 * @param attributeValues    
	 *            The attribute values for the create command.
	 * @param coordinator        
	 *            The current coordinator.
	 */
	public void pushCreate(String ldn, String[] attributeNames, Object[] attributeValues, Coordinator coordinator);
	
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a SET is basically another set.
	 * 
	 * @param ldn                
	 *            The LDN for the MO.
	 * @param attributeNames     
	 *            The attribute names for the set command.
	 * @param attributeValues    
	 *            The attribute values for the set command.
	 * @param coordinator        
	 *            The current coordinator.
	 */
	public void pushSet(String ldn, String[] attributeNames, Object[] attributeValues, Coordinator coordinator);
	
	
	/**
	 * Creates and pushes a rollback command onto the stack.
	 * 
	 * @param ldn                
	 *            The LDN for the MO.
	 * @param actionName         
	 *            The action name.
	 * @param attributeNames     
	 *            The attribute names for the action command.
	 * @param attributeValues    
	 *            The attribute values for the action.
	 * @param coordinator        
	 *            The current coordinator.
	 */
	public void pushAction(String ldn, String actionName, String[] attributeNames, Object[] attributeValues, Coordinator coordinator);
	
	
	/**
	 * Creates and pushes a rollback command onto the stack, telling that the
	 * command reversing a DELETE command is a CREATE command.
	 * 
	 * @param ldn                
	 *            The LDN for the deleted MO.
	 * @param coordinator        
	 *            The current coordinator.
	 */
	public void pushDelete(String ldn, Coordinator coordinator);
	
	
	
	/**
	 * Pop the next element on the stack.
	 * 
	 * @param coordinator        
	 *            The current coordinator.
	 * 
	 * @return The next rollback item, or NULL if stack is empty.
	 */
	public AbstractRollbackStackItem popNextRollbackItem(Coordinator coordinator);
	
	/**
	 * Clear the rollback stack from it's current content.
	 */
	public void clearStack();
	
	/**
	 * @return TRUE if the stack is empty, else FALSE.
	 */
	public boolean isEmpty();
		
} // RollbackStack
