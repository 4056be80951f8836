/*
 * Implements the XpProgram managed object, which must sit two levels below an AuxPlugInUnit and
 * keeps a reference to a load module. At create time, addFroParametersAtCreate turns the load
 * module's productInfo into a category-prefixed file path and holds it in lmFilePathAtCreate.
 * postCreate then stores that path as the additional attribute loadModuleFilePath, so the create
 * call must come first. When getAttribute or getAttributes hits a MoRemovedException, the stored
 * path is parsed back into a product number and revision, existing load modules are searched for a
 * match, and a replacement is recreated if none is found. Recreation joins the caller's active
 * transaction or opens a local one, and on delete an unused load module this object created is
 * removed.
 */
package se.elnolia.crbs.cat.mao.xpprogram;

import java.text.SimpleDateFormat;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoCanNotBeCreatedException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.MoRemovedException;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.swmanagement.suaccess.LoadModuleMoSU_Access;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.Status;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.mao.auxpluginunit.AuxPlugInUnitMao;
import se.elnolia.crbs.cat.mao.common.ProgramMaoBase;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperFactory;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.LoadModuleHelperImpl;
import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.cat.mao.mohandler.program.parser.RuDataHolder;
import se.elnolia.crbs.common.DateTimeHelper;
import se.elnolia.crbs.common.ExceptionHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

/**
 * This is the implementation of the XpProgram MO in CAT.
 * 
 */
public class XpProgramMaoImpl extends ProgramMaoBase implements XpProgramMao {

    /**
     * Marker value compared with the load module's userLabel. When they match, a runningSW or
     * RECOVERED productInfo no longer yields a runningSW path; the real path comes from
     * LoadModuleHelperImpl, and the label is then reset to a generated text.
     */
    public static final String DO_REALLY_USE_REAL_FILE_PATH = "DoReAlLyUsErAaLfIlPaTh";

    /**
     * Used both as the logger name and as the source class in every trace call of this class.
     */
    private static final Class THIS_CLASS = XpProgramMaoImpl.class;

    public static final String USER_LABEL = "userLabel";

    // XpProgram local logger
    private static final AbstractLogger localLogger = LoggingService.getLogger(THIS_CLASS.getName());

    // Constants:
    public static final String PRODUCT_INFO = "productInfo";
    /**
     * Key for the product number inside a load module's productData struct, read by getFilePath
     * and resetLoadModuleUserLabel.
     */
    public static final String PRODUCT_NUMBER = "productNumber";
    /**
     * Key for the product revision inside the same productData struct.
     */
    public static final String PRODUCT_REVISION = "productRevision";
    /**
     * Fallback product number from getProductNumberFromLmFilePath when the path cannot be parsed
     * or the result is empty or longer than 24 characters.
     */
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Stands in for an empty product name, product number or serial number of the AuxPlugInUnit
     * when data for a recreated load module is built.
     */
    protected static final String NOT_SET = "NotSet";

    /**
     * Fallback revision used both when parsing a stored path fails and when the AuxPlugInUnit
     * reports an empty revision.
     */
    protected static final String DEFAULT_REVISION = "R1A";

    /**
     * Set while a lost load module reference is being recovered, and only read or written inside
     * synchronized(this) blocks. A call that finds it already set skips recovery and returns null
     * instead of retrying.
     */
    private boolean isRecovering = false;

    /**
     * Written by addFroParametersAtCreate and read by postCreate, which stores it. It stays empty
     * if the create parameters were never built, and recovery then maps that empty path to the
     * NoMatch placeholder.
     */
    protected String lmFilePathAtCreate = "";

    /**
     * Creates a new XpProgram MO. The grand parent must be an AuxPlugInUnit MO.
     * @throws MoAccessException
     */
    public XpProgramMaoImpl(final ManagedObject inputParent,
                            final AttrList inputAttributes,
                            final String inputIdentity,
                            final GenericMaoContext inputGenericMaoContext,
                            final Integer inputSoftwareRevision,
                            final Coordinator inputCoordinator,
                            final InitialMaoContext inputInitialMaoContext)
                                                                           throws MoAccessException {

        // The base object is fully built before the grandparent check, so an invalid placement is
        // rejected only after the base constructor has run.
        super(THIS_CLASS, inputParent, inputAttributes, inputIdentity, "XpProgram", inputGenericMaoContext, inputSoftwareRevision, inputCoordinator, inputInitialMaoContext);
        // The grandparent must be an AuxPlugInUnitMao, because findLoadModule, delete and the
        // recreation code all cast it to that type. Any other parent chain makes creation fail
        // with MoCanNotBeCreatedException.
        ManagedObject grandParent = getParent().getParent();

        if (!(grandParent instanceof AuxPlugInUnitMao)) {
            String errorMsg = "An XpProgram must have an AuxPlugInUnit MO as grand parent";
            throw new MoCanNotBeCreatedException(
                                                 errorMsg);
        }
    }

    /**
     * Recreates the XpProgram MO from recovered data.
     * 
     * @param inputRecoveredData
     * @param inputMoType
     * @param inputGenericMaoContext
     * @param inputInitialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws MoAccessException
     */
    public XpProgramMaoImpl(final MoDataWrapper inputRecoveredData,
                            final String inputMoType,
                            final GenericMaoContext inputGenericMaoContext,
                            final InitialMaoContext inputInitialMaoContext)
                                                                           throws MoNameAlreadyTakenException,
                                                                           MoAccessException {

        // Unlike the create constructor, this path does no grandparent check; the recovered data
        // is taken as it is.
        super(THIS_CLASS, inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);
    }

