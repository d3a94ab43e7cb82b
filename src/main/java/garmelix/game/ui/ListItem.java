/*
 * Subclasses give the size and draw the item, then call this paint for the frame. x and y are
 * absolute, and scroll moves only the drawing, not the stored position.
 */
package garmelix.game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a WidgetList. x and y are its top left corner on the screen.
 */
public abstract class ListItem {
    public short x;
    public short y;
    private int highlightColor;
    private int highlightThickness;

    public abstract int width();

    public abstract int height();

    /** Paints the highlight frame, if any, scroll pixels up; subclasses paint themselves first. */
    public void paint(Graphics g, byte scroll) {
        g.setColor(highlightColor);
        // Ring i lies i pixels outside the item: with width 10 and i = 1 the rect starts at x - 1
        // and, since drawRect spans width + 1 pixels, ends at x + 10. A thickness of 0 draws
        // nothing.
        for (int i = 1; i <= highlightThickness; i++)
            g.drawRect(x - i, y - scroll - i, width() + 2 * i - 1, height() + 2 * i - 1);
    }

    public void setHighlight(int color, int thickness) {
        highlightColor = color;
        highlightThickness = thickness;
    }

    public void clearHighlight() {
        highlightThickness = 0;
    }
}
