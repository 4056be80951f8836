/*
 * Turns one AccessControlListData into the attribute list and the LDN needed to create an
 * AccessControlList managed object under IpSystem. convert reads the entry array, sorts it,
 * converts each entry to its aclEntry struct and adds the array under aclEntries; userLabel goes
 * through the base helper addElementCheckNull. getLdn joins a fixed parent, the type name from
 * getMoType and the list id. Both methods read only the data object given to the constructor.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.moframework.StructImpl;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AccessControlListData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.AclEntriesData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class AccessControlListParameterConverter extends MoParameterConverterBase {

  /** Class name for logging. */
  private static final Class THIS_CLASS = AccessControlListParameterConverter.class;
  /** Logger for this class. */
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  /**
   * Source for both convert and getLdn; getLdn reads only its access control list id from it.
   */
  private final AccessControlListData accessControlListData;

  public AccessControlListParameterConverter(
      final AccessControlListData inAccessControlListData) {

    accessControlListData = inAccessControlListData;
  }

  @Override
  public AttrList convert() throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "convert()");

    final AttrListImpl attrList = new AttrListImpl();
    List<AclEntriesData> tmpEntryList = new ArrayList<AclEntriesData>();

    final AclEntriesData[] aclEntriesData = accessControlListData
        .getAclEntriesData();
    tmpEntryList.addAll(Arrays.asList(aclEntriesData));
    // Sorts the entries by their natural ordering before the structs are built, so the aclEntries
    // value follows that order rather than the order the getter returned.
    Arrays.sort(aclEntriesData);
    // Each struct is stored at the same index as its sorted entry, so the struct array always has
    // the same length as the entry array.
    Struct[] aclEntryMoData = new Struct[aclEntriesData.length];
    // create an array of StructImpl from the aclEntriesData array
    if (aclEntriesData != null) {
      for (int i = 0; i < aclEntriesData.length; i++) {
        if (aclEntriesData[i] != null) {
          final StructImpl aclEntry = aclEntriesData[i].getAclEntry();
          aclEntryMoData[i] = aclEntry;
        }
      }
    }
    // add the array to the AttrList
    if (aclEntriesData.length > 0) {
      attrList.addElement("aclEntries", aclEntryMoData);
    }

    addElementCheckNull("userLabel", accessControlListData.getUserLabel(),
        attrList);

    logger.traceReturn(THIS_CLASS, "convert()");

    return attrList;
  }

  @Override
  public String getLdn() throws RbsConfigurationFailedException {

    //Parent LDN
    String parentLdn = "ManagedElement=1,IpSystem=1";

    //The LDN of this MO:
    String currentRdn = new StringBuffer().append(this.getMoType()).append("=")
        .append(accessControlListData.getAccessControlListId()).toString();
    // With access control list id 1 this yields ManagedElement=1,IpSystem=1,AccessControlList=1.
    String currentLdn = new StringBuffer().append(parentLdn).append(",")
        .append(currentRdn).toString();
    return currentLdn;
  }

  @Override
  public String getMoType() {

    String moType = "AccessControlList";

    return moType;
  }

}
