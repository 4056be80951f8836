package se.elnolia.crbs.cat.pmcommon;

import java.util.ArrayList;

import se.elnolia.crbs.cat.pmpms.PmMeasuredDataI;

/**
 * List templates to support: <li>MeasuredDataList <li>ActivateCountersList <li>
 * CounterCollectList <li>StringList <li>PmClassCounterList.<br>
 * Usage: PmLists.MeasuredDataList.
 * 
 */
public class PmLists {
	/**
	 * A list of measured data values. <br>
	 * Usage: PmLists.MeasuredDataList
	 */
	public static class MeasuredDataList {
		/**
		 * This is a raw list, so the typed add and set methods are the only guard on element type.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmMeasuredDataI to the tail of the list.
		 * 
		 * @param value
		 *            PmMeasuredDataI to be added
		 */
		public void add(PmMeasuredDataI value) {
			PmMeasuredDataI item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmMeasuredDataI at the specified position.
		 * 
		 * @param idx
		 *            index of the PmMeasuredDataI to be returned
		 * @return the PmMeasuredDataI at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public PmMeasuredDataI get(int idx) throws IndexOutOfBoundsException {
			// The cast cannot fail while every insertion goes through the typed methods.
			PmMeasuredDataI item = (se.elnolia.crbs.cat.pmpms.PmMeasuredDataI) m_list
					.get(idx);
			return item;
		}

		/**
		 * Replaces the PmMeasuredDataI at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmMeasuredDataI to be replaced
		 * @param value
		 *            PmMeasuredDataI to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx, PmMeasuredDataI value) throws IndexOutOfBoundsException {
			PmMeasuredDataI item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the element at the position idx.
		 * 
		 * @param idx
		 *            index of the PmMeasuredDataI object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all of the elements in the list in proper sequence.
		 * 
		 * @return array containing all the PmMeasuredDataI objects
		 */
		public PmMeasuredDataI[] toArray() {
			// The array is presized to size(), so toArray fills and returns it without allocating
			// a second array. An empty list gives a zero-length array.
			return (se.elnolia.crbs.cat.pmpms.PmMeasuredDataI[]) m_list
					.toArray(new PmMeasuredDataI[m_list.size()]);
		}

		/**
		 * Removes all of the elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmMeasuredDataI objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of String objects.<br>
	 * Usage: PmLists.StringList
	 */
	public static class StringList {
		/**
		 * Raw storage; only this class's typed methods keep every element a String. Null values
		 * are accepted.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one String to the tail of the list.
		 * 
		 * @param value
		 *            String to be added
		 */
		public void add(String value) {
			String item = value;
			m_list.add(item);
		}

		/**
		 * Returns the String at the specified position.
		 * 
		 * @param idx
		 *            index of the String to be returned
		 * @return the String at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public String get(int idx) throws IndexOutOfBoundsException {
			// The cast holds because add and set accept only String.
			String item = (java.lang.String) m_list.get(idx);
			return item;
		}

		/**
		 * Replaces the String at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the String to be replaced
		 * @param value
		 *            String to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx, String value) throws IndexOutOfBoundsException {
			String item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the String at the position idx.
		 * 
		 * @param idx
		 *            index of the String object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all of the elements in the list in proper sequence.
		 * 
		 * @return array containing all the String objects
		 */
		public String[] toArray() {
			// The array is presized to the list size, so an empty list yields an empty array, not
			// null.
			return (java.lang.String[]) m_list.toArray(new String[m_list.size()]);
		}

		/**
		 * Removes all of the elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of String objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of PmcciInstantCounterCollectItem objects.<br>
	 * Usage: PmLists.InstantCounterCollectList
	 */
	public static class InstantCounterCollectList {
		/**
		 * Raw storage; the typed add and set methods keep every element a
		 * PmcciInstantCounterCollectItem.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmcciInstantCounterCollectItem to the tail of the list.
		 * 
		 * @param value
		 *            PmcciInstantCounterCollectItem to be added
		 */
		public void add(se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem value) {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmcciInstantCounterCollectItem at the specified position.
		 * 
		 * @param idx
		 *            index of the PmcciInstantCounterCollectItem to be returned
		 * @return the PmcciInstantCounterCollectItem at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem get(
				int idx) throws IndexOutOfBoundsException {
			// The cast is safe only while no untyped insertion path exists.
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem item = (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem) m_list
					.get(idx);
			return item;
		}

		/**
		 * Replaces the PmcciInstantCounterCollectItem at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmcciInstantCounterCollectItem to be replaced
		 * @param value
		 *            PmcciInstantCounterCollectItem to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx,
				se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem value)
				throws IndexOutOfBoundsException {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the elements at the position idx.
		 * 
		 * @param idx
		 *            index of the PmcciInstantCounterCollectItem object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all the PmcciInstantCounterCollectItem elements in proper sequence.
		 * 
		 * @return array containing all the PmcciInstantCounterCollectItem objects
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem[] toArray() {
			// The array is presized so its runtime type matches the cast; an empty list gives an
			// empty array.
			return (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem[]) m_list
					.toArray(new se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciInstantCounterCollectItem[m_list
							.size()]);
		}

		/**
		 * Removes all the PmcciInstantCounterCollectItem elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmcciInstantCounterCollectItem objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of PmcciActivateCounterItem objects.<br>
	 * Usage: PmLists.ActivateCountersList
	 */
	public static class ActivateCountersList {
		/**
		 * Raw storage; the typed methods keep every element a PmcciActivateCounterItem.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmcciActivateCounterItem to the tail of the list.
		 * 
		 * @param value
		 *            PmcciActivateCounterItem to be added
		 */
		public void add(se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem value) {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmcciActivateCounterItem at the specified position.
		 * 
		 * @param idx
		 *            index of the PmcciActivateCounterItem to be returned
		 * @return the PmcciActivateCounterItem at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem get(
				int idx) throws IndexOutOfBoundsException {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem item = (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem) m_list
					.get(idx);
			return item;
		}

		/**
		 * Replaces the PmcciActivateCounterItem at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmcciActivateCounterItem to be replaced
		 * @param value
		 *            PmcciActivateCounterItem to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx,
				se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem value)
				throws IndexOutOfBoundsException {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the elements at the position idx.
		 * 
		 * @param idx
		 *            index of the PmcciActivateCounterItem object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all the PmcciActivateCounterItem elements in proper sequence.
		 * 
		 * @return array containing all the PmcciActivateCounterItem objects
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem[] toArray() {
			// The presized array has the right component type for the cast; an empty list gives a
			// zero-length array.
			return (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem[]) m_list
					.toArray(new se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciActivateCounterItem[m_list
							.size()]);
		}

		/**
		 * Removes all the PmcciActivateCounterItem elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmcciActivateCounterItem objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of PmcciCounterCollectItem objects.<br>
	 * Usage: PmLists.CounterCollectList
	 */
	public static class CounterCollectList {
		/**
		 * Raw storage; the typed methods keep every element a PmcciCounterCollectItem.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmcciCounterCollectItem to the tail of the list.
		 * 
		 * @param value
		 *            PmcciCounterCollectItem to be added
		 */
		public void add(se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem value) {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmcciCounterCollectItem at the specified position.
		 * 
		 * @param idx
		 *            index of the PmcciCounterCollectItem to be returned
		 * @return the PmcciCounterCollectItem at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem get(
				int idx) throws IndexOutOfBoundsException {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem item = (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem) m_list
					.get(idx);
			return item;
		}

		/**
		 * Replaces the PmcciCounterCollectItem at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmcciCounterCollectItem to be replaced
		 * @param value
		 *            PmcciCounterCollectItem to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx,
				se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem value)
				throws IndexOutOfBoundsException {
			se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the elements at the position idx.
		 * 
		 * @param idx
		 *            index of the PmcciCounterCollectItem object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all the PmcciCounterCollectItem elements in proper sequence.
		 * 
		 * @return array containing all the PmcciCounterCollectItem objects
		 */
		public se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem[] toArray() {
			// The presized typed array makes the cast valid, including for an empty list.
			return (se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem[]) m_list
					.toArray(new se.elnolia.crbs.cat.pmproxy.signals.PmSignals.PmcciCounterCollectItem[m_list
							.size()]);
		}

		/**
		 * Removes all the PmcciCounterCollectItem elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmcciCounterCollectItem objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of PmClassCounter objects.<br>
	 * Usage: PmLists.PmClassCounterList
	 */
	public static class PmClassCounterList {
		/**
		 * Raw storage; the typed methods keep every element a PmClassCounter.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmClassCounter to the tail of the list.
		 * 
		 * @param value
		 *            PmClassCounter to be added
		 */
		public void add(PmClassCounter value) {
			PmClassCounter item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmClassCounter at the specified position.
		 * 
		 * @param idx
		 *            index of the PmClassCounter to be returned
		 * @return the PmClassCounter at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public PmClassCounter get(int idx) throws IndexOutOfBoundsException {
			PmClassCounter item = (PmClassCounter) m_list.get(idx);
			return item;
		}

		/**
		 * Replaces the PmClassCounter at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmClassCounter to be replaced
		 * @param value
		 *            PmClassCounter to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx, PmClassCounter value) throws IndexOutOfBoundsException {
			PmClassCounter item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the elements at the position idx.
		 * 
		 * @param idx
		 *            index of the PmClassCounter object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all the PmClassCounter elements in proper sequence.
		 * 
		 * @return array containing all the PmClassCounter objects
		 */
		public PmClassCounter[] toArray() {
			// The array is built with PmClassCounter component type, which is why this cast cannot
			// fail.
			return (se.elnolia.crbs.cat.pmcommon.PmClassCounter[]) m_list
					.toArray(new PmClassCounter[m_list.size()]);
		}

		/**
		 * Removes all the PmClassCounter elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmClassCounter objects
		 */
		public int size() {
			return m_list.size();
		}
	}

	/**
	 * A list of PmCounterRegistrationItem objects.<br>
	 * Usage: PmLists.PmCounterRegistrationItemList
	 */
	public static class PmCounterRegistrationItemList {
		/**
		 * Raw storage; the typed methods keep every element a PmCounterRegistrationItem.
		 */
		private final ArrayList m_list = new ArrayList();

		/**
		 * Adds one PmCounterRegistrationItem to the tail of the list.
		 * 
		 * @param value
		 *            PmCounterRegistrationItem to be added
		 */
		public void add(PmCounterRegistrationItem value) {
			PmCounterRegistrationItem item = value;
			m_list.add(item);
		}

		/**
		 * Returns the PmCounterRegistrationItem at the specified position.
		 * 
		 * @param idx
		 *            index of the PmCounterRegistrationItem to be returned
		 * @return the PmCounterRegistrationItem at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public PmCounterRegistrationItem get(int idx) throws IndexOutOfBoundsException {
			PmCounterRegistrationItem item = (PmCounterRegistrationItem) m_list.get(idx);
			return item;
		}

		/**
		 * Replaces the PmCounterRegistrationItem at the specified position in the list.
		 * 
		 * @param idx
		 *            index of the PmCounterRegistrationItem to be replaced
		 * @param value
		 *            PmCounterRegistrationItem to be stored at the specified index
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void set(int idx, PmCounterRegistrationItem value) throws IndexOutOfBoundsException {
			PmCounterRegistrationItem item = value;
			m_list.set(idx, item);
		}

		/**
		 * Removes the elements at the position idx.
		 * 
		 * @param idx
		 *            index of the PmCounterRegistrationItem object to be removed
		 * @exception IndexOutOfBoundsException
		 *                if idx is out of range(idx < 0 || idx >= size())
		 */
		public void remove(int idx) throws IndexOutOfBoundsException {
			m_list.remove(idx);
		}

		/**
		 * Returns an array containing all the PmCounterRegistrationItem elements in proper sequence.
		 * 
		 * @return array containing all the PmCounterRegistrationItem objects
		 */
		public PmCounterRegistrationItem[] toArray() {
			// The cast is valid because the target array is created with the element type and list
			// size.
			return (se.elnolia.crbs.cat.pmcommon.PmCounterRegistrationItem[]) m_list
					.toArray(new PmCounterRegistrationItem[m_list.size()]);
		}

		/**
		 * Removes all the PmCounterRegistrationItem elements from the list.
		 */
		public void clear() {
			m_list.clear();
		}

		/**
		 * Returns the number of elements in the list.
		 * 
		 * @return the number of PmCounterRegistrationItem objects
		 */
		public int size() {
			return m_list.size();
		}
	}
}
