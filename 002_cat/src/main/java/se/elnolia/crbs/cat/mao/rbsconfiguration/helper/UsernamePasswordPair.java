/*
 * Mutable holder pairing a username with a password. The default constructor leaves both null, the
 * setters replace either one, and the getters are final, so subclasses cannot change what they
 * return.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.helper;

public class UsernamePasswordPair {

    private String username;
    private String password;

    /**
     * Default constructor.
     */
    public UsernamePasswordPair() {
        this.username = null;
        this.password = null;
    }

    /**
     * @param usernameIn
     * @param passwordIn
     */
    public UsernamePasswordPair(final String usernameIn, final String passwordIn) {
        // Both references are stored as given, with no null or empty check.
        this.username = usernameIn;
        this.password = passwordIn;
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }

    /**
     * 
     * @param usernameIn
     */
    public void setUsername(final String usernameIn) {
        this.username = usernameIn;
    }

    /**
     * 
     * @param passwordIn
     */
    public void setPassword(final String passwordIn) {
        this.password = passwordIn;
    }

}
