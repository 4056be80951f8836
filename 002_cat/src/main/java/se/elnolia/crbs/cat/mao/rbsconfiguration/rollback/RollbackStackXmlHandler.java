/*
 * Rebuilds rollback stack items from their saved XML form as a SAX parser walks it. Each start tag
 * is offered to every handle and store method, and only the one whose element name matches acts.
 * Operation tags (create, set, action, delete) open a new current item. Value tags push a name and
 * a converted value onto parallel stacks, and struct, array and moref tags push an empty container
 * for later children to fill. On each value end tag the top name and value are popped and go
 * either into the current item as an attribute or into the container beneath them, and an
 * operation end tag pushes the finished item onto the rollback stack.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.rollback;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.support.servloc.ServiceLocatorFacade;
import se.elnolia.cello.support.servloc.ServiceRepository;
import se.elnolia.crbs.cat.common.xml.ArrayCreator;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonif.LdnFinder;
import se.elnolia.crbs.omf.mao.commonmo.StructImpl;
import se.elnolia.crbs.omf.mao.genericmo.xml.MoRefParameter;
import se.elnolia.crbs.omf.mao.wrappers.MoFactoryMgrWrapper;
import se.elnolia.crbs.omf.mao.wrappers.MoRepositoryWrapper;

/**
 * State carried between SAX callbacks lives in the fields below, so results depend on start and
 * end events arriving in document order.
 */
public class RollbackStackXmlHandler extends DefaultHandler {
  private static final Class<RollbackStackXmlHandler> THIS_CLASS = RollbackStackXmlHandler.class;
  private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
  private final RollbackStackImpl rollbackStack;
  private final MoRepositoryWrapper moRepositoryWrapper;
  private final MoFactoryMgrWrapper moFactoryMgrWrapper;
  /**
   * The item opened by the latest operation tag; value end tags add attributes to it and the
   * operation end tag pushes it, so value tags rely on an operation tag having come first.
   */
  private AbstractRollbackStackItem abstractRollbackStackItem;
  /**
   * Pushed only for values met outside any struct, array or moref and cleared at each operation
   * tag; it is never popped here.
   */
  private final transient Stack attributeStackName = new Stack();
  private final transient Stack attributeStackType = new Stack();
  /**
   * Name and value stacks move in step: each value start tag pushes one of each and each value end
   * tag pops one of each, so after a pop the value stack holds only the still-open enclosing
   * containers.
   */
  private final transient Stack attributeStackValue = new Stack();
  /**
   * Set when a struct, array or moref opens and cleared on the matching end tag; while any is set,
   * pushed values skip the type stack.
   */
  private boolean insideStruct = false;
  private boolean insideArray = false;
  private boolean insideMoRef = false;

  public RollbackStackXmlHandler(RollbackStackImpl inRollbackStack, MoRepositoryWrapper inMoRepositoryWrapper,
      MoFactoryMgrWrapper inMoFactoryMgrWrapper) {
    rollbackStack = inRollbackStack;
    moRepositoryWrapper = inMoRepositoryWrapper;
    moFactoryMgrWrapper = inMoFactoryMgrWrapper;
  }

  /**
   * The calls are not chained with else: every check runs, and at most one acts because each tests
   * a different element name.
   */
  public void startElement(final String namespaceURI, final String localName, final String qName,
      final Attributes attributes) throws SAXException {
    String msg = "startElement()";
    logger.traceEnter(THIS_CLASS, msg);
    handleVersion(qName, attributes);
    handleCreate(qName, attributes);
    handleSet(qName, attributes);
    handleAction(qName, attributes);
    handleDelete(qName, attributes);
    storeAttrType(qName, attributes);
    storeS32Type(qName, attributes);
    storeS64Type(qName, attributes);
    storeBooleanType(qName, attributes);
    storeStringType(qName, attributes);
    storeStructType(qName, attributes);
    storeArrayType(qName, attributes);
    storeMoRefType(qName, attributes);
    logger.traceReturn(THIS_CLASS, msg);
  }

  /**
   * A mismatching version on the root rollback element is only logged; parsing carries on
   * unchanged.
   */
  private void handleVersion(final String qName, final Attributes attributes) {
    if ("rollback".equalsIgnoreCase(qName)
        && !("R1A".equalsIgnoreCase(attributes
            .getValue("version")))) {
      logger
          .traceAbnormal(THIS_CLASS,
              "Inconsistent rollback versions, Executing: " + "R1A" + " Persistent storage: "
                  + attributes.getValue("version"));
    }
  }

  private void handleDelete(final String qName, final Attributes attributes) {
    if ("delete".equals(qName)) {
      // Clearing the type stack at each operation tag keeps types from the previous operation from
      // carrying over.
      attributeStackType.clear();
      abstractRollbackStackItem = new DeleteRollbackStackItem(attributes
          .getValue("ldn"));
    }
  }

  private void handleAction(final String qName, final Attributes attributes) {
    if ("action".equals(qName)) {
      attributeStackType.clear();
      abstractRollbackStackItem = new ActionRollbackStackItem(attributes
          .getValue("ldn"), attributes
          .getValue("actionName"), null, null);
    }
  }

