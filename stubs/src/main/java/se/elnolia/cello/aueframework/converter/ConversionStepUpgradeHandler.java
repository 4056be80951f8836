package se.elnolia.cello.aueframework.converter;

import se.elnolia.cello.aueframework.common.AueException;
import se.elnolia.cello.aueframework.common.FixedRevisionReader;

/*
 * Stand-in of the node platform: ConversionStepUpgradeHandler, with only what the load modules call.
 * Converts the stored MO data from one MOM revision to another, step after step of the calculated path.
 */
public class ConversionStepUpgradeHandler implements UpgradeHandler {
    private final UpgradePathCalculator calculator;
    private final FixedRevisionReader fromRevision;
    private final FixedRevisionReader toRevision;

    public ConversionStepUpgradeHandler(UpgradePathCalculator calculator, FixedRevisionReader fromRevision,
            FixedRevisionReader toRevision) {
        this.calculator = calculator;
        this.fromRevision = fromRevision;
        this.toRevision = toRevision;
    }

    public void upgrade(ConverterContext context) throws AueException {
        final ConversionStep[] path = calculator.getPath(fromRevision.getRevision(), toRevision.getRevision());
        for (int i = 0; i < path.length; i++) {
            path[i].convert(context);
        }
    }
}
