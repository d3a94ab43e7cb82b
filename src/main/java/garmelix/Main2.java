/*
 * Builds the shared singletons in startApp and then shows the hero points screen. The static
 * fields app, NetClient.out, HeroCatalog.current and GameScreen.canvas are read by the rest of the
 * game. The static helpers turn jar resources into bytes and into trimmed, non-blank lines, and
 * HeroCatalog and StringTable parse their text files through them.
 */
package garmelix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import garmelix.game.data.HeroCatalog;
import garmelix.game.ui.GameScreen;
import garmelix.hero.HeroIncrease;
import garmelix.net.NetClient;

/**
 * The MIDlet: opens the hero points screen with the points that the JAD hands out.
 */
public class Main2 extends MIDlet {
    /**
     * Set first in startApp, because readLines finds resources through app.getClass() and cannot
     * work while app is still null.
     */
    public static Main2 app;

    protected void startApp() {
        app = this;
        NetClient.out = new NetClient(getAppProperty("Server-URL"));
        HeroCatalog.current = new HeroCatalog("/garmelix/res/heroes.txt");
        GameScreen.canvas = new GameScreen();
        int points = Integer.parseInt(getAppProperty("Hero-Points"));
        // Any value other than exactly "true", a missing property included, picks the one-argument
        // constructor.
        HeroIncrease screen = "true".equals(getAppProperty("Hero-Free-Mode"))
                ? new HeroIncrease(0, points) : new HeroIncrease(points);
        screen.drops = HeroCatalog.current.drops;
        GameScreen.canvas.screen = screen;
        Display.getDisplay(this).setCurrent(GameScreen.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameScreen.canvas.screen.onExit();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        // Reads up to 512 bytes per call until read reports the end of the stream; the stream is
        // left open for the caller to close, as readLines does.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The lines of a UTF-8 text in the jar, blank lines left out. */
    public static String[] readLines(String path) throws IOException {
        InputStream in = app.getClass().getResourceAsStream(path);
        String text = new String(readBytes(in), "UTF-8");
        in.close();
        // split trims each line, so a "\r" before each "\n" is dropped as well.
        return split(text, '\n');
    }

    /** Cuts text at each separator, trims the pieces and leaves out the empty ones. */
    public static String[] split(String text, char separator) {
        Vector pieces = new Vector();
        // The condition start <= length lets the piece after the last separator be looked at too.
        // For "a  b" split at ' ' the pieces are "a", "" and "b", and the empty one is left out;
        // an empty text gives an empty array.
        for (int start = 0, end; start <= text.length(); start = end + 1) {
            end = text.indexOf(separator, start);
            if (end < 0)
                end = text.length();
            String piece = text.substring(start, end).trim();
            if (piece.length() > 0)
                pieces.addElement(piece);
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
