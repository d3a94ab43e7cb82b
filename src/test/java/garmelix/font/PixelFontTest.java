/*
 * Checks PixelFont against its data file, which start reads from the jar. Widths are compared
 * glyph by glyph, and drawing is checked by painting on a black image and measuring the box of lit
 * pixels.
 */
package garmelix.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import garmelix.Emulator;
import garmelix.Main2;
import garmelix.game.ui.Fonts;

public class PixelFontTest {
    private static byte[] data;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        InputStream in = PixelFontTest.class.getResourceAsStream("/garmelix/res/12pxd.png");
        data = Main2.readBytes(in);
        in.close();
    }

    /** The glyph width that the data file gives the char code. */
    private static int width(int code) {
        // Three bytes per char from code 32 on, the third being the width: 'A' (65) is at (65 -
        // 32) * 3 + 2 = 101.
        return data[(code - 32) * 3 + 2];
    }

    @Test
    public void measuresWithTheWidthsOfTheDataFile() {
        PixelFont font = Fonts.body;
        // Glyphs are one pixel apart, and an empty string measures -1, as if each glyph took its
        // width plus one and the final gap were then taken off.
        assertEquals(width('A') + 1 + width('w'), font.stringWidth("Aw"));
        assertEquals(-1, font.stringWidth(""));
        // Cyrillic codes are shifted down by 848; what stays out of 32..255 is a space
        assertEquals(width(0x410 - 848), font.stringWidth("\u0410"));
        assertEquals(width(' '), font.stringWidth("\u0100"));
        assertEquals(width(' '), font.stringWidth("\n"));
    }

    /** Paints the string on black and returns the columns and rows that the glyph cells lit. */
    private static int[] litBox(String text, int x, int y, int anchor) {
        Image image = Image.createImage(100, 60);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 60);
        Fonts.body.drawString(g, text, x, y, anchor);
        int[] pixels = new int[100 * 60];
        image.getRGB(pixels, 0, 100, 0, 0, 100, 60);
        // The box starts inverted, so an image with nothing lit returns {100, 60, -1, -1}.
        int[] box = {100, 60, -1, -1};
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) != 0) {
                box[0] = Math.min(box[0], i % 100);
                box[1] = Math.min(box[1], i / 100);
                box[2] = Math.max(box[2], i % 100);
                box[3] = Math.max(box[3], i / 100);
            }
        return box;
    }

    @Test
    public void drawsOneLineHighCellsAtTheAnchor() {
        int w = width('A') + 1 + width('B');
        // Cells are 12 rows high: with their top at 20 they light rows 20 to 31, with the bottom
        // anchor at 30 they end at row 29, and centred on 30 they light rows 24 to 35.
        assertArrayEquals(new int[]{10, 20, 10 + w - 1, 31}, litBox("AB", 10, 20, Graphics.LEFT | Graphics.TOP));
        assertArrayEquals(new int[]{50 - w / 2, 18, 50 - w / 2 + w - 1, 29}, litBox("AB", 50, 30, Graphics.HCENTER | Graphics.BOTTOM));
        assertArrayEquals(new int[]{90 - w, 24, 89, 35}, litBox("AB", 90, 30, Graphics.RIGHT | Graphics.VCENTER));
        assertArrayEquals(litBox(" ", 10, 20, Graphics.LEFT | Graphics.TOP), litBox("\u0100", 10, 20, Graphics.LEFT | Graphics.TOP));
    }
}
