package se.elnolia.crbs.cat.mao.auxpluginunit;

import java.util.ArrayList;
import java.util.List;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.PiuTypeMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Provides functionality for checking hardware compatibility.
 */

public class HwCompatibilityChecker {

    /**
     * Product names that count as radio units. A radio name paired with an XMU name is always
     * judged incompatible, whatever the configurations are.
     */
    private static final List RADIO_COMPATIBILITYGROUP = new ArrayList(8);
    /**
     * Holds only "XMU". An XMU paired with another XMU is decided by configuration, not by name,
     * in incompatibleXmuProducts.
     */
    private static final List XMU_COMPATIBILITYGROUP = new ArrayList(1);
    private static final Class THIS_CLASS = HwCompatibilityChecker.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Static block for initializing the static Lists, i.e. compatibility groups.
     */
    static {
        RADIO_COMPATIBILITYGROUP.add("RUL");
        RADIO_COMPATIBILITYGROUP.add("RUS");
        RADIO_COMPATIBILITYGROUP.add("RRUS");
        RADIO_COMPATIBILITYGROUP.add("RU");
        RADIO_COMPATIBILITYGROUP.add("RRU");
        RADIO_COMPATIBILITYGROUP.add("IRU");
        RADIO_COMPATIBILITYGROUP.add("RUW");
        RADIO_COMPATIBILITYGROUP.add("RRUW");
        XMU_COMPATIBILITYGROUP.add("XMU");
    }

    /**
     * Public static method that checks HW compatibility between two PiuTypes.
     * 
     * @param piuType1
     *            the first PiuType.
     * @param piuType2
     *            the second PiuType.
     * @return true if the two PiuTypes are incompatible, or false if not.
     */
    public static boolean checkHwIncompatibility(final PiuTypeMo piuType1, final PiuTypeMo piuType2, final Coordinator coordinator)
            throws MoAccessException {
        // Returns true for incompatible. Two null arguments, or one, yield false, so a missing
        // PiuType never blocks anything.
        logger.traceEnter(THIS_CLASS, "checkHwIncompatibility()");
        boolean result = false;

        // With one side absent there is nothing to compare, so the result stays false.
        if (piuType1 != null && piuType2 != null) {
            // We actually have something to check.
            final Struct piuType1ProductData = (Struct) piuType1.getProductData(coordinator);
            // The product data struct is expected to carry a "productName" entry. A PiuType
            // without product data fails here with a runtime exception, not a MoAccessException.
            final String piuType1ProductName = (String) piuType1ProductData.getValue("productName");

            final Struct piuType2ProductData = (Struct) piuType2.getProductData(coordinator);
            final String piuType2ProductName = (String) piuType2ProductData.getValue("productName");

            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Verifying Hw compatibility, comparing: ").append(piuType1.getLocalDistinguishedName())
                            .append(" with productName: ").append(piuType1ProductName).append(", against: ")
                            .append(piuType2.getLocalDistinguishedName()).append(" with productName: ").append(piuType2ProductName)
                            .toString());

            // The name check runs first. This is why incompatibleXmuProducts only ever sees pairs
            // that are not radio-XMU.
            if (incompatibleProductNames(piuType1ProductName, piuType2ProductName)) {
                logger.traceGeneral(THIS_CLASS, "PiuTypes have incompatible productNames.");
                result = true;
            } else if (incompatibleXmuProducts(piuType1, piuType2, coordinator)) {
                logger.traceGeneral(THIS_CLASS, "PiuTypes are incompatible XMU products");
                result = true;
            } else {
                logger.traceGeneral(THIS_CLASS, "PiuTypes are compatible");
            }
        }

