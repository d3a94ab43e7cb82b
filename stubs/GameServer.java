// Stand-in for the game's server, which this project does not have. It only listens: for each
// message it prints the type, the word and the payload in hex, and it answers nothing.
// Run: java stubs/GameServer.java [port]   (the port defaults to 5555)

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> read(socket)).start();
        }
    }

    private static void read(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int type = in.readShort();
                int word = in.readShort();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                StringBuilder hex = new StringBuilder();
                for (byte b : payload)
                    hex.append(String.format("%02x", b));
                System.out.println("type " + type + " word " + word + " payload " + hex);
            }
        } catch (EOFException e) {
            System.out.println("connection closed");
        } catch (IOException e) {
            System.out.println("connection failed: " + e);
        }
    }
}
