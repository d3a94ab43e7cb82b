/*
 * NetClient.out is the one client, which Main2 creates from the JAD's Server-URL. Messages go out
 * in order through a single data stream, and send is synchronized so that writes from two threads
 * do not interleave. log prints to standard output.
 */
package garmelix.net;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import garmelix.net.message.OutMessage;

/**
 * The connection to the game's server. It is opened on the first send; when a send fails the
 * connection is dropped and the next send opens it again.
 */
public final class NetClient {
    public static NetClient out;
    private final String url;
    private StreamConnection connection;
    private DataOutputStream stream;

    public NetClient(String url) {
        this.url = url;
    }

    public static void log(String text) {
        System.out.println(text);
    }

    public synchronized void send(OutMessage message) {
        try {
            if (connection == null) {
                connection = (StreamConnection) Connector.open(url);
                stream = connection.openDataOutputStream();
            }
            message.writeTo(stream);
            stream.flush();
        } catch (IOException e) {
            // The message that failed is not sent again, and no exception reaches the caller.
            log("send " + url + " " + e.toString());
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException closing) {
            }
            connection = null;
        }
    }
}
