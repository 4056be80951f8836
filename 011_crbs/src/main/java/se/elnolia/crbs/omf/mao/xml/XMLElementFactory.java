package se.elnolia.crbs.omf.mao.xml;

/**
 * This class factory describe the basic creation and functionality
 * for a baseobject.
 */
public interface XMLElementFactory {
}
