package se.elnolia.crbs.cat.mao.rbssubrack;

/**
 * MAO interface for the RbsSubrack MO.
 */
public interface RbsSubrackMao {

    /**
     * Name of the MO type
     */
    public static final String TYPE_NAME = "RbsSubrack";

}
