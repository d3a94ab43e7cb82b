/*
 * Every screen draws and measures its text with this one PixelFont instance.
 */
package garmelix.game.ui;

import garmelix.font.PixelFont;

/** The fonts of the game's screens. */
public final class Fonts {
    public static final PixelFont body = new PixelFont("Normal", (byte) 12);
}
