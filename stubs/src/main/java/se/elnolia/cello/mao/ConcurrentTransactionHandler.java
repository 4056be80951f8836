package se.elnolia.cello.mao;

/*
 * Stand-in of the node platform: ConcurrentTransactionHandler, lets several transactions change a
 * TransactionalList at once.
 */
public class ConcurrentTransactionHandler {
}
