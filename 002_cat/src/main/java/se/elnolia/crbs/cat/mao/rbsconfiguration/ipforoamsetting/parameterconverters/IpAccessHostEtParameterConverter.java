/*
 * Builds the attributes and LDN for an IpAccessHostEt managed object under IpSystem from one
 * IpAccessHostEtData. convert passes the interface LDN through the base method
 * correctIpInterfaceMoRef, wraps the result in a StringReplacingManagedObject and adds it with the
 * address, the label and a fixed unlocked administrative state. getLdn appends the type name and
 * the host id to a fixed parent.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpAccessHostEtData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpAccessHostEtParameterConverter extends MoParameterConverterBase {

  /** Class name for logging. */
  private static final Class THIS_CLASS = IpAccessHostEtParameterConverter.class;
  /** Logger for this class. */
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  private final IpAccessHostEtData ipAccessHostEtData;

  public IpAccessHostEtParameterConverter(
      final IpAccessHostEtData inIpAccessHostEtData) {

    ipAccessHostEtData = inIpAccessHostEtData;
  }

  @Override
  public AttrList convert() throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "convert()");

    final AttrListImpl attrList = new AttrListImpl();

    // The reference attribute holds the StringReplacingManagedObject wrapper, not the plain LDN
    // string that correctIpInterfaceMoRef returns.
    String ipInterfaceOrVpnLdn = correctIpInterfaceMoRef(ipAccessHostEtData
        .getIpInterfaceMoRefLdn());
    StringReplacingManagedObject ldnManagedObject = new StringReplacingManagedObject(
        ipInterfaceOrVpnLdn);

    addElementCheckNull("ipAddress",
        ipAccessHostEtData.getIpAddress(), attrList);
    addElementCheckNull("userLabel",
        ipAccessHostEtData.getUserLabel(), attrList);
    attrList.addElement("ipInterfaceMoRef",
        ldnManagedObject);
    // administrativeState is always set to the unlocked constant, whatever the data object holds.
    Integer wantedState = RbsConfigurationDefinitions.ADMINISTRATIVE_STATE_UNLOCKED;
    attrList.addElement("administrativeState",
        wantedState);

    logger.traceReturn(THIS_CLASS, "convert()");

    return attrList;
  }

  @Override
  public String getLdn() {

    //Parent LDN
    String parentLdn = "ManagedElement=1,IpSystem=1";

    //The LDN of this MO
    String myLdn = parentLdn + "," + getMoType() + "="
        + ipAccessHostEtData.getIpAccessHostEtId();

    // With IpAccessHostEt id 1 this yields ManagedElement=1,IpSystem=1,IpAccessHostEt=1.
    return myLdn;
  }

  @Override
  public String getMoType() {

    return "IpAccessHostEt";
  }

}
