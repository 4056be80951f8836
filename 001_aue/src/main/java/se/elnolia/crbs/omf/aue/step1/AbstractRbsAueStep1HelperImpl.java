/*
 * Builds and runs the first-step upgrade collectors for one converter. The constructor recreates a
 * persistency table. getRbsDataCollector then works out the starting MOM version from the
 * performed upgrades table, the MOM file or a configured default. It also parses the modification
 * XML files into collector edges grouped by sequence number, and keeps one RbsCollectorHandler for
 * each sequence that still has work above that start. collect is then called once per sequence
 * number: it runs that handler with a TableHandler in the context, stores the tables and records
 * the run, while getCollectorGraph is a separate path that builds a single graph from all files
 * and tracks the highest target version in the shared lastMomInfo field.
 */
package se.elnolia.crbs.omf.aue.step1;

import com.polyhedra.sql.SQLException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import se.elnolia.cello.aueframework.collector.CollectorContext;
import se.elnolia.cello.aueframework.collector.CollectorEdge;
import se.elnolia.cello.aueframework.collector.CollectorGraph;
import se.elnolia.cello.aueframework.collector.WriteableCollectorContext;
import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.DateTimeHelper;
import se.elnolia.crbs.omf.aue.common.LoggerImpl;
import se.elnolia.crbs.omf.aue.common.MainAueHelper;
import se.elnolia.crbs.omf.aue.common.RbsAueMetaData;
import se.elnolia.crbs.omf.aue.common.db.DbWrapper;
import se.elnolia.crbs.omf.aue.common.db.DbWrapperFactory;
import se.elnolia.crbs.omf.aue.common.db.sql.Sql;
import se.elnolia.crbs.omf.aue.common.jar.XmlHolder;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.ModificationXmlVersionHandler;
import se.elnolia.crbs.omf.aue.common.xml.MomInfo;
import se.elnolia.crbs.omf.aue.common.xml.XmlResourceFactory;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandlerImpl;
import se.elnolia.crbs.omf.aue.step1.common.RbsDataCollector;
import se.elnolia.crbs.omf.aue.step1.common.SequenceHolderStep1;

/**
 * Implements both RbsDataCollector and AbstractRbsAueStep1Helper; an instance is tied to one
 * RbsAueMetaData and keeps its handler map, table names and lastMomInfo across calls, so
 * getRbsDataCollector has to run before collect for any sequence number to be accepted.
 */
public class AbstractRbsAueStep1HelperImpl implements RbsDataCollector, AbstractRbsAueStep1Helper {
	
	/**
	 * Log entries of this class are tagged with AbstractRbsAueStep1's class name, not with this
	 * class's name.
	 */
	private static final Class THIS_CLASS = AbstractRbsAueStep1.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
	private final MainAueHelper mainAueHelper;
	
	/**
	 * Highest target version seen by the list-based parseXmlFiles; it is never reset, so it
	 * carries over between getCollectorGraph calls, and getCollectorGraph finally overwrites it
	 * with the reset edge's target.
	 */
	private MomInfo lastMomInfo;
	/**
	 * Table names handed to each new TableHandler; they start as the metadata names and are
	 * switched to the "_new" variants after the first sequence that collect completes.
	 */
	private String froVersionsTableName = "";
    private String froAttributesTableName = "";
    private final RbsAueMetaData rbsAueMetaData;
    
    /**
     * Maps sequence number (Integer) to RbsCollectorHandler; filled by finalizeSequenceHolders
     * only for sequences that will run, and read by collect and getWantedRbsSequenceNumbers.
     */
    private final Map rbsCollectorHandlers = new HashMap();
	
    /**
     * Reads the table names and the step-1 properties file from the metadata, then recreates the
     * persistency table, so a database failure there makes construction throw CrbsAueException.
     */
    public AbstractRbsAueStep1HelperImpl(RbsAueMetaData metaData) throws CrbsAueException {
        rbsAueMetaData = metaData;
        froVersionsTableName = metaData.getFroVersionsTableName();
        froAttributesTableName = metaData.getFroAttributesTableName();
        mainAueHelper = new MainAueHelper(metaData.getPropertiesFileStep1());
        new LoggerImpl(true);

        logger.info(THIS_CLASS, "Step1MainAue is starting now " + (new Date()).toString());
        logger.traceDebug(THIS_CLASS, "Step1MainAue initiating..");
        dropAndCreateAuePersistencyTable();
    }
    
