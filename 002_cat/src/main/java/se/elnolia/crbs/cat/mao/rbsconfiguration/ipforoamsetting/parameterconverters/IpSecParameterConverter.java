/*
 * Maps IpSecData onto the one IpSec managed object. convert() adds the certificate expiry warning
 * time, feature state and user label. getLdn() returns a fixed LDN that does not depend on the
 * data.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.ipforoamsetting.parameterconverters;

import se.elnolia.cello.mao.AttrListImpl;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure.IpSecData;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * This class is responsible to convert ipSecData and the related fields to AttrList.
 * 
 * 
 */
public class IpSecParameterConverter extends MoParameterConverterBase {
    private static final Class THIS_CLASS = IpSecParameterConverter.class;
    private static final AbstractLogger logger = LoggingService
            .getLogger(THIS_CLASS.getName());

    private final IpSecData ipSecData;

    public IpSecParameterConverter(final IpSecData inIpSecData) {
        ipSecData = inIpSecData;
    }

    @Override
    public AttrList convert()
            throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "convert()");
        final AttrListImpl attrList = new AttrListImpl();

        // Each of the three values goes through addElementCheckNull; unlike the other converters,
        // no attribute is added unconditionally.
        addElementCheckNull("certExpirWarnTime", ipSecData.getCertExpirWarnTime(),
                attrList);
        addElementCheckNull("featureState", ipSecData.getFeatureState(), attrList);
        addElementCheckNull("userLabel", ipSecData.getUserLabel(), attrList);

        logger.traceReturn(THIS_CLASS, "convert()");
        return attrList;
    }

    @Override
    public String getLdn() {
        // The LDN is a constant, and IpSecTunnelParameterConverter uses it as the parent of its
        // tunnels.
        return "ManagedElement=1,IpSystem=1,IpSec=1";

    }

    @Override
    public String getMoType() {
        return "IpSec";
    }

}
