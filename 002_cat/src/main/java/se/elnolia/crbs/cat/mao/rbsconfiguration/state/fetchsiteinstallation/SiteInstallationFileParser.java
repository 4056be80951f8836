/*
 * Turns the Site Installation XML text into stored integration parameters in two steps. First,
 * readAndValidate builds a DOM, checks the root element, reads the revision from the Format
 * element and validates the document against the schema of that revision. Only after that does
 * storeParameters copy attributes of the InstallationData, OamIpConfigurationData, SmrsData,
 * OuterIpConfigurationData, SecGW and InnerIpConfigurationData elements into the parameter objects
 * returned by the instance methods for the given MAO. Checked failures from either step leave
 * parse as RbsConfigurationFailedException headed by SLOGAN.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationFailedException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.RbsConfigurationSmrsHelper;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.FileParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.InnerIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.IpParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.NodeParameters;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.OuterIpConfigurationData;
import se.elnolia.crbs.cat.mao.rbsconfiguration.parameters.SecurityParameters;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Parses the Site Installation file (RbsSiteInstallationFile), checks it against the schema of
 * its revision and stores what it gives as the integration's parameters: the node's logical name
 * and integration code, its O&amp;M IP configuration, the SMRS server, and the configuration of
 * the temporary IPsec tunnel over an untrusted network.
 */
public class SiteInstallationFileParser {

    private static final Class THIS_CLASS = SiteInstallationFileParser.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Used as the first argument of every RbsConfigurationFailedException this parser throws.
     */
    private static final String SLOGAN = "Site Installation file";

    /**
     * Where the schemas of the integration's configuration files are found.
     */
    private static final String SCHEMA_PATH = "rbsManagerMetaData/rbsConfiguration/";

    private final String siteInstallationXml;

    private final RbsConfigurationMao rbsConfigurationMao;

    /**
     * Only keeps both references; nothing is read or stored until parse is called.
     */
    public SiteInstallationFileParser(final String inSiteInstallationXml, final RbsConfigurationMao inRbsConfigurationMao) {
        siteInstallationXml = inSiteInstallationXml;
        rbsConfigurationMao = inRbsConfigurationMao;
    }

    /**
     * Parses and checks the file and stores its values.
     *
     * @throws RbsConfigurationFailedException if the file is no valid Site Installation file
     */
    public void parse() throws RbsConfigurationFailedException {
        logger.traceEnter(THIS_CLASS, "parse()");
        final Document document;
        try {
            // All the checks run before any value is stored, so a file that fails them changes no
            // parameter.
            document = readAndValidate();
        } catch (final IOException ioe) {
            // Besides read errors, this covers a schema location that URL cannot parse, since
            // MalformedURLException is an IOException.
            throw new RbsConfigurationFailedException(SLOGAN, "Invalid Site Installation file: " + ioe.getMessage(), ioe);
        } catch (final SAXException saxe) {
            // Parse errors, the root and revision checks in readAndValidate, and schema violations
            // all arrive as SAXException.
            throw new RbsConfigurationFailedException(SLOGAN, "Invalid Site Installation file: " + saxe.getMessage(), saxe);
        } catch (final ParserConfigurationException pce) {
            throw new RbsConfigurationFailedException(SLOGAN, "Could not parse the Site Installation file: " + pce.getMessage(), pce);
        }
        storeParameters(document);
        logger.traceReturn(THIS_CLASS, "parse()");
    }

