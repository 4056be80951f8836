package se.elnolia.crbs.omf.mao.xml;

import javax.xml.transform.URIResolver;

import org.xml.sax.ext.EntityResolver2;

/*
 * This class describes the methods used to take care of the access to a
 * XML file. See javadoc in parent classes.
 */
interface XmlFileResolver extends URIResolver, EntityResolver2 {
}
