/*
 * Sets up and runs the step-2 upgrade for one participant described by RbsAueMetaData.
 * getRbsDataConverter reads the stored from-MOM version and parses every modification XML with SAX
 * to get its sequence number and from/to versions. It groups the resulting steps per sequence,
 * appends the last conversion step to the sequence with the highest to-version, and registers an
 * upgrade handler for each sequence that ends above the stored version. The upgradeHandlers map is
 * the shared state: getWantedRbsSequenceNumbers reports its keys, and upgrade runs the handler for
 * one key and records timing and memory. getRbsDataConverter must therefore run first; until it
 * does, the map is empty, getWantedRbsSequenceNumbers returns an empty array and upgrade throws
 * for every sequence number.
 */
package se.elnolia.crbs.omf.aue.step2;

import com.polyhedra.sql.ResultSet;
import com.polyhedra.sql.SQLException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.converter.ConversionGraph;
import se.elnolia.cello.aueframework.converter.ConversionStep;
import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.DateTimeHelper;
import se.elnolia.crbs.omf.aue.common.LoggerImpl;
import se.elnolia.crbs.omf.aue.common.MainAueHelper;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.ModificationXmlVersionHandler;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;
import se.elnolia.crbs.omf.aue.step2.actions.util.Step2Handler;
import se.elnolia.crbs.omf.aue.step2.common.RbsDataConverter;
import se.elnolia.crbs.omf.aue.step2.common.SequenceHolderStep2;

/**
 * Common parts of the implementation of AbstractRbsAueStep2
 */
