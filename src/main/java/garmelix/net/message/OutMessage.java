/*
 * Callers fill the payload with writeByte and writeShort and then hand the message to
 * NetClient.send, which calls writeTo.
 */
package garmelix.net.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message to the server. It goes out as three big-endian shorts, the type's id, word and the
 * payload's length, and then the payload.
 */
public final class OutMessage {
    private final MessageType type;
    private final short word;
    private final ByteArrayOutputStream payload;
    private final DataOutputStream data;

    /** @param size the payload's starting capacity */
    public OutMessage(MessageType type, short size, short word) {
        this.type = type;
        this.word = word;
        this.payload = new ByteArrayOutputStream(size);
        this.data = new DataOutputStream(payload);
    }

    public void writeByte(byte value) throws IOException {
        data.writeByte(value);
    }

    public void writeShort(short value) throws IOException {
        data.writeShort(value);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeShort(type.id);
        out.writeShort(word);
        // The payload's size goes out as a short: type 53, word 0 and a 17-byte payload give the
        // header 0035 0000 0011, followed by the 17 bytes.
        out.writeShort(payload.size());
        out.write(payload.toByteArray());
    }
}
