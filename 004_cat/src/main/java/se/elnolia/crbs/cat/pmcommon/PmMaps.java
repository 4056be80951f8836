/*
 * Provides fixed-type dictionaries, each a thin wrapper over a raw java.util.HashMap whose boxed
 * keys and values are cast back to one key type (int, long or String) and one value type. Every
 * wrapper offers the same operations: an insert-only add that refuses a key already present,
 * lookup with a caller-supplied or class default, remove, a snapshot array of values, and size,
 * emptiness and clear. The first eight wrappers also implement PmDeepCloneable. Their
 * typeSafeClone walks the entries, passes each key and value through the private makeClone
 * overloads chosen by static type, and hands the new HashMap to a private constructor. Boxed
 * numbers and strings are shared between source and clone, while deep-cloneable values are copied
 * through their own deepClone.
 */
package se.elnolia.crbs.cat.pmcommon;

/**
 * Serves as a namespace: the nested static map classes share its private makeClone overloads,
 * which within this class are called only from the typeSafeClone methods.
 */
public class PmMaps
{

  /**
   * Copies one map value for typeSafeClone. A null entry stays null, so maps holding null values
   * clone without a NullPointerException. Any other value makes its own copy through deepClone, so
   * the value's class decides how deep that copy goes.
   */
  private static PmDeepCloneable makeClone( PmDeepCloneable object )
  {
    if ( object == null )
    {
      return null;
    }
    else
    {
      return object.deepClone();
    }
  }


  // Immutable values are shared rather than copied.
  private static
    java.lang.Integer
      makeClone( java.lang.Integer value )
  {
    return value;
  }


  /**
   * Same sharing as the Integer overload. The counter maps use it for their Long values and the id
   * maps for their Long keys, so a clone holds the very same boxes as its source.
   */
  private static
    java.lang.Long
      makeClone( java.lang.Long value )
  {
    return value;
  }


  /**
   * Same sharing for the String keys of the name maps, so a cloned map holds the same key objects
   * as the source.
   */
  private static
    java.lang.String
      makeClone( java.lang.String value )
  {
    return value;
  }


  /**
   * Maps int keys to primitive long values, storing both boxed. Because add always boxes the
   * value, no stored value is ever null. As a result, remove reports true exactly when the key
   * existed, and get returns a stored value whenever containsKey is true.
   */
  public static class PmCounterValueGroupMap implements PmDeepCloneable
  {
    /**
     * Result of get(int) for an absent key. A stored 0 looks the same, so callers that must tell
     * the two apart check containsKey first.
     */
    private static final long s_defaultValue = 0;


    /**
     * Raw map of Integer to Long. Every accessor casts on the way out, and only the methods of
     * this class put entries in, which keeps those two types in place.
     */
    private final java.util.HashMap m_map;


    /**
     * Adopts the given map as-is, without copying. typeSafeClone passes a map it has just built,
     * so the clone and the source never share a HashMap.
     */
    private PmCounterValueGroupMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmCounterValueGroupMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only: an existing key is left untouched and false is returned. For example, add(5,
     * 10) followed by add(5, 20) keeps 10 stored, and the second call returns false.
     */
    public boolean add( int key, long value )
    {
      // A freshly boxed Integer still finds an existing entry, because HashMap compares keys with
      // equals and hashCode, not identity.
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final java.lang.Long v = new java.lang.Long( value );
      // For a key that was just checked to be absent, put returns the previous value, which is
      // null, so a successful insert yields true.
      return m_map.put( k, v ) == null;
    }


    /**
     * The only way to tell a key stored with 0 from a missing key, since get answers 0 for both.
     */
    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    /**
     * Unboxes the stored Long. For an absent key the caller's default comes back instead; for
     * example, get(7, -1) on an empty map returns -1.
     */
    public long get( int key, long defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final java.lang.Long v = (java.lang.Long)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v.longValue();
      }
    }


    public long get( int key )
    {
      return get( key, s_defaultValue );
    }


