/*
 * SAX handler that reads only the first mim element of a document and turns its name, version and
 * release attributes into a MomInfo. Once it has the value, it throws its own allDoneException to
 * stop the parser early. A caller must therefore treat that particular exception as success and
 * then read getMomInfo. getMomInfo returns null if no mim element was seen, and startDocument
 * clears any result left over from an earlier parse.
 */
package se.elnolia.crbs.omf.aue.step1;

import java.text.ParseException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.crbs.omf.aue.common.xml.MomInfo;

/**
 * This sax based xml parsing class extracts MoM information from a xml modification collectorCarrier file.
 *
 */
public class MomVersionHandler extends DefaultHandler {

    private static final String XML_STRING_MIM     = "mim";
    private static final String XML_STRING_NAME    = "name";
    private static final String XML_STRING_VERSION = "version";
    private static final String XML_STRING_RELEASE = "release";

    public MomVersionHandler()
    {
    }

    /**
     * One instance per handler, so a caller can tell this normal early stop apart from a real
     * parse error by identity.
     */
    public final SAXException allDoneException = new SAXException( "MOM-info retrieved, no need to continue parsing!" );

    private MomInfo momInfo;

    public void startDocument()
                       throws SAXException {
        momInfo = null;
    }

    public void startElement(final String namespaceURI,
                             final String localName,
                             final String qName,
                             final Attributes atts ) throws SAXException {
        if( XML_STRING_MIM.equals( localName ) )
        {
            final String name    = atts.getValue( XML_STRING_NAME );
            final String version = atts.getValue( XML_STRING_VERSION );
            final String release = atts.getValue( XML_STRING_RELEASE );

            // Takes the text after the last underscore. For example, name A_B with version 3 and
            // release 1 builds B_3_1. A name without an underscore is used whole, and a missing
            // name attribute causes a NullPointerException.
            final String letter = name.substring( name.lastIndexOf('_')+1 );

            try
            {
                momInfo = MomInfo.getMomInfo( new StringBuffer()
                                              .append( letter )
                                              .append( '_' )
                                              .append( version )
                                              .append( "_" )
                                              .append( release )
                                              .toString() );
            }
            catch( ParseException pe )
            {
                // Only the message is kept; the ParseException is not attached as a cause.
                throw new SAXException( pe.getMessage() );
            }

            // throw allDoneException to terminate parsing
            throw allDoneException;
        }
    }

    public MomInfo getMomInfo()
    {
        return momInfo;
    }
}