    /**
     * Returns null when a modification file fails to read or parse, when there are no files, when
     * no target version is known, or when the SAX reader cannot be created. Otherwise the caller's
     * lastCollectorEdge is changed in place to start at the highest target version and is appended
     * after all file edges, so it is the final element of the graph.
     */
    public CollectorGraph getCollectorGraph(XmlHolder[] xmlHolders, LastCollectorEdge lastCollectorEdge) {
        logger.traceEnter(THIS_CLASS, "getCollectorGraph()");
        
        boolean success = false;
        CollectorGraph collectorGraph = null;
        final List edgeList = new ArrayList();
        
        try {
            success = parseXmlFiles(edgeList, xmlHolders);
            
            if ( success ) {
                if ( lastMomInfo == null ) {
                    logger.traceError(THIS_CLASS, "Cannot determine MOM version to upgrade to");
                } else {
                    logger.traceDebug(THIS_CLASS, "The MOM will be upgraded to version " + lastMomInfo);
                    // For example, file target versions whose intValues are 200 and 300 make the
                    // last edge start at the 300 version.
                    lastCollectorEdge.setFromRevision(lastMomInfo.toString());
                    edgeList.add(lastCollectorEdge);
                    logger.traceDebug(THIS_CLASS, "Added \"Last Conversion Step\", from: "
                            + lastCollectorEdge.getFromRevision() + ", to: " + lastCollectorEdge.getToRevision());
                    
                    // Create the collector graph from the list
                    CollectorEdge[] edges = new CollectorEdge[edgeList.size()];
                    // The array is filled before lastMomInfo changes below, so the graph's edges
                    // do not depend on whether that parse succeeds.
                    edgeList.toArray(edges);
                    
                    try {
                        // lastMomInfo moves to the reset edge's target; if that revision string
                        // does not parse, lastMomInfo keeps the highest file target and the graph
                        // is still created.
                        lastMomInfo = MomInfo.getMomInfo(lastCollectorEdge.getToRevision());
                        logger.traceGeneral(THIS_CLASS, "Last conversion step set to: " + lastMomInfo);
                    } catch (ParseException pe) {
                        logger.traceError(THIS_CLASS, "Failed to set the \"to version\" to the version specfied in the \"Last Collector Step\". This will prevent this last edge from being run.");
                    }
                    
                    collectorGraph = new CollectorGraph(edges);
                    logger.traceDebug(THIS_CLASS, "Created collector graph with " + edges.length + " nodes");
                }
            }
            
        } catch (SAXException se) {
            logger.traceError(THIS_CLASS, "Unable to instantiate SAXParser", se);
        }
        
        logger.traceReturn(THIS_CLASS, "getCollectorGraph()");
        return collectorGraph;
    }
    
