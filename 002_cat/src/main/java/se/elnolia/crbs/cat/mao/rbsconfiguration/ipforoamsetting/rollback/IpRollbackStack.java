/*
 * Declares a register of rollback items: four push methods record create, set, action or delete
 * items for an LDN, and the remaining methods pop, replay, clear or test the recorded items.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import se.elnolia.cello.moframework.AttrList;

public interface IpRollbackStack {

  public void pushCreate(String ldn, AttrList attributeList);

  public void pushSet(String ldn, String[] attributeNames, Object[] attributeValues);

  public void pushAction(String ldn, String actionName, String[] attributeNames, Object[] attributeValues);

  public void pushDelete(String ldn);

  public void doRollback();

  public AbstractIpRollbackStackItem popNextRollbackItem();

  public void clearStack();

  public boolean isEmpty();

}