        logger.traceReturn(THIS_CLASS, new StringBuffer().append("checkHwIncompatibility(").append(result).append(")").toString());
        return result;
    }

    /**
     * Private static method used for finding out if two given product names are compatible. I.e. if this is the <em>incompatible</em> case of one being an RU and one being an XMU.
     * 
     * @param productName1
     *            the first product name.
     * @param productName2
     *            the second product name.
     * @return true if the two product names are incompatible, or false otherwise.
     */
    private static boolean incompatibleProductNames(final String productName1, final String productName2) {
        // Names are compared exactly, with case. A null name matches neither group, so the pair
        // counts as compatible here.
        final boolean product1IsRadio = RADIO_COMPATIBILITYGROUP.contains(productName1);
        final boolean product1IsXmu = XMU_COMPATIBILITYGROUP.contains(productName1);
        final boolean product2IsRadio = RADIO_COMPATIBILITYGROUP.contains(productName2);
        final boolean product2IsXmu = XMU_COMPATIBILITYGROUP.contains(productName2);

        // Symmetric rule. For example, ("RUS", "XMU") and ("XMU", "RUS") are both incompatible,
        // while ("RUS", "RRU") and ("XMU", "XMU") are not.
        return product1IsRadio && product2IsXmu || product1IsXmu && product2IsRadio;
    }

    /**
     * Decides whether two XMU PiuTypes differ in configuration. Any pair that is not XMU with XMU
     * is reported as compatible.
     */
    private static boolean incompatibleXmuProducts(final PiuTypeMo piuType1, final PiuTypeMo piuType2, final Coordinator coordinator)
            throws MoAccessException {
        boolean incompatible = false;

        // The product data is read again here, which costs two more repository reads per call.
        final Struct piuType1ProductData = (Struct) piuType1.getProductData(coordinator);
        final String piuType1ProductName = (String) piuType1ProductData.getValue("productName");

        final Struct piuType2ProductData = (Struct) piuType2.getProductData(coordinator);
        final String piuType2ProductName = (String) piuType2ProductData.getValue("productName");

        // Calling equals on the name means a null productName throws NullPointerException at this
        // point.
        if (piuType1ProductName.equals("XMU") && piuType2ProductName.equals("XMU")) {
            logger.traceGeneral(THIS_CLASS,
                    new StringBuffer().append("Checking compatibility of Xmu products, comparing: ").append(piuType1.getLocalDistinguishedName())
                            .append(", with: ").append(piuType2.getLocalDistinguishedName()).toString());

            // Each call walks every MO configuration of its PiuType. Both results are needed
            // because only a mismatch matters.
            final boolean piuType1IsXmu02 = isXmu02Config(piuType1, coordinator);
            final boolean piuType2IsXmu02 = isXmu02Config(piuType2, coordinator);

            // Both products need to have XMU configuration, either 02 or other.
            if (piuType1IsXmu02 != piuType2IsXmu02) {
                // Incompatible only when exactly one side has the "02" layout. Two 02s, or two
                // non-02s, pass.
                incompatible = true;
            }
        }
        return incompatible;
    }

    /**
     * Treats a PiuType as the "02" variant when any MO configuration is an RiPort with identity
     * "B1". Otherwise it is logged as "03".
     */
    private static boolean isXmu02Config(final PiuTypeMo piuType, final Coordinator coordinator) throws MoAccessException {
        // With zero configurations the loop never runs, and the result is false ("03").
        final int noOfMoConfig = piuType.actionNumberOfMoConfigurations(coordinator);

        for (int i = 0; i < noOfMoConfig; i++) {
            final Struct moConfig = piuType.actionGetMoConfiguration(i, coordinator);
            final String moId = (String) moConfig.getValue("identity");
            // The key is read exactly as "moTypeName". If the struct has no such entry,
            // moTypeName is null and the equals below throws.
            final String moTypeName = (String) moConfig.getValue("moTypeName");

            if (moTypeName.equals("RiPort") && moId.equals("B1")) {
                logger.traceGeneral(THIS_CLASS,
                        new StringBuffer().append("RiPort B1 found in moConfiguration for piuType: ")
                                .append(piuType.getLocalDistinguishedName()).append(". Therefore concluding XMU 02 configuration.")
                                .toString());
                // Returns at the first match, so any later configurations are never read.
                return true;
            }
        }
        logger.traceGeneral(THIS_CLASS, new StringBuffer().append("No RiPort B1 found in moConfiguration for piuType: ")
                .append(piuType.getLocalDistinguishedName()).append(". Therefore concluding XMU 03 configuration.").toString());
        return false;
    }

}
