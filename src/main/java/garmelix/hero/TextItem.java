package garmelix.hero;

import javax.microedition.lcdui.Graphics;

import garmelix.font.PixelFont;
import garmelix.game.ui.ListItem;

/** A line of text in a WidgetList. */
public final class TextItem extends ListItem {
    public String text;
    private final PixelFont font;
    private final int background;

    /** @param background colour behind the text, -1 for none */
    public TextItem(String text, PixelFont font, int background) {
        this.text = text;
        this.font = font;
        this.background = background;
    }

    public int width() {
        return font.stringWidth(text);
    }

    public int height() {
        return font.lineHeight;
    }

    public void paint(Graphics g, byte scroll) {
        if (background != -1) {
            g.setColor(background);
            g.fillRect(x, y - scroll, width(), height());
        }
        font.drawString(g, text, x, y - scroll, Graphics.LEFT | Graphics.TOP);
        super.paint(g, scroll);
    }
}
