package se.elnolia.crbs.omf.mao.pi;

import se.elnolia.cello.mao.ConvertWeekOfYearToDate;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.productinventory.ProductRepository;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

/**
 * This is the base implementation of the HardwareProductData Interface
 */
public class CrbsHardwareProductDataImpl implements CrbsHardwareProductData {

    private static final String PRODUCT_REVISION = "productRevision";

    private static final String PRODUCT_NUMBER = "productNumber";

    private static final String PRODUCT_NAME = "productName";

    private static final String SERIAL_NUMBER = "serialNumber";

    private static final String PRODUCTION_DATE = "productionDate";

    private static final Class THIS_CLASS = CrbsHardwareProductDataImpl.class;

    /**
     * Every attribute read goes through this MO, so it must be non-null before any getter runs.
     */
    private final transient GenericManagedObject genericMao;

    private static AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Caches the last productData struct read. Each value is cleared after one read, so the next
     * read of the same value goes back to the MO.
     */
    private ProductData productData = null;

    /**
     * Creates a new HardwareProductDataImpl
     * 
     * @param genericMao
     *            the generic MO to encapsulate and work with
     */
    public CrbsHardwareProductDataImpl(final GenericManagedObject genericMao, final Coordinator coordinator) {
        // The constructor dereferences genericMao here, so a null MO fails before registration
        // happens.
        logger.traceEnter(THIS_CLASS, "CrbsHardwareProductDataImpl( " + genericMao.getLocalDistinguishedName()
                + ", coordinator)");

        // Must be assigned before registerHw, because the repository receives this object and may
        // read from it.
        this.genericMao = genericMao;

        // Register it
        ProductRepository.instance().registerHw(this, coordinator);

        logger.traceReturn(THIS_CLASS, "CrbsHardwareProductDataImpl( " + genericMao.getLocalDistinguishedName()
                + ", coordinator)");
    }

    /**
     * Creates a new HardwareProductDataImpl
     * 
     * @param genericMao
     *            the generic MO to encapsulate and work with
     */
    public CrbsHardwareProductDataImpl(final GenericManagedObject genericMao) {
        // Same precondition as the coordinator variant: genericMao must be non-null.
        logger.traceEnter(THIS_CLASS, "CrbsHardwareProductDataImpl( " + genericMao.getLocalDistinguishedName() + ")");

        // Assigned before registration for the same reason as in the other constructor.
        this.genericMao = genericMao;

        // Register it
        ProductRepository.instance().registerHw(this);

        logger.traceReturn(THIS_CLASS, "CrbsHardwareProductDataImpl( " + genericMao.getLocalDistinguishedName() + ")");
    }

    /**
     * Method to delete (deregister) this piece of hardware.
     * 
     * @param coordinator
     *            distributed transaction coordinator this MO has joined.
     */
    public void delete(final Coordinator coordinator) {

        logger.traceEnter(THIS_CLASS, "delete()");

        // Uses the coordinator the caller passes, which need not be the one given at registration.
        ProductRepository.instance().deregisterHw(this, coordinator);

        logger.traceReturn(THIS_CLASS, "delete()");
    }

    /**
     * Get the production date. Values not 8 characters long are converted
     * from week-of-year form.
     * 
     * @param coordinator
     * @return productionDate
     */
    public String getProductionDate(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getProductionDate()");

        String productionDate = getPid(coordinator, PRODUCTION_DATE);

        // An 8-character value is returned as is. Any other length, including empty, is passed to
        // the week-of-year converter.
        if (productionDate.length() != 8) {
            productionDate = ConvertWeekOfYearToDate.weekOfYearToDate(productionDate);
        }

        logger.traceReturn(THIS_CLASS, "getProductionDate(): " + productionDate);
        return productionDate;
    }

    /**
     * Get the serial number.
     * 
     * @param coordinator
     * @return serialNumber
     */
    public String getSerialNumber(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSerialNumber()");

        final String serialNumber = getPid(coordinator, SERIAL_NUMBER);

        logger.traceReturn(THIS_CLASS, "getSerialNumber(): " + serialNumber);
        return serialNumber;
    }

    /**
     * Get the slot position of the unit. Always returns zero.
     * 
     * @param coordinator
     * @return slot position
     */
    public int getSlotPosition(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSlotPosition()");
        // This implementation has no slot information, so it always reports 0.
        final int slotPosistion = 0;
        logger.traceReturn(THIS_CLASS, "getSlotPosition(): " + slotPosistion);
        return slotPosistion;
    }

    /**
     * Get the subrack ID where the unit is located. Always returns an empty
     * string.
     * 
     * @return subrackID
     */
    public String getSubrackId(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getSubrackId()");
        // No subrack is known, so it always returns an empty string, never null.
        final String subrackId = "";
        logger.traceReturn(THIS_CLASS, "getSubrackId(): " + subrackId);
        return subrackId;
    }

