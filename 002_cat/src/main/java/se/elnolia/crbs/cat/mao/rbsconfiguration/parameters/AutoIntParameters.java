/*
 * Turns an XML string of integration parameters into values held by the parameter group
 * singletons, and writes those values back as XML of the same shape. parse runs a SAX handler that
 * treats each element holding only text as one parameter. store then offers that parameter to the
 * groups in the fixed order of getParameterGroups until one accepts the name. getAsXml walks the
 * same groups for their named values, then appends the user names, passwords and integration code
 * kept outside those names, and the text forms of three list groups. Every group is fetched
 * through its own instance method with the MAO that this singleton was first built with.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * The parameters of an integration, given as XML to startRbsIntegration: an AutoIntParameters
 * element whose child elements are named after the parameters and hold their values, e.g.
 * &lt;AutoIntParameters&gt;&lt;LogicalName&gt;RBS1&lt;/LogicalName&gt;&lt;/AutoIntParameters&gt;.
 * Each value is stored by the parameter group that holds a parameter of that name.
 */
public class AutoIntParameters extends AbstractParameters {

    private static final Class THIS_CLASS = AutoIntParameters.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public static final String TOP_XML_TAG = "AutoIntParameters";

    private static final Object INSTANCE_MUTEX = new Object();

    private static AutoIntParameters instance = null;

    /**
     * The argument is used only when no instance exists yet.
     */
    public static synchronized AutoIntParameters instance(final RbsConfigurationMao rbsConfigurationMao) {
        synchronized (INSTANCE_MUTEX) {
            if (instance == null) {
                instance = new AutoIntParameters(rbsConfigurationMao);
            }
        }
        return instance;
    }

    private AutoIntParameters(final RbsConfigurationMao rbsConfigurationMaoIn) {
        // The name list is empty: this group holds no parameters of its own and only routes values
        // to the other groups.
        super(rbsConfigurationMaoIn, new String[] {});
    }

    public FileParameters getFileParameters() {
        return FileParameters.instance(rbsConfigurationMao);
    }

    public NodeParameters getNodeParameters() {
        return NodeParameters.instance(rbsConfigurationMao);
    }

    public SecurityParameters getSecurityParameters() {
        return SecurityParameters.instance(rbsConfigurationMao);
    }

    /**
     * The parameter groups that values given in the XML are stored in.
     */
    private AbstractParameters[] getParameterGroups() {
        final IpParameters ipParameters = IpParameters.instance(rbsConfigurationMao);
        // The order decides ownership: store stops at the first group whose setParameter returns
        // true, so a name that two groups accept always goes to the earlier one.
        return new AbstractParameters[] {
            getNodeParameters(), ipParameters, ipParameters.getOuterIpConfigurationData(),
            ipParameters.getInnerIpConfigurationData(), getSecurityParameters(), getFileParameters(),
            UpgradeParameters.instance(rbsConfigurationMao), ScenarioParameters.instance(rbsConfigurationMao),
            VlanIds.instance(rbsConfigurationMao), WebServerAddresses.instance(rbsConfigurationMao),
            SecGwAddresses.instance(rbsConfigurationMao)
        };
    }

