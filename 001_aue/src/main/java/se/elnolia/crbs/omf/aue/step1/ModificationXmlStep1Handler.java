/*
 * SAX handler that turns a modification XML file into ConversionAction instances grouped by Mo.
 * startElement records the file's from and to versions, the current Mo name and table prefix, the
 * MoAction class name and its Arg pairs in fields inherited from AbstractModificationXmlHandler.
 * endElement of MoAction builds the action by reflection and queues it, and endElement of Mo hands
 * the queue to the registered listeners and then empties it. Events must arrive in document order,
 * because each action's args map is filled by its Arg elements and is cleared only after its
 * MoAction closes.
 */
package se.elnolia.crbs.omf.aue.step1;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.elnolia.crbs.omf.aue.common.LayerException;
import se.elnolia.crbs.omf.aue.common.actions.ConversionAction;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.common.xml.AbstractModificationXmlHandler;

/**
 * This is a sub-class of the AbstractModificationXmlHandler class that must be used in the Step1 of the rbs data
 * collector. Its purpose is to extract the MoActions in the xml file, create instances of them and add them to a
 * list. At the end of each Mo the registered ConversionActionListener will be notified and passed the list containing
 * all instances created.
 *
 */
public class ModificationXmlStep1Handler extends AbstractModificationXmlHandler {

    /**
     * Class reference resolved through loadClass and cached in the static field, then used as the
     * logging source.
     */
    private static final Class THIS_CLASS = ModificationXmlStep1Handler.modificationXmlStep1HandlerClass == null? ModificationXmlStep1Handler.modificationXmlStep1HandlerClass = loadClass("se.elnolia.crbs.omf.aue.step1.ModificationXmlStep1Handler")
            : ModificationXmlStep1Handler.modificationXmlStep1HandlerClass;

    private static final AbstractLogger logger = LoggingService.getLogger( THIS_CLASS.getName() );

    /**
     * Actions built for the current Mo; the same list object is passed to the listeners and then
     * cleared for the next Mo.
     */
    private final List moActionList = new ArrayList();

    public void startElement(final String namespaceUri,
                             final String localName,
                             final String qualifiedName,
                             final Attributes atts) throws SAXException {

        if( "ModificationFile".equals( localName ) )
        {
            fromMomInfo = getMomInfo( "fromVersion", atts );
            toMomInfo = getMomInfo( "toVersion", atts );
        }
        else if( "Mo".equals( localName ) )
        {
            moName = getMoName( atts );
            tablePrefix = getTablePrefix( atts );
        }
        else if( "MoAction".equals( localName ) )
        {
            try
            {
                // If the lookup fails, the name becomes empty, so the Arg branch and the
                // end-of-MoAction branch skip this action instead of aborting the parse.
                moActionName = getMoActionName( atts, "FRO" );
            }
            catch( LayerException le )
            {
                moActionName = "";
            }
        }
        else if( "Arg".equals( localName ) && ( moActionName != null ) )
        {
            // Args belonging to a skipped action (empty name) are dropped.
            if(moActionName.length() > 0)
            {
                final NameValue nameValue = getNameAndValue( atts );

                // A repeated Arg name overwrites the earlier value.
                moActionArgsMap.put( nameValue.name, nameValue.value );
            }
        }
    }

    public void endElement(final String namespaceUri,
                           final String localName,
                           final String qualifiedName) throws SAXException {
        if( "Mo".equals( localName ) )
        {
            // Listeners receive every action built since the previous Mo closed, which can be an
            // empty list.
            notifyConversionActionListeners(moName, moActionList);

            //Let's reset the list for the next MO
            moActionList.clear();
        }
        else if( "MoAction".equals( localName ) && ( moActionName != null ) )
        {
            if(moActionName.length() > 0)
            {
                try
                {
                    // A name without a dot is taken as a simple class name in the step1 actions
                    // package, so MyAction becomes se.elnolia.crbs.omf.aue.step1.actions.MyAction,
                    // while a dotted name is used as it stands.
                    if( moActionName.indexOf( '.' ) < 0 )
                    {
                        moActionName = "se.elnolia.crbs.omf.aue.step1.actions." + moActionName;
                    }

                    // These entries are added after the Arg elements, so an Arg named Mo,
                    // fromVersion or toVersion is overwritten. The versions come from the
                    // ModificationFile element, which must appear earlier for them to be set.
                    moActionArgsMap.put("Mo", moName);
                    moActionArgsMap.put("fromVersion", fromMomInfo.toString());
                    moActionArgsMap.put("toVersion", toMomInfo.toString());

                    // The class needs an accessible no-argument constructor and must implement
                    // ConversionAction. Any failure here, including the cast, is logged and
                    // rethrown as SAXException, which stops the parse.
                    final Class actionClass = Class.forName( moActionName );
                    final ConversionAction conversionAction = (ConversionAction)actionClass.newInstance();
                    conversionAction.setMoActionArgs(moActionArgsMap);
                    logger.traceDebug( THIS_CLASS, "adding MoAction " + conversionAction.getClass().getName() );
                    moActionList.add(conversionAction);
                }
                catch(Exception e)
                {
                    final String errorMsg = "Cannot construct instance of " + AueUtil.doubleQuote(moActionName);
                    logger.traceError( THIS_CLASS, AueUtil.appendReason( errorMsg, e ),e );
                    throw new SAXException(errorMsg,e);
                }

                //Resetting instance variables to build the next MoAction.
                moActionName = "";
                // The same map object is reused for every action, so it must be emptied before the
                // next action's Arg elements arrive.
                moActionArgsMap.clear();
            }
        }
    }
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError and keeps the original as its cause.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException cnfe)
    {
      throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
    }
  }

  static Class modificationXmlStep1HandlerClass;

}
