/*
 * GameScreen calls command(0) or command(1) when a soft key is pressed or the bar is tapped, and
 * uses height to tell a tap on the bar. paint draws the bar at the canvas's bottom and looks up
 * each label in StringTable.
 */
package garmelix.hero;

import javax.microedition.lcdui.Graphics;

import garmelix.font.StringTable;
import garmelix.game.ui.Fonts;
import garmelix.game.ui.GameScreen;

/**
 * The bar of the left and right soft key. Each key gives the first of its commands; its label is
 * the text of that command's id until setSoftKey names another.
 */
public final class SoftKeys {
    private final byte[][] commands;
    private final short[] labels;

    /** @param labels text ids of the left and right label, or null for the commands' own */
    public SoftKeys(byte[] left, byte[] right, short[] labels) {
        this.commands = new byte[][]{left, right};
        // By default, the id of a side's first command also serves as the text id of that side's
        // label.
        this.labels = labels != null ? labels : new short[]{left[0], right[0]};
    }

    public static int height() {
        return Fonts.body.lineHeight + 4;
    }

    /** The command of side 0 (left) or 1 (right). */
    public byte command(int side) {
        return commands[side][0];
    }

    public void setSoftKey(short textId, byte command) {
        // Every side whose first command matches is relabelled, both sides if they share it, and a
        // labels array passed to the constructor is changed in place.
        for (int side = 0; side < commands.length; side++)
            if (commands[side][0] == command)
                labels[side] = textId;
    }

    public void paint(Graphics g) {
        int width = GameScreen.canvas.getWidth();
        int bottom = GameScreen.canvas.getHeight();
        g.setColor(0x404040);
        g.fillRect(0, bottom - height(), width, height());
        Fonts.body.drawString(g, StringTable.get(labels[0]), 2, bottom - 2, Graphics.LEFT | Graphics.BOTTOM);
        Fonts.body.drawString(g, StringTable.get(labels[1]), width - 2, bottom - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
