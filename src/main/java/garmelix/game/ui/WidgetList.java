/*
 * Items are kept in insertion order with absolute coordinates. addText places its TextItems itself
 * at the list's origin plus cursorY, while add and addIcon shift positions that are given relative
 * to the list. indexAt maps a screen y back to an item index, and paint draws all the items before
 * the list's own highlight frame.
 */
package garmelix.game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import garmelix.ResourceLoader;
import garmelix.font.PixelFont;
import garmelix.hero.TextItem;

/**
 * A list of items laid out line by line from its top; cursorY is the next free line.
 */
public class WidgetList extends ListItem {
    /**
     * Relative to the list's y; each addText moves it down by the font's line height plus spacing.
     */
    public int cursorY;
    private final short listWidth;
    private final short listHeight;
    private final Vector items = new Vector();

    /** The two flags are not used by this screen, which passes false for both. */
    public WidgetList(short x, short y, short width, short height, boolean framed, boolean clipped) {
        this.x = x;
        this.y = y;
        this.listWidth = width;
        this.listHeight = height;
    }

    public void addText(String text, PixelFont font, boolean centered, int background) {
        addText(text, font, (byte) 0, centered, background);
    }

    /**
     * Adds a line at cursorY. The text is cut at each "\f" and digit into TextItems; the digit is
     * the gap in pixels between an item and the next.
     * @param spacing pixels left free below the line
     * @param centered not used by this screen, which passes false
     * @param background not used by this screen, which passes -1
     */
    public void addText(String text, PixelFont font, byte spacing, boolean centered, int background) {
        int left = x;
        // start jumps past the "\f" and its digit, hence end + 2; for "Str\f4+2" the items are
        // "Str" at x and "+2" at x + width("Str") + 4.
        for (int start = 0, end; start <= text.length(); start = end + 2) {
            end = text.indexOf('\f', start);
            if (end < 0)
                end = text.length();
            TextItem item = new TextItem(text.substring(start, end), font);
            item.x = (short) left;
            // These items are stored with the list's x and y already added, so they must not go
            // through add.
            item.y = (short) (y + cursorY);
            items.addElement(item);
            // A gap is read only when a character follows the "\f"; the last piece moves left no
            // further.
            if (end + 1 < text.length())
                left += item.width() + text.charAt(end + 1) - '0';
        }
        // A line costs one line height, however many pieces its text held.
        cursorY += font.lineHeight + spacing;
    }

    /**
     * Adds the image /garmelix/res/name with its anchor point at x,y from the list's top left
     * corner. It takes no line: cursorY stays. The four bytes before the anchor are not used by
     * this screen, which passes 0 for each.
     */
    public void addIcon(String name, short x, short y, byte left, byte top, byte right, byte bottom, byte anchor) {
        add(new Icon(ResourceLoader.load(name), x, y, anchor));
    }

    /** Adds an item placed from the list's top left corner, which moves it by the list's x and y. */
    public void add(ListItem item) {
        // The item's own x and y are changed in place, from list-relative to absolute.
        item.x += x;
        item.y += y;
        items.addElement(item);
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public ListItem itemAt(int index) {
        return isValidIndex(index) ? (ListItem) items.elementAt(index) : null;
    }

    /** The last item whose top is at or above y, or the first item when y is above them all. */
    public int indexAt(int y) {
        // An empty list gives -1, because the loop never runs; otherwise the scan stops at index
        // 0, so a y above every item still yields the first.
        int index = items.size() - 1;
        while (index > 0 && itemAt(index).y > y)
            index--;
        return index;
    }

    public int width() {
        return listWidth;
    }

    public int height() {
        return listHeight;
    }

    public void paint(Graphics g, byte scroll) {
        for (int i = 0; i < items.size(); i++)
            itemAt(i).paint(g, scroll);
        // The frame is drawn last, so the items do not cover it.
        super.paint(g, scroll);
    }

    /** An image item, drawn at its anchor point x,y. */
    private static final class Icon extends ListItem {
        private final short id;
        private final byte anchor;

        /**
         * x and y are list-relative here; add makes them absolute.
         */
        Icon(short id, short x, short y, byte anchor) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.anchor = anchor;
        }

        public int width() {
            return GameScreen.imageWidth(id);
        }

        public int height() {
            return GameScreen.imageHeight(id);
        }

        public void paint(Graphics g, byte scroll) {
            // The anchor goes to drawImage unchanged, so x,y can be any anchor point of the image,
            // such as a corner or the centre.
            GameScreen.drawImage(g, ResourceLoader.image(id), x, y - scroll, anchor);
        }
    }
}
