/*
 * Adds to the framework parameter visitor a callback for LongParameter values that may throw any
 * exception.
 */
package se.elnolia.crbs.omf.mao.genericmo.attributes.manager;

import se.elnolia.cello.maofro.framework.ParameterVisitor;
import se.elnolia.crbs.omf.mao.genericmo.xml.LongParameter;

public interface CrbsParameterVisitor extends ParameterVisitor {

	public void visitLongParameter(final LongParameter parameter) throws Exception;

}
