/*
 * A ManagedObject and GenericManagedObject that holds no state and does nothing. Every setter,
 * lifecycle hook and child operation is empty. Queries return null, false or -1, except the full
 * and local distinguished names, which return an empty string. The read-only and restricted
 * setters delegate to setAttribute and setAttributes, so they are no-ops too, and they would
 * follow any subclass that overrides those two.
 */
package se.elnolia.crbs.omf.mao.genericmo;

import java.util.Map;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.mao.commonmo.ProcessingFailureException;
import se.elnolia.crbs.omf.mao.commonmo.mo.GenericManagedObject;

public class NullManagedObject implements ManagedObject, GenericManagedObject {

    public void addChild(ManagedObject child) {
    }

    public void delete(Coordinator coordinator) {
    }

    public Object getAttribute(final String attrName, final Coordinator coordinator) {
        return null;
    }

    public Object[] getAttributes(final String[] attrNames, final Coordinator coordinator) {
        return null;
    }

    /**
     * Returns null, not an empty iterator, so callers must check the result before iterating.
     */
    public MoIterator getChildren() {
        return null;
    }

    /**
     * An empty string rather than null, unlike the other name getters, so string operations on the
     * full and local distinguished names need no null check.
     */
    public String getFullDistinguishedName() {
        return "";
    }

    public Integer getId() {
        return null;
    }

    public String getLocalDistinguishedName() {
        return "";
    }

    public String getNamePrefix() {
        return null;
    }

    public String getNamingAttributeValue() {
        return null;
    }

    public ManagedObject getParent() {
        return null;
    }

    public String getRelativeDistinguishedName() {
        return null;
    }

    public String getType() {
        return null;
    }

    public boolean isRemoved() {
        return false;
    }

    public boolean isResolved() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    public void removeChild(ManagedObject child) {
    }

    public void setAttribute(String attrName, Object value, Coordinator coordinator) {
    }

    public void setAttributes(String[] attrNames, Object[] values, Coordinator coordinator) {
    }

    public void setId(Integer id) {
    }

    public void setParent(ManagedObject parent) {
    }

    public void setRemoved(boolean removed) {
    }

    /**
     * Returns null rather than passing either list through, so callers that use the result must
     * handle null.
     */
    public AttrList addFroParametersAtCreate(final AttrList parameters,
            final AttrList attributes, final Coordinator coordinator) {
        return null;
    }

    public Map addFroParametersAtSet(final Map attributes, final Map attributeNameValuePairs,
            final Coordinator coordinator) {
        return null;
    }

    /**
     * -1 is the only value returned here, and getFroType returns it as well.
     */
    public int getFroId(Coordinator coordinator) {
        return -1;
    }

    public int getFroType() {
        return -1;
    }

    /**
     * Never throws, so validation always passes for this object.
     */
    public void preCreateValidation(final AttrList attributes, final Coordinator coordinator)
            throws MoAccessException {
    }

    public void postCreate(AttrList attributes, Coordinator coordinator) {
    }

    public void postRecover() {
    }

    public void postDelete(Coordinator coordinator) {
    }

    public void postSet(final String attributeName, final Object value, final Coordinator coord) {

    }

    public void preDelete(final Coordinator coordinator) {

    }

    public void setReadOnlyAttribute(final String attrName, final Object value, final Coordinator coord)
            throws MoAccessException {
        setAttribute(attrName, value, coord);

    }

    public void setReadOnlyAttributes(final String[] attrNames, final Object[] values, final Coordinator coordinator)
            throws MoAccessException, ProcessingFailureException {
        setAttributes(attrNames, values, coordinator);

    }

    public void setRestrictedAttribute(final String attrName, final Object value, final Coordinator coord)
            throws MoAccessException {

        setAttribute(attrName, value, coord);
    }

    public void setRestrictedAttributes(final String[] attrNames, final Object[] values, final Coordinator coordinator)
            throws MoAccessException, ProcessingFailureException {
        setAttributes(attrNames, values, coordinator);
    }

    public void parameterChanged(String attributeName, Object attributeValue) {
    }

    /**
     * Always reports not created, and setCreated does not change that.
     */
    public boolean isCreated() {
        return false;
    }

    public void setCreated(boolean created) {

    }

}
