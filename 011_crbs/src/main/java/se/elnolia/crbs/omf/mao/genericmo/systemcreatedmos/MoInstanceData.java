/*
 * Holds, in three final fields, the attribute list, parent managed object and RDN id that describe
 * one managed-object instance, exposed through getters only.
 */
package se.elnolia.crbs.omf.mao.genericmo.systemcreatedmos;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.ManagedObject;

public class MoInstanceData {

    private final AttrList attributes;
    private final ManagedObject parent;
    private final String rdnId;

    /**
     * Keeps the references exactly as given, with no null checks and no copy of the attribute
     * list.
     */
    public MoInstanceData(AttrList attrs, ManagedObject parent, String rdnId) {
        this.attributes = attrs;
        this.parent = parent;
        this.rdnId = rdnId;
    }

    public AttrList getAttributes() {
        return attributes;
    }

    public ManagedObject getParent() {
        return parent;
    }

    public String getRdnId() {
        return rdnId;
    }

}
