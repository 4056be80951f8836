package se.elnolia.crbs.omf.aue.common.jar;

/**
 * Holds one XML file of the upgrade LM's jar: the entry's path and its text, the modification
 * files and the reset file that the steps parse.
 */
public class XmlHolder {
    private final String path;
    private final String contents;

    /**
     * Neither argument is checked, so null is kept as given.
     */
    public XmlHolder(String path, String contents) {
        this.path = path;
        this.contents = contents;
    }

    public String getPath() {
        return path;
    }

    public String getContents() {
        return contents;
    }
}