    /**
     * Returns whether an entry was removed. Checking the old value for null is enough here,
     * because stored values are never null.
     */
    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Copies the values into a new array in HashMap iteration order, which is unspecified and
     * unrelated to key order. The array is not backed by the map, so later changes to either do
     * not show in the other.
     */
    public long [] getValues()
    {
      final long [] values = new long [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      // idx starts at -1 and is pre-incremented before each write. With 3 entries the writes land
      // at 0, 1 and 2. An empty map skips the loop and yields a zero-length array.
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final long value = ((java.lang.Long)iterator.next()).longValue();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    /**
     * Empties this map only. A clone made earlier keeps its entries, because typeSafeClone filled
     * a separate HashMap.
     */
    public void clear()
    {
      m_map.clear();
    }


    /**
     * Builds an independent copy: a new HashMap receives every entry, while the immutable Integer
     * keys and Long values are shared through makeClone. Adding to or removing from either map
     * afterwards leaves the other unaffected.
     */
    public PmCounterValueGroupMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Integer k = (java.lang.Integer)pair.getKey();
        final java.lang.Long v = (java.lang.Long)pair.getValue();
        // The static types Integer and Long select the sharing overloads at compile time; the
        // casts only restore the declared type.
        final java.lang.Integer ck = (java.lang.Integer)makeClone( k );
        final java.lang.Long cv = (java.lang.Long)makeClone( v );
        copy.put( ck, cv );
      }
      return new PmCounterValueGroupMap( copy );
    }


