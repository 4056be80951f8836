/*
 * Parses an XML software compatibility list with a SAX handler, turning each LmcList element into
 * an LmcListHolder and each ListItem inside it into an SwListItemHolder added to that holder.
 * parse runs the SAX parser with this object as the callback. startElement resets the per-element
 * fields, characters gathers text in dataHolder, and endElement stores the trimmed text in the
 * field named by the closing tag or, on LmcList and ListItem, builds the holders from those
 * fields. Finished LmcListHolders collect in swCompatibilityListHolder, read through
 * getSwCompatibilityListHolder; a second parse call appends to the same holder.
 */
package se.elnolia.crbs.cat.mao.mohandler.program.parser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.mohandler.program.helper.ProductNumberHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class SwCompatibilityListXmlParser extends DefaultHandler {

    private static final String LMC_LIST_TAG = "LmcList";

    private static final String LIST_ITEM_TAG = "ListItem";

    private static final String PRE_INSTALLED_TAG = "Preinstalled";

    private static final String PRODUCTION_DATE_TAG = "ProdDate";

    private static final String PRODUCT_NUMBER_TAG = "ProdNbr";

    private static final String PRODUCT_REVISON_TAG = "Rev";

    private static final String PRODUCT_START_REVISION_TAG = "StartRev";

    private static final String PRODUCT_STOP_REVISION_TAG = "StopRev";

    private static final String EMPTY_STRING = "";

    private static final Class THIS_CLASS = SwCompatibilityListXmlParser.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS
            .getName());

    /**
     * Gathers element text across characters callbacks, since SAX may split one text node into
     * several calls; it is emptied only at each end tag, so whitespace between tags is gathered
     * too and the handlers trim it off.
     */
    private final StringBuffer dataHolder = new StringBuffer(500);

    /**
     * The LmcList currently open; it is null until the first LmcList starts, so ListItems seen
     * before then are dropped, and it is not reset when the list closes.
     */
    private LmcListHolder lmcListHolder = null;

    private final SwCompatibilityListHolder swCompatibilityListHolder;

    /**
     * LM fields are filled from ProdNbr outside a ListItem and from Rev and ProdDate anywhere,
     * then copied into lmcListHolder when its LmcList closes.
     */
    private String lmProductNumber = EMPTY_STRING;

    private String lmProductRevision = EMPTY_STRING;

    private String lmProductionDate = EMPTY_STRING;

    /**
     * SW fields for the current ListItem, cleared at each ListItem start.
     */
    private String swProductNumber = EMPTY_STRING;

    private String swProductStartRevision = EMPTY_STRING;

    private String swProductStopRevision = EMPTY_STRING;

    /**
     * Set by the mere presence of a Preinstalled element in the current LmcList; that element's
     * text is ignored.
     */
    private boolean preInstalled = false;

    /**
     * While true, ProdNbr text goes to swProductNumber; otherwise it goes to lmProductNumber.
     */
    private boolean insideListItem = false;

    public SwCompatibilityListXmlParser() {
        swCompatibilityListHolder = new SwCompatibilityListHolder();
    }

    public SwCompatibilityListHolder getSwCompatibilityListHolder() {
        return swCompatibilityListHolder;
    }

    /**
     * Any exception from factory setup, parsing or a callback marks the list corrupt and is logged
     * with the input text, so callers see failure only through the holder; LmcListHolders added
     * before the failure stay in it.
     */
    public void parse(final String xmlString) {
        logger.traceEnter(THIS_CLASS, "parse(xmlString)");

        try {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities or load external DTDs
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final SAXParser saxParser = saxParserFactory.newSAXParser();

            final ByteArrayInputStream bais = new ByteArrayInputStream(xmlString.getBytes());
            final InputSource input = new InputSource(bais);

            saxParser.parse(input, this);

        } catch (final Exception e) {
            swCompatibilityListHolder.setCompatibilityListCorrupt();
            logger.traceError(THIS_CLASS, new StringBuffer().append(
                    "Failed to parse the compatibility list: \"").append(xmlString)
                    .append("\". Reason: ").append(e.getMessage()).toString(), e);
        }

        logger.traceReturn(THIS_CLASS, "parse(xmlString)");
    }

    /**
     * Matches on qName only, ignoring namespaces and attributes. A new LmcList gets a fresh holder
     * and cleared LM fields so values from an earlier list do not carry over.
     */
    public void startElement(final String namespaceUri, final String localName,
            final String qName, final Attributes attributes) throws SAXException {

        if (LMC_LIST_TAG.equals(qName)) {
            lmcListHolder = new LmcListHolder();
            lmProductNumber = EMPTY_STRING;
            lmProductRevision = EMPTY_STRING;
            lmProductionDate = EMPTY_STRING;
            preInstalled = false;
        } else if (LIST_ITEM_TAG.equals(qName)) {
            swProductNumber = EMPTY_STRING;
            swProductStartRevision = EMPTY_STRING;
            swProductStopRevision = EMPTY_STRING;
            insideListItem = true;
        } else if (PRE_INSTALLED_TAG.equals(qName)) {
            preInstalled = true;
        }
    }

    /**
     * Each element's handler sees the text gathered since the previous end tag: for "<LmcList>\n
     * <ProdNbr>ABC</ProdNbr>" the buffer holds "\n  ABC" when ProdNbr closes, which the trim
     * reduces to "ABC".
     */
    public void endElement(final String namespaceUri, final String localName,
            final String qName) throws SAXException {

        if (LMC_LIST_TAG.equals(qName)) {
            handleLmcList();
        } else if (LIST_ITEM_TAG.equals(qName)) {
            handleListItem();
        } else {
            handleSwInfo(qName);
        }

        dataHolder.setLength(0);
    }

    /**
     * Rev and ProdDate always set the LM fields, even inside a ListItem, while StartRev and
     * StopRev set the SW fields. Other tags, Preinstalled included, are ignored and their text is
     * discarded.
     */
    private void handleSwInfo(final String qName) {
        if (PRODUCT_NUMBER_TAG.equals(qName)) {
            handleProductNumber();
        } else if (PRODUCT_REVISON_TAG.equals(qName)) {
            lmProductRevision = ProductNumberHelper.convertPercentToSlash(dataHolder
                    .toString().trim());
        } else if (PRODUCTION_DATE_TAG.equals(qName)) {
            lmProductionDate = dataHolder.toString().trim();
        } else if (PRODUCT_START_REVISION_TAG.equals(qName)) {
            swProductStartRevision = ProductNumberHelper.convertPercentToSlash(dataHolder
                    .toString().trim());
        } else if (PRODUCT_STOP_REVISION_TAG.equals(qName)) {
            swProductStopRevision = ProductNumberHelper.convertPercentToSlash(dataHolder
                    .toString().trim());
        }
    }

    /**
     * Both targets get the same conversion chain; only insideListItem decides which field receives
     * it.
     */
    private void handleProductNumber() {
        if (insideListItem) {
            swProductNumber = ProductNumberHelper.convertPercentToSlash(ProductNumberHelper
                    .convertProductNumber(dataHolder.toString().trim()));
        } else {
            lmProductNumber = ProductNumberHelper.convertPercentToSlash(ProductNumberHelper
                    .convertProductNumber(dataHolder.toString().trim()));
        }
    }

    /**
     * Copies the LM fields into the open holder and adds it to the result; a closing LmcList with
     * no opening one is skipped because lmcListHolder is still null.
     */
    private void handleLmcList() {
        if (lmcListHolder != null) {
            lmcListHolder.setPreInstalled(preInstalled);

            lmcListHolder.setProductNumber(lmProductNumber);
            lmcListHolder.setProductRevision(lmProductRevision);
            lmcListHolder.setProductionDate(lmProductionDate);

            swCompatibilityListHolder.addLmcListHolder(lmcListHolder);
        }

    }

    /**
     * setSwProductNumber applies convertProductNumber once more to the number built here. Clearing
     * insideListItem afterwards sends a later ProdNbr to the LM number.
     */
    private void handleListItem() {

        final SwListItemHolder swListItemHolder = new SwListItemHolder();

        swListItemHolder.setSwProductNumber(swProductNumber);
        swListItemHolder.setSwProductStartRevision(swProductStartRevision);
        swListItemHolder.setSwProductStopRevision(swProductStopRevision);

        if (lmcListHolder != null) {
            lmcListHolder.addSwListItem(swListItemHolder);
        }

        insideListItem = false;
    }

    public void characters(final char[] charArray, final int start, final int length)
            throws SAXException {
        final String dataStr = new String(charArray, start, length);

        dataHolder.append(dataStr);
    }

    /**
     * Recoverable parse errors are only logged; returning without throwing lets SAX carry on
     * parsing.
     */
    @Override
    public void error(final SAXParseException saxParseException) throws SAXException {
        final String msg = "error()";

        logger.traceEnter(THIS_CLASS, msg);
        logger.traceAbnormal(THIS_CLASS, saxParseException.getMessage());
        logger.traceReturn(THIS_CLASS, msg);
    }

    /**
     * Logs the fatal error only; marking the list corrupt is left to the catch in parse.
     */
    @Override
    public void fatalError(final SAXParseException saxParseException) throws SAXException {
        final String msg = "fatalError()";

        logger.traceEnter(THIS_CLASS, msg);
        logger.traceAbnormal(THIS_CLASS, saxParseException.getMessage());
        logger.traceReturn(THIS_CLASS, msg);
    }
}
