/*
 * Keeps one shared list of rollback items and replays them newest first. Each push method wraps
 * its arguments in the matching item class and appends it to the list. doRollback then keeps
 * taking the last item and calling that item's own doRollback, so the most recently registered
 * operation is undone first. The items hold the operation to perform in rollback, so a caller
 * pushes that operation, not the one it just performed.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback;

import java.util.LinkedList;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * <P>
 * This class implements a stack to register and reverse RBS configuration operations. The
 * operations are rolled back in reverse order. Whenever a new configuration primitive takes place
 * the opposite must be added to the stack.
 */
public class IpRollbackStackImpl implements IpRollbackStack {

  private static final Class THIS_CLASS = IpRollbackStackImpl.class;

  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

  /**
   * Items are appended at the tail and removed from the tail, so the list acts as a stack;
   * toString walks it from oldest to newest.
   */
  private final LinkedList theRollbackStack;

  private static IpRollbackStackImpl instance;

  private IpRollbackStackImpl() {
    logger.traceEnter(THIS_CLASS, "IpRollbackStackImpl()");
    theRollbackStack = new LinkedList();
    logger.traceReturn(THIS_CLASS, "IpRollbackStackImpl()");
  }

  /**
   * Builds the instance on the first call and returns that same instance afterwards, so every
   * caller shares one stack until clearStack empties it.
   */
  public static IpRollbackStack getInstance() {
    if (instance == null) {
      instance = new IpRollbackStackImpl();
    }
    return instance;
  }

  @Override
  public void pushCreate(final String ldn, final AttrList attributeList) {
    theRollbackStack.add(new CreateIpRollbackStackItem(ldn, attributeList));
  }

  @Override
  public void pushSet(final String ldn, final String[] attributeNames,
      final Object[] attributeValues) {
    theRollbackStack.add(new SetIpRollbackStackItem(ldn, attributeNames, attributeValues));
  }

  @Override
  public void pushAction(final String ldn, final String actionName, final String[] attributeNames,
      final Object[] attributeValues) {
    theRollbackStack.add(new ActionIpRollbackStackItem(ldn, actionName, attributeNames, attributeValues));
  }

  @Override
  public void pushDelete(final String ldn) {
    theRollbackStack.add(new DeleteIpRollbackStackItem(ldn));

  }

  @Override
  public void doRollback() {
    logger.traceEnter(THIS_CLASS, "doRollback()");

    if (!isEmpty()) {
      // Each item is popped before it runs, so a failed item is dropped and its failure only
      // logged, and the loop goes on to the next item; the stack is empty afterwards. After
      // pushCreate for A and then pushSet for B, B's item runs first and A's runs second.
      while (!isEmpty()) {
        final AbstractIpRollbackStackItem item = popNextRollbackItem();
        final boolean rollbackSuccess = item.doRollback();
        if (!rollbackSuccess) {
          logger.traceError(THIS_CLASS, new StringBuffer().append("Rollback failed for ").append(item.toString()).toString());
        }
      }
    } else {
      logger.traceDebug(THIS_CLASS, "The rollback stack is empty and the rollback could not be performed.");
    }

    logger.traceReturn(THIS_CLASS, "doRollback()");
  }

  @Override
  public AbstractIpRollbackStackItem popNextRollbackItem() {
    // Returns null on an empty stack instead of letting removeLast throw.
    if (isEmpty()) {
      return null;
    }
    return (AbstractIpRollbackStackItem) theRollbackStack.removeLast();
  }

  @Override
  public void clearStack() {
    theRollbackStack.clear();
  }

  @Override
  public boolean isEmpty() {
    return theRollbackStack.isEmpty();
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append("The IpRollbackStack contains elements:\n");
    for (int i = 0; i < theRollbackStack.size(); i++) {
      final AbstractIpRollbackStackItem item = (AbstractIpRollbackStackItem) theRollbackStack.get(i);
      sb.append(new StringBuffer().append(item.toString()).append("\n").toString());
    }
    return sb.toString();
  }
}
