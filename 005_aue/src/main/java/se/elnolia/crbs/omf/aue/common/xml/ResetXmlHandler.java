/*
 * Combines a SAX ContentHandler with methods to register and unregister ResetActionListener
 * instances, so one object both receives parser events and holds listeners.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import org.xml.sax.ContentHandler;

import se.elnolia.crbs.omf.aue.common.ResetActionListener;

public interface ResetXmlHandler extends ContentHandler {

	public void removeMoResetAttributesCollectedListener(ResetActionListener resetActionListener);

	public void addMoResetAttributesCollectedListener(ResetActionListener resetActionListener);

}
