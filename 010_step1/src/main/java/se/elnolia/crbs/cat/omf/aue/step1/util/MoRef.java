/*
 * Holds one managed-object reference: an optional attribute name, an ldn string and two integer
 * ids. It renders them as the moref XML fragment that MoRefParser and MoRefArrayParser read back.
 * The parsers write the public fields directly.
 */
package se.elnolia.crbs.cat.omf.aue.step1.util;

public class MoRef {
    public String attrName;
    /**
     * Until they are set, ldn stays empty and both ids stay at -1, so a parsed moref with no
     * matching attr elements keeps these defaults.
     */
    public String ldn = "";
    public int froTypeId = -1;
    public int froId = -1;

    public MoRef() {}

    public MoRef(String attrNameIn) {
        this.attrName = attrNameIn;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getLdn() {
        return ldn;
    }

    public int getFroTypeId() {
        return froTypeId;
    }

    public int getFroId() {
        return froId;
    }

    public void setLdn(String ldnIn) {
        this.ldn = ldnIn;
    }

    public void setFroTypeId(int froTypeIdIn) {
        this.froTypeId = froTypeIdIn;
    }

    public void setFroId(int froIdIn) {
        this.froId = froIdIn;
    }

    @Override
    public String toString() {
        // A null attrName drops the name attribute from the opening tag. For example, ldn A with
        // ids 3 and 7 prints three attr elements whose values are A, 3 and 7.
        return new StringBuffer().append("<moref")
                .append(attrName == null ? "" : " name=\"" + attrName + "\"")
                .append(">")
                .append("<attr name=\"ldn\" type=\"STRING\" value=\"").append(ldn).append("\"/>")
                .append("<attr name=\"froType\" type=\"S32\" value=\"").append(froTypeId).append("\"/>")
                .append("<attr name=\"froId\" type=\"S32\" value=\"").append(froId).append("\"/>")
                .append("</moref>")
                .toString();
    }
}
