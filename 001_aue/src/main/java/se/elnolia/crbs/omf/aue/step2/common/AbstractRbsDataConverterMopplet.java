/*
 * Base for Mopplet implementations that supply an RbsDataConverter; subclasses give a name, the
 * wanted sequence numbers and a converter built from a writeable context.
 */
package se.elnolia.crbs.omf.aue.step2.common;

import se.elnolia.cello.aueframework.converter.WriteableConverterContext;
import se.elnolia.cello.moframework.Mopplet;

public abstract class AbstractRbsDataConverterMopplet implements Mopplet {

    /**
     * Final and empty, like start, so subclasses cannot add lifecycle work here.
     */
    @Override
    public final void init() {
    }

    @Override
    public final void start() {
    }

    public abstract String getConverterName();

    public abstract Integer[] getWantedRbsSequenceNumbers();

    public abstract RbsDataConverter getRbsDataConverter(WriteableConverterContext context);

}
