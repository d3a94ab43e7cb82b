/*
 * GameScreen calls paint, onCommand, onRelease and the three final event methods. The final
 * methods only forward to the protected hooks, so subclasses override handleKey, onPointerDown and
 * onPointerDragged instead. softKeys must be set before any soft key press, because GameScreen
 * reads it at that moment.
 */
package garmelix.hero;

import javax.microedition.lcdui.Graphics;

import garmelix.game.ui.Fonts;
import garmelix.game.ui.GameScreen;

/**
 * A screen shown on GameScreen.canvas: a title over a dark background, the screen's own content
 * and its soft keys. The canvas hands it the events through the public methods at the end.
 */
public abstract class HeroScreen {
    public static final String SEPARATOR = "separator.png";
    public String title;
    public SoftKeys softKeys;

    public short headerHeight() {
        // The header band is one line of the body font plus 8 pixels, and the title is centred in
        // it.
        return (short) (Fonts.body.lineHeight + 8);
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.canvas.getWidth(), GameScreen.canvas.getHeight());
        Fonts.body.drawString(g, title, GameScreen.canvas.getWidth() / 2, headerHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    public abstract void onExit();

    public boolean onCommand(Command command) {
        // The default handles nothing; GameScreen ignores the result.
        return false;
    }

    public abstract void onRelease();

    protected abstract void handleKey(int key);

    protected abstract boolean onPointerDown(int x, int y);

    protected abstract boolean onPointerDragged(int x, int y, int dy);

    public final void keyPressed(int key) {
        handleKey(key);
    }

    public final boolean pointerPressed(int x, int y) {
        return onPointerDown(x, y);
    }

    /** dy is how far the pointer moved down since it was pressed. */
    public final boolean pointerDragged(int x, int y, int dy) {
        return onPointerDragged(x, y, dy);
    }
}
