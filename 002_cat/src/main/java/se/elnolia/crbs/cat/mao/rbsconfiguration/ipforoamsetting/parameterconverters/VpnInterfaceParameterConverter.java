package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.rollback.StringReplacingManagedObject;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.VpnInterfaceData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Class which encapsulates the parameters of a VpnInterface
 */
public class VpnInterfaceParameterConverter extends MoParameterConverterBase {

   /**
    * Converts VpnInterfaceData into the attributes for creating a VpnInterface MO under
    * IpSystem=1.
    */
   private static final Class THIS_CLASS =
         VpnInterfaceParameterConverter.class;

   private static final AbstractLogger logger = LoggingService
         .getLogger(THIS_CLASS.getName());

   /**
    * The VpnInterfaceData instance from which we will read all the VpnInterface
    * parameters
    */
   private final VpnInterfaceData vpnInterfaceData;

   /**
    * Constructor
    * 
    * @param inVpnInterfaceData
    * 
    */
   public VpnInterfaceParameterConverter(
         final VpnInterfaceData inVpnInterfaceData) {

      this.vpnInterfaceData = inVpnInterfaceData;
   }

   /**
    * Convert the class to an AttrList
    * 
    * @return VpnInterface parameters mapped to AttrList
    * @throws RbsConfigurationFailedException 
    */
   @Override
   public AttrList convert() throws RbsConfigurationFailedException {
      logger.traceEnter(THIS_CLASS, "convert()");
      StringReplacingManagedObject ipAccessHostEtByRefMo;
      String ipAccessHostEtByRefLdn;
      AttrListImpl attrList = new AttrListImpl();

      // Null optional values are left out, so the MO keeps its defaults for them.
      addElementCheckNull("networkPrefixLength",
            vpnInterfaceData.getNetworkPrefixLength(), attrList);
      addElementCheckNull("userLabel", vpnInterfaceData.getUserLabel(),
            attrList);
      addElementCheckNull("subnet", vpnInterfaceData.getSubnet(), attrList);

      ipAccessHostEtByRefLdn = vpnInterfaceData.getIpAccessHostEtRefLdn();
      // The reference is always added, even when its LDN is null. It is wrapped in a
      // StringReplacingManagedObject, so only the LDN string is carried and the referenced MO is
      // not resolved here.
      ipAccessHostEtByRefMo =
            new StringReplacingManagedObject(ipAccessHostEtByRefLdn);
      attrList.addElement("ipAccessHostEtRef", ipAccessHostEtByRefMo);
      logger.traceReturn(THIS_CLASS, "convert()");
      return attrList;

   }

   /**
    * Return the VpnInterface LDN
    * 
    * @return LDN for this object
    */
   public String getLdn() {
      // The parent is fixed, so the result looks like
      // "ManagedElement=1,IpSystem=1,VpnInterface=<id>".
      String parentLdn = "ManagedElement=1,IpSystem=1";
      String currentRdn =
            getMoType() + "=" + vpnInterfaceData.getVpnInterfaceId();
      String currentLdn = parentLdn + "," + currentRdn;
      return currentLdn;
   }

   /**
    * Return the moType of the MO to be created. In this case VpnInterface
    * 
    * @return VpnInterface
    */
   public String getMoType() {
      return "VpnInterface";
   }
}
