/*
 * Holds one HeroScreen in screen and forwards every paint, key and pointer event to it, repainting
 * after presses and drags. Key codes -6 and -7 are the soft keys: the first command of that side
 * goes to onCommand, while every other key goes to keyPressed. The static helpers wrap LCDUI
 * image, clip and alert calls, so screens can draw by ResourceLoader id.
 */
package garmelix.game.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import garmelix.Main2;
import garmelix.ResourceLoader;
import garmelix.hero.Command;
import garmelix.hero.HeroScreen;
import garmelix.hero.SoftKeys;

/**
 * The game's canvas. It paints the current screen and hands it the keys and pointer events; the
 * soft keys, and presses on the soft key bar, become the screen's commands.
 */
public final class GameScreen extends Canvas {
    public static GameScreen canvas;
    public HeroScreen screen;
    /**
     * The y of the last press, kept so that drags can report how far they have moved.
     */
    private int pressY;

    public GameScreen() {
        setFullScreenMode(true);
    }

    public static int imageWidth(Image img) {
        return img.getWidth();
    }

    public static int imageHeight(Image img) {
        return img.getHeight();
    }

    public static int imageWidth(short id) {
        return imageWidth(ResourceLoader.image(id));
    }

    public static int imageHeight(short id) {
        return imageHeight(ResourceLoader.image(id));
    }

    public static int getClipX(Graphics g) {
        return g.getClipX();
    }

    public static int getClipY(Graphics g) {
        return g.getClipY();
    }

    public static int getClipWidth(Graphics g) {
        return g.getClipWidth();
    }

    public static int getClipHeight(Graphics g) {
        return g.getClipHeight();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    /** Draws cell col,row of the image cut into cols x rows cells, its top left corner at x,y. */
    public static void drawFrame(Graphics g, short id, int cols, int rows, int col, int row, int x, int y) {
        Image img = ResourceLoader.image(id);
        // All cells are the same size: a 64 x 32 image with cols 4 and rows 2 has 16 x 16 cells,
        // and col 2, row 1 is the region starting at 32,16.
        int w = img.getWidth() / cols;
        int h = img.getHeight() / rows;
        g.drawRegion(img, col * w, row * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public static void showAlert(String title, String text) {
        // The second argument makes the display return to the canvas once the alert is dismissed.
        Display.getDisplay(Main2.app).setCurrent(new Alert(title, text, null, AlertType.INFO), canvas);
    }

    /** Asks the question with Yes (an OK command) and No (a CANCEL command) for the listener. */
    public static void showConfirm(String title, String text, String question, CommandListener listener) {
        Alert alert = new Alert(title, text + "\n" + question, null, AlertType.CONFIRMATION);
        // FOREVER keeps the dialog up until a command is chosen; since no next displayable is
        // given, the listener has to show the canvas again, as Confirm does.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new javax.microedition.lcdui.Command("Yes", javax.microedition.lcdui.Command.OK, 1));
        alert.addCommand(new javax.microedition.lcdui.Command("No", javax.microedition.lcdui.Command.CANCEL, 1));
        alert.setCommandListener(listener);
        Display.getDisplay(Main2.app).setCurrent(alert);
    }

    public void paint(Graphics g) {
        screen.paint(g);
    }

    public void refresh() {
        repaint();
    }

    /** Hands the screen the key code of a game action, as if that key were pressed. */
    public void sendAction(int action) {
        // getKeyCode turns the game action into this device's key code, so the screen handles it
        // like a real press.
        screen.keyPressed(getKeyCode(action));
    }

    protected void keyPressed(int key) {
        // A soft key becomes a Command holding the first command of the left (0) or right (1)
        // side, and the screen never sees the raw code.
        if (key == -6 || key == -7)
            screen.onCommand(new Command(screen.softKeys.command(key == -6 ? 0 : 1)));
        else
            screen.keyPressed(key);
        repaint();
    }

    protected void keyReleased(int key) {
        screen.onRelease();
    }

    protected void pointerPressed(int x, int y) {
        pressY = y;
        if (y >= getHeight() - SoftKeys.height()) {
            // A tap on the bottom bar counts as the soft key of that half: on a canvas 240 wide, x
            // 119 is the left key (-6) and x 120 is the right key (-7).
            keyPressed(x < getWidth() / 2 ? -6 : -7);
            return;
        }
        screen.pointerPressed(x, y);
        repaint();
    }

    protected void pointerDragged(int x, int y) {
        // dy is measured from pressY, so it is the distance from the press, not from the previous
        // drag event.
        screen.pointerDragged(x, y, y - pressY);
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        screen.onRelease();
    }
}
