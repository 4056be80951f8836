/*
 * Groups MoRef objects under one attribute name, in the order they were added. It serializes them
 * as a named array element that wraps each reference's own moref fragment.
 */
package se.elnolia.crbs.cat.omf.aue.step1.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoRefArray {
    private final String attrName;
    private final ArrayList moRefList = new ArrayList();

    public MoRefArray(String attrNameIn) {
        this.attrName = attrNameIn;
    }

    public void addMoRef(MoRef moRef) {
        moRefList.add(moRef);
    }

    public String getAttrName() {
        return attrName;
    }

    public List getMoRefList() {
        // Returns the internal list itself, so a caller's changes alter this array and its
        // toString output.
        return moRefList;
    }

    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer("<array name=\"" + attrName + "\">");
        final Iterator itMoRef = moRefList.iterator();

        while (itMoRef.hasNext()) {
            final MoRef moRef = (MoRef) itMoRef.next();
            result.append(moRef.toString());
        }

        result.append("</array>");

        return result.toString();
    }
}
