/*
 * Picks one of two ModificationXmlHandler implementations from the BEFORE_REBOOT_KEY attribute of
 * the context, creates it by reflection and hands it the context before returning it.
 */
package se.elnolia.crbs.omf.aue.common.xml;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;

public class ModificationXmlHandlerFactory {

    private ModificationXmlHandlerFactory() {
    }

    public static ModificationXmlHandler getModificationXmlHandler(
            AueContext context) {

        // The attribute must be present and a Boolean: the cast and unboxing run outside the try,
        // so a null gives NullPointerException and another type ClassCastException, not
        // IllegalArgumentException.
        boolean isBeforeReboot = (Boolean) context
                .getAttribute("BEFORE_REBOOT_KEY");

        String className = null;

        if (isBeforeReboot) {
            className = "se.elnolia.crbs.omf.aue.step1.ModificationXmlStep1Handler";
        } else {
            className = "se.elnolia.crbs.omf.aue.step2.ModificationXmlStep2Handler";
        }

        try {
            // The step handlers are loaded by name and need an accessible no-argument constructor;
            // any failure, including a class that does not implement the interface, becomes
            // IllegalArgumentException.
            Class handlerClass = Class.forName(className);
            ModificationXmlHandler handler = (ModificationXmlHandler) handlerClass
                    .newInstance();
            handler.setConverterContext(context);
            return handler;
        } catch (Exception e) {
            throw new IllegalArgumentException(className
                    + " could not be instantiated. "
                    + AueUtil.getExceptionMessage(e));
        }
    }
}
