package se.elnolia.cello.aueframework.converter.actions;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.transaction.Coordinator;

/*
 * Stand-in of the node platform: TestAction, with only what the load modules call.
 * An action for trying the conversion machinery: it changes nothing and traces its text per MO.
 */
public class TestAction implements MoDataAction {
    private final String text;

    public TestAction(String text) {
        this.text = text;
    }

    public void perform(MoDataWrapper moData, ConverterContext context, Coordinator coordinator) {
        context.getLogger().info("TestAction " + text + ": " + moData.getLocalDistinguishedName());
    }
}