    /**
     * Gets a non-MO attribute.
     * 
     * @param attributeName
     *            The name of the non-MO attribute being retrieved.
     * @param coordinator
     *            The calling transaction context.
     * @throws MoAccessException
     *             If any exception occurs.
     */
    public Object getNonMOAttribute(final String attributeName, final Coordinator coordinator)
                                                                                               throws MoAccessException {

        // Reads from the additional-attribute store, where postCreate puts loadModuleFilePath, so
        // that name returns the path captured at create time.
        return getAdditionalAttribute(attributeName, coordinator);
    }

    /**
     * Requires a loadModule entry in attributes whose value is a LoadModuleMoSU_Access, and a
     * parameters list that really is an AttrListImpl. The derived file path and the load module's
     * productData are added to that same list, which is returned.
     */
    public AttrList addFroParametersAtCreate(AttrList parameters,
                                             final AttrList attributes,
                                             final Coordinator coordinator)
                                                                           throws MoAccessException {

        // Additions go through this cast reference, so they change the caller's list object itself
        // rather than a copy.
        AttrListImpl myParameters = (AttrListImpl) parameters;
        localLogger.traceEnter(this.getClass(), "addFroParametersAtCreate()");

        // Retrieve the File Path through the Loadmodule's productInfo string.
        //
        int index = attributes.indexOf("loadModule");
        LoadModuleMoSU_Access loadModuleMo = (LoadModuleMoSU_Access) attributes.getValue(index);
        // The whole productData struct is fetched once: productInfo picks the branch, and the
        // struct itself is later added to the parameters.
        Struct productData = loadModuleMo.getProductData(coordinator);
        // productInfo must not be null, because each branch below calls equalsIgnoreCase on it.
        String productInfo = (String) productData.getValue(PRODUCT_INFO);
        // get userLabel
        String lmUserLabel = getLoadModuleUserLabel(loadModuleMo, coordinator);

        // If one of the below error strings is present in loadModuleMo then it
        // should mean that a fault has occurred
        if (productInfo.equalsIgnoreCase("compLstFault")) {
            // A compatibility-list fault gives a fixed path. recoverLoadModuleReference later maps
            // the compLstFault prefix to the placeholder number FaultyCompList.
            lmFilePathAtCreate = "compLstFault/FaultyCompatibilityList";
        } else if (productInfo.equalsIgnoreCase("incompSW")) {
            // No-matching-software case. Its incompSW prefix is mapped back to the placeholder
            // number NoMatch during recovery.
            lmFilePathAtCreate = "incompSW/NoMatchingSwFound";
        } else if ((productInfo.equalsIgnoreCase("runningSW") ||
        productInfo.equalsIgnoreCase("RECOVERED")) && !DO_REALLY_USE_REAL_FILE_PATH.equals(lmUserLabel)) {
            // Load modules recreated by recovery carry productInfo RECOVERED, so they also get a
            // runningSW path. After conversion, a number X123 and revision R2B give
            // runningSW/X123_R2B, which recovery can parse back.
            lmFilePathAtCreate = getFilePath(productData, "runningSW");
        } else {
            // If no error found so continue...
            if (productInfo.equalsIgnoreCase("preinsSW")) {
                // Same shape as the runningSW path but with the preinsSW prefix, e.g.
                // preinsSW/X123_R2B. Recovery treats both prefixes alike.
                lmFilePathAtCreate = getFilePath(productData, "preinsSW");
            } else if (productInfo.equalsIgnoreCase("incompHW")) {
                // Incompatible hardware gives a fixed path, whose prefix recovery maps to the
                // placeholder number ProductNamesIncomp.
                lmFilePathAtCreate = "incompHW/ProductNamesIncomp";
            } else {
                // Get the filepath from loadModule object
                lmFilePathAtCreate = LoadModuleHelperImpl.getLoadModuleFilePath(loadModuleMo, coordinator);
            }
        }
        // must be done after getting the file path
        if (DO_REALLY_USE_REAL_FILE_PATH.equals(lmUserLabel)) {
            // reset userLabel
            resetLoadModuleUserLabel(loadModuleMo, coordinator);
        }
        // The path recorded here is the same one postCreate later stores for recovery, and
        // productData goes along unchanged.
        myParameters.addAttribute("loadModuleFilePath",
                                  lmFilePathAtCreate
                                 );
        myParameters.addAttribute("productData",
                                  productData
                                 );
        localLogger.traceReturn(this.getClass(), "addFroParametersAtCreate()");
        // Returns the original argument, which already holds both additions made through
        // myParameters.
        return parameters;
    }

    /**
     * Helper function to get load module user label.
     * 
     * @param loadModuleMoSuAccess
     * @param coordinator
     * @return userLabel A string with userLabel of the LoadModuleMotoAccess object.
     * @throws MoAccessException
     */
    private String getLoadModuleUserLabel(LoadModuleMoSU_Access loadModuleMoSuAccess, Coordinator coordinator)
                                                                                                              throws MoAccessException {
        // Empty unless the object is a LoadModuleMo, so other LoadModuleMoSU_Access
        // implementations never match the marker and are never reset.
        String userLabel = "";
        if (loadModuleMoSuAccess instanceof LoadModuleMo) {
            LoadModuleMo loadModuleMo = (LoadModuleMo) loadModuleMoSuAccess;
            userLabel = loadModuleMo.getUserLabel(coordinator);
        }
        return userLabel;
    }

