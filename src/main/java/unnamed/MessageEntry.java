package unnamed;

/**
 * Represents a message defined in the message table.
 *
 */
public class MessageEntry {

    /**
     * The message type.
     */
    public int key;

    /**
     * The message content.
     */
    public String text;

    /**
     *
     * @param key
     *            the message type.
     * @param text
     *            the message content.
     */
    public MessageEntry(int key, String text) {
        this.key = key;
        this.text = text;
    }
}