    private Document readAndValidate() throws IOException, SAXException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // the schema validator finds the element declarations by namespace (here: none)
        factory.setNamespaceAware(true);
        // These three features keep the document builder from loading external entities and
        // external DTDs.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        final Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(siteInstallationXml)));
        // This is thrown as SAXException so that a wrong root is reported through the same path as
        // a parse error.
        if (!"RbsSiteInstallationFile".equals(document.getDocumentElement().getTagName())) {
            throw new SAXException("the root element is " + document.getDocumentElement().getTagName()
                    + ", not RbsSiteInstallationFile");
        }
        // The revision chooses the schema, so it has to be read before validation. DOM's
        // getAttribute returns an empty string for an absent attribute, so a missing Format
        // element, a missing revision and an empty revision all fail the length check.
        final Element format = firstElement(document, "Format");
        final String revision = (format == null) ? "" : format.getAttribute("revision");
        if (revision.length() == 0) {
            throw new SAXException("Could not determine the revision of the file");
        }
        // ParserHelper builds the schema location from SCHEMA_PATH, the file kind and the
        // revision. new URL rejects a malformed result.
        final String schemaUrl = ParserHelper.getSchemaFilePath(SCHEMA_PATH, "SiteInstallation", revision);
        final SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The schema is compiled again on every parse and validates the already built DOM, so a
        // well-formed file that breaks the schema of its own revision fails here.
        schemaFactory.newSchema(new URL(schemaUrl)).newValidator().validate(new DOMSource(document));
        return document;
    }

    private void storeParameters(final Document document) throws RbsConfigurationFailedException {
        // Each section is optional. A missing element skips the section, and within a section only
        // the attributes the file gives are stored, so values the file omits keep what the
        // parameter objects already held.
        final Element installationData = firstElement(document, "InstallationData");
        if (installationData != null) {
            setIfGiven(installationData, "logicalName", new Setter() {
                public void set(final String value) {
                    NodeParameters.instance(rbsConfigurationMao).setLogicalName(value);
                }
            });
            setIfGiven(installationData, "vlanId", new Setter() {
                public void set(final String value) {
                    // Integer.parseInt turns, for example, "12" into 12. A value that is not a
                    // decimal int throws the unchecked NumberFormatException, which parse passes
                    // on as is.
                    IpParameters.instance(rbsConfigurationMao).setVlanId(Integer.parseInt(value));
                }
            });
            setIfGiven(installationData, "rbsIntegrationCode", new Setter() {
                public void set(final String value) {
                    SecurityParameters.instance(rbsConfigurationMao).setIntegrationCode(value);
                }
            });
        }
        // The same IpParameters object supplies the O&M setters and the outer and inner
        // configuration objects used further down. ip, outer and inner are declared final so the
        // anonymous Setters can use them.
        final IpParameters ip = IpParameters.instance(rbsConfigurationMao);
        final Element oamIp = firstElement(document, "OamIpConfigurationData");
        if (oamIp != null) {
            setIfGiven(oamIp, "ipAddress", new Setter() {
                public void set(final String value) {
                    ip.setIpAddress(value);
                }
            });
            setIfGiven(oamIp, "subnetMask", new Setter() {
                public void set(final String value) {
                    ip.setSubnetMask(value);
                }
            });
            setIfGiven(oamIp, "defaultRouter0", new Setter() {
                public void set(final String value) {
                    ip.setDefaultRouter(value);
                }
            });
            setIfGiven(oamIp, "dnsServer", new Setter() {
                public void set(final String value) {
                    ip.setDnsServerAddress(value);
                }
            });
        }
        // fp is only read here, to supply the SMRS values that the file leaves out.
        final FileParameters fp = FileParameters.instance(rbsConfigurationMao);
        final Element smrs = firstElement(document, "SmrsData");
        if (smrs != null) {
            // stored through the SMRS helper, so that the SMRS info it keeps is read again
            final RbsConfigurationSmrsHelper smrsHelper = (RbsConfigurationSmrsHelper) rbsConfigurationMao
                    .getRbsConfigurationContext().getHelper(RbsConfigurationSmrsHelper.class);
            try {
                // All four SMRS values are passed together, and any attribute the file omits takes
                // the value FileParameters holds. For example, an SmrsData element with only
                // address set stores that address alongside the current user name, password and
                // summary file path.
                smrsHelper.storeSmrsDataPersistently(valueOr(smrs, "userName", fp.getSmrsUserName()),
                        valueOr(smrs, "password", fp.getSmrsPassword()), valueOr(smrs, "address", fp.getSmrsAddress()),
                        valueOr(smrs, "summaryFilePath", fp.getSmrsSummaryFilePath()));
            } catch (final MoAccessException mae) {
                // When this is thrown, the InstallationData and O&M values above are already
                // stored, while the sections below are not.
                throw new RbsConfigurationFailedException(SLOGAN, "Could not store the SMRS data of the Site Installation file", mae);
            }
        }
        // outer is fetched even when there is no OuterIpConfigurationData element, because the
        // SecGW section below also writes into it.
        final OuterIpConfigurationData outer = ip.getOuterIpConfigurationData();
        final Element outerIp = firstElement(document, "OuterIpConfigurationData");
        if (outerIp != null) {
            setIfGiven(outerIp, "ipAddress", new Setter() {
                public void set(final String value) {
                    outer.setOuterIpAddress(value);
                }
            });
            setIfGiven(outerIp, "subnetMask", new Setter() {
                public void set(final String value) {
                    outer.setOuterSubnetMask(value);
                }
            });
            setIfGiven(outerIp, "defaultRouter0", new Setter() {
                public void set(final String value) {
                    outer.setOuterDefaultRouterZero(value);
                }
            });
            setIfGiven(outerIp, "dnsServer", new Setter() {
                public void set(final String value) {
                    outer.setOuterDnsServer(value);
                }
            });
        }
        // The security gateway's address and FQDN are stored as the initial values in the outer
        // configuration, not in a separate object.
        final Element secGw = firstElement(document, "SecGW");
        if (secGw != null) {
            setIfGiven(secGw, "ipAddress", new Setter() {
                public void set(final String value) {
                    outer.setInitialSecGwIpAdd(value);
                }
            });
            setIfGiven(secGw, "FQDN", new Setter() {
                public void set(final String value) {
                    outer.setInitialSecGwFqdn(value);
                }
            });
        }
        // Only the inner address and DNS server come from the file.
        final InnerIpConfigurationData inner = ip.getInnerIpConfigurationData();
        final Element innerIp = firstElement(document, "InnerIpConfigurationData");
        if (innerIp != null) {
            setIfGiven(innerIp, "ipAddress", new Setter() {
                public void set(final String value) {
                    inner.setInnerIpAddress(value);
                }
            });
            setIfGiven(innerIp, "dnsServer", new Setter() {
                public void set(final String value) {
                    inner.setInnerDnsServer(value);
                }
            });
        }
    }

    /**
     * getElementsByTagName lists matches in document order, so the first element with that name
     * anywhere in the tree is used and later ones are ignored. The result is null when there is
     * none.
     */
    private static Element firstElement(final Document document, final String tagName) {
        final NodeList elements = document.getElementsByTagName(tagName);
        return (elements.getLength() == 0) ? null : (Element) elements.item(0);
    }

    /**
     * Stores an attribute of the element, unless the file leaves it out.
     */
    private static void setIfGiven(final Element element, final String attributeName, final Setter setter) {
        // hasAttribute separates an omitted attribute from an empty one: attr="" calls the setter
        // with an empty string, while an omitted attribute calls nothing.
        if (element.hasAttribute(attributeName)) {
            setter.set(element.getAttribute(attributeName));
        }
    }

    /**
     * The attribute of the element, or the given value when the file leaves it out.
     */
    private static String valueOr(final Element element, final String attributeName, final String otherwise) {
        // For example, with no address attribute, valueOr(smrs, "address", current) returns
        // current unchanged.
        return element.hasAttribute(attributeName) ? element.getAttribute(attributeName) : otherwise;
    }

    /**
     * Lets setIfGiven do the presence check once, while each call site decides which parameter
     * receives the value.
     */
    private interface Setter {
        void set(String value);
    }
}
