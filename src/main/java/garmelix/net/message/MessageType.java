/*
 * All 256 types exist from class load, so a type is fetched as types[id] and is never constructed
 * elsewhere.
 */
package garmelix.net.message;

/** The kinds of message to the server; types[i] has id i. */
public final class MessageType {
    public static final MessageType[] types = new MessageType[256];
    public final short id;

    static {
        for (int i = 0; i < types.length; i++)
            types[i] = new MessageType((short) i);
    }

    private MessageType(short id) {
        this.id = id;
    }
}
