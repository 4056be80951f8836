package se.elnolia.crbs.cat.common.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import se.elnolia.cello.maofro.framework.IllegalParameterValueException;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.SoftwareErrorException;
import se.elnolia.cello.moframework.Struct;

/**
 * This interface defines all the methods that each Pack implementation must
 * implement.
 */
public interface XmlPack {
    /**
     * Creates a document.
     *
     * @return The document.
     */
    Document createDocument();

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param value
     *            Boolean value.
     * @return String XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packBoolean(String name, boolean value) throws SoftwareErrorException;

    /**
     * Returns an attribute in XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            Boolean value.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packBoolean(String name, Object att, Document doc);

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param value
     *            Boolean array.
     * @return String XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packBooleanArray(String name, boolean[] value) throws SoftwareErrorException;

    /**
     * Returns an attribute in XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param array
     *            Boolean array.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packBooleanArray(String name, boolean[] array, Document doc);

    /**
     * Returns an attribute in the XLM format.
     *
     * @param name
     *            Name of the attribute.
     * @param value
     *            Integer value.
     * @return XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packInt(String name, int value) throws SoftwareErrorException;

    /**
     * Returns an attribute in XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            Integer value.
     * @param doc
     *            The document.
     * @return The XML representation.
     */
    Element packInt(String name, Object att, Document doc);

    /**
     * Returns an attribute in XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param array
     *            Integer array.
     * @return XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packIntArray(String name, int[] array) throws SoftwareErrorException;

    /**
     * Returns an attribute in XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            Integer array.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packIntArray(String name, int[] att, Document doc);

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param value
     *            Long value.
     * @return The XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packLong(String name, long value) throws SoftwareErrorException;

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            Long value.
     * @param doc
     *            The document.
     * @return The XML representation.
     */
    Element packLong(String name, Object att, Document doc);

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param attr
     *            Long array.
     * @return The XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String packLongArray(String name, long[] attr) throws SoftwareErrorException;

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param array
     *            Long array.
     * @param doc
     *            The document.
     * @return The XML representation.
     */
    Element packLongArray(String name, long[] array, Document doc);

    /**
     * Returns a ManagedObject in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param obj
     *            The object.
     * @return XML representation.
     * @throws IllegalParameterValueException
     *             in case of failure.
     */
    String packManagedObject(String name, ManagedObject obj) throws IllegalParameterValueException, SoftwareErrorException;

    /**
     * Returns a ManagedObjct in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param obj
     *            The object.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packManagedObject(String name, ManagedObject obj, Document doc) throws IllegalParameterValueException;

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            Attribute value.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packParameter(String name, Object att, Document doc) throws IllegalParameterValueException;

    /**
     * Returns an attribute in the XML format.
     *
     * @param name
     *            Name of the attribute.
     * @param att
     *            String value.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packString(String name, Object att, Document doc);

    /**
     * Returns a Struct in the XML format.
     *
     * @param name
     *            Name of the struct.
     * @param struct
     *            The struct.
     * @return XML representation.
     * @throws IllegalParameterValueException
     *             in case of failure.
     */
    String packStruct(String name, Struct struct) throws IllegalParameterValueException, SoftwareErrorException;

    /**
     * Returns a Struct in the XML format.
     *
     * @param name
     *            The name.
     * @param attr
     *            The struct attribute.
     * @param doc
     *            The document.
     * @return XML representation.
     */
    Element packStruct(String name, Struct attr, Document doc) throws IllegalParameterValueException;

    /**
     * Returns a DOM document in the XML format.
     *
     * @param doc
     *            The document.
     * @return XML representation.
     * @throws SoftwareErrorException
     *             in case of failure.
     */
    String transformDocument(Document doc) throws SoftwareErrorException;

    /**
     * Returns a DOM document in the XML format with optional indent.
     *
     * @param doc
     *            The document.
     * @param indent
     *            If true document is indented.
     * @return The XML representation.
     * @throws SoftwareErrorException in case of failure.
     */
    String transformDocument(Document doc, boolean indent) throws SoftwareErrorException ;

    /**
     * Returns the array as an XML string; the element types accepted depend on the implementation.
     */
    String packArray(String name, Object[] array) throws IllegalParameterValueException, SoftwareErrorException;

    /**
     * Builds the array element inside the given document without serialising it.
     */
    Element packArray(String name, Object[] attr, Document doc) throws IllegalParameterValueException;
}
