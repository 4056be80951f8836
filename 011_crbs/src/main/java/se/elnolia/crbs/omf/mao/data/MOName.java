package se.elnolia.crbs.omf.mao.data;

import BasicConfig.MOidpair;

import org.omg.CosNaming.NameComponent;

import java.util.StringTokenizer;

/**
 * Represents a Distinguished Name and provides services for the use/construction of Distinguished Names.
 */
public final class MOName {
  public final static String RDN_DELIMITER  = ",";
  public final static String TYPE_DELIMITER = "=";
  /**
   * Shared "no name" instance with a null RDN sequence; getParentName returns it for a single-RDN
   * name, and equals treats any null-sequence name as equal to it.
   */
  public final static MOName NULL_NAME      = new MOName();
  /**
   * Built from NULL_NAME, so it wraps an empty NameComponent array. NULL_NAME must be declared
   * first or this line would see it as null during class initialisation.
   */
  public final static MOidpair NULL_ID = MOName.NULL_NAME.getMOidpair();

  private String rdnSeq;
  
  /**
   * Creates a distinguished name from a sequence of RDNs.
   * Any null or zero length rdn sequence will render a null distinguished name.
   * 
   * @param anRDNSeq  A array of RDNs, expressed in relative denotation.
   * @return the corresponding distinguished name
   */
  public static MOName create(final NameComponent[] anRDNSeq) {
    return new MOName(anRDNSeq);
  }
  
  /**
   * Creates a distinguished name from an IRP version of 
   * a distinguished name.
   * 
   * @param anRDNSeq  A sequence of RDNs, expressed in relative denotation.
   * @return the corresponding distinguished name
   */
  public static MOName create(final String anRDNSeq) {
    return new MOName(anRDNSeq);
  }

  private MOName() {
  }

  /**
   * Only the id of each component is used; kind is dropped. A null or empty array gives a null
   * sequence, the same as NULL_NAME.
   */
  private MOName(final NameComponent[] anRDNSeq) {
    if ((anRDNSeq==null) || (anRDNSeq.length==0)) {
      this.rdnSeq = null;
    } else {
      // Components are joined with RDN_DELIMITER, e.g. ids "ManagedElement=1" and "Equipment=2"
      // give "ManagedElement=1,Equipment=2".
      final StringBuffer seq = new StringBuffer(anRDNSeq[0].id);
      for (int i=1; i<anRDNSeq.length; i++) {
        seq.append(RDN_DELIMITER);
        seq.append(anRDNSeq[i].id);
      }
      this.rdnSeq = seq.toString();
    }
  }

  /**
   * The string is stored as given, with no parsing or validation; an empty string is kept as
   * empty, not turned into null.
   */
  private MOName(final String anRDNSeq) {
    this.rdnSeq = anRDNSeq;
  }
    

  /**
   * Check whether a distinguished name equals another distinguished name.
   * 
   * @param anObject   the distinguished name to compare against.
   */
  public boolean equals(final Object anObject) {
    boolean equality = false;
    if (this==anObject) {
      equality = true;
    } else if (anObject instanceof MOName) {
      final MOName moName = (MOName)anObject;
      equality = ((this.rdnSeq==null && moName.rdnSeq==null) || 
                  (this.rdnSeq!=null && this.rdnSeq.equals(moName.rdnSeq)));
    } else {
      // A plain String argument is compared against the stored sequence, so equals is not
      // symmetric with String.equals and both names must also match hashCode.
      equality = (this.rdnSeq!=null && this.rdnSeq.equals(anObject));
    }
    return equality;
  }
  
  /** 
   * Get the first RDN in the sequence.
   * e.g. for ManagedElement=1,Equipment=1 function returns ManagedElement=1
   * @return the first RDN of this distinguished name. 
   *         Returns null if no rdn sequence is stored.
   */
  public String getFirstRDN() {
    String res = null;
    if (rdnSeq != null) {
      int rdnIdx = rdnSeq.indexOf(RDN_DELIMITER);
      if (rdnIdx == -1) {
        res = this.rdnSeq;
      } else {
        res = this.rdnSeq.substring(0, rdnIdx);
      }
    }
    return res;
  }
  
