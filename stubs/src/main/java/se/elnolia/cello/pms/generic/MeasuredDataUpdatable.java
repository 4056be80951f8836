package se.elnolia.cello.pms.generic;

/*
 * Stand-in of the node platform: MeasuredDataUpdatable, with only what the load modules call.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasuredDataUpdatable implements MeasuredData {

    private final String[] scalarCounterNames;
    private final String[] pdfCounterNames;
    private final List<String> moInstanceIds = new ArrayList<String>();
    private final Map<String, Object[]> values = new HashMap<String, Object[]>();

    public MeasuredDataUpdatable(String[] scalarCounterNames, String[] pdfCounterNames) {
        this.scalarCounterNames = scalarCounterNames;
        this.pdfCounterNames = pdfCounterNames;
    }

    /**
     * Adds the values of one MO instance, given in the order of the counter names.
     *
     * @throws IllegalArgumentException when the values do not match the counter names, or the
     *         instance was already added
     */
    public void addMeasuredValues(String moInstanceId, long[] scalarCounterValues, Object[] pdfCounterValues,
                                  boolean isSuspect) {
        if (scalarCounterValues.length != scalarCounterNames.length) {
            throw new IllegalArgumentException("Expected " + scalarCounterNames.length + " scalar values for "
                + moInstanceId + ", got " + scalarCounterValues.length);
        }
        if (pdfCounterValues.length != pdfCounterNames.length) {
            throw new IllegalArgumentException("Expected " + pdfCounterNames.length + " PDF values for "
                + moInstanceId + ", got " + pdfCounterValues.length);
        }
        for (int i = 0; i < pdfCounterValues.length; i++) {
            if (!(pdfCounterValues[i] instanceof long[])) {
                throw new IllegalArgumentException("PDF value of " + pdfCounterNames[i] + " is no long[]");
            }
        }
        if (values.containsKey(moInstanceId)) {
            throw new IllegalArgumentException("Values of " + moInstanceId + " already added");
        }
        moInstanceIds.add(moInstanceId);
        values.put(moInstanceId, new Object[] { scalarCounterValues, pdfCounterValues, Boolean.valueOf(isSuspect) });
    }

    public String[] getScalarCounterNames() {
        return scalarCounterNames;
    }

    public String[] getPdfCounterNames() {
        return pdfCounterNames;
    }

    public String[] getMoInstanceIds() {
        return moInstanceIds.toArray(new String[moInstanceIds.size()]);
    }

    public long[] getScalarCounterValues(String moInstanceId) {
        return (long[]) values.get(moInstanceId)[0];
    }

    public Object[] getPdfCounterValues(String moInstanceId) {
        return (Object[]) values.get(moInstanceId)[1];
    }

    public boolean isSuspect(String moInstanceId) {
        return ((Boolean) values.get(moInstanceId)[2]).booleanValue();
    }
}