    /**
     * Helper function to set loadModule's userLabel.
     * 
     * @param loadModuleMoSuAccess
     * @param coordinator
     * @throws MoAccessException
     */
    private void resetLoadModuleUserLabel(LoadModuleMoSU_Access loadModuleMoSuAccess, Coordinator coordinator)
                                                                                                              throws MoAccessException {

        // Only LoadModuleMo instances have a settable userLabel here; for any other implementation
        // the method does nothing.
        if (loadModuleMoSuAccess instanceof LoadModuleMo) {
            LoadModuleMo loadModuleMo = (LoadModuleMo) loadModuleMoSuAccess;
            Struct productData = loadModuleMo.getProductData(coordinator);
            // Both values are turned into text with toString, so a missing number or revision in
            // productData would raise an exception rather than give an empty label.
            String productNumber = productData.getValue(PRODUCT_NUMBER).toString();
            String productRevision = productData.getValue(PRODUCT_REVISION).toString();
            String identity = new StringBuffer().append(productNumber)
                                                .append("_")
                                                .append(productRevision)
                                                .toString();
            // For number X123 and revision R2B the label becomes "Load module for: X123_R2B".
            String userLabel = new StringBuffer().append("Load module for: ")
                                                 .append(identity)
                                                 .toString();
            // Written under the caller's coordinator, so the label change belongs to the same
            // transaction as the XpProgram create.
            loadModuleMo.setUserLabel(userLabel,
                                      coordinator
                                     );
            localLogger.traceGeneral(THIS_CLASS,
                                     new StringBuffer().append("Reset LM userLabel to: ")
                                                       .append(userLabel)
                                                       .toString()
                                    );
        }
    }

    /**
     * Gets the file path of the XpProgram i.e product number and revision of the load module floating
     * under this XpProgram.
     * 
     * @param productData
     * @param fakePathPrefix
     * @return the file path as <prefix>/<productNumber>_<productRevision>
     * @throws MoAccessException
     */
    private String getFilePath(Struct productData,
                               String fakePathPrefix)
                                                     throws MoAccessException {
        // Both values are passed through ProductNumberHelper before being joined, and
        // getProductNumberFromLmFilePath applies the matching reverse conversion when the path is
        // read back.
        String productNumber = (String) productData.getValue(PRODUCT_NUMBER);

        // Convert the product number, '/' is replaced by '%'
        productNumber = ProductNumberHelper.convertSlashToPercent(productNumber);

        String productRevision = (String) productData.getValue(PRODUCT_REVISION);
        // Convert the product revision also
        productRevision = ProductNumberHelper.convertSlashToPercent(productRevision);

        // Builds prefix/number_revision. Parsing later splits at the first '/' and the first
        // following '_', so the prefix must contain neither character.
        String lmFilePath = new StringBuffer().append(fakePathPrefix)
                                              .append("/")
                                              .append(productNumber)
                                              .append("_")
                                              .append(productRevision)
                                              .toString();

        return lmFilePath;
    }

    /* --------------------------------------------
     * MoBase class methods (start)
     * --------------------------------------------
     */
    public void postCreate(AttrList attributes,
                           Coordinator coordinator) {
        // Set on every create, before the load module path is stored.
        operationalState = 0;

        moType = "XpProgram";

        // A failure to store the path is only logged and creation still succeeds. If the later
        // lookup then yields null, recovery falls back to preinsSW/UNKNOWN_R1A.
        try {
            // inject lmFilePathAtCreate
            setAdditionalAttribute("loadModuleFilePath",
                                   lmFilePathAtCreate,
                                   coordinator
                                  );
        }
        catch (final MoAccessException mae) {
            localLogger.traceDebug(THIS_CLASS,
                                   new StringBuffer().append("Unable to store LoadModuleFilePath for later use: ")
                                                     .append(ExceptionHelper.convertToString(mae))
                                                     .toString()
                                  );
        }
    }