  /** 
   * Get the value in the last RDN in the sequence.
   * e.g. for ManagedElement=1,Equipment=2 function returns 2
   * @return the id of the last RDN of this distinguished name. 
   *         Returns null if no rdn sequence is stored.
   */
  public String getId() {
    String res = null;
    if (rdnSeq != null) {
      // When there is no TYPE_DELIMITER, lastIndexOf returns -1, so the index becomes 0 and the
      // whole sequence is returned.
      int idIdx = rdnSeq.lastIndexOf(TYPE_DELIMITER)+1;
      res = this.rdnSeq.substring(idIdx);
    }
    return res;
  }
  
  /** 
   * Get the last RDN in the sequence.
   * e.g. for ManagedElement=1,Equipment=2 function returns Equipment=2
   * @return the last RDN of this distinguished name. 
   *         Returns null if no rdn sequence is stored.
   */
  public String getLastRDN() {
    String res = null;
    if (rdnSeq != null) {
      // With no delimiter the +1 turns -1 into 0, so a single-RDN name returns itself.
      int rdnIdx = rdnSeq.lastIndexOf(RDN_DELIMITER) + 1;
      res = this.rdnSeq.substring(rdnIdx);
    }
    return res;
  }
  
  /**
   * Get the distinguished name represented as a <code>MOidpair</code> object.
   * 
   * @return the distinguished name in MOidpair format
   */
  public MOidpair getMOidpair() {
    NameComponent[] nameSequence = getNameComponentSeq();
    MOidpair idPair = new MOidpair();
    idPair.name(nameSequence);
    return idPair;
  }
  
  /**
   * Get the distinguished name as an array of RDNs.
   * Note! Will throw IllegalArgumentException if rdnSeq is not null and empty      
   * @return the name components (rdns) as an NameComponent[], or an empty array
   * if the rdn sequence is <code>null</code>.
   */
  public NameComponent[] getNameComponentSeq() {
    NameComponent[] res = null;
    if (rdnSeq == null) {
      res = new NameComponent[0];
    } else {
      // StringTokenizer skips empty tokens, so "A=1,,B=2" gives 2 components, and a sequence of
      // only delimiters or "" gives 0 and the exception below.
      StringTokenizer tokenizer = new StringTokenizer(rdnSeq, RDN_DELIMITER);
      int nTokens = tokenizer.countTokens();
      if (nTokens == 0) {
        throw new IllegalArgumentException("rdnSeq is empty");
      }
      NameComponent[] seq = new NameComponent[nTokens];
      for (int i = 0; i < nTokens; i++) {
        String rdn = tokenizer.nextToken();
        // Each RDN goes into the id field with an empty kind, the reverse of the array
        // constructor.
        NameComponent nameComponent = new NameComponent(rdn, "");
        seq[i] = nameComponent;
      }
      res = seq;
    }
    return res;
  }
  
  /** 
   * Get the number of RDNs that the distinguished name consists of.
   * @return the number of RDNs.
   */
  public int getNoOfRDNs() {
    int number = 0;
    if (rdnSeq != null) {
      number = 1;
      int len = rdnSeq.length();
      
      // Counts delimiters that have text after them: the loop stops when indexOf returns -1 (i
      // becomes 0) or a trailing delimiter leaves i at len. E.g. "A=1,B=2,C=3" counts 3. Unlike
      // getNameComponentSeq, empty RDNs between delimiters are counted.
      for (int i = rdnSeq.indexOf(RDN_DELIMITER)+1;  i != 0 && i < len; i=rdnSeq.indexOf(RDN_DELIMITER,i) + 1) {
        number++;
      }
    }
    return number;
  }
  