  /**
   * Example: for <set ldn="L"><attr name="a" type="s32" value="5"/></set>, the attr end tag pops
   * "a" and Integer 5, finds the value stack empty and adds a=5 to the current set item; the set
   * end tag then pushes that item onto the rollback stack.
   */
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    String msg = "endElement()";
    logger.traceEnter(THIS_CLASS, msg);
    if (isQNameSupportedOperation(qName)) {
      rollbackStack.pushRollbackStackItem(abstractRollbackStackItem);
    } else if (isQNameSupportedType(qName)) {
      resetClassVariables(qName);
      // An empty value stack here means an end tag with no pushed value; it is logged and skipped
      // instead of letting pop throw EmptyStackException.
      if (attributeStackValue.isEmpty()) {
        String errMsg = "endElement(): attribute stack is empty at end of element: " + qName;
        logger.traceAbnormal(THIS_CLASS, errMsg);
        logger.traceReturn(THIS_CLASS, msg);
        return;
      }
      final String attrName = (String) attributeStackName.pop();
      final Object attrValue = getAttributeValue();
      handleAttributeValue(attrName, attrValue);
    }
    logger.traceReturn(THIS_CLASS, msg);
  }

  private boolean isQNameSupportedOperation(String qName) {
    return "create".equalsIgnoreCase(qName)
        || "set".equalsIgnoreCase(qName)
        || "delete".equalsIgnoreCase(qName)
        || "action".equalsIgnoreCase(qName);
  }

  private void storeMoRefType(final String qName, final Attributes attributes) {
    if ("moref".equalsIgnoreCase(qName)) {
      final String attrName = attributes.getValue("name");
      // The parameter's own name falls back to "moref" when the tag has none, while the name stack
      // still receives the raw, possibly null, name.
      final MoRefParameter moRefParameter = new MoRefParameter(
          attrName == null ? "moref" : attrName);
      pushNameTypeValue(attrName, "moref", moRefParameter);
      // The flag is set after the push, so the moref's own type still reaches the type stack when
      // it stands at top level; the array and struct tags follow the same order.
      insideMoRef = true;
    }
  }

  private void storeArrayType(final String qName, final Attributes attributes) {
    if ("array".equalsIgnoreCase(qName)) {
      pushNameTypeValue(attributes.getValue("name"),
          "array", new ArrayCreator());
      insideArray = true;
    }
  }

  private void storeStructType(final String qName, final Attributes attributes) {
    if ("struct".equalsIgnoreCase(qName)) {
      // A missing name becomes "struct", and that default is what later reaches the parent or the
      // item.
      pushNameTypeValue(
          attributes.getValue("name") == null ? "struct"
              : attributes.getValue("name"), "struct",
          new StructImpl());
      insideStruct = true;
    }
  }

  private void storeStringType(final String qName, final Attributes attributes) {
    if ("string".equalsIgnoreCase(qName)) {
      // String values are pushed unchanged, since pushNameTypeValue converts only s32, s64, float
      // and boolean.
      pushNameTypeValue(attributes.getValue("name"),
          "string", attributes.getValue("value"));
    }
  }

  private void storeBooleanType(final String qName, final Attributes attributes) {
    if ("boolean".equalsIgnoreCase(qName)) {
      pushNameTypeValue(attributes.getValue("name"),
          "boolean", attributes.getValue("value"));
    }
  }

  private void storeS64Type(final String qName, final Attributes attributes) {
    if ("s64".equalsIgnoreCase(qName)) {
      pushNameTypeValue(attributes.getValue("name"),
          "s64", attributes.getValue("value"));
    }
  }

  private void storeS32Type(final String qName, final Attributes attributes) {
    if ("s32".equalsIgnoreCase(qName)) {
      pushNameTypeValue(attributes.getValue("name"),
          "s32", attributes.getValue("value"));
    }
  }

  private void storeAttrType(final String qName, final Attributes attributes) {
    if ("attr".equalsIgnoreCase(qName)) {
      // The generic attr tag takes its type from its own type attribute, and it is the only tag
      // through which float values are parsed.
      pushNameTypeValue(attributes.getValue("name"),
          attributes.getValue("type"),
          attributes.getValue("value"));
    }
  }

  /**
   * Converts the text by type name: s32 to Integer, s64 to Long, float to Float, boolean to
   * Boolean, anything else unchanged. A missing value on one of these types makes toString throw
   * NullPointerException, non-numeric text makes parseInt or parseLong throw
   * NumberFormatException, and Boolean.valueOf gives false for any text other than true in any
   * case.
   */
  private void pushNameTypeValue(String attrName, String attrType, Object attrValue) {
    attributeStackName.push(attrName);
    if ("s32".equalsIgnoreCase(attrType)) {
      attributeStackValue.push(new Integer(Integer.parseInt(attrValue.toString())));
    } else if ("s64".equalsIgnoreCase(attrType)) {
      attributeStackValue.push(new Long(Long.parseLong(attrValue.toString())));
    } else if ("float".equalsIgnoreCase(attrType)) {
      attributeStackValue.push(Float.valueOf(attrValue.toString()));
    } else if ("boolean".equalsIgnoreCase(attrType)) {
      attributeStackValue.push(Boolean.valueOf(attrValue.toString()));
    } else {
      attributeStackValue.push(attrValue);
    }
    if (!(insideArray) && !(insideStruct) && !(insideMoRef)) {
      attributeStackType.push(attrType);
    }
  }

  private void handleSet(final String qName, final Attributes attributes) {
    if ("set".equals(qName)) {
      attributeStackType.clear();
      abstractRollbackStackItem = new SetRollbackStackItem(attributes
          .getValue("ldn"), null, null);
    }
  }

  private void handleCreate(final String qName, final Attributes attributes) {
    if ("create".equals(qName)) {
      // The attribute arrays start as null; values arrive one by one through handleAttributeValue
      // as their end tags are reached.
      attributeStackType.clear();
      abstractRollbackStackItem = new CreateRollbackStackItem(moFactoryMgrWrapper, attributes
          .getValue("ldn"), null, null);
    }
  }

  /**
   * Containers come back as collected, but a moref is swapped for the live managed object; a
   * failed lookup ends the parse with a SAXException wrapping the cause.
   */
  private Object getAttributeValue() throws SAXException {
    Object attrValue = attributeStackValue.pop();
    if (attrValue instanceof MoRefParameter) {
      try {
        attrValue = convertMoRefParameterToMo((MoRefParameter) attrValue);
      } catch (MoNotFoundException moNotFoundException) {
        throw new SAXException("The referenced MO could not be found using FroType and FroId",
            moNotFoundException);
      }
    }
    return attrValue;
  }

  private void handleAttributeValue(String attrName, Object attrValue) throws SAXException {
    // An empty stack after the pops means no container is open, so the value belongs directly to
    // the current item; the cast needs that item to be an attribute-carrying kind.
    if (attributeStackValue.isEmpty()) {
      ((AbstractRollbackStackAttributeItem) abstractRollbackStackItem).addAttribute(attrName,
          attrValue);
      String genMsg = "Attribute " + attrName + " added to attribute list.";
      logger.traceGeneral(THIS_CLASS, genMsg);
    } else {
      addCurrEltToCompositeParentElt(attrName, attrValue);
    }
  }

  private void addCurrEltToCompositeParentElt(String name, Object value) throws SAXException {
    // The container is only peeked, not popped, since it stays open for more children until its
    // own end tag. A parent of any other type receives nothing.
    Object parent = attributeStackValue.peek();
    if (parent instanceof StructImpl) {
      ((StructImpl) parent).addElement(name, value);
    } else if (parent instanceof ArrayCreator) {
      ((ArrayCreator) parent).addElement(value);
    } else if (parent instanceof MoRefParameter) {
      handleEndElementForMoRef(name, value, parent);
    }
  }

  /**
   * Children of a moref are matched by name, case ignored: ldn must carry a String, and froType
   * and froId an Integer, so they need s32 tags or attr with type s32; other names are dropped.
   */
  private void handleEndElementForMoRef(String name, Object value, Object parent) {
    final MoRefParameter moRefParameter = (MoRefParameter) parent;
    if ("ldn".equalsIgnoreCase(name)) {
      moRefParameter.setLdn((String) value);
    } else if ("froType".equalsIgnoreCase(name)) {
      moRefParameter.setFroType((Integer) value);
    } else if ("froId".equalsIgnoreCase(name)) {
      moRefParameter.setFroId((Integer) value);
    }
  }

  /**
   * There is no float tag; float values come only through attr with type float.
   */
  private boolean isQNameSupportedType(String qName) {
    return "s32".equals(qName)
        || "s64".equals(qName)
        || "string".equals(qName)
        || "array".equals(qName)
        || "struct".equals(qName)
        || "moref".equals(qName)
        || "boolean".equals(qName)
        || "attr".equals(qName);
  }

  /**
   * A reference saved without an LDN is resolved from its froType and froId through the LdnFinder
   * service, then looked up in the repository; a null lookup result becomes MoNotFoundException.
   */
  private ManagedObject convertMoRefParameterToMo(MoRefParameter attrValue)
      throws MoNotFoundException {
    String ldn = attrValue.getLdn();
    if (ldn == null) {
      final ServiceRepository serviceRepository = ServiceLocatorFacade.getRepository();
      final LdnFinder ldnFinder = (LdnFinder) serviceRepository.getService(LdnFinder.class);
      ldn = ldnFinder.getManagedObjectLdn(attrValue.getFroType(), attrValue.getFroId());
    }
    ManagedObject result = moRepositoryWrapper.lookup(ldn);
    if (result == null) {
      throw new MoNotFoundException("Could not find MO: " + ldn);
    }
    return result;
  }

  /**
   * At most one flag is cleared per call, and only when the end tag's name matches a flag that is
   * set.
   */
  private void resetClassVariables(String qName) {
    if (insideStruct && "struct".equals(qName)) {
      insideStruct = false;
    } else if (insideArray && "array".equals(qName)) {
      insideArray = false;
    } else if (insideMoRef && "moref".equals(qName)) {
      insideMoRef = false;
    }
  }

}