    /**
     * Parses each holder with one reader and one reused ModificationXmlVersionHandler, reading the
     * from and to versions off the handler after each parse. It stops at the first IO or parse
     * failure and returns false, leaving the edges added so far in the list; an empty array also
     * returns false because success starts false.
     */
    private boolean parseXmlFiles(final List edgeList, final XmlHolder[] xmlHolders) throws SAXException {
        boolean success = false;
        final XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        final ModificationXmlVersionHandler handler = new ModificationXmlVersionHandler();
        parser.setContentHandler(handler);
        InputStream is;
        InputSource source;
        
        for (int xmlFileNumber = 0; xmlFileNumber < xmlHolders.length; xmlFileNumber++ ) {
            try {
                logger.traceGeneral(THIS_CLASS, "getConversionGraph xmlResourceName " + AueUtil.doubleQuote(xmlHolders[xmlFileNumber].getPath()));
                is = new ByteArrayInputStream(xmlHolders[xmlFileNumber].getContents().getBytes("UTF-8"));
                
                // The text is encoded as UTF-8 bytes and wrapped in a byte stream for the parser;
                // UTF-8 is a charset every Java platform supports.
                source = new InputSource(is);
                parser.parse(source);
                is.close();
                final MomInfo fromMomInfo = handler.getFromMomInfo();
                final MomInfo toMomInfo = handler.getToMomInfo();
                final CollectorEdge collectorEdge = getCollectorEdge(fromMomInfo.toString(), toMomInfo.toString(), xmlHolders[xmlFileNumber]);
                
                // Keeps the highest target by intValue; a target equal to the current one does not
                // replace it, so the first file reaching that version wins.
                if ( ( lastMomInfo == null ) || ( lastMomInfo.intValue() < toMomInfo.intValue() ) ) {
                    lastMomInfo = toMomInfo;
                    logger.traceGeneral(THIS_CLASS, "getConversionGraph latestMomInfo: " + lastMomInfo);
                }
                edgeList.add(collectorEdge);
                logger.traceDebug(THIS_CLASS, "Adding ConversionStep from " + fromMomInfo + " to " + toMomInfo + ", xml=" + xmlHolders[xmlFileNumber]);
                success = true;
            } catch (IOException ioe) {
                logger.traceError(THIS_CLASS, "IO exception when parsing file " + xmlHolders[xmlFileNumber], ioe);
                success = false;
                break;
            } catch (SAXException se) {
                logger.traceError(THIS_CLASS, "Parse error when parsing file " + xmlHolders[xmlFileNumber], se);
                success = false;
                break;
            }
        }
        return success;
    }
    
    /**
     * Factory hook for edges: both parse methods build edges only through it, so a subclass can
     * override it to supply its own CollectorEdge type.
     */
    protected CollectorEdge getCollectorEdge(String fromRevision, String toRevision, XmlHolder xmlHolder) {
        return new CollectorEdgeImpl(fromRevision, toRevision, xmlHolder);
    }
    
    /**
     * Resolves the start version in order of preference: the to-version recorded for this
     * converter by a previous upgrade, then the version parsed from the MOM file, then the
     * configured default start version. An empty, null or unparsable recorded value falls through
     * to the MOM; only an IOException from the MOM falls through to the default, while a
     * SAXException reaches the caller.
     */
    private MomInfo getFromVersion() throws SAXException, IOException, CrbsAueException {
        MomInfo fromMomInfo = null;
        final String toVersionFromPreviousUpgrade = AueUtil.getToVersionFromPreviousUpgrade(rbsAueMetaData.getAueName());
        // "".equals(null) returns false, so the null test still decides the null case even though
        // it comes second.
        if ( ( !"".equals(toVersionFromPreviousUpgrade) ) && ( toVersionFromPreviousUpgrade != null ) ) {
            try {
                fromMomInfo = MomInfo.getMomInfo(toVersionFromPreviousUpgrade);
            } catch (ParseException e) {
                logger.traceAbnormal(THIS_CLASS, "Failed to create MomInfo from version read from performedUpgrades table. Version read = " + toVersionFromPreviousUpgrade + " . From version parsed from MOM instead.");
            }
        }
        
        /*
         * The 'from' version is null if no usable version could be read from the
         * performed upgrades table.
         * Get the mom info from the MOM xml file.
         */
        if ( fromMomInfo == null ) {
            try {
                fromMomInfo = getFromMomInfo();
            } catch (IOException ioe) {
                // If the default itself does not parse, no start version exists and the whole
                // collector setup fails with CrbsAueException.
                final String defaultStartVersion = rbsAueMetaData.getDefaultStartVersion();
                
                try {
                    fromMomInfo = MomInfo.getMomInfo(defaultStartVersion);
                    logger.traceAbnormal(THIS_CLASS, "Failed to read from version from performedUpgrade and MOM. The hard coded value will be used instead: " + defaultStartVersion);
                } catch (ParseException pe) {
                    throw new CrbsAueException("Can not parse mom info :" + defaultStartVersion, pe);
                }
            }
        }
        
        return fromMomInfo;
    }
    
