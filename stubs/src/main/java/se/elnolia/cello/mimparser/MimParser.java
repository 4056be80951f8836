package se.elnolia.cello.mimparser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Stand-in of the node platform: MimParser, with only what the load modules call. It reads a MOM
 * file in the node's MOM format (class elements with their attribute elements; an attribute with a
 * readOnly element is read-only) into a model of its classes and attributes.
 */

public final class MimParser {

    private MimParser() {
    }

    /**
     * Parses the MOM file at the URL.
     *
     * @param url the URL of the MOM file, e.g. jar:file://...!/File.xml
     * @param level how much of the MOM to read; the stand-in reads classes and attributes at every
     *            level
     * @return the model, or null if the file cannot be read
     */
    public static MimModel parse(final String url, final int level) {
        final Map classes = new HashMap();
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final InputStream in = new URL(url).openStream();
            final NodeList classElements;
            try {
                classElements = factory.newDocumentBuilder().parse(in).getElementsByTagName("class");
            } finally {
                in.close();
            }
            for (int c = 0; c < classElements.getLength(); c++) {
                final Element classElement = (Element) classElements.item(c);
                final List attributes = new ArrayList();
                final NodeList attributeElements = classElement.getElementsByTagName("attribute");
                for (int a = 0; a < attributeElements.getLength(); a++) {
                    final Element attributeElement = (Element) attributeElements.item(a);
                    final String name = attributeElement.getAttribute("name");
                    final boolean readOnly = attributeElement.getElementsByTagName("readOnly").getLength() > 0;
                    attributes.add(new MomAttribute() {
                        public String getName() {
                            return name;
                        }

                        public boolean isReadOnly() {
                            return readOnly;
                        }
                    });
                }
                classes.put(classElement.getAttribute("name"), new MomClass() {
                    public Iterator getAttributes() {
                        return attributes.iterator();
                    }
                });
            }
        } catch (final Exception e) {
            return null;
        }
        return new MimModel() {
            public MomClass getClass(final String className) {
                return (MomClass) classes.get(className);
            }
        };
    }
}
