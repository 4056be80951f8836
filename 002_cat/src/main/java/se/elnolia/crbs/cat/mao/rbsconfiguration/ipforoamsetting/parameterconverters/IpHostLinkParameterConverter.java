/*
 * Builds the attributes and LDN for an IpHostLink managed object, which sits under IpOam rather
 * than IpSystem. convert sends the interface LDN through correctIpInterfaceMoRef and wraps it in a
 * StringReplacingManagedObject. It then adds the single IP address as a one-element array and the
 * label. getLdn appends getMoType and the link id to the fixed parent.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpHostLinkData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class IpHostLinkParameterConverter extends MoParameterConverterBase {

  /** Class name for logging. */
  private static final Class THIS_CLASS = IpHostLinkParameterConverter.class;
  /** Logger for this class. */
  private static final AbstractLogger logger = LoggingService
      .getLogger(THIS_CLASS.getName());

  private final IpHostLinkData ipHostLinkData;

  public IpHostLinkParameterConverter(
      final IpHostLinkData inIpHostLinkData) {

    ipHostLinkData = inIpHostLinkData;
  }

  @Override
  public AttrList convert() throws RbsConfigurationFailedException {

    logger.traceEnter(THIS_CLASS, "convert()");

    final AttrListImpl attrList = new AttrListImpl();

    // As in the other converters, the reference stored is the wrapper object, not the corrected
    // LDN string itself.
    String retrievedIpInterfaceLdn = correctIpInterfaceMoRef(ipHostLinkData
        .getIpInterfaceLdn());
    StringReplacingManagedObject ldnManagedObject = new StringReplacingManagedObject(
        retrievedIpInterfaceLdn);

    attrList.addElement("ipInterfaceMoRef",
        ldnManagedObject);

    // Add to ipv4 array
    String[] ipAddressArray = {ipHostLinkData.getIpAddress()};
    // The ipv4Addresses attribute takes an array, so the one address becomes an array of length
    // one; a null address still gives an array of length one holding null.
    attrList.addElement("ipv4Addresses",
        ipAddressArray);

    // userLabel goes to addElement directly rather than through addElementCheckNull, so no null
    // check is made here.
    attrList.addElement("userLabel",
        ipHostLinkData.getUserLabel());

    logger.traceReturn(THIS_CLASS, "convert()");

    return attrList;
  }

  @Override
  public String getLdn() {

    //Parent LDN
    String parentLdn = "ManagedElement=1,IpOam=1,Ip=1";

    //The LDN of this MO:
    String currentRdn = new StringBuffer().append(this.getMoType()).append("=")
        .append(ipHostLinkData.getIpHostLinkId()).toString();
    // With IpHostLink id 1 this yields ManagedElement=1,IpOam=1,Ip=1,IpHostLink=1.
    String currentLdn = new StringBuffer().append(parentLdn).append(",")
        .append(currentRdn).toString();
    return currentLdn;
  }

  @Override
  public String getMoType() {

    String moType = "IpHostLink";

    return moType;
  }

}
