package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.common.FileHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPack;
import se.elnolia.crbs.omf.mao.genericmo.xml.XmlPackFactoryFactory;

/**
 * This class is used to modify file using DOM api
 */
public class DomXmlModifyHelper {

    /** Contains a references to the Logger instance. */
    private static final Class THIS_CLASS = DomXmlModifyHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    private final Document doc;

    private final String fileToModify;
    
    private static final String EXCEPTION_SLOGAN = "Dom Xml Modifier";

    /**
     * This constructor creates and initializes the XML helper.
     * 
     * @param filePath
     *            file to modify
     * @throws RbsConfigurationFailedException
     */
    public DomXmlModifyHelper(String filePath) throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "DomXmlModifyHelper()");

        Document restoredDoc = null;
        String emsg;
        try {
            // Disabling external entities keeps parsing from reading other files or network
            // resources named in the document.
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            restoredDoc = docBuilder.parse(filePath);
            // Assigned inside the try so a parse failure throws before the object is built and the
            // final field stays unset.
            this.fileToModify = filePath;
        } catch (Exception e) {
            emsg = (e.getMessage() == null) ? e.getClass().getName() : e.getMessage();
            logger.traceDebug(THIS_CLASS, "Failed to modify XML file() " + emsg);
            // Any failure, including a missing file or malformed XML, is reported as
            // RbsConfigurationFailedException with the cause attached.
            throw new RbsConfigurationFailedException(EXCEPTION_SLOGAN,
                    "Failed to get DomXmlModifier , " + emsg, e);
        }
        this.doc = restoredDoc;

        logger.traceReturn(THIS_CLASS, "DomXmlModifyHelper()");
    }

    /**
     * This method is used to update element attribute
     * 
     * @param element
     *            element needs to be updated
     * @param attribute
     *            attribute within the element
     * @param attributeValue
     *            value needs to be updated
     * @return true if update is successful
     */
    public boolean updateXmlAttribute(String element, String attribute, String attributeValue) {
        logger.traceEnter(THIS_CLASS, "updateXmlAttribute()");

        boolean success = false;
        NodeList elementList = doc.getElementsByTagName(element);
        // Only an exactly unique tag name is updated; zero or several matches leave the document
        // unchanged and return false.
        if ((elementList != null) && (elementList.getLength() == 1)) {
            Element elementFound = (Element) elementList.item(0);
            elementFound.setAttribute(attribute, attributeValue);
            success = true;
        }

        logger.traceReturn(THIS_CLASS, "updateXmlAttribute(): " + success);
        return success;
    }

    /**
     * This method is used to update element
     * 
     * @param parentElement
     *            parent element needs to be updated
     * @param element
     *            element needs to be updated
     * @param attributes
     *            attribute within the element
     * @param attributesValue
     *            attribute value within the element
     * @return true if update is successful
     */
    public boolean updateXmlElement(String parentElement, String element, String[] attributes, String[] attributesValue) {
        logger.traceEnter(THIS_CLASS, "updateXmlElement()");

        boolean success = false;

        // Construct the element to add
        Element elementToAdd = doc.createElement(element);

        // attributesValue must be at least as long as attributes; values pair with names by index.
        for (int i = 0; i < attributes.length; i++) {

            elementToAdd.setAttribute(attributes[i], attributesValue[i]);
        }

        // The parent must be unique in the whole document; the child is searched at any depth
        // under it.
        NodeList parentElementList = doc.getElementsByTagName(parentElement);
        if ((parentElementList != null) && (parentElementList.getLength() == 1)) {
            Element parentElementFound = (Element) parentElementList.item(0);

            NodeList elementList = parentElementFound.getElementsByTagName(element);
            // One existing child is replaced by a fresh element, dropping its old attributes and
            // children; none means append; several means no change and false.
            if ((elementList != null) && (elementList.getLength() == 1)) {
                Element elementFound = (Element) elementList.item(0);
                // Replace the child element
                parentElementFound.replaceChild(elementToAdd, elementFound);
                success = true;
            } else if ((elementList != null) && (elementList.getLength() == 0)) {
                // Append child element
                parentElementFound.appendChild(elementToAdd);
                success = true;
            }
        }

        logger.traceReturn(THIS_CLASS, "updateXmlElement(): " + success);
        return success;
    }

    /**
     * Write the restored file
     * 
     * @throws RbsConfigurationFailedException
     *             if failed to write to file
     */
    public void writeToFile() throws RbsConfigurationFailedException {

        logger.traceEnter(THIS_CLASS, "writeToFile()");

        XmlPack xmlPack;
        String formattedDocument;
        String emsg;
        try {
            xmlPack = XmlPackFactoryFactory.getXmlPackFactory().getXmlPack();
            formattedDocument = xmlPack.transformDocument(doc);
            FileHelper.writeToFile(fileToModify, formattedDocument, false);
        } catch (SoftwareErrorException e) {
            emsg = (e.getMessage() == null) ? e.getClass().getName() : e.getMessage();
            logger.traceDebug(THIS_CLASS, "Failed to modify XML file() " + emsg);
            throw new RbsConfigurationFailedException(EXCEPTION_SLOGAN,
                    "Failed to modify file " + fileToModify + ", " + emsg, e);
        }

        logger.traceReturn(THIS_CLASS, "writeToFile(): " + fileToModify);
    }
}
