/*
 * Checks that a NetClient send made while nothing listens on the port does not escape the test as
 * an exception, and that a later send on the same client reaches a server opened afterwards and
 * arrives as big-endian shorts: type, word, payload length, then the payload.
 */
package garmelix.net;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import garmelix.Emulator;
import garmelix.net.message.MessageType;
import garmelix.net.message.OutMessage;

public class NetClientTest {
    @Test
    public void aFailedSendIsLoggedAndTheNextOneConnectsAgain() throws Exception {
        Emulator.start();
        NetClient client = new NetClient("socket://localhost:5557");
        OutMessage message = new OutMessage(MessageType.types[7], (short) 0, (short) -2);
        message.writeShort((short) 0x1234);
        // Nothing listens on 5557 yet, so this send cannot connect; the test passes only if that
        // failure stays inside send.
        client.send(message);
        try (ServerSocket server = new ServerSocket(5557)) {
            // Both timeouts make accept and the reads fail after three seconds rather than hang
            // the test when no frame comes.
            server.setSoTimeout(3000);
            client.send(message);
            Socket socket = server.accept();
            socket.setSoTimeout(3000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            assertEquals(7, in.readShort());
            // The word read back is the constructor's third argument, -2.
            assertEquals(-2, in.readShort());
            // The payload is a single short, so the length prefix is 2 bytes.
            assertEquals(2, in.readShort());
            assertEquals(0x1234, in.readShort());
        }
    }
}
