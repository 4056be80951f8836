package se.elnolia.crbs.omf.mao.commonmo;

/**
 * String wrapper that makes it possible 
 * for a string variable to be returned from an 
 * iteration process
 * 
 * 
 */
public class StringHolder {

    /**
     * String holder constructor
     */
    public StringHolder(final String value) {
        // Setter is final so this constructor call cannot run overridden code on a half-built
        // subclass.
        setString(value);
    }

    /**
     * get function for string object
     * @return string
     */
    public String getString() {
        return theString;
    }

    /**
     * set function for string object
     */
    public final void setString(final String value) {
        // Mutable holder so code inside an iteration can hand a string result back to the caller;
        // null is allowed.
        this.theString = value;
    }

    private String theString;
}
