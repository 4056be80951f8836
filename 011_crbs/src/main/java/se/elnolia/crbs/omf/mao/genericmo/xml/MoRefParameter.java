/*
 * Holds a reference as an ldn string plus froType and froId integers. The XML handler creates it
 * with only a name and then fills each field through the setters as its child elements close.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import se.elnolia.cello.maofro.framework.Parameter;
import se.elnolia.cello.maofro.framework.ParameterVisitor;

public class MoRefParameter extends Parameter {
    public MoRefParameter(final String elementName) {
        super(elementName);
        // -1 marks froType and froId as not yet set; ldn stays null until setLdn is called.
        this.froType = -1;
        this.froId = -1;
    }

    public MoRefParameter(final String elementName, final String ldn, final int froType, final int froId) {
        super(elementName);
        this.ldn = ldn;
        this.froType = froType;
        this.froId = froId;
    }

    public void accept(final ParameterVisitor visitor) throws Exception {

    }

    public int getFroId() {
        return this.froId;
    }

    public int getFroType() {
        return this.froType;
    }

    public String getLdn() {
        return this.ldn;
    }

    /**
     * The string form is the ldn alone, so it is null until setLdn has run.
     */
    public String getValueAsString() {
        return this.getLdn();
    }

    public void setFroId(final int froId) {
        this.froId = froId;
    }

    public void setFroType(final int froType) {
        this.froType = froType;
    }

    public void setLdn(final String ldn) {
        this.ldn = ldn;
    }

    private String ldn;
    private int froType;
    private int froId;
}
