package se.elnolia.crbs.cat.pmcommon;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import se.elnolia.crbs.cat.pmapplication.PmApplicationController;

/**
 * Queue templates to support: <li>JobQueue
 * 
 */
public class PmQueues {
	/**
	 * A queue of PmApplicationController.Job objects.<br>
	 * Usage: PmQueues.JobQueue
	 */
	public static class JobQueue {
		/**
		 * This is a FIFO queue: push adds at the tail, and peek and pop read from the head.
		 */
		private final LinkedList m_list = new LinkedList();

		/**
		 * Adds one PmApplicationController.Job to the tail of the queue.
		 * 
		 * @param value
		 *            PmApplicationController.Job to be added
		 */
		public void push(PmApplicationController.Job value) {
			PmApplicationController.Job item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmApplicationController.Job at the head of the queue, without removing
		 * it.
		 * 
		 * @return the PmApplicationController.Job at the head of the queue
		 * @throws NoSuchElementException
		 *             - if the queue is empty.
		 */
		public PmApplicationController.Job peek() throws NoSuchElementException {
			// getFirst throws NoSuchElementException on an empty queue instead of returning null,
			// so check size() first.
			PmApplicationController.Job item = (se.elnolia.crbs.cat.pmapplication.PmApplicationController.Job) m_list
					.getFirst();
			return item;
		}

		/**
		 * Returns the PmApplicationController.Job at the head of the queue, and removes it
		 * from the queue.
		 * 
		 * @return the PmApplicationController.Job at the head of the queue
		 * @throws NoSuchElementException
		 *             - if the queue is empty.
		 */
		public PmApplicationController.Job pop() throws NoSuchElementException {
			// removeFirst throws on an empty queue; jobs come out in the order they were pushed.
			PmApplicationController.Job item = (se.elnolia.crbs.cat.pmapplication.PmApplicationController.Job) m_list
					.removeFirst();
			return item;
		}

		/**
		 * Removes all the PmApplicationController.Job elements from the queue.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the queue.
		 * 
		 * @return the number of PmApplicationController.Job objects
		 */
		public int size() {
			return m_list.size();
		}
	}
}