public class AbstractRbsAueStep2HelperImpl implements
        AbstractRbsAueStep2Helper {

    /**
     * RbsAueMetaData for this particular upgrade participant
     */
    private final RbsAueMetaData rbsAueMetaData;

    /**
     * Built from the step-2 properties file; getRbsDataConverter takes the modification XML
     * holders and the reset XML holder from it.
     */
    protected final MainAueHelper mainAueHelper;

    /**
     * The Class reference used for logging by this object
     */
    private static final Class THIS_CLASS = AbstractRbsAueStep2HelperImpl.rbsAueStep2SequencerImplClass != null ? AbstractRbsAueStep2HelperImpl.rbsAueStep2SequencerImplClass
            : (AbstractRbsAueStep2HelperImpl.rbsAueStep2SequencerImplClass = AbstractRbsAueStep2HelperImpl.classForName("se.elnolia.crbs.omf.aue.step2.sequencer.RbsAueStep2SequencerImpl"));

    /**
     * The logger for this class
     */
    private static final AbstractLogger logger = LoggingService
            .getLogger(AbstractRbsAueStep2HelperImpl.THIS_CLASS.getName());

    /**
     * Maps an Integer sequence number to its RbsConversionStepUpgradeHandler and is filled only by
     * finalizeSequenceHolders. As a HashMap it keeps no key order.
     */
    private final Map upgradeHandlers = new HashMap();

    /**
     * Constructor. Stores rbsAueMetaData and creates a MainAueHelper
     *
     * @param rbsAueMetaData
     *            RbsAueMetaData
     * @throws CrbsAueException
     *             CrbsAueException
     */
    public AbstractRbsAueStep2HelperImpl(final RbsAueMetaData rbsAueMetaData)
            throws CrbsAueException {
        logger.traceEnter(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("AbstractRbsAueStep2(").append(rbsAueMetaData.getAueName()).append(
                ")").toString());
        this.rbsAueMetaData = rbsAueMetaData;
        // ResourceBundle.getBundle and getString throw MissingResourceException if the bundle or
        // either key is absent, which aborts construction. The two values are only logged.
        final ResourceBundle step2Bundle = ResourceBundle
                .getBundle(rbsAueMetaData.getPropertiesFileStep2());

        final String cxcNumber = step2Bundle.getString("cxcNumber");
        final String cxcRevision = step2Bundle.getString("cxcRevision");

        // Every "/" becomes "%", so a number of the form "A/B" is logged as "A%B"; the result is
        // used nowhere but the log line below.
        final String modifiedCxcNumber = AueUtil.replaceInString(cxcNumber,
                "/", "%");

        mainAueHelper = new MainAueHelper(
                rbsAueMetaData.getPropertiesFileStep2());
        // The created LoggerImpl is not stored in any field.
        new LoggerImpl(false);

        logger.info(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Step2MainAue is starting now ").append(new Date().toString()).toString());
        logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Step2MainAue cxcNumber from bundle: ").append(
                cxcNumber).toString());
        logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Step2MainAue cxcNumber in file name: ").append(
                modifiedCxcNumber).toString());
        logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Step2MainAue cxcRevision: ").append(
                cxcRevision).toString());
        logger.traceReturn(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("AbstractRbsAueStep2(").append(rbsAueMetaData.getAueName()).append(
                ")").toString());
    }

    public String getConverterName() {
        // The converter name is the AUE name from the metadata.
        return rbsAueMetaData.getAueName();
    }

    /**
     * Returns the passed abstractRbsAueStep2 itself when setup completes, or null after an
     * IOException, SQLException or CrbsAueException. SAX and version-parse errors are swallowed
     * inside createRbsUpgradeHandlers, so in those cases the converter is still returned, but with
     * fewer or no handlers.
     */
    public RbsDataConverter getRbsDataConverter(
            final WriteableConverterContext context,
            final AbstractRbsAueStep2 abstractRbsAueStep2) {
        logger.traceEnter(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("getRbsDataConverter()").append(rbsAueMetaData.getAueName()).toString());

        RbsDataConverter result = abstractRbsAueStep2;

        try {
            final XmlHolder[] xmlHolders = mainAueHelper.getModificationXmlHolders();
            final DbWrapper dbWrapper = DbWrapperFactory.getInstance()
                    .getDbWrapper();
            // The connection opened here is the one getFromMomInfo queries next.
            dbWrapper.openConnection();
            final MomInfo fromMomInfo = getFromMomInfo(dbWrapper);
            // The last step is built from the reset XML holder; finalizeSequenceHolders sets its
            // from-revision later.
            final LastConversionStep lastConversionStep = abstractRbsAueStep2
                    .getLastConversionStep(mainAueHelper.getResetXmlHolder());

            // Runs only after both the version lookup and the last-step creation succeed, so a
            // database failure leaves upgradeHandlers empty.
            createRbsUpgradeHandlers(xmlHolders, fromMomInfo,
                    lastConversionStep);
        } catch (final IOException ioe) {
            logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Unable to parse MOM: ").append(
                    AueUtil.getExceptionMessage(ioe)).toString(), ioe);

            // A null result tells the caller that setup failed.
            result = null;
        } catch (final SQLException se1) {
            logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Database error: ").append(se1.getMessage())
                    .toString(), se1);
            result = null;
        } catch (final CrbsAueException cae) {
            logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Database connection error: ").append(
                    AueUtil.getExceptionMessage(cae)).toString(), cae);
            result = null;
        }
        logger.traceReturn(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("getRbsDataConverter()").append(rbsAueMetaData.getAueName()).toString());

        return result;
    }

    /**
     * Reads the row named FROM_MOM_VERSION from the participant's persistency table and parses it
     * into a MomInfo. Only the first row is used. A missing row and an unparsable value both
     * surface as SQLException, so the caller handles them in one catch.
     */
    private MomInfo getFromMomInfo(final DbWrapper dbWrapper)
            throws SQLException {
        logger.traceEnter(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                "getFromMomInfo()");

        ResultSet resultSet = null;

        try {
            // Only the row name is passed through AueUtil.quote; the table name from the metadata
            // is appended as it stands.
            resultSet = dbWrapper.executeQuery(new StringBuffer().append("SELECT value FROM ").append(rbsAueMetaData.getAuePersistencyTableName())
                   .append(" WHERE name = ").append(AueUtil.quote("FROM_MOM_VERSION")).toString());
            MomInfo momInfo = null;

            if (resultSet.next()) {
                final String momVersionStr = resultSet.getString(1);

                try {
                    momInfo = MomInfo.getMomInfo(momVersionStr);
                } catch (final ParseException e) {
                    // The parse failure is rethrown as an SQLException that carries the bad value
                    // and the table name in its message.
                    throw new SQLException(new StringBuffer().append("Found illegal MOM version ").append(momVersionStr)
                            .append(" in ").append(
                            rbsAueMetaData.getAuePersistencyTableName()).toString());
                }

                logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer()
                        .append("getFromMomInfo: fromMomInfo = ").append(
                        momInfo).append(" for aue ").append(
                        rbsAueMetaData.getAueName()).toString());
                logger.traceReturn(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                        "getFromMomInfo()");
                return momInfo;
            } else {
                throw new SQLException(new StringBuffer().append("Cannot retrieve from MOM version from ").append(
                        rbsAueMetaData.getAuePersistencyTableName()).toString());
            }
        } finally {
            // If executeQuery threw, resultSet is still null and close throws
            // NullPointerException; the empty catch swallows it, so the query's own exception is
            // the one that propagates.
            try {
                resultSet.close();
            } catch (final Exception ignore) {

            }
        }
    }

    /**
     * SAX and version-parse errors are logged and not rethrown. A ParseException from
     * finalizeSequenceHolders occurs before any handler is added, so it leaves upgradeHandlers
     * empty.
     */
    private void createRbsUpgradeHandlers(final XmlHolder[] xmlHolders,
            final MomInfo fromMomInfo, final LastConversionStep lastConversionStep) {
        logger.traceEnter(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                "getRbsUpgradeHandlers()");

        try {

            final SequenceHolderStep2[] sequenceHolders = parseXmlFiles(xmlHolders);

            // parseXmlFiles returns null if there are no XML holders or any file fails. Therefore
            // finalizeSequenceHolders only ever sees a non-empty array, which its search for the
            // last sequence relies on.
            if (sequenceHolders != null) {
                finalizeSequenceHolders(sequenceHolders, fromMomInfo, lastConversionStep);
            }
        } catch (final SAXException se1) {
            logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                    "Unable to instantiate SAXParser", se1);
        } catch (final ParseException pe) {
            logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                    "Unable to determine the very last conversion step!");
        }
        logger.traceReturn(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                "getRbsUpgradeHandlers()");
    }

    private void finalizeSequenceHolders(final SequenceHolderStep2[] sequenceHolders,
            final MomInfo fromMomInfo, final LastConversionStep lastConversionStep)
            throws ParseException {

        // Needs at least one holder; with an empty array this would stay null and the log call
        // below would fail.
        SequenceHolderStep2 lastSequence = null;

        /*
         * Find the sequence with the highest to-version. The last conversion
         * step is appended to this sequence.
         */
        for (int index = 0; index < sequenceHolders.length; index++) {
            // The strict less-than keeps the first holder met on a tie. With to-versions 5, 7, 7,
            // the first holder with 7 wins, and the array order comes from HashMap values.
            if ((lastSequence == null)
                    || (lastSequence.getSequenceToVersion().intValue() < sequenceHolders[index]
                    .getSequenceToVersion().intValue())) {
                lastSequence = sequenceHolders[index];
            }
        }

        logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("The MOM for AUE ").append(
                rbsAueMetaData.getAueName()).append(
                " will be upgraded to version ").append(
                lastSequence.getSequenceToVersion().toString()).toString());

        // The last conversion step starts where the highest sequence ends.
        lastConversionStep.setFromRevision(lastSequence.getSequenceToVersion()
                .toString());
        // Appends the last step to that sequence, from its to-version up to the fixed target
        // "Z.99.99". The MomInfo.getMomInfo call here is what can throw ParseException.
        lastSequence.addConversionStep(lastSequence.getSequenceToVersion(),
                MomInfo.getMomInfo("Z.99.99"),
                lastConversionStep);

        final int fromMomInfoIntValue = fromMomInfo.intValue();

        // A sequence gets a handler only if it ends above the stored version. For example, with a
        // stored value of 10, a sequence ending at 10 is skipped while one ending at 12 is kept.
        for (int index = 0; index < sequenceHolders.length; index++) {
            if (fromMomInfoIntValue < sequenceHolders[index]
                    .getSequenceToVersion().intValue()) {
                final ConversionGraph conversionGraph = new ConversionGraph(
                        sequenceHolders[index].getConversionSteps());
                logger.traceDebug(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                        new StringBuffer().append("Created conversion graph with ").append(
                        sequenceHolders[index].getConversionSteps().length).append(
                        " nodes").toString());

                final String fromMomInfoForThisSequence;

                // A kept sequence starts at the stored version when that is past the sequence's
                // own start, otherwise at the sequence's start. With a stored 10, a sequence 5 to
                // 12 starts at 10, and a sequence 12 to 15 starts at 12.
                if (fromMomInfoIntValue > sequenceHolders[index]
                        .getSequenceFromVersion().intValue()) {
                    fromMomInfoForThisSequence = fromMomInfo.toString();
                } else {
                    fromMomInfoForThisSequence = sequenceHolders[index]
                            .getSequenceFromVersion().toString();
                }

                // The to-version excluding the last step is passed separately; upgrade records it
                // as the reached version.
                final RbsConversionStepUpgradeHandler upgradeHandler = new RbsConversionStepUpgradeHandler(
                        conversionGraph, fromMomInfoForThisSequence,
                        sequenceHolders[index].getSequenceToVersion()
                                .toString(), sequenceHolders[index]
                                .getSequenceToVersionExcludingLastStep()
                                .toString());
                // Each sequence number appears at most once here because parseXmlFiles already
                // grouped steps by number.
                upgradeHandlers.put(sequenceHolders[index].getSequenceNumber(),
                        upgradeHandler);
            } else {
                logger.traceDebug(
                        AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                        new StringBuffer().append("Converter ").append(
                                rbsAueMetaData.getAueName()).append(
                                " will not perform sequence ").append(
                                sequenceHolders[index].getSequenceNumber())
                                .append(" from MOM version ").append(
                                sequenceHolders[index].getSequenceFromVersion())
                                .append(" to ").append(
                                sequenceHolders[index].getSequenceToVersion())
                                .append(".").toString());
            }
        }
    }

    /**
     * Returns an Integer Array with all the SequenceNumbers for which Rbs
     * Participants will Register.
     *
     * @return Integer[]
     */
    public Integer[] getWantedRbsSequenceNumbers() {
        // Empty until getRbsDataConverter has registered handlers; the order of the numbers is not
        // defined.
        return (Integer[]) upgradeHandlers.keySet().toArray(
                new Integer[upgradeHandlers.size()]);
    }

    /**
     * One parser and one content handler are reused for all files, and the handler's getters are
     * read right after each parse to get that file's versions and sequence number. Each file
     * becomes one ConversionStep added to the SequenceHolderStep2 for its sequence.
     */
    private SequenceHolderStep2[] parseXmlFiles(final XmlHolder[] xmlHolders)
            throws SAXException {
        final Map sequenceMap = new HashMap();

        boolean success = false;
        // A SAXException from creating the Xerces reader or setting a feature propagates to
        // createRbsUpgradeHandlers, which logs it as a parser instantiation failure.
        final XMLReader parser = XMLReaderFactory
                .createXMLReader("org.apache.xerces.parsers.SAXParser");
        // External entities are not resolved
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        final ModificationXmlVersionHandler handler = new ModificationXmlVersionHandler();
        parser.setContentHandler(handler);

        // Declared outside the loop so the catch blocks can name the file that failed.
        String xmlResourceName = null;

        for (int i = 0; i < xmlHolders.length; i++) {
            try {
                xmlResourceName = xmlHolders[i].getPath();

                logger.traceGeneral(AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                        new StringBuffer().append("getConversionGraph xmlResourceName ").append(
                        AueUtil.doubleQuote(xmlHolders[i].getPath()))
                        .toString());

                // The text is encoded as UTF-8, as the jar's XML files are. The stream is not closed
                // if parse throws.
                final InputStream inputStream = new ByteArrayInputStream(
                        xmlHolders[i].getContents().getBytes("UTF-8"));
                final InputSource inputSource = new InputSource(inputStream);
                parser.parse(inputSource);
                inputStream.close();

                // The handler holds values from the parse that just finished, so these reads must
                // stay after parser.parse and before the next iteration.
                final MomInfo fromMomInfo = handler.getFromMomInfo();
                final MomInfo toMomInfo = handler.getToMomInfo();
                final Integer sequenceNumber = handler.getSequenceNumber();
                // The step keeps its from/to strings and the XML holder;
                // ConversionStepImpl.convert applies the XML later.
                final ConversionStep conversionStep = getConversionStep(
                        fromMomInfo.toString(), toMomInfo.toString(), xmlHolders[i]);
                logger
                        .traceDebug(
                                AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                                new StringBuffer().append(
                                        "Adding ConversionStep from ").append(
                                        fromMomInfo).append(" to ").append(
                                        toMomInfo).append(" for sequence ").append(
                                        sequenceNumber.intValue()).append(" , xml=")
                                        .append(xmlResourceName).toString());

                // Files sharing a sequence number are collected into one holder, which becomes one
                // conversion graph.
                if (sequenceMap.containsKey(sequenceNumber)) {
                    final SequenceHolderStep2 sequenceHolder = (SequenceHolderStep2) sequenceMap
                            .get(sequenceNumber);
                    sequenceHolder.addConversionStep(fromMomInfo, toMomInfo,
                            conversionStep);
                } else {
                    final SequenceHolderStep2 sequenceHolder = new SequenceHolderStep2(
                            sequenceNumber);
                    sequenceHolder.addConversionStep(fromMomInfo, toMomInfo,
                            conversionStep);
                    sequenceMap.put(sequenceNumber, sequenceHolder);
                }

                // Any failure breaks out of the loop with success false. So success is true after
                // the loop only if there was at least one file and every file parsed.
                success = true;

            } catch (final IOException ioe) {
                logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("IO exception when parsing file ").append(
                        xmlResourceName).toString(), ioe);

                success = false;
                break;
            } catch (final SAXException se1) {
                logger.traceError(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append("Parse error when parsing file ").append(
                        xmlResourceName).toString(), se1);

                success = false;
                break;
            }
        }

        // On failure the whole result is null, discarding even the sequences already parsed.
        final SequenceHolderStep2[] sequenceHolders = success ? (SequenceHolderStep2[]) sequenceMap
                .values().toArray(new SequenceHolderStep2[sequenceMap.size()])
                : null;

        return sequenceHolders;
    }

    private ConversionStep getConversionStep(final String fromRevision,
                                             final String toRevision, final XmlHolder xmlHolder) {
        // Wraps the XML holder in a ConversionStepImpl whose convert runs the modification XML.
        return new ConversionStepImpl(fromRevision, toRevision, xmlHolder);
    }

    /**
     * Runs the upgrade handler registered for the given SequenceNumber and
     * stores information about the performed upgrade.
     *
     * @param context          ConverterContext
     * @param currentSequenceNumber SequenceNumber
     * @throws CrbsAueException if no upgrade handler is registered for the
     *             SequenceNumber or the upgrade fails
     */
    @Override
    public void upgrade(final ConverterContext context, final Integer currentSequenceNumber)
            throws CrbsAueException {

        /* Just to check if the incoming SequenceNumber is from the correct list.
            Here we also acquire the specific upgrade object.(RbsConversionStepUpgradeHandler) */

        if (upgradeHandlers.containsKey(currentSequenceNumber)) {

            final SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            // Start time and used memory are sampled before the handler runs; the differences are
            // stored after it returns.
            final long startTime = System.currentTimeMillis();
            final long memoryAtStart = AueUtil.getUsedMemory();

            logger.info(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append(rbsAueMetaData.getAueName()).append(" started ")
                    .append(DateTimeHelper.dateToString(startTime, dateFormat))
                    .toString());

            final Step2Handler step2Handler = new Step2Handler(rbsAueMetaData);

            // The handler object is put into the context before the upgrade runs, so it can be
            // reached through the context during the conversion.
            context.setAttribute("CURRENT_STEP2_HANDLER", step2Handler);

            String fromUp;

            try {
                // A read failure is replaced by placeholder text so the performed-upgrade record
                // can still be written.
                fromUp = step2Handler.retrieveFromAuePersistency(
                        "performedUpgrades", "fromUp");
            } catch (final CrbsAueException e) {
                fromUp = "Can not read fromUp";
            }

            String toUp;

            try {
                toUp = step2Handler.retrieveFromAuePersistency(
                        "performedUpgrades", "toUp");
            } catch (final CrbsAueException e) {
                toUp = "Can not read toUp";
            }

            final RbsConversionStepUpgradeHandler currentRbsConversionStepUpgradeHandler = (RbsConversionStepUpgradeHandler) upgradeHandlers
                    .get(currentSequenceNumber);

            /* The code below will execute the specific upgrade performed by the RbsParticipant
            Only if the upgradeHandler has been set to be runned in the checking above. */

            try {
                // If this throws, the exception is rethrown as a CrbsAueException with the same
                // message and stack trace, and no performed-upgrade record is stored.
                currentRbsConversionStepUpgradeHandler.upgrade(context);
            } catch (final AueException ae) {
                final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                cae.setStackTrace(ae.getStackTrace());
                throw cae;
            }

            final long endTime = System.currentTimeMillis();
            final long memoryAtEnd = AueUtil.getUsedMemory();

            try {
                // Stores the handler's from-version and its to-version excluding the last step,
                // next to the previously stored fromUp/toUp values. The long differences are cast
                // to int, so a duration above Integer.MAX_VALUE milliseconds (about 24.8 days)
                // would wrap. Any failure here is only logged, so the upgrade still counts as
                // done.
                AueUtil.storePerformedUpgradeSequence(
                        false,
                        rbsAueMetaData.getAueName(),
                        currentRbsConversionStepUpgradeHandler.getFromVersion()
                                .toString(),
                        fromUp,
                        currentRbsConversionStepUpgradeHandler.getToVersionExcludingLastStep()
                                .toString(),
                        toUp,
                        DateTimeHelper.dateToString(startTime, dateFormat),
                        (int) (endTime - startTime),
                        (int) (memoryAtEnd - memoryAtStart));
            } catch (final java.lang.Exception e) {
                logger
                        .traceError(
                                AbstractRbsAueStep2HelperImpl.THIS_CLASS,
                                new StringBuffer().append("Unable to store information about performed upgrade! ").append(
                                        AueUtil.getExceptionMessage(e)).toString());
            }

            logger.info(AbstractRbsAueStep2HelperImpl.THIS_CLASS, new StringBuffer().append(rbsAueMetaData.getAueName()).append(" finished ")
                    .append(DateTimeHelper.dateToString(endTime, dateFormat))
                    .toString());
        } else {
            /*
             * Throws CrbsAueException if RbsSequence tries to fire a non participating AUE.
             */

            throw new CrbsAueException("Incorrect trigger, " + currentSequenceNumber
                    + " recived from RbsSequencer to upgrade participant "
                    + rbsAueMetaData.getAueName() + ".");
        }
    }

    /**
     * Caches the class looked up for THIS_CLASS; as a result the logger is named after the
     * sequencer implementation class. It has no initializer of its own, so the value assigned
     * while THIS_CLASS is initialized stays in place.
     */
    static Class rbsAueStep2SequencerImplClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the lookup failure
     * as its cause, so the method can be called from a static field initializer. An Error thrown
     * there is not wrapped, so the class fails to load with this error.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
