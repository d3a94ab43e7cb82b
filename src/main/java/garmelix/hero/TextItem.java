/*
 * Measures and draws its text with the PixelFont it was given: its width is the string's width and
 * its height is one line.
 */
package garmelix.hero;

import javax.microedition.lcdui.Graphics;

import garmelix.font.PixelFont;
import garmelix.game.ui.ListItem;

/** A line of text in a WidgetList. */
public final class TextItem extends ListItem {
    public String text;
    private final PixelFont font;

    public TextItem(String text, PixelFont font) {
        this.text = text;
        this.font = font;
    }

    public int width() {
        return font.stringWidth(text);
    }

    public int height() {
        return font.lineHeight;
    }

    public void paint(Graphics g, byte scroll) {
        // x is the left edge and y the top, both drawn scroll pixels higher, and the highlight
        // frame is drawn after the text.
        font.drawString(g, text, x, y - scroll, Graphics.LEFT | Graphics.TOP);
        super.paint(g, scroll);
    }
}
