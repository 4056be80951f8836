package se.elnolia.crbs.omf.mao.genericmo;

import se.elnolia.cello.moframework.ContextAwareMoFactory;

/**
 * Defines the required interface for all MOM Managed Object factories.
 */
public interface MaoFactory extends ContextAwareMoFactory {

	/**
	 * Registers the factory for its mo type; called before start().
	 */
	void init();
	/**
	 * Starts the factory; expected to be safe to call more than once.
	 */
	void start();
}