  /**
   * Get the full DN of the name's parent.
   * If the RDN sequence is <code>null</code>, a <code>null</code> reference
   * will be returned.
   * If no parent exist the null name is returned (see NULL_NAME). 
   * @return the parent DN. <code>null</code> if no RDN sequence is stored.
   */
  public MOName getParentName() {
    MOName res= null;
    if (rdnSeq != null) {
      int rdnIdx = rdnSeq.lastIndexOf(RDN_DELIMITER);
      if (rdnIdx == -1) {
        // A single-RDN name has NULL_NAME as parent, not null; only a null sequence yields null.
        res = NULL_NAME;
      } else {
        String parentRDNSeq = rdnSeq.substring(0,rdnIdx);
        res = new MOName(parentRDNSeq);
      } 
    }
    return res;
  }
  
  /*
   * Returns the String representation of the rdn sequence i.e
   * the unparsed and unvalidated rdn sequence.
   * 
   * @return the unparsed rdn sequence
   */
  public String getRDNSeq() {
    return this.rdnSeq;
  }
  
  /**
   * Get a distinguished name comprised by a subset of the rdns.
   * 
   * @param aFromRDNIndex   the index in sequence to start.
   * @param aToRDNIndex     the stop index in sequence (exclusive).
   * @return the portion of the distinguished name starting after
   *         <code>aFromRDNIndex</code> rdns up until <code>aToRDNIndex</code>.
   */
  public MOName getSubName(final int aFromRDNIndex, final int aToRDNIndex) {

    // Both indexes count RDNs from 0 and the sequence must not be null. Each pass moves past one
    // more delimiter, e.g. for "A=1,B=2,C=3" with from 1 and to 2 the result is "B=2".
    int from = 0;
    int fromCounter = aFromRDNIndex;
    int toCounter = aToRDNIndex;

    while (fromCounter-- > 0) {
    	from = (rdnSeq.indexOf(RDN_DELIMITER, from)) + 1;
    }
    
    int toIndex = 0;
    while (toCounter-- > 0) {
    	toIndex = (rdnSeq.indexOf(RDN_DELIMITER, toIndex)) + 1;
    }
    // Steps back off the delimiter so the end index points at it and the substring excludes it.
    if(toIndex > 0){
    	toIndex--;
    }
    // A to-index of 0 (or one past the last RDN, where indexOf wraps back to 0) means up to the
    // end of the sequence.
    if(toIndex == 0) {
    	toIndex = rdnSeq.length();
    }
    
    return new MOName(rdnSeq.substring(from, toIndex));
  }
  
  /** 
   * Get the type of the last RDN in the sequence.
   * e.g. for ManagedElement=1,Equipment=2 function returns Equipment
   * @return the type of the last RDN of this distinguished name. 
   *         Returns null if no rdn sequence is stored.
   */
  public String getType() {
    String res = null;
    if (rdnSeq != null) {
      String rdn = getLastRDN();
      // Throws StringIndexOutOfBoundsException if the last RDN has no TYPE_DELIMITER, since
      // indexOf gives -1.
      res = rdn.substring(0,rdn.indexOf(TYPE_DELIMITER));
    }
    return res;
  }
  
  /*
   * return a hash code for this object
   */
  public int hashCode() {
    // Consistent with equals: a null sequence hashes to 0 and a non-null one hashes like the same
    // String.
    return rdnSeq == null ? 0 : rdnSeq.hashCode();
  }
  
  /**
   * Check that this name is a direct child to the name passed as an argument.
   * A name is defined to be a child to another name when:<ul>
   *   <li>this name has the name passed as an argument as its parent</li>
   *   <li>both names have non-null rdn sequences sharing a common prefix</li></ul>
   * 
   * @param anRDNSeq   the distinguished name to check against.
   * @return true if this name is a child to the name passed as 
   *              an argument.
   */
  public boolean isChildOf(final MOName anRDNSeq) {
    boolean res = false;
    if (isIndirectChildOf(anRDNSeq)) {
      final int anNoOfRDNs = anRDNSeq.getNoOfRDNs();
      final int noOfRDNs = getNoOfRDNs();
      // Direct child means exactly one more RDN than the ancestor found by the prefix test.
      res = (noOfRDNs == (anNoOfRDNs + 1)); 
    }
    return res;
  }
  