    /**
     * Satisfies PmDeepCloneable by returning typeSafeClone's result. Callers holding the concrete
     * type can call typeSafeClone directly and skip the cast.
     */
    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Maps long keys to PmInstanceGroup references. Unlike the counter map, a value may be null, and
   * such an entry stays invisible to get and to remove's result.
   */
  public static class PmInstanceGroupMap implements PmDeepCloneable
  {
    /**
     * Null, so get(long) cannot tell an absent key from one stored with a null value.
     */
    private static final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmInstanceGroupMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmInstanceGroupMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only, as in the counter map. The value is stored by reference, not copied, so later
     * changes to the group are seen through this map. A null value is accepted and still occupies
     * the key, so later adds of that key return false.
     */
    public boolean add( long key, se.elnolia.crbs.cat.pmcommon.PmInstanceGroup value )
    {
      final java.lang.Long k = new java.lang.Long( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.containsKey( k );
    }


    /**
     * A stored null falls through to defaultValue just like a missing key. For example, after
     * add(3, null), get(3, g) returns g even though containsKey(3) is true.
     */
    public se.elnolia.crbs.cat.pmcommon.PmInstanceGroup get( long key, se.elnolia.crbs.cat.pmcommon.PmInstanceGroup defaultValue )
    {
      final java.lang.Long k = new java.lang.Long( key );
      final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup v = (se.elnolia.crbs.cat.pmcommon.PmInstanceGroup)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmInstanceGroup get( long key )
    {
      return get( key, s_defaultValue );
    }


    /**
     * Returns false when the key is absent, and also when its stored value was null, although in
     * that case the entry is still removed.
     */
    public boolean remove( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Same order and indexing as the counter map's getValues. The array holds the stored group
     * references themselves, including any nulls.
     */
    public se.elnolia.crbs.cat.pmcommon.PmInstanceGroup [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup [] values = new se.elnolia.crbs.cat.pmcommon.PmInstanceGroup [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup value = (se.elnolia.crbs.cat.pmcommon.PmInstanceGroup)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Unlike the counter map, the values here are copied: each group goes through makeClone, so
     * the clone holds fresh groups, or null where the source held null. The Long keys are shared.
     */
    public PmInstanceGroupMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Long k = (java.lang.Long)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup v = (se.elnolia.crbs.cat.pmcommon.PmInstanceGroup)pair.getValue();
        final java.lang.Long ck = (java.lang.Long)makeClone( k );
        // The cast to PmDeepCloneable selects the deep-copy overload. The result is cast back to
        // PmInstanceGroup, so a group's deepClone must return a PmInstanceGroup; otherwise a
        // ClassCastException ends the copy and no map is returned.
        final se.elnolia.crbs.cat.pmcommon.PmInstanceGroup cv = (se.elnolia.crbs.cat.pmcommon.PmInstanceGroup)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmInstanceGroupMap( copy );
    }


    /**
     * Returns the deep copy from typeSafeClone under the interface type.
     */
    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Follows the same add, get, remove and deep-clone rules as PmInstanceGroupMap, but is keyed by
   * int and holds PmClassGroup values.
   */
  public static class PmClassGroupMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmClassGroup s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmClassGroupMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmClassGroupMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Refuses a key already present and stores the group by reference; null values are accepted
     * and occupy their key.
     */
    public boolean add( int key, se.elnolia.crbs.cat.pmcommon.PmClassGroup value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmClassGroup v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    /**
     * A key mapped to null returns defaultValue, the same as a missing key.
     */
    public se.elnolia.crbs.cat.pmcommon.PmClassGroup get( int key, se.elnolia.crbs.cat.pmcommon.PmClassGroup defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final se.elnolia.crbs.cat.pmcommon.PmClassGroup v = (se.elnolia.crbs.cat.pmcommon.PmClassGroup)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassGroup get( int key )
    {
      return get( key, s_defaultValue );
    }


    /**
     * Returns false for a null-valued entry even though the entry is removed.
     */
    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Returns a snapshot in unspecified HashMap order; the entries share their objects with the
     * map, not copies.
     */
    public se.elnolia.crbs.cat.pmcommon.PmClassGroup [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmClassGroup [] values = new se.elnolia.crbs.cat.pmcommon.PmClassGroup [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmClassGroup value = (se.elnolia.crbs.cat.pmcommon.PmClassGroup)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Deep-copies each PmClassGroup through makeClone and shares the Integer keys, so mutating a
     * group in the clone leaves the source's group untouched.
     */
    public PmClassGroupMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Integer k = (java.lang.Integer)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmClassGroup v = (se.elnolia.crbs.cat.pmcommon.PmClassGroup)pair.getValue();
        final java.lang.Integer ck = (java.lang.Integer)makeClone( k );
        // The cast selects the PmDeepCloneable overload. deepClone must return a PmClassGroup, or
        // the cast back throws.
        final se.elnolia.crbs.cat.pmcommon.PmClassGroup cv = (se.elnolia.crbs.cat.pmcommon.PmClassGroup)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmClassGroupMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Keys are Strings used exactly as given, with no boxing. HashMap accepts a null key, so null is
   * a usable name here, and every method treats it like any other key.
   */
  public static class PmInstanceNameMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmInstance s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmInstanceNameMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmInstanceNameMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Keys compare with String.equals, so two distinct String objects with the same characters
     * address one entry. A second add under that name returns false.
     */
    public boolean add( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmInstance value )
    {
      final java.lang.String k = key;
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmInstance v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.containsKey( k );
    }


    /**
     * Returns defaultValue both for an unknown name and for a name stored with a null instance.
     */
    public se.elnolia.crbs.cat.pmcommon.PmInstance get( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmInstance defaultValue )
    {
      final java.lang.String k = key;
      final se.elnolia.crbs.cat.pmcommon.PmInstance v = (se.elnolia.crbs.cat.pmcommon.PmInstance)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmInstance get( java.lang.String key )
    {
      return get( key, s_defaultValue );
    }


    /**
     * Reports true only when a non-null instance was removed.
     */
    public boolean remove( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmInstance [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmInstance [] values = new se.elnolia.crbs.cat.pmcommon.PmInstance [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmInstance value = (se.elnolia.crbs.cat.pmcommon.PmInstance)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Shares the String keys, since strings cannot change, and deep-copies each PmInstance, so the
     * clone can be edited without touching the source's instances.
     */
    public PmInstanceNameMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.String k = (java.lang.String)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmInstance v = (se.elnolia.crbs.cat.pmcommon.PmInstance)pair.getValue();
        final java.lang.String ck = (java.lang.String)makeClone( k );
        // The cast selects the deep-copy overload; deepClone must return a PmInstance for the cast
        // back to succeed.
        final se.elnolia.crbs.cat.pmcommon.PmInstance cv = (se.elnolia.crbs.cat.pmcommon.PmInstance)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmInstanceNameMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Holds PmInstance values like PmInstanceNameMap, but keyed by long, with boxed Long keys shared
   * on clone.
   */
  public static class PmInstanceIdMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmInstance s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmInstanceIdMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmInstanceIdMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only by id; an id already present keeps its first instance and the call returns
     * false.
     */
    public boolean add( long key, se.elnolia.crbs.cat.pmcommon.PmInstance value )
    {
      final java.lang.Long k = new java.lang.Long( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmInstance v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.containsKey( k );
    }


    /**
     * Returns defaultValue for an unknown id and for an id stored with null.
     */
    public se.elnolia.crbs.cat.pmcommon.PmInstance get( long key, se.elnolia.crbs.cat.pmcommon.PmInstance defaultValue )
    {
      final java.lang.Long k = new java.lang.Long( key );
      final se.elnolia.crbs.cat.pmcommon.PmInstance v = (se.elnolia.crbs.cat.pmcommon.PmInstance)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmInstance get( long key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmInstance [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmInstance [] values = new se.elnolia.crbs.cat.pmcommon.PmInstance [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmInstance value = (se.elnolia.crbs.cat.pmcommon.PmInstance)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Deep-copies each instance and shares the Long keys, so the two maps hold separate instance
     * objects under equal ids.
     */
    public PmInstanceIdMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Long k = (java.lang.Long)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmInstance v = (se.elnolia.crbs.cat.pmcommon.PmInstance)pair.getValue();
        final java.lang.Long ck = (java.lang.Long)makeClone( k );
        final se.elnolia.crbs.cat.pmcommon.PmInstance cv = (se.elnolia.crbs.cat.pmcommon.PmInstance)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmInstanceIdMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Maps int keys to PmClassInstance references, with the same insert-only, default and deep-clone
   * rules as the other object maps here.
   */
  public static class PmClassInstanceIdMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmClassInstance s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmClassInstanceIdMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmClassInstanceIdMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Stores the reference unchanged; the key is boxed only for the lookup and the insert.
     */
    public boolean add( int key, se.elnolia.crbs.cat.pmcommon.PmClassInstance value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmClassInstance v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassInstance get( int key, se.elnolia.crbs.cat.pmcommon.PmClassInstance defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final se.elnolia.crbs.cat.pmcommon.PmClassInstance v = (se.elnolia.crbs.cat.pmcommon.PmClassInstance)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassInstance get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassInstance [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmClassInstance [] values = new se.elnolia.crbs.cat.pmcommon.PmClassInstance [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmClassInstance value = (se.elnolia.crbs.cat.pmcommon.PmClassInstance)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Shares the Integer keys and deep-copies each PmClassInstance; a null value is copied as
     * null.
     */
    public PmClassInstanceIdMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Integer k = (java.lang.Integer)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmClassInstance v = (se.elnolia.crbs.cat.pmcommon.PmClassInstance)pair.getValue();
        final java.lang.Integer ck = (java.lang.Integer)makeClone( k );
        final se.elnolia.crbs.cat.pmcommon.PmClassInstance cv = (se.elnolia.crbs.cat.pmcommon.PmClassInstance)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmClassInstanceIdMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Maps String names to PmCounterDefinition references. A null name is accepted as a key, as in
   * PmInstanceNameMap.
   */
  public static class PmCounterDefinitionNameMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmCounterDefinitionNameMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmCounterDefinitionNameMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only: a name already present keeps its first definition.
     */
    public boolean add( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmCounterDefinition value )
    {
      final java.lang.String k = key;
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.containsKey( k );
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition get( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmCounterDefinition defaultValue )
    {
      final java.lang.String k = key;
      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition get( java.lang.String key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [] values = new se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition value = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Deep-copies each definition and shares the String keys, so the new map owns separate
     * definition objects.
     */
    public PmCounterDefinitionNameMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.String k = (java.lang.String)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)pair.getValue();
        final java.lang.String ck = (java.lang.String)makeClone( k );
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition cv = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmCounterDefinitionNameMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Holds the same PmCounterDefinition values as the name map, but keyed by int.
   */
  public static class PmCounterDefinitionIdMap implements PmDeepCloneable
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmCounterDefinitionIdMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmCounterDefinitionIdMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Returns false for an id already present, leaving its stored definition in place.
     */
    public boolean add( int key, se.elnolia.crbs.cat.pmcommon.PmCounterDefinition value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition get( int key, se.elnolia.crbs.cat.pmcommon.PmCounterDefinition defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [] values = new se.elnolia.crbs.cat.pmcommon.PmCounterDefinition [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition value = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }


    /**
     * Copies as in PmCounterDefinitionNameMap, except that the keys are shared Integer boxes.
     */
    public PmCounterDefinitionIdMap typeSafeClone()
    {
      final java.util.HashMap copy = new java.util.HashMap();
      java.util.Iterator it = m_map.entrySet().iterator();
      while ( it.hasNext() )
      {
        final java.util.Map.Entry pair = (java.util.Map.Entry)it.next();
        final java.lang.Integer k = (java.lang.Integer)pair.getKey();
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)pair.getValue();
        final java.lang.Integer ck = (java.lang.Integer)makeClone( k );
        final se.elnolia.crbs.cat.pmcommon.PmCounterDefinition cv = (se.elnolia.crbs.cat.pmcommon.PmCounterDefinition)makeClone( (se.elnolia.crbs.cat.pmcommon.PmDeepCloneable)v );
        copy.put( ck, cv );
      }
      return new PmCounterDefinitionIdMap( copy );
    }


    public PmDeepCloneable deepClone()
    {
      return typeSafeClone();
    }
  }


  /**
   * Offers the same add, get, remove and values operations as the maps above. It does not
   * implement PmDeepCloneable and has no typeSafeClone, so this class provides no way to copy it.
   */
  public static class PmClassCounterDefinitionNameMap
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmClassCounterDefinitionNameMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmClassCounterDefinitionNameMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only by name; a second add under the same String is refused and returns false.
     */
    public boolean add( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition value )
    {
      final java.lang.String k = key;
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.containsKey( k );
    }


    /**
     * Returns defaultValue for an absent name and for a name stored with null.
     */
    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition get( java.lang.String key, se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition defaultValue )
    {
      final java.lang.String k = key;
      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition get( java.lang.String key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( java.lang.String key )
    {
      final java.lang.String k = key;
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [] values = new se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition value = (se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Int-keyed counterpart of PmClassCounterDefinitionNameMap, with the same rules and no cloning.
   */
  public static class PmClassCounterDefinitionIdMap
  {
    private static final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmClassCounterDefinitionIdMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmClassCounterDefinitionIdMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Refuses an id already present and stores the definition by reference.
     */
    public boolean add( int key, se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition get( int key, se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition v = (se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * The snapshot array is independent of the map, so callers may add or remove entries while
     * walking it.
     */
    public se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [] getValues()
    {
      final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [] values = new se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition value = (se.elnolia.crbs.cat.pmcommon.PmClassCounterDefinition)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Maps int keys to Runnable objects. get only returns the stored object; no method here calls
   * run.
   */
  public static class RunnableMap
  {
    private static final java.lang.Runnable s_defaultValue = null;


    private final java.util.HashMap m_map;


    private RunnableMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public RunnableMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * A key already present keeps its first Runnable. To replace it, remove the key, then add
     * again.
     */
    public boolean add( int key, java.lang.Runnable value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final java.lang.Runnable v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    public java.lang.Runnable get( int key, java.lang.Runnable defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final java.lang.Runnable v = (java.lang.Runnable)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public java.lang.Runnable get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Returns an array that is not backed by the map, so callers can iterate the Runnables while
     * entries are added or removed.
     */
    public java.lang.Runnable [] getValues()
    {
      final java.lang.Runnable [] values = new java.lang.Runnable [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final java.lang.Runnable value = (java.lang.Runnable)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Maps int keys to raw ArrayLists. get hands back the stored list itself, so adding elements to
   * it changes what the map holds without another add call.
   */
  public static class ListenerMap
  {
    private static final java.util.ArrayList s_defaultValue = null;


    private final java.util.HashMap m_map;


    private ListenerMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public ListenerMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Cannot replace a list already stored under the key; the call returns false and the old list
     * stays.
     */
    public boolean add( int key, java.util.ArrayList value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final java.util.ArrayList v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    /**
     * Returns the live stored list, or defaultValue when the key is absent or maps to null.
     */
    public java.util.ArrayList get( int key, java.util.ArrayList defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final java.util.ArrayList v = (java.util.ArrayList)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public java.util.ArrayList get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * The outer array is a new snapshot, but each element is the stored list itself, not a copy.
     */
    public java.util.ArrayList [] getValues()
    {
      final java.util.ArrayList [] values = new java.util.ArrayList [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final java.util.ArrayList value = (java.util.ArrayList)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Long-to-long counterpart of PmCounterValueGroupMap. Values are always boxed by add and so
   * never null, and get(long) yields 0 for absent keys.
   */
  public static class PmariSessionMap
  {
    /**
     * Returned by get(long) for an absent key, indistinguishable from a stored 0 unless
     * containsKey is checked.
     */
    private static final long s_defaultValue = 0;


    private final java.util.HashMap m_map;


    private PmariSessionMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmariSessionMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only: add(9, 1) then add(9, 2) leaves 1 stored and returns false the second time.
     */
    public boolean add( long key, long value )
    {
      final java.lang.Long k = new java.lang.Long( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final java.lang.Long v = new java.lang.Long( value );
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.containsKey( k );
    }


    public long get( long key, long defaultValue )
    {
      final java.lang.Long k = new java.lang.Long( key );
      final java.lang.Long v = (java.lang.Long)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v.longValue();
      }
    }


    public long get( long key )
    {
      return get( key, s_defaultValue );
    }


    /**
     * True exactly when the key existed, because stored values are never null.
     */
    public boolean remove( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Unboxes each value into a primitive array in unspecified HashMap order, using the same
     * pre-increment indexing as the other getValues methods.
     */
    public long [] getValues()
    {
      final long [] values = new long [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final long value = ((java.lang.Long)iterator.next()).longValue();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Maps long keys to PmPmcciSession objects from the pmproxy package, stored by reference and
   * never copied by this class.
   */
  public static class PmcciSessionMap
  {
    private static final se.elnolia.crbs.cat.pmproxy.PmPmcciSession s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmcciSessionMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmcciSessionMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Refuses a key already present; a null session is accepted and still occupies the key.
     */
    public boolean add( long key, se.elnolia.crbs.cat.pmproxy.PmPmcciSession value )
    {
      final java.lang.Long k = new java.lang.Long( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmproxy.PmPmcciSession v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.containsKey( k );
    }


    /**
     * Returns defaultValue for an absent key or a key stored with null.
     */
    public se.elnolia.crbs.cat.pmproxy.PmPmcciSession get( long key, se.elnolia.crbs.cat.pmproxy.PmPmcciSession defaultValue )
    {
      final java.lang.Long k = new java.lang.Long( key );
      final se.elnolia.crbs.cat.pmproxy.PmPmcciSession v = (se.elnolia.crbs.cat.pmproxy.PmPmcciSession)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmproxy.PmPmcciSession get( long key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( long key )
    {
      final java.lang.Long k = new java.lang.Long( key );
      return m_map.remove( k ) != null;
    }


    public se.elnolia.crbs.cat.pmproxy.PmPmcciSession [] getValues()
    {
      final se.elnolia.crbs.cat.pmproxy.PmPmcciSession [] values = new se.elnolia.crbs.cat.pmproxy.PmPmcciSession [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmproxy.PmPmcciSession value = (se.elnolia.crbs.cat.pmproxy.PmPmcciSession)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }


    public void clear()
    {
      m_map.clear();
    }
  }


  /**
   * Maps int keys to PmScannerI objects from the pmpms package, with the same insert-only, lookup
   * and snapshot rules as the other maps here.
   */
  public static class PmScannerMap
  {
    private static final se.elnolia.crbs.cat.pmpms.PmScannerI s_defaultValue = null;


    private final java.util.HashMap m_map;


    private PmScannerMap( java.util.HashMap hashMap )
    {
      m_map = hashMap;
    }


    public PmScannerMap()
    {
      m_map = new java.util.HashMap();
    }


    /**
     * Insert-only: a key already present keeps its first scanner and the call returns false.
     */
    public boolean add( int key, se.elnolia.crbs.cat.pmpms.PmScannerI value )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      if ( m_map.containsKey( k ) )
      {
        return false;
      }

      final se.elnolia.crbs.cat.pmpms.PmScannerI v = value;
      return m_map.put( k, v ) == null;
    }


    public boolean containsKey( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.containsKey( k );
    }


    /**
     * Returns defaultValue for an absent key or a key stored with null.
     */
    public se.elnolia.crbs.cat.pmpms.PmScannerI get( int key, se.elnolia.crbs.cat.pmpms.PmScannerI defaultValue )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      final se.elnolia.crbs.cat.pmpms.PmScannerI v = (se.elnolia.crbs.cat.pmpms.PmScannerI)m_map.get( k );
      if ( v == null )
      {
        return defaultValue;
      }
      else
      {
        return v;
      }
    }


    public se.elnolia.crbs.cat.pmpms.PmScannerI get( int key )
    {
      return get( key, s_defaultValue );
    }


    public boolean remove( int key )
    {
      final java.lang.Integer k = new java.lang.Integer( key );
      return m_map.remove( k ) != null;
    }


    /**
     * Returns a new array of the stored scanners in unspecified order; the map is unchanged by
     * edits to the array.
     */
    public se.elnolia.crbs.cat.pmpms.PmScannerI [] getValues()
    {
      final se.elnolia.crbs.cat.pmpms.PmScannerI [] values = new se.elnolia.crbs.cat.pmpms.PmScannerI [ m_map.size() ];
      final java.util.Collection collection = m_map.values();
      final java.util.Iterator iterator = collection.iterator();
      int idx = -1;
      while ( iterator.hasNext() )
      {
        final se.elnolia.crbs.cat.pmpms.PmScannerI value = (se.elnolia.crbs.cat.pmpms.PmScannerI)iterator.next();
        values[ ++idx ] = value;
      }
      return values;
    }


    public boolean isEmpty()
    {
      return m_map.isEmpty();
    }


    public int size()
    {
      return m_map.size();
    }

    public void clear()
    {
      m_map.clear();
    }
  }
}