    /**
     * Opens the first configured MOM file that yields a stream and parses it with a
     * MomVersionHandler; the DTD stream is opened up front and given to the parser through the
     * entity resolver below.
     */
    private MomInfo getFromMomInfo() throws SAXException, IOException {
        logger.traceEnter(THIS_CLASS, "getFromMomInfo()");
        final String momFilePath = rbsAueMetaData.getMomDir();
        InputStream momInputStream = null;
        final String[] momFileNames = rbsAueMetaData.getMomFileNames();
        // The loop condition stops at the first name that yields a non-null stream; later names
        // are not tried.
        for ( int mfn = 0; mfn < momFileNames.length && (momInputStream == null); mfn++ ) {
            momInputStream = XmlResourceFactory.getXmlInputStream(momFilePath + momFileNames[mfn]);
        }
        final InputStream dtdInputStream = XmlResourceFactory.getXmlInputStream(momFilePath + rbsAueMetaData.getMomDtdFileName());
        final InputSource inputSource = new InputSource(momInputStream);
        final XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        final MomVersionHandler handler = new MomVersionHandler();
        parser.setContentHandler(handler);
        
        // Supplies the local DTD stream when the requested system id ends with the configured DTD
        // file name; returning null for any other entity makes the SAX parser use its default
        // resolution.
        parser.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                InputSource inp = null;
                logger.traceDebug(THIS_CLASS, "resolveEntity systemId " + systemId);
                // has the system id the fullname of the dtd file ?
                if (systemId.endsWith(rbsAueMetaData.getMomDtdFileName())) {
                    inp = new InputSource(dtdInputStream);
                }

                logger.traceDebug(THIS_CLASS, "resolveEntity inp " + inp);
                return inp;
            }
        });
        logger.traceDebug(THIS_CLASS, "getFromMomInfo starting to parse...");
        
        try {
            // The handler ends the parse early by throwing its own allDoneException instance,
            // which is recognised here by identity and swallowed; any other SAXException is
            // rethrown.
            parser.parse(inputSource);
        } catch (SAXException se) {
            //The MOM version handler will throw an exception when the stuff is parsed

            if ( se != handler.allDoneException ) {
                throw se;
            } else {
                logger.traceDebug(THIS_CLASS, "getFromMomInfo parsing done");
            }
        }
        
        // Read after the parse, whether it ended early or ran to completion.
        final MomInfo momInfo = handler.getMomInfo();
        logger.traceDebug(THIS_CLASS, "getFromMomInfo: fromMomInfo=" + momInfo);
        logger.traceReturn(THIS_CLASS, "getFromMomInfo()");
        return momInfo;
    }
    
    /**
     * Drops the persistency table if it exists and creates it again with VARCHAR name and value
     * columns, so each instance starts with no stored rows. An SQLException is turned into
     * CrbsAueException with its text appended to the message.
     */
    private void dropAndCreateAuePersistencyTable() throws CrbsAueException {
        final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();
        
        try {
            dbWrapper.openConnection();
            
            if ( dbWrapper.doTableExist(rbsAueMetaData.getAuePersistencyTableName()) ) {
                dbWrapper.executeUpdate(new Sql.DropTable(rbsAueMetaData.getAuePersistencyTableName()));
            }
            
            dbWrapper.executeUpdate(new Sql.CreateTable(rbsAueMetaData.getAuePersistencyTableName(), new Sql.CreateTable.ColumnSpec[]{
                    new Sql.CreateTable.ColumnSpec("name", Sql.SqlDataType.SQL_VARCHAR, 0, null, true),
                    new Sql.CreateTable.ColumnSpec("value", Sql.SqlDataType.SQL_VARCHAR, 0, null, false)}));
        } catch (SQLException sqle) {
            throw new CrbsAueException("Exception when creating AuePersistencyTable " + sqle);
        }
    }
    
    /**
     * Writes the start version under the key FROM_MOM_VERSION. If the INSERT throws, it retries as
     * an UPDATE of that row; if the UPDATE also throws, that SQLException reaches the caller.
     */
    private void storeFromMomInfo(DbWrapper dbWrapper, MomInfo fromMomInfo) throws SQLException {
        try {
            dbWrapper.executeUpdate("INSERT INTO " + rbsAueMetaData.getAuePersistencyTableName() + " VALUES ( " +
                    AueUtil.quote("FROM_MOM_VERSION") + ", " + AueUtil.quote(fromMomInfo.toString()) + " )");
        } catch (SQLException sqle) {
            dbWrapper.executeUpdate("UPDATE " + rbsAueMetaData.getAuePersistencyTableName() +
                    " SET value = " + AueUtil.quote(fromMomInfo.toString()) + " WHERE name = " + AueUtil.quote("FROM_MOM_VERSION"));
        }
    }
    
    /**
     * Returns the passed step object when setup succeeds and null when any of the caught
     * exceptions occurs; those are logged, not rethrown. The start version is resolved before the
     * handlers are created because it decides which sequences are kept and where each one begins.
     */
    public RbsDataCollector getRbsDataCollector(WriteableCollectorContext writeCollectorContext, AbstractRbsAueStep1 abstractRbsAueStep1) {
        logger.traceEnter(THIS_CLASS, "getRbsDataCollector()" + rbsAueMetaData.getAueName());
 
    	logger.info(THIS_CLASS, "Memory usage before metaData.getAueName() step1 is " + AueUtil.getUsedMemory() + " bytes of memory");
    	
    	RbsDataCollector result = abstractRbsAueStep1;
        try {
            final XmlHolder[] xmlHolders = mainAueHelper.getModificationXmlHolders();
            final DbWrapper dbWrapper = DbWrapperFactory.getInstance().getDbWrapper();

            final MomInfo fromMomInfo = getFromVersion();

            // The reset XML holder becomes the final edge of the highest sequence in
            // finalizeSequenceHolders.
            final LastCollectorEdge lastCollectorEdge = abstractRbsAueStep1.getLastCollectorEdge(mainAueHelper.getResetXmlHolder());
            
            createRbsCollectorHandlers(xmlHolders, fromMomInfo, lastCollectorEdge);
            
            // Stored only after the handlers are built, so a CrbsAueException while building them
            // leaves no FROM_MOM_VERSION row.
            storeFromMomInfo(dbWrapper, fromMomInfo);

            
            
        } catch (CrbsAueException auee) {
            logger.traceError(THIS_CLASS, "Unable to process modification files: " + AueUtil.getExceptionMessage(auee), auee);
            result = null;
        } catch (SAXException saxe) {
            logger.traceError(THIS_CLASS, "Unable to parse MOM: " + AueUtil.getExceptionMessage(saxe), saxe);
            result = null;
        } catch (IOException ioe) {
            logger.traceError(THIS_CLASS, "Unable to parse MOM: " + AueUtil.getExceptionMessage(ioe), ioe);
            result = null;
        } catch (SQLException sqle) {
            logger.traceError(THIS_CLASS, "Database error: " + sqle.getMessage(), sqle);
            result = null;
        }
        
        logger.traceReturn(THIS_CLASS, "getRbsDataCollector()" + rbsAueMetaData.getAueName());
        return result;
    }

	
