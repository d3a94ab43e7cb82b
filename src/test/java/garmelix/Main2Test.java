/*
 * Checks the state that startApp leaves: the screen's type, the canvas shown, the title's text and
 * the first items of the screen's lists, as read by Emulator.text.
 */
package garmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import garmelix.font.StringTable;
import garmelix.game.data.HeroCatalog;
import garmelix.game.ui.GameScreen;
import garmelix.hero.HeroIncrease;
import garmelix.hero.HeroScreen;

public class Main2Test {
    @Test
    public void startOpensTheHeroPointsScreenWithThePointsOfTheJad() throws Exception {
        Emulator.start();
        HeroScreen screen = Emulator.started;
        assertTrue(screen instanceof HeroIncrease);
        assertEquals(GameScreen.canvas, Emulator.current());
        assertEquals(StringTable.get(144), screen.title);
        // The same array, not a copy: the screen shares the catalog's drops.
        assertSame(HeroCatalog.current.drops, ((HeroIncrease) screen).drops);
        // The total in "3 / 3" comes from the points that the test JAD hands out.
        assertEquals("3 / 3", Emulator.text(screen, "mainPanel", 1));
        assertEquals("Knight", Emulator.text(screen, "statList", 0));
        assertEquals("3", Emulator.text(screen, "statList", 1));
        assertEquals("Agility", Emulator.text(screen, "bonusList", 6));
    }
}