    /**
     * Return the product name of the hardware.
     * 
     * @return productName
     */
    public String getProductName(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getProductName()");

        final String productName = getPid(coordinator, PRODUCT_NAME);

        logger.traceReturn(THIS_CLASS, "getProductName(): " + productName);
        return productName;
    }

    /**
     * Return the product number of the hardware.
     * 
     * @return productNumber
     */
    public String getProductNumber(final Coordinator coordinator) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "getProductNumber()");

        final String productNumber = getPid(coordinator, PRODUCT_NUMBER);

        logger.traceReturn(THIS_CLASS, "getProductNumber(): " + productNumber);
        return productNumber;
    }

    /**
     * Return the R-state of the hardware.
     * 
     * @return R-state
     */
    public String getRState(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getRState()");

        // The R-state is stored in the productRevision field of the struct.
        final String productRevision = getPid(coordinator, PRODUCT_REVISION);

        logger.traceReturn(THIS_CLASS, "getRState(): " + productRevision);
        return productRevision;
    }

    /**
     * Reads the productData struct and falls back to enclosureProductData when the first read
     * throws. If the fallback also throws, that exception reaches the caller.
     */
    private Struct getProductData(final Coordinator coordinator) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getProductData()");
        Struct productDataAtr = null;

        try {
            // Throws ClassCastException if the attribute is not a Struct.
            productDataAtr = (Struct) genericMao.getAttribute("productData", coordinator);
        } catch (final MoAccessException e) {
            logger.traceAbnormal(THIS_CLASS, "No attribute with name productData found, try with enclosureProductData instead.");
            productDataAtr = (Struct) genericMao.getAttribute("enclosureProductData", coordinator);
        }

        logger.traceReturn(THIS_CLASS, "getProductData(): " + productDataAtr);
        return productDataAtr;
    }

    /**
     * Returns one field, rereading the whole struct when there is no cache or the field has
     * already been used. Each field is cleared after it is returned, so reading it twice fetches
     * the data twice, while reading different fields costs a single fetch.
     */
    private String getPid(final Coordinator coordinator, final String pidName) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getPid( " + pidName + ")");

        // Read the productData if it is empty
        if (productData == null || productData.getValue(pidName) == null) {
            // If a struct field is null, it stays null after this refresh, and is returned as an
            // empty string below.
            final Struct data = getProductData(coordinator);
            // The casts assume every field is a String.
            productData = new ProductData((String) data.getValue(PRODUCTION_DATE), (String) data.getValue(PRODUCT_NAME),
                    (String) data.getValue(PRODUCT_NUMBER), (String) data.getValue(PRODUCT_REVISION), (String) data
                            .getValue(SERIAL_NUMBER));
        }

        // Return the requested value
        final String pidValue = productData.getValue(pidName) == null ? "" : new String(productData.getValue(pidName));

        // Set the old pidValues to null i.e. set reinitialize the productData
        productData.setValue(pidName, null);

        logger.traceReturn(THIS_CLASS, "getPid( " + pidName + "): " + pidValue);
        return pidValue;
    }

    // Data holder class to avoid many accesses to the database
    private class ProductData {

        private String productionDate = null;

        private String productName = null;

        private String productNumber = null;

        private String productRevision = null;

        private String serialNumber = null;

        protected ProductData(final String productionDate, final String productName, final String productNumber,
                final String productRevision, final String serialNumber) {
            this.productionDate = productionDate;
            this.productName = productName;
            this.productNumber = productNumber;
            this.productRevision = productRevision;
            this.serialNumber = serialNumber;
        }

        /**
         * An unknown name returns an empty string rather than null, so getPid would not refetch
         * for it.
         */
        protected String getValue(final String name) {
            String value = "";

            if (name.equals(PRODUCTION_DATE)) {
                value = productionDate;
            } else if (name.equals(PRODUCT_NAME)) {
                value = productName;
            } else if (name.equals(PRODUCT_NUMBER)) {
                value = productNumber;
            } else if (name.equals(PRODUCT_REVISION)) {
                value = productRevision;
            } else if (name.equals(SERIAL_NUMBER)) {
                value = serialNumber;
            }

            return value;
        }

        /**
         * An unknown name is silently ignored.
         */
        protected void setValue(final String name, final String value) {
            if (name.equals(PRODUCTION_DATE)) {
                productionDate = value;
            } else if (name.equals(PRODUCT_NAME)) {
                productName = value;
            } else if (name.equals(PRODUCT_NUMBER)) {
                productNumber = value;
            } else if (name.equals(PRODUCT_REVISION)) {
                productRevision = value;
            } else if (name.equals(SERIAL_NUMBER)) {
                serialNumber = value;
            }
        }
    }
}
