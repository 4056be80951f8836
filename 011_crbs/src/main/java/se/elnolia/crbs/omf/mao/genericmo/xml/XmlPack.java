/*
 * Declares the operations for packing managed-object requests into XML and for reading parameters
 * back from XML strings. The create, transform and element-level pack methods work on a DOM
 * Document and Element. The request methods for actions, MO creation and getting or setting
 * attributes return Lists. extractAttribute and extractAttributes read Parameter values from an
 * XML string wrapped in a StringParameter. Most operations come as overload pairs where the longer
 * form adds one argument, such as neType, moNameFdn, outputParamNode or a pretty-print flag.
 * XmlPackFactoryImpl supplies an XmlPackImpl as its instance.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.StringParameter;
import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.moframework.Struct;

/**
 * This interface describes the work to be done in packing / unpacking e.g. description of xml pack library.
 * 
 */
public interface XmlPack {

    Document createDocument ()
            throws SoftwareErrorException;

    String transformDocument (Document document)
            throws SoftwareErrorException;

    /**
     * This overload takes the pretty-print choice as an explicit flag.
     */
    String transformDocument (Document document, boolean prettyPrint)
            throws SoftwareErrorException;

    /**
     * Extraction failures are declared as MoAccessException, while the packing methods declare
     * IllegalParameterValueException or SoftwareErrorException.
     */
    Parameter extractAttribute (StringParameter xmlString, String neName)
            throws MoAccessException;

    Parameter extractAttribute (StringParameter xmlString, String neName, String outputParamNode)
            throws MoAccessException;

    List extractAttributes (StringParameter xmlString)
            throws MoAccessException;

    List extractAttributes (StringParameter xmlString, String outputParamNode)
            throws MoAccessException;

    List packAction (String actionName, Map actionArgs, String neFDN)
            throws IllegalParameterValueException, SoftwareErrorException;

    List packAction (String actionName, Map actionArgs, String neFDN, String neType)
            throws IllegalParameterValueException, SoftwareErrorException;

    List packCreateMO (AttrList attributes, String parentFdn)
            throws IllegalParameterValueException, SoftwareErrorException;

    List packCreateMO (AttrList attributes, String parentFdn, String moNameFdn)
            throws IllegalParameterValueException, SoftwareErrorException;

    /**
     * Attribute names are passed as two arrays, one for simple attributes and one for struct
     * attributes.
     */
    List packGetAttributes (String[] simpleNeAttributeNameArray, String[] structNeAttributeNameArray, String neFDN)
        throws IllegalParameterValueException, SoftwareErrorException;

    List packGetAttributes (String[] simpleNeAttributeNameArray, String[] structNeAttributeNameArray, String neFDN, String neType)
        throws IllegalParameterValueException, SoftwareErrorException;

    List packSetAttributes (Map neAttributesMap, String neFDN)
            throws IllegalParameterValueException, SoftwareErrorException;

    List packSetAttributes (Map neAttributesMap, String neFDN, String neType)
            throws IllegalParameterValueException, SoftwareErrorException;

    /**
     * Each element-level pack method takes the target Document next to the name and value and
     * returns an Element. Only packParameterR1A, packStruct, packManagedObject, packArrayEntry and
     * packArray declare IllegalParameterValueException.
     */
    Element packParameterR1A (String name, Object value, Document document)
            throws IllegalParameterValueException;

    Element packInt (String name, Object value, Document document);

    Element packString (String name, Object value, Document document);

    Element packStruct (String name, Struct struct, Document document)
            throws IllegalParameterValueException;

    Element packIntArray (String name, int[] value, Document document);

    Element packBooleanArray (String name, boolean[] value, Document document);

    Element packLong (String name, Object value, Document document);

    Element packManagedObject (String name, ManagedObject value, Document document)
            throws IllegalParameterValueException;

    /**
     * This overload takes the name and value together as one Map.Entry.
     */
    Element packParameterR1A (Map.Entry node, Document document)
            throws IllegalParameterValueException;

    Element packArrayEntry (Object node, Document document)
            throws IllegalParameterValueException;

    Element packArray (String name, Object[] value, Document document)
            throws IllegalParameterValueException;

    Element packLongArray (String name, long[] value, Document document);
}