    /**
     * Parses the parameters XML and stores each value given in it.
     *
     * @param xml the parameters
     * @throws IOException if the XML cannot be parsed
     */
    public void parse(final String xml) throws IOException {
        logger.traceEnter(THIS_CLASS, "parse()");
        final AbstractParameters[] groups = getParameterGroups();
        // name and value track the element opened last; value is null whenever an end tag has just
        // closed an element, which is how enclosing elements are told apart from text ones.
        final DefaultHandler handler = new DefaultHandler() {

            private String name = null;

            private StringBuffer value = null;

            public void startElement(final String uri, final String localName, final String qName,
                    final Attributes attributes) {
                name = qName;
                // Each start tag gets a new buffer, so any text an enclosing element has before
                // its first child is dropped when that child starts.
                value = new StringBuffer();
            }

            public void characters(final char[] ch, final int start, final int length) {
                if (value != null) {
                    value.append(ch, start, length);
                }
            }

            // For <AutoIntParameters><LogicalName>RBS1</LogicalName></AutoIntParameters>, the
            // LogicalName end tag stores "RBS1" and clears value, so the outer end tag finds value
            // null. The top-tag test covers an empty <AutoIntParameters/>, where value is still
            // set.
            public void endElement(final String uri, final String localName, final String qName) {
                // Only elements holding text are parameters; the enclosing elements are not.
                if (value != null && qName.equals(name) && !TOP_XML_TAG.equals(qName)) {
                    // Surrounding whitespace is trimmed, and an element such as <X/> stores an
                    // empty string.
                    store(groups, name, value.toString().trim());
                }
                value = null;
            }
        };
        try {
            final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // External entities and external DTDs are not loaded, so the parser reads only the
            // given string; if the parser lacks one of these features, setFeature throws, and that
            // ends up as an IOException below.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParserFactory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml.getBytes())), handler);
        } catch (final SAXException e) {
            throw new IOException(e.toString());
        } catch (final ParserConfigurationException e) {
            throw new IOException(e.toString());
        } catch (final NumberFormatException e) {
            // A NumberFormatException raised while storing a value is reported as IOException too;
            // in all three cases only the message text of the original is kept, and values stored
            // before the failure stay stored.
            throw new IOException(e.toString());
        }
        logger.traceReturn(THIS_CLASS, "parse()");
    }

    private static void store(final AbstractParameters[] groups, final String paramName, final String paramValue) {
        for (int i = 0; i < groups.length; i++) {
            // The first group that returns true ends the search.
            if (groups[i].setParameter(paramName, paramValue)) {
                return;
            }
        }
        // Unknown names are only logged, so they are ignored rather than failing the parse.
        logger.traceAbnormal(THIS_CLASS, "Unknown parameter ignored: " + paramName);
    }

    /**
     * @return the parameters as XML, in the form that parse reads
     */
    public String getAsXml() {
        final StringBuffer xml = new StringBuffer();
        xml.append('<').append(TOP_XML_TAG).append(">\n");
        final AbstractParameters[] groups = getParameterGroups();
        for (int g = 0; g < groups.length; g++) {
            final String[] names = groups[g].getParameterNames();
            for (int p = 0; p < names.length; p++) {
                appendElement(xml, names[p], groups[g].getParameter(names[p]));
            }
        }
        // The sensitive values are fetched separately because they are not among the
        // FileParameters parameter names.
        final FileParameters fp = getFileParameters();
        appendElement(xml, FileParameters.SMRS_USER_NAME, fp.getSmrsUserName());
        appendElement(xml, FileParameters.SMRS_PASSWORD, fp.getSmrsPassword());
        appendElement(xml, FileParameters.SFTP_USER_NAME, fp.getSftpUserName());
        appendElement(xml, FileParameters.SFTP_PASSWORD, fp.getSftpPassword());
        appendElement(xml, SecurityParameters.INTEGRATION_CODE, getSecurityParameters().getIntegrationCode());
        // Each list's toString must read name=value; the text before the first '=' becomes the
        // element name and the rest becomes its content.
        final String[] lists = {
            VlanIds.instance(rbsConfigurationMao).toString(), WebServerAddresses.instance(rbsConfigurationMao).toString(),
            SecGwAddresses.instance(rbsConfigurationMao).toString()
        };
        for (int i = 0; i < lists.length; i++) {
            final int eq = lists[i].indexOf('=');
            appendElement(xml, lists[i].substring(0, eq), lists[i].substring(eq + 1));
        }
        xml.append("</").append(TOP_XML_TAG).append('>');
        return xml.toString();
    }

    private static void appendElement(final StringBuffer xml, final String name, final String value) {
        // Empty values produce no element, so those parameters are absent from the output.
        if (!isEmpty(value)) {
            xml.append(getIndentation(1)).append('<').append(name).append('>');
            // & is escaped first; doing it after < and > would turn &lt; into &amp;lt;. For
            // example, a<b&c becomes a&lt;b&amp;c.
            xml.append(value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
            xml.append("</").append(name).append(">\n");
        }
    }

    public String toString() {
        final StringBuffer result = new StringBuffer("AutoIntParameters:");
        final AbstractParameters[] groups = getParameterGroups();
        for (int g = 0; g < groups.length; g++) {
            final String group = groups[g].toString();
            // Groups with an empty text form are left out, along with their separating space.
            if (group.length() > 0) {
                result.append(' ').append(group);
            }
        }
        return result.toString();
    }
}
