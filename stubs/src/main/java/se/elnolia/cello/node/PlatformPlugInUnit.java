/*
 * Wraps a platform PlugInUnit MO, which is PlatformMo's proxy, in an object of a public class;
 * each method passes its call straight to that proxy, so every answer, check and transaction rule
 * comes from PlatformMo's handler, and PlatformMo.of unwraps this object to reach that handler.
 */
package se.elnolia.cello.node;

import se.elnolia.cello.equipment.PlugInUnitMo;
import se.elnolia.cello.mao.FroInfo;
import se.elnolia.cello.mao.Reservable;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: a PlugInUnit MO of the platform, a plain platform MO (PlatformMo)
 * in an object of a public class, as the platform's own MO classes are: the load modules read the
 * FRO id of a PlugInUnit by reflection (getFroId), which the class of a proxy does not allow.
 */
public final class PlatformPlugInUnit implements PlugInUnitMo, Reservable, FroInfo {

    /** The platform MO itself, PlatformMo's proxy. */
    final ManagedObject mo;

    PlatformPlugInUnit(ManagedObject mo) {
        this.mo = mo;
    }

    public int getFroId(Coordinator coordinator) throws MoAccessException {
        return ((FroInfo) mo).getFroId(coordinator);
    }

    public ManagedObject getPiuType(Coordinator coordinator) throws MoAccessException {
        return ((PlugInUnitMo) mo).getPiuType(coordinator);
    }

    public void actionManualRestart(int restartRank, int restartReason, String restartInfo, Coordinator coordinator)
            throws MoAccessException {
        ((PlugInUnitMo) mo).actionManualRestart(restartRank, restartReason, restartInfo, coordinator);
    }

    public int getOperationalState(Coordinator coordinator) throws MoAccessException {
        return ((PlugInUnitMo) mo).getOperationalState(coordinator);
    }

    public void reserve(ManagedObject moToReference, Coordinator coordinator) throws MoAccessException {
        ((Reservable) mo).reserve(moToReference, coordinator);
    }

    public void release(ManagedObject moToRemove, Coordinator coordinator) throws MoAccessException {
        ((Reservable) mo).release(moToRemove, coordinator);
    }

    public String toString() {
        return mo.toString();
    }

    public void addChild(ManagedObject child) {
        mo.addChild(child);
    }

    public void delete(Coordinator coordinator) throws MoAccessException {
        mo.delete(coordinator);
    }

    public Object getAttribute(String attrName, Coordinator coordinator) throws MoAccessException {
        return mo.getAttribute(attrName, coordinator);
    }

    public Object[] getAttributes(String[] attrNames, Coordinator coordinator) throws MoAccessException {
        return mo.getAttributes(attrNames, coordinator);
    }

    public MoIterator getChildren() {
        return mo.getChildren();
    }

    public String getFullDistinguishedName() {
        return mo.getFullDistinguishedName();
    }

    public Integer getId() {
        return mo.getId();
    }

    public String getLocalDistinguishedName() {
        return mo.getLocalDistinguishedName();
    }

    public String getNamePrefix() {
        return mo.getNamePrefix();
    }

    public String getNamingAttributeValue() {
        return mo.getNamingAttributeValue();
    }

    public ManagedObject getParent() {
        return mo.getParent();
    }

    public String getRelativeDistinguishedName() {
        return mo.getRelativeDistinguishedName();
    }

    public String getType() {
        return mo.getType();
    }

    public boolean isRemoved() {
        return mo.isRemoved();
    }

    public boolean isResolved() {
        return mo.isResolved();
    }

    public boolean isRoot() {
        return mo.isRoot();
    }

    public void removeChild(ManagedObject child) {
        mo.removeChild(child);
    }

    public void setAttribute(String attrName, Object value, Coordinator coordinator) throws MoAccessException {
        mo.setAttribute(attrName, value, coordinator);
    }

    public void setAttributes(String[] attrNames, Object[] values, Coordinator coordinator) throws MoAccessException {
        mo.setAttributes(attrNames, values, coordinator);
    }

    public void setId(Integer id) {
        mo.setId(id);
    }

    public void setParent(ManagedObject parent) {
        mo.setParent(parent);
    }

    public void setRemoved(boolean removed) {
        mo.setRemoved(removed);
    }

    public boolean isCreated() {
        return mo.isCreated();
    }

    public void setCreated(boolean created) {
        mo.setCreated(created);
    }
}
