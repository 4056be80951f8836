package se.elnolia.crbs.omf.mao.commonmo;

import java.util.Arrays;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.NoSuchFieldException;
import se.elnolia.cello.moframework.Struct;

/**
 * An implementation of {@link Struct struct}.
 * 
 */
public class StructImpl implements Struct {

	private String[] names;
	private Object[] values;

	public StructImpl() {
		this(new String[0], new Object[0]);
	}

	/**
	 * The arrays are held as given, not copied; names and values must be the same length, and
	 * index i in one pairs with index i in the other.
	 */
	public StructImpl(String[] elementNames, Object[] elementValues) {
		this.names = elementNames;
		this.values = elementValues;
	}

	/** 
	 * @see se.elnolia.cello.moframework.Struct#getNames()
	 */
	public String[] getNames() {	
		return names;
	}

	/**
	 * @see se.elnolia.cello.moframework.Struct#getValue(java.lang.String)
	 */
	public Object getValue(String name) throws NoSuchFieldException {
		return values[indexOf(name)];
	}

	/**
	 * @see se.elnolia.cello.moframework.Struct#getValues()
	 */
	public Object[] getValues() {	
		return values;
	}

	/**
	 * Returns the first match, so with duplicate names only the first element is reachable by
	 * name. A null entry in names makes equals throw before a match.
	 */
	private int indexOf(String name) throws NoSuchFieldException  {
		for ( int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * @see se.elnolia.cello.moframework.Struct#setValue(java.lang.String, java.lang.Object)
	 */
	public void setValue(String name, Object elementValue) throws NoSuchFieldException {
		values[indexOf(name)] = elementValue;
	}

	/**
	 * @see se.elnolia.cello.moframework.Struct#size()
	 */
	public int size() {
		return names.length;		
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Elements print as name=value joined by ':', e.g. names {a,b} and values {1,2} give
		// "[StructImpl with name-values: a=1:b=2]".
		String res = "[StructImpl with name-values: "; //$NON-NLS-1$
		for (int i=0; i<names.length; i++) {
			if (i > 0) {
				res = res + ":"; //$NON-NLS-1$
			}
			res = res + names[i] + "=" + values[i]; //$NON-NLS-1$
		}
		res = res + "]"; //$NON-NLS-1$
		return res;
	}

	/**
	 * Adds an element (a name-value) pair to this struct.
	 * 
	 * @param name The element name.
	 * @param value The new element.
	 */
	public void addElement(String name, Object value) {
		// Builds arrays one longer and swaps them in, so each add costs a full copy. Duplicate
		// names are not rejected.
		int oldSize = names.length;
		int newSize = oldSize + 1;
		String[] namesNew = new String[newSize];
		Object[] valuesNew = new Object[newSize];
		for (int i=0; i<oldSize; i++) {
			namesNew[i] = names[i];
			valuesNew[i] = values[i];
		}
		namesNew[newSize-1] = name;
		valuesNew[newSize-1] = value;
		names = namesNew;
		values = valuesNew;
	}

	/**
	 * Compares two structs. In contrast to {@link #equals(java.lang.Object) equals} the 
	 * objects themselves are not compared, their contents are compared instead.
	 * The name of the struct elements names and their contents are compared.
	 * 
	 * @param struct1 The first struct.
	 * @param struct2 The second struct.
	 * @return <code>true</code> if the contents of the structs are equal,
	 *         <code>false</code> otherwise.  
	 */
	public static boolean compareStructs(Struct struct1, Struct struct2) {	
		boolean result;
		// Two null structs count as unequal here, unlike two null values in compare.
		result = ((struct1 != null) && (struct2 != null));
		if (result) {
			try {
				// Clones before sorting so the structs' own name arrays keep their order; element
				// order does not affect the result.
				String[]names1 = (String[]) struct1.getNames().clone();
				String[]names2 = (String[]) struct2.getNames().clone();		
				result = names1.length == names2.length;		
				if (result) {    		
					Arrays.sort(names1);
					Arrays.sort(names2);
					// Only after the sorted names match are values compared, looking each name up
					// in both structs; a failed lookup counts as unequal.
					result = Arrays.equals(names1, names2);
					for (int n=0;result && n<names1.length;n++) {    			
						result = compare(struct1.getValue(names1[n]), struct2.getValue(names1[n]));
					}
				}
			} catch (MoAccessException e) {
				result = false;
			}
		}
		return result;
	}

	private static boolean compare(Object o1, Object o2) {
		// True when both are null or both are non-null; the branches below refine the non-null
		// case.
		boolean result = ((o1 == null)^(o2 == null)) == false;
		if ((o1 != null) && (o2 != null)) {
			// Two-dimensional arrays are compared row by row through compare, so each row gets
			// Arrays.equals. Deeper nesting falls back to element equals.
			if ((o1 instanceof Object[][]) && (o2 instanceof Object[][])) {
				Object[][] oaa1 = (Object[][]) o1;
				Object[][] oaa2 = (Object[][]) o2;
				result = oaa1.length == oaa2.length;
				for (int i=0; result && i < oaa1.length; i++) {   				
					result = compare(oaa1[i],oaa2[i]);					
				}
			} else if ((o1 instanceof Object[]) && (o2 instanceof Object[])) {
				result = Arrays.equals((Object[]) o1, (Object[]) o2);
			} else {			
				result = o1.equals(o2);
			}
		}
		return result;								
	}
}