/**
 * Groups the modification files into sequences and turns each sequence that still has work into a
 * handler. A SAXException, raised here only when the XML reader cannot be created because per-file
 * errors arrive as CrbsAueException, or a ParseException is logged and leaves the handler map
 * unchanged by this call; CrbsAueException propagates.
 */
private void createRbsCollectorHandlers(XmlHolder[] xmlHolders, MomInfo fromMomInfo, LastCollectorEdge lastCollectorEdge) throws CrbsAueException {
        
        logger.traceEnter(THIS_CLASS, "createRbsCollectorHandlers()");
        
        try {
            final SequenceHolderStep1[] sequenceHolders = parseXmlFiles(xmlHolders);
            finalizeSequenceHolders(sequenceHolders, fromMomInfo, lastCollectorEdge);
        } catch (SAXException se) {
            logger.traceError(THIS_CLASS, "", se);
        } catch(ParseException pe) {
            logger.traceError(THIS_CLASS, "Unable to determine the very last conversion step!");
        }
        
        logger.traceReturn(THIS_CLASS, "createRbsCollectorHandlers()");
    }
	
	 /**
	  * Picks the sequence with the highest to-version by intValue, a tie keeping the earlier one
	  * in the array, whose order comes from a HashMap and is not fixed. For example, to-versions
	  * with intValues 300, 500 and 400 select the 500 one.
	  */
	 private void finalizeSequenceHolders(SequenceHolderStep1[] sequenceHolders,MomInfo fromMomInfo, LastCollectorEdge lastCollectorEdge) throws ParseException {
	        SequenceHolderStep1 lastSequence = null;
	        
	        for (int shindex = 0; shindex < sequenceHolders.length; shindex++) {
	            if ( ( lastSequence == null ) || ( lastSequence.getSequenceToVersion().intValue() < sequenceHolders[shindex].getSequenceToVersion().intValue() ) ) {
	                lastSequence = sequenceHolders[shindex];
	            }
	        }
	        
	       
	        
	        // With no modification files there are no holders, and nothing is put into the handler
	        // map.
	        if ( lastSequence == null ) {
	            logger.traceDebug(THIS_CLASS, "No sequences found for AUE " + rbsAueMetaData.getAueName());
	            return;
	        }
	        logger.traceDebug(THIS_CLASS, "The MOM for AUE " + rbsAueMetaData.getAueName() + " will be upgraded to version " + lastSequence.getSequenceToVersion().toString());
	        lastCollectorEdge.setFromRevision(lastSequence.getSequenceToVersion().toString());
	        // The last sequence, the one with the highest "to" version, gets the reset edge
	        // appended, running from its final version up to the sentinel version "Z.99.99". The
	        // caller's LastCollectorEdge is changed in place, so its "from" revision matches that
	        // sequence's end. If there are no sequence holders, the method has already returned
	        // above, so lastSequence is not null here.
	        lastSequence.addCollectorEdge(lastSequence.getSequenceToVersion(), MomInfo.getMomInfo("Z.99.99"), lastCollectorEdge);
	       
	        // Filter out those sequences which will not be performed.
	        final int fromMomInfoIntValue = fromMomInfo.intValue();
	        for (int shindex = 0; shindex < sequenceHolders.length; shindex++) {
	            // A sequence runs only when the start version is below its to-version. With a
	            // start intValue of 350, a sequence 300 to 500 runs from the start version 350, a
	            // sequence 400 to 500 runs from its own 400, and a sequence 200 to 300 is skipped;
	            // when the start equals the sequence's from-version, the sequence's own
	            // from-version object is used.
	            if ( fromMomInfoIntValue < sequenceHolders[shindex].getSequenceToVersion().intValue() ) {
	                final CollectorGraph collectorGraph = new CollectorGraph(sequenceHolders[shindex].getCollectorEdges());
	                logger.traceDebug(THIS_CLASS, "Created conversion graph with " + sequenceHolders[shindex].getCollectorEdges().length + " nodes");
	                
	                MomInfo fromMomInfoForThisSequence = null;
	                if ( fromMomInfoIntValue > sequenceHolders[shindex].getSequenceFromVersion().intValue() ) {
	                    fromMomInfoForThisSequence = fromMomInfo;
	                } else {
	                    fromMomInfoForThisSequence = sequenceHolders[shindex].getSequenceFromVersion();
	                }
	                
	                // Each handler gets its graph, its start, its full to-version and the
	                // to-version before the last step; collect builds the TableHandler from the
	                // start and from that last value.
	                final RbsCollectorHandler rbsUpgradeHandler = new RbsCollectorHandlerImpl(collectorGraph, fromMomInfoForThisSequence,
											       sequenceHolders[shindex].getSequenceToVersion(),
	                                                                                       sequenceHolders[shindex].getSequenceToVersionExcludingLastStep());
	                // Keyed by sequence number; parseXmlFiles already merges files with equal
	                // numbers into one holder, so each number occurs once here.
	                rbsCollectorHandlers.put(sequenceHolders[shindex].getSequenceNumber(), rbsUpgradeHandler);
	            } else {
	                logger.traceDebug(THIS_CLASS, "Converter " + rbsAueMetaData.getAueName() + " will not perform sequence " + sequenceHolders[shindex].getSequenceNumber() + " from MOM version " + sequenceHolders[shindex].getSequenceFromVersion() + " to " + sequenceHolders[shindex].getSequenceToVersion() + ".");
	            }
	        }
	    }
    
	

    /**
     * Returns the keys in HashMap order, which is unspecified; the array is empty when no sequence
     * passed the filter or setup failed.
     */
    public Integer[] getWantedRbsSequenceNumbers() {
        return (Integer[]) rbsCollectorHandlers.keySet().toArray(new Integer[rbsCollectorHandlers.size()]);
    }
    
    /**
     * Parses every holder with one shared reader and handler, and groups the resulting edges into
     * one SequenceHolderStep1 for each sequence number read from a file. Unlike the list-based
     * overload, an IO or parse failure in any file aborts the whole call with a CrbsAueException
     * naming that file.
     */
    private SequenceHolderStep1[] parseXmlFiles(XmlHolder[] xmlHolders) throws CrbsAueException, SAXException {
        final Map sequenceMap = new HashMap();
        final XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        final ModificationXmlVersionHandler handler = new ModificationXmlVersionHandler();
        parser.setContentHandler(handler);
        
        InputStream is = null;
        InputSource source = null;
        String xmlResourceName = null;
        
        for (int xmlFileNumber = 0; xmlFileNumber < xmlHolders.length; xmlFileNumber++) {
            try {
                xmlResourceName = xmlHolders[xmlFileNumber].getPath();
                logger.traceGeneral(THIS_CLASS, "getConversionGraph xmlResourceName " + AueUtil.doubleQuote(xmlResourceName));
                
                is = new ByteArrayInputStream(xmlHolders[xmlFileNumber].getContents().getBytes("UTF-8"));
                source = new InputSource(is);
                parser.parse(source);
                is.close();
                
                final MomInfo fromMomInfo = handler.getFromMomInfo();
                final MomInfo toMomInfo = handler.getToMomInfo();
                final Integer sequenceNumber = handler.getSequenceNumber();
                final CollectorEdge collectorEdge = getCollectorEdge(fromMomInfo.toString(), toMomInfo.toString(), xmlHolders[xmlFileNumber]);
                logger.traceDebug(THIS_CLASS, "Adding ConversionStep from " + fromMomInfo + " to " + toMomInfo + " for sequence " + sequenceNumber.intValue() + " , xml=" + xmlResourceName);
                
                // Files with the same sequence number add their edges to the existing holder, so a
                // sequence can span several files, in whatever order the holders arrive.
                if ( sequenceMap.containsKey(sequenceNumber) ) {
                    ((SequenceHolderStep1) sequenceMap.get(sequenceNumber)).addCollectorEdge(fromMomInfo, toMomInfo, collectorEdge);
                } else {
                    final SequenceHolderStep1 sequenceHolder = new SequenceHolderStep1(sequenceNumber);
                    sequenceHolder.addCollectorEdge(fromMomInfo, toMomInfo, collectorEdge);
                    sequenceMap.put(sequenceNumber, sequenceHolder);
                }
            } catch (IOException ioe) {
                logger.traceDebug(THIS_CLASS, AueUtil.appendReason("IO exception when parsing file " + xmlResourceName, ioe));
                throw new CrbsAueException("IO exception when parsing file " + xmlResourceName, ioe);
            } catch (SAXException se) {
                logger.traceDebug(THIS_CLASS, AueUtil.appendReason("Parse error when parsing file " + xmlResourceName, se));
                throw new CrbsAueException("Parse error when parsing file " + xmlResourceName, se);
            }
        }
        
        final SequenceHolderStep1[] sequenceHolders = new SequenceHolderStep1[sequenceMap.size()];
        sequenceMap.values().toArray(sequenceHolders);
        return sequenceHolders;
    }
  	
    /**
     * Runs one sequence and accepts only numbers present in rbsCollectorHandlers; any other number
     * throws CrbsAueException. The steps run in this order: put the TableHandler in the context,
     * run the handler, store all tables, switch the table names, then record the performed
     * sequence.
     */
    public void collect(CollectorContext collectorContext,  Integer currentSequenceNumber) throws CrbsAueException {
    	if (rbsCollectorHandlers.containsKey(currentSequenceNumber)){
     	//Start logging and memory measurement.
		//Log start
    		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		final long startTime = System.currentTimeMillis();
		// Used memory in bytes, divided by 1000 and truncated to int, is taken before and after
		// the run for the performed-upgrade record.
		final int memoryAtStart = (int) (AueUtil.getUsedMemory() / 1000);
		logger.info(THIS_CLASS, rbsAueMetaData.getAueName() + " started " + DateTimeHelper.dateToString(startTime, dateFormat));
		
		//Create context
		final RbsCollectorHandler currentRbsCollectorHandler = (RbsCollectorHandler) rbsCollectorHandlers.get(currentSequenceNumber);
		// The TableHandler spans from the handler's start version to its to-version excluding the
		// last collector edge, and is given the current table names.
		final TableHandler tableHandler = new TableHandlerImpl(rbsAueMetaData, currentRbsCollectorHandler.getFromVersion(), currentRbsCollectorHandler.getToVersionExcludingLastCollectorEdge(), froVersionsTableName, froAttributesTableName); 
		// Put into the context under CURRENT_TABLE_HANDLER before the handler runs, so code run
		// during collect can fetch it by that key.
		collectorContext.setAttribute("CURRENT_TABLE_HANDLER", tableHandler);
                
                //Run sequence
                try {
                    currentRbsCollectorHandler.collect(collectorContext);
                } catch (AueException ae) {
                    // The AueException is rewrapped with its message and stack trace copied; it is
                    // not attached as the cause.
                    final CrbsAueException cae = new CrbsAueException(ae.getMessage());
                    cae.setStackTrace(ae.getStackTrace());
                    throw cae;
                }
                
                try {
                    // Tables are stored only if collection finished without exception; a failure
                    // here stops collect before the table names change.
                    tableHandler.storeAllTables();
                } catch (TableDataException tde) {
                    throw new CrbsAueException(tde.getMessage(), tde);
                }
                
                // Every later sequence's TableHandler gets the "_new" table names; they are
                // derived from the metadata names each time, so the suffix is never doubled.
                froAttributesTableName = rbsAueMetaData.getFroAttributesTableName() + "_new";
                froVersionsTableName = rbsAueMetaData.getFroVersionsTableName() + "_new";
		
		//Log end
		final long endTime = System.currentTimeMillis();
		final int memoryAtEnd = (int) (AueUtil.getUsedMemory() / 1000);

		// A failure to record the performed sequence is logged and swallowed, so collect still
		// returns normally to the caller.
		try {
		    tableHandler.storePerformedUpgradeSequence(startTime, endTime, memoryAtStart, memoryAtEnd, collectorContext);
		}catch (Exception e) {
		    logger.traceError(THIS_CLASS, "Unable to store information about performed upgrade! " + AueUtil.getExceptionMessage(e));
		}

        logger.info(THIS_CLASS, rbsAueMetaData.getAueName() + " finished " + DateTimeHelper.dateToString(endTime, dateFormat));
       
    	} else{
    	    throw new CrbsAueException("Incorrect trigger, " + currentSequenceNumber + " recived from RbsSequencer to upgrade participant " + rbsAueMetaData.getAueName() + ".");
    	}
    	
    	
    }
    
    /**
     * Always the base metadata names, never the "_new" variants that collect switches to.
     */
    public String[] getTablesToUpdate() {
        return new String[]{rbsAueMetaData.getFroAttributesTableName(), rbsAueMetaData.getFroVersionsTableName()};
    }
    
    public String getConverterName() {
        return rbsAueMetaData.getAueName();
    }
	
}
