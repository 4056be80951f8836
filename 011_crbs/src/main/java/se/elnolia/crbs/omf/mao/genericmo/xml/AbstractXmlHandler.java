/*
 * Holds the top-level parameters that a SAX parse collects and the stack of elements still open;
 * reset empties both so that one handler instance can parse again.
 */
package se.elnolia.crbs.omf.mao.genericmo.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractXmlHandler extends DefaultHandler {
    public void reset() {
        this.attributeList.clear();
        this.attributeStack.clear();
    }

    public List getAttributeList() {
        return this.attributeList;
    }

    protected List attributeList = new ArrayList();
    protected final Stack attributeStack = new Stack();
}
