/*
 * Declares a SAX content handler for the modification XML that takes a converter context and lets
 * ConversionActionListener objects be registered and removed.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import org.xml.sax.ContentHandler;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.ConversionActionListener;

public interface ModificationXmlHandler extends ContentHandler {

    void addMoConversionActionsCollectedListener(
            ConversionActionListener listener);

    void removeMoConversionActionsCollectedListener(
            ConversionActionListener listener);

    void setConverterContext(AueContext context);
}