    /**
     * Reads normally; on MoRemovedException it restores the load module reference and retries
     * once. The retry can still throw, and any exception from the recovery itself reaches the
     * caller.
     */
    public Object getAttribute(final String attributeName,
                               final Coordinator coordinator)
                                                             throws MoAccessException,
                                                             NoSuchAttributeException {

        Object result = null;

        try {
            result = super.getAttribute(attributeName,
                                        coordinator
                                       );
        }
        catch (final MoRemovedException mre) { // LoadModule has been removed, recover the reference
            // The identity is taken from the exception text before the lock is taken, and is later
            // given to a recreated load module as its identity.
            final String lmIdentity = getLmIdentityFromMoRemovedException(mre);
            localLogger.traceGeneral(THIS_CLASS,
                                     new StringBuffer().append("isRecovering: ")
                                                       .append(isRecovering)
                                                       .toString()
                                    );
            // Java monitors are reentrant, so the lock only keeps other threads out. The
            // isRecovering flag is what stops a nested call on the same thread from starting a
            // second recovery; such a call returns null.
            synchronized (this) {
                if (!isRecovering) {
                    try {
                        isRecovering = true;
                        recoverLoadModuleReference(lmIdentity,
                                                   coordinator
                                                  );

                        // Second read after the reference has been found or recreated. A
                        // MoRemovedException thrown here is not caught again, so recovery is tried
                        // at most once per call.
                        result = super.getAttribute(attributeName,
                                                    coordinator
                                                   );
                    }
                    finally {
                        // Cleared in finally so that a failed recovery does not block later
                        // attempts.
                        isRecovering = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same recover-and-retry pattern as getAttribute, but for several names; a blocked nested call
     * returns a null array.
     */
    public Object[] getAttributes(final String[] attributeNames,
                                  final Coordinator coordinator)
                                                                throws MoAccessException {
        Object[] result = null;
        try {
            result = super.getAttributes(attributeNames,
                                         coordinator
                                        );
        }
        catch (final MoRemovedException mre) {
            // Identity parsing is shared with getAttribute, so both methods recreate the load
            // module under the same name.
            final String lmIdentity = getLmIdentityFromMoRemovedException(mre);
            synchronized (this) {
                // Shares the isRecovering flag with getAttribute, so a recovery started by either
                // method blocks the other on the same thread.
                if (!isRecovering) {
                    try {
                        isRecovering = true;
                        recoverLoadModuleReference(lmIdentity,
                                                   coordinator
                                                  );

                        result = super.getAttributes(attributeNames,
                                                     coordinator
                                                    );
                    }
                    finally {
                        isRecovering = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Takes the text after the last '=' of the exception variables, removes double quotes and
     * trims it. A text ending in ="lm1" gives lm1; with no '=' the index becomes 0 and the whole
     * text is used.
     */
    protected String getLmIdentityFromMoRemovedException(final MoRemovedException mre) {
        String excMsg = mre.getVariablesAsString();
        int index = excMsg.lastIndexOf("=") + 1;
        String identity = excMsg.substring(index);
        identity = StringHelper.replaceInString(identity,
                                                "\"",
                                                ""
                                               )
                               .trim();

        return identity;
    }

    /**
     * Reads loadModule before super.delete because the reference and own LDN are needed
     * afterwards. If the load module was removed, this read itself recreates it first.
     */
    public void delete(Coordinator coordinator) throws ProcessingFailureException, MoAccessException {

        LoadModuleMoSU_Access loadModule = (LoadModuleMoSU_Access) getAttribute("loadModule",
                                                                                coordinator
                                                                               );
        String ownLdn = getLocalDistinguishedName();

        // This MO is deleted before the load module, so the helper's "if not used" check no longer
        // counts this XpProgram as a user.
        super.delete(coordinator);

        if (loadModule != null) {

            // The grandparent was checked at create time, and the helper for that AuxPlugInUnit
            // decides whether the load module was created by this object.
            AuxPlugInUnitMao auxPlugInUnitMao = (AuxPlugInUnitMao) ((AuxPlugInUnitMao) getParent().getParent());

            LoadModuleHelper loadModuleHelper = LoadModuleHelperFactory.getInstance()
                                                                       .getLoadModuleHelper(auxPlugInUnitMao,
                                                                                            genericMaoContext
                                                                                           );

            try {
                // Passes this object's LDN, captured before deletion, so the helper can tell
                // whether the load module belongs to this XpProgram.
                loadModuleHelper.deleteOwnCreatedLoadModuleIfNotUsed(loadModule,
                                                                     ownLdn,
                                                                     coordinator
                                                                    );
            }
            catch (Throwable e) {
                // Any failure to remove the load module is only traced; the XpProgram deletion has
                // already happened and is not undone.
                logger.traceDebug(THIS_CLASS,
                                  "Unable to remove LoadModule MO"
                                 );
                logger.traceDebugStackTrace(THIS_CLASS,
                                            e
                                           );
            }
        }
    }

    /**
     * This method is where the recovery of the LoadModuleMo referred to by the LoadModuleMO meta
     * attribute takes place. All relevant information which is needed in order to create a
     * substitute for the removed LoadModuleMo is retrieved and then used to setup a series of calls
     * to objects responsible for the LoadModuleMO
     * 
     * @param lmIdentity
     * @param coordinator
     * @throws MoAccessException
     */
    protected void recoverLoadModuleReference(final String lmIdentity,
                                              final Coordinator coordinator)
                                                                            throws MoAccessException {
        // Steps: read the stored path, derive the expected number and revision, search existing
        // load modules, then either point loadModule at a match or create a replacement.
        localLogger.traceEnter(THIS_CLASS,
                               new StringBuffer().append("recoverLoadModuleReference() ")
                                                 .append(lmIdentity)
                                                 .toString()
                              );

        // First off, get the stored last known LM file path:

        String lmFilePath = (String) getAdditionalAttribute("loadModuleFilePath",
                                                            coordinator
                                                           );

        // With no stored path the fallback parses to number UNKNOWN and revision R1A: the text
        // between '/' and '_' is UNKNOWN, and the text after '_' is R1A.
        if (lmFilePath == null) {
            lmFilePath = "preinsSW/UNKNOWN_R1A";
        }

        localLogger.traceGeneral(THIS_CLASS,
                                 new StringBuffer().append("LM File path: ")
                                                   .append(StringHelper.doubleQuote(lmFilePath))
                                                   .toString()
                                );
        String lmProductNumber = "";
        String lmProductRevision = "";
        // Every branch below sets this to true; only finding an existing match at the end turns it
        // off.
        boolean createdLoadModuleMo;
        // Extract the LM product number and revision from the
        // path. Interpret the string as if the path contained a probable reason for creating a LM.
        //
        if (lmFilePath.startsWith("preinsSW"))
        {
            // For runningSW/X123_R2B or preinsSW/X123_R2B this yields X123 and R2B. Both prefixes
            // are parsed the same way.
            lmProductNumber = getProductNumberFromLmFilePath(lmFilePath);
            lmProductRevision = getProductRevisionFromLmFilePath(lmFilePath);
            createdLoadModuleMo = true;
        } else if (lmFilePath.startsWith("runningSW")) {
            lmProductNumber = getProductNumberFromLmFilePath(lmFilePath);
            lmProductRevision = getProductRevisionFromLmFilePath(lmFilePath);
            createdLoadModuleMo = true;
        } else if (lmFilePath.startsWith("incompSW")) {
            // Fault categories have no real product data, so fixed placeholder numbers with
            // revision "-" are used. A placeholder load module recreated earlier is then matched
            // by findLoadModule on the next recovery.
            lmProductNumber = "NoMatch";
            lmProductRevision = "-";
            createdLoadModuleMo = true;
        } else if (lmFilePath.startsWith("compLstFault")) {
            lmProductNumber = "FaultyCompList";
            lmProductRevision = "-";
            createdLoadModuleMo = true;
        } else if (lmFilePath.startsWith("incompHW")) {
            lmProductNumber = "ProductNamesIncomp";
            lmProductRevision = "-";
            createdLoadModuleMo = true;
        } else {
            // Covers any unrecognized prefix, including the empty path left when the create
            // parameters were never built.
            lmProductNumber = "NoMatch";
            lmProductRevision = "-";
            createdLoadModuleMo = true;
        }

        // End find LM stuff:

        // Now find out if cpp has removed the LoadModuleMo and if so, recreate it:
        // (Alas, we must search the whole scheme for the LM MO in question)

        ManagedObject loadModuleMo = findLoadModule(lmProductNumber,
                                                    lmProductRevision,
                                                    coordinator
                                                   );

        // Reuses an existing load module. The caller's coordinator is used when one is given;
        // otherwise the attribute is set in a short local transaction.
        if (loadModuleMo != null) {
            // LoadModuleMo with matching product number and product revision found
            if (coordinator != null) {
                setReadOnlyAttribute("loadModule",
                                     loadModuleMo,
                                     coordinator
                                    );
            } else {
                setReadOnlyAttributeWithLocalTransaction("loadModule",
                                                         loadModuleMo
                                                        );
            }
            createdLoadModuleMo = false;
            localLogger.traceGeneral(THIS_CLASS,
                                     "Found existing LM."
                                    );
        }
        // A new load module gets the identity taken from the exception, so it takes over the name
        // of the removed one.
        if (createdLoadModuleMo) {
            createParamsForLmAndCreateLm(lmIdentity,
                                         lmFilePath,
                                         lmProductNumber,
                                         lmProductRevision,
                                         coordinator
                                        );
        }
        localLogger.traceReturn(THIS_CLASS,
                                "recoverLoadModuleReference()"
                               );
    }

    /**
     * Sets the loadModule attribute, using a local transaction. Should only be used outside a normal
     * MO set situation, since this is only for recreating an unexisting locked read only attribute Mo.
     * 
     * @param attribName
     * @param attribValue
     * @throws MoAccessException
     */
    private void setReadOnlyAttributeWithLocalTransaction(String attribName,
                                                          ManagedObject attribValue)
                                                                                    throws MoAccessException {
        // Opens a transaction of its own, sets the attribute and commits. It is used only when
        // recovery runs without a caller coordinator.
        try {
            TransactionFactory transFact = genericMaoContext.getTransactionServicesFactory()
                                                            .getCppTransactionFactory();
            Control localControl = transFact.create(0);
            Coordinator localCoordinator = localControl.getCoordinator();
            setReadOnlyAttribute(attribName,
                                 attribValue,
                                 localCoordinator
                                );
            // The commit is what makes the attribute change visible; without it the local
            // transaction would remain open.
            localControl.getTerminator()
                        .commit();
        }
        catch (final TransactionRolledBackException trbe) {
            // A rollback at commit is reported as MoRemovedException carrying the rollback reason,
            // the same exception type callers see for a lost reference.
            throw new MoRemovedException(
                                         new StringBuffer().append("Could not set attribute: ")
                                                           .append(trbe.reason)
                                                           .toString()
            );
        }
        catch (InactiveTransactionException e) {
            // An inactive transaction is turned into the same exception type, with its own reason
            // text.
            throw new MoRemovedException(
                                         new StringBuffer().append("Could not set attribute: ")
                                                           .append(e.reason)
                                                           .toString()
            );
        }
    }

    /**
     * Tries to find a LoadModuleMo with a matching product number and product revision.
     * 
     * @param lmProductNumber
     *            expected product number for LM
     * @param lmProductRevision
     *            expected product revision for LM
     * @param coordinator
     *            a transaction Coordinator
     * @return a ManagedObject instance if a matching LM was found or null if not
     */
    private ManagedObject findLoadModule(String lmProductNumber,
                                         String lmProductRevision,
                                         Coordinator coordinator) {
        localLogger.traceDebug(THIS_CLASS,
                               new StringBuffer().append("findLoadModule() :")
                                                 .append(lmProductNumber)
                                                 .append(lmProductRevision)
                                                 .toString()
                              );

        // Load modules are looked up through the helper tied to the grandparent AuxPlugInUnit; the
        // cast relies on the create-time check.
        AuxPlugInUnitMao auxPiu = (AuxPlugInUnitMao) getParent().getParent();
        LoadModuleHelper lmHelper = LoadModuleHelperFactory.getInstance()
                                                           .getLoadModuleHelper(auxPiu,
                                                                                genericMaoContext
                                                                               );
        LoadModuleMoSU_Access[] lms = null;
        String currentNumber;
        String currentRevision;
        /*
         * Unfortunately, we must search the whole scheme for the LM MO in question
         */
        try {
            // If the list cannot be read, null is returned, so the caller goes on to recreate a
            // load module.
            lms = lmHelper.getLoadModuleMos(coordinator);
            currentNumber = null;
            currentRevision = null;
        }
        catch (final MoAccessException e) {
            localLogger.traceDebug(THIS_CLASS,
                                   new StringBuffer().append("Unable to get list of LMs: ")
                                                     .append(ExceptionHelper.convertToString(e))
                                                     .toString()
                                  );
            return null;
        }
        // Scans the whole list and returns the first entry whose number and revision both match
        // exactly. A null array simply skips the loop.
        for (int index = 0; (lms != null) && (index < lms.length); index++) {
            try {
                // Null entries are logged and skipped rather than ending the search.
                if (lms[index] == null) {
                    localLogger.traceDebug(THIS_CLASS,
                                           new StringBuffer().append("lms[")
                                                             .append(index)
                                                             .append("} == null")
                                                             .toString()
                                          );
                    continue;
                }
                // If either read throws, the catch below skips the comparison for this entry, so
                // partly read values are never compared.
                currentNumber = lms[index].getProductNumber(coordinator);
                currentRevision = lms[index].getProductRevision(coordinator);
            }
            catch (final MoAccessException e) {
                localLogger.traceDebug(THIS_CLASS,
                                       new StringBuffer().append("Unable to read product number & revision from LM: ")
                                                         .append(ExceptionHelper.convertToString(e))
                                                         .toString()
                                      );
                continue;
            }
            // Entries missing a number or revision cannot match and are only logged.
            if ((currentNumber != null) && (currentRevision != null)) {
                // Exact, case-sensitive comparison; placeholder pairs such as NoMatch with "-" are
                // matched the same way as real product data.
                if (currentNumber.equals(lmProductNumber) && currentRevision.equals(lmProductRevision)) {
                    localLogger.traceDebug(THIS_CLASS,
                                           new StringBuffer().append("Found LM: ")
                                                             .append(currentNumber)
                                                             .append(" ")
                                                             .append(currentRevision)
                                                             .toString()
                                          );
                    return lms[index];
                }
            } else {
                localLogger.traceDebug(THIS_CLASS,
                                       new StringBuffer().append("Null: currentNumber=")
                                                         .append(currentNumber)
                                                         .append(", currentRevision=")
                                                         .append(currentRevision)
                                                         .toString()
                                      );
            }
        }
        localLogger.traceDebug(THIS_CLASS,
                               new StringBuffer().append("No LM was found for: ")
                                                 .append(lmProductNumber)
                                                 .append(" ")
                                                 .append(lmProductRevision)
                                                 .toString()
                              );
        // No match, so recoverLoadModuleReference will create a new load module.
        return null;
    }

    /**
     * Recreate the LoadModuleMo with the data given as parameters.
     * 
     * @param lmIdentity
     * @param lmFilePath
     * @param lmProductNumber
     * @param lmProductRevision
     * @param coordinator
     * @throws MoAccessException
     */
    protected void createParamsForLmAndCreateLm(String lmIdentity,
                                                String lmFilePath,
                                                String lmProductNumber,
                                                String lmProductRevision,
                                                Coordinator coordinator)
                                                                        throws MoAccessException {

        // Get the parent of the parent (AuxPlugInUnit MO) so that we can be sure
        // where to put the newly created LoadModuleMo:

        ManagedObject auxPlugInUnit = getParent().getParent();

        // Get the product data for the AuxPlugInUnit MO:

        Struct auxProductData = getAuxProductData(auxPlugInUnit,
                                                  coordinator
                                                 );

        // Extract the important parts (so to say) and prepare to use
        // them in order to recreate the LoadModuleMO in question:

        String auxProductName = (String) auxProductData.getValue("productName");
        String auxProductNumber = (String) auxProductData.getValue("productNumber");
        auxProductNumber = ProductNumberHelper.convertProductNumber(auxProductNumber);
        String auxProductRevision = (String) auxProductData.getValue("productRevision");
        String auxProductionDate = (String) auxProductData.getValue("productionDate");
        String auxSerialNumber = (String) auxProductData.getValue("serialNumber");

        // Carries the AuxPlugInUnit's LDN, name, number, revision and serial number to the helper.
        // The production date is not placed here; it goes into the load module's own productData
        // instead.
        RuDataHolder ruDataHolder = new RuDataHolder();

        ruDataHolder.setLdn(auxPlugInUnit.getLocalDistinguishedName());
        ruDataHolder.setProductName(auxProductName);
        ruDataHolder.setProductNumber(auxProductNumber);
        ruDataHolder.setProductRevision(auxProductRevision);
        ruDataHolder.setSerialNumber(auxSerialNumber);

        // Now, build the specific product data which should be the value of
        // the productData attribute in the new LoadModuleMO:

        final String[] attributeNames = { "productionDate",
                                         "productInfo",
                                         "productName",
                                         "productNumber",
                                         "productRevision" };

        // The new load module's date and name come from the AuxPlugInUnit, its number and revision
        // from the parsed path, and productInfo is RECOVERED. addFroParametersAtCreate maps
        // RECOVERED to a runningSW path.
        String lmProductDate = auxProductionDate;
        String lmProductName = auxProductName;
        final String lmProductInfo = "RECOVERED";
        String[] attributevalues = {
                                    lmProductDate,
                                    lmProductInfo,
                                    lmProductName,
                                    lmProductNumber,
                                    lmProductRevision };

        // Names and values are parallel arrays, so their order must stay aligned.
        final Struct lmProductData = new StructImpl(attributeNames, attributevalues);

        // Begin LoadModuleMO creation stuff:

        if ((coordinator != null) && coordinator.getStatus()
                                                .equals(Status.ACTIVE)) { // Are we already in a transaction?
            // Joins the caller's active transaction, so committing or rolling back is left to the
            // caller.
            createLoadModule(lmIdentity,
                             (AuxPlugInUnitMao) auxPlugInUnit,
                             ruDataHolder,
                             lmFilePath,
                             lmProductData,
                             coordinator
                            );
        } else {

            // Reached with a null coordinator or one that is not ACTIVE; a local transaction is
            // created, committed on success and rolled back on failure.
            try {
                TransactionFactory transFact = genericMaoContext.getTransactionServicesFactory()
                                                                .getCppTransactionFactory();

                Control localControl = transFact.create(0);
                Coordinator localCoordinator = localControl.getCoordinator();
                try {
                    createLoadModule(lmIdentity,
                                     (AuxPlugInUnitMao) auxPlugInUnit,
                                     ruDataHolder,
                                     lmFilePath,
                                     lmProductData,
                                     localCoordinator
                                    );
                    // Commits the load module creation and the loadModule attribute update
                    // together.
                    localControl.getTerminator()
                                .commit();

                }
                catch (final MoAccessException mae) {
                    localLogger.traceDebug(THIS_CLASS,
                                           new StringBuffer().append("Exception caught during create of ")
                                                             .append("LoadModule")
                                                             .append(", rolling back transaction. Exception: ")
                                                             .append(mae.getVariablesAsString())
                                                             .toString()
                                          );
                    // Rolls back and then rethrows the original MoAccessException. The outer
                    // catches handle only transaction exceptions, so it reaches the caller
                    // unchanged.
                    localControl.getTerminator()
                                .rollback();
                    throw mae;
                }
            }
            catch (final TransactionRolledBackException trbe) {
                // A rollback or inactive transaction is reported as MoRemovedException with a
                // "Could not recreate" message and the transaction's reason.
                throw new MoRemovedException(
                                             new StringBuffer().append("Could not recreate lost reference to ")
                                                               .append("LoadModule")
                                                               .append(" MO: ")
                                                               .append(trbe.reason)
                                                               .toString()
                );
            }
            catch (final InactiveTransactionException ite) {
                throw new MoRemovedException(
                                             new StringBuffer().append("Could not recreate lost reference to ")
                                                               .append("LoadModule")
                                                               .append(" MO: ")
                                                               .append(ite.reason)
                                                               .toString()
                );
            }
        }
    }

    /**
     * Gets the product data (Struct) of the parent parent (AuxPlugInUnit) of this XpProgram.
     * 
     * @param auxPlugInUnit
     *            the object reference of the parent parent (AuxPlugInUnit)
     * @param coordinator
     * @return the product data with default values for empty fields
     * @throws MoAccessException
     */
    protected Struct getAuxProductData(ManagedObject auxPlugInUnit,
                                       Coordinator coordinator)
                                                               throws MoAccessException {

        // Copies the AuxPlugInUnit's productData and replaces each empty field with a default.
        // Each field must be non-null, because equals is called on it.
        final Struct auxProductData = (Struct) auxPlugInUnit.getAttribute("productData",
                                                                          coordinator
                                                                         );

        String auxProductName = (String) auxProductData.getValue("productName");

        // An empty name becomes NotSet.
        if (auxProductName.equals("")) {
            auxProductName = NOT_SET;
        }

        String auxProductNumber = (String) auxProductData.getValue("productNumber");

        // An empty number becomes NotSet; only non-empty numbers go through convertProductNumber.
        if (auxProductNumber.equals("")) {
            auxProductNumber = NOT_SET;
        } else {
            auxProductNumber = ProductNumberHelper.convertProductNumber(auxProductNumber);
        }

        String auxProductRevision = (String) auxProductData.getValue("productRevision");

        // An empty revision becomes R1A.
        if (auxProductRevision.equals("")) {
            auxProductRevision = DEFAULT_REVISION;
        }

        String auxProductionDate = (String) auxProductData.getValue("productionDate");

        // An empty production date becomes today's date as eight digits: year, month, day.
        if (auxProductionDate.equals("")) {

            // Use the current date as production date
            auxProductionDate = DateTimeHelper.dateToString(System.currentTimeMillis(),
                                                            new SimpleDateFormat("yyyyMMdd")
                                                           );
        }

        String auxSerialNumber = (String) auxProductData.getValue("serialNumber");

        // An empty serial number becomes NotSet.
        if (auxSerialNumber.equals("")) {
            auxSerialNumber = NOT_SET;
        }

        // Field order here differs from the load module struct. Values are read back by name, and
        // these two arrays must stay aligned with each other.
        final String[] structNames = { "productName",
                                      "productNumber",
                                      "productRevision",
                                      "productionDate",
                                      "serialNumber" };

        final String[] structValues = {
                                       auxProductName,
                                       auxProductNumber,
                                       auxProductRevision,
                                       auxProductionDate,
                                       auxSerialNumber };

        Struct struct = new StructImpl(structNames, structValues);
        return struct;
    }

    /**
     * Creates an instance of LoadModuleMo with the data given as parameters.
     * 
     * @param lmIdentity
     *            the identity with which the LMMO will be created
     * @param auxPlugInUnitMao
     *            the AuxPlugInUnitMO that is the target for the LoadModuleMO
     * @param ruDataHolder
     *            a RuDataHolder filled with AuxPlugInUnit data
     * @param lmFilePath
     *            the file path of the LoadModuleMO
     * @param lmProductData
     * @param coordinator
     * @throws MoAccessException
     */
    protected void createLoadModule(String lmIdentity,
                                    AuxPlugInUnitMao auxPlugInUnitMao,
                                    RuDataHolder ruDataHolder,
                                    String lmFilePath,
                                    Struct lmProductData,
                                    Coordinator coordinator)
                                                            throws MoAccessException {
        // Create the LoadModuleMo helper

        LoadModuleHelper loadModuleHelper = LoadModuleHelperFactory.getInstance()
                                                                   .getLoadModuleHelper(auxPlugInUnitMao,
                                                                                        genericMaoContext
                                                                                       );

        // Recreate the LoadModuleMo using the helper class

        LoadModuleMoSU_Access loadModuleMo = loadModuleHelper.recreateLoadModuleMo(lmIdentity,
                                                                                   ruDataHolder,
                                                                                   lmFilePath,
                                                                                   lmProductData,
                                                                                   coordinator
                                                                                  );

        // Setup the new LoadModuleMO in the XpProgram
        setReadOnlyAttribute("loadModule",
                             loadModuleMo,
                             coordinator
                            );

        // Reached only after the helper recreated the load module and loadModule was set, both
        // under the same coordinator. The log shows the new module's LDN.
        localLogger.traceGeneral(THIS_CLASS,
                                 new StringBuffer().append("LoadModule created as a result of being removed by CPP: ")
                                                   .append(loadModuleMo.getLocalDistinguishedName())
                                                   .toString()
                                );
    }

    /**
     * Gets the Product Revision from the given File path
     * 
     * @param lmFilePath
     *            in the format <CATEGORY>/<ProductNumberSlashSeparatedInPercent>_<ProductRevision>
     * @return product revision found in the file path or "R1A" if parse fails
     */
    protected String getProductRevisionFromLmFilePath(String lmFilePath) {
        // The revision is whatever follows the first '_'. preinsSW/X123_R2B gives R2B; with no '_'
        // the index becomes 0 and the whole path is kept before the length check.
        String tmpString = DEFAULT_REVISION;
        try {
            // A null path throws on indexOf just below; the catch turns that into R1A.
            tmpString = lmFilePath;
            int index = tmpString.indexOf('_') + 1;
            tmpString = tmpString.substring(index);
        }
        catch (final Exception e) {
            tmpString = DEFAULT_REVISION;
        }
        // An empty result, as with a path ending in '_', or one longer than 7 characters falls
        // back to R1A.
        if (tmpString.length() < 1 || tmpString.length() > 7) {
            tmpString = DEFAULT_REVISION;
        }
        return tmpString;

    }

    /**
     * Gets the Product Number from the given File path
     * 
     * @param lmFilePath
     *            in the format <CATEGORY>/<ProductNumberSlashSeparatedInPercent>_<ProductRevision>
     * @return product number found in the file path or "UNKNOWN" if parse fails
     */
    protected String getProductNumberFromLmFilePath(String lmFilePath) {
        // Takes the text between the first '/' and the next '_'. runningSW/X123_R2B gives X123; a
        // path with no '/' is read from its start.
        String tmpString = UNKNOWN;
        try {
            int index = lmFilePath.indexOf('/') + 1;
            tmpString = lmFilePath.substring(index);
            index = tmpString.indexOf('_');
            // Without a '_' the index is -1, so substring throws; the catch turns that into
            // UNKNOWN, as it does for a null path.
            tmpString = tmpString.substring(0,
                                            index
                                           );
            // Convert the new File name string
            tmpString = ProductNumberHelper.convertPercentToSlash(tmpString);
        }
        catch (final Exception e) {
            // We fall back and set a dummy value as productnumber
            tmpString = UNKNOWN;
        }
        // An empty result, e.g. from "preinsSW/_R1A", or one longer than 24 characters falls back
        // to UNKNOWN.
        if (tmpString.length() < 1 || tmpString.length() > 24) {
            tmpString = UNKNOWN;
        }
        return tmpString;
    }
}