  /**
   * Check that this name is an indirect child to the name
   * passed as an argument.
   * 
   * A name is defined to be an indirect child to another name when:<ul>
   *   <li>this name has the name passed as an argument as its ancestor</li>
   *   <li>the name passed as an argument does not equal this name</li>
   *   <li>both names have non-null rdn sequences</li></ul>
   * 
   * @param   anRDNSeq   the distinguished name to check against.
   * @return  true if this name is an indirect child to the name passed as 
   *          an argument.
   */
  public boolean isIndirectChildOf(final MOName anRDNSeq) {
    boolean res = false;
    // The argument must be non-null; only the stored sequences may be null. Appending the
    // delimiter stops "A=1" from matching "A=10,B=2", and equal names never match.
    if ( (rdnSeq != null) && (anRDNSeq.rdnSeq != null) )
      res = rdnSeq.startsWith(anRDNSeq.rdnSeq+RDN_DELIMITER);
    else res = false;
    return res;
  }
  
  /**
   * Check that this name is an indirect parent to the name
   * passed as an argument. 
   *  
   * A name is defined to be an indirect parent to another name when:<ul>
   *   <li>the name passed as an argument has this name as its ancestor</li>
   *   <li>both names have non-null rdn sequences sharing a common prefix</li></ul>
   *   
   * A null argument always gives false.
   * 
   * @param anRDNSeq    the distinguished name to check against.
   * @return            true if this name is an indirect parent to the name passed as 
   *                    an argument.
   */
  public boolean isIndirectParentOf(final MOName anRDNSeq) {
    boolean res = false;
    if (anRDNSeq!=null) {
      res = anRDNSeq.isIndirectChildOf(this);
    }
    return res;
  }
  
  /**
   * Check that this name is a direct parent to the name
   * passed as an argument.
   * 
   * A name is defined to be a direct parent to another name when:<ul>
   *   <li>the name passed as an argument is a child to this name</li>
   *   <li>both names have non-null rdn sequences sharing a common prefix</ul>
   * 
   * A null argument always gives false.
   * 
   * @param anRDNSeq   the distinguished name to check against.
   * @return true if this name is a direct parent to the name passed as 
   *              an argument.
   */
  public boolean isParentOf(final MOName anRDNSeq) {
    boolean res = false;
    if (anRDNSeq!=null) {
      res = anRDNSeq.isChildOf(this);
    }
    return res;
  }
  
  /**
   * Check that the name passed as an argument is a sibling
   * of this name. 
   * 
   * A name is defined to be sibling to another name when both names: 
   *   have the same number of RDNs
   *   have equal parent names that are not the null name
   * 
   * @param anRDNSeq    the distinguished name to check against.
   * @return            true if this name is a sibling to the name passed as 
   *                    an argument.
   * @see #NULL_NAME
   */
  public boolean isSibling(final MOName anRDNSeq ) {
    boolean res = false;
    if (anRDNSeq.getNoOfRDNs() == getNoOfRDNs()) {
      MOName parent = this.getParentName();
      
      // NULL_NAME is returned for a single-RDN name, so top-level names are never siblings. A null
      // sequence gives a null parent and a NullPointerException here.
      if (!parent.equals(NULL_NAME)) {
        MOName moUnderTestParent = anRDNSeq.getParentName();
      
        // Equal RDN counts make the other parent non-null once this parent is not NULL_NAME.
        if (parent.getRDNSeq().equals(moUnderTestParent.getRDNSeq())) {
          res = true;
        }
      }
    } 
    return res;
  }
  
  /*
   * Returns the String representation of this MOName
   */
  public String toString(){
    return this.rdnSeq;
  }


}
