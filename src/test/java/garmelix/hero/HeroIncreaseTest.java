/*
 * All tests share the one emulated MIDlet and the static catalog. Each shows a fresh HeroIncrease
 * on the canvas, drives it with key presses, soft keys and taps, and reads its lists and fields by
 * reflection. A ServerSocket on port 5556 receives what NetClient sends, and nextMessage reads it
 * byte for byte.
 */
package garmelix.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import garmelix.Emulator;
import garmelix.font.StringTable;
import garmelix.game.data.HeroCatalog;
import garmelix.game.ui.GameScreen;
import garmelix.game.ui.ListItem;
import garmelix.game.ui.WidgetList;

public class HeroIncreaseTest {
    private static final int UP = Canvas.UP, DOWN = Canvas.DOWN;
    private static ServerSocket server;
    /**
     * Kept across tests: NetClient keeps its connection open between sends, so the server accepts
     * only once.
     */
    private static DataInputStream received;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        server = new ServerSocket(5556);
        // accept gives up with an exception after 3 seconds without a connection.
        server.setSoTimeout(3000);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** Shows a new screen as Main2 does. */
    private static HeroIncrease show(HeroIncrease screen) throws Exception {
        screen.drops = HeroCatalog.current.drops;
        GameScreen.canvas.screen = screen;
        // If an alert from an earlier test is still up, this waits for the canvas to come back.
        Emulator.waitFor(GameScreen.class);
        return screen;
    }

    private static void press(int... gameActions) throws InterruptedException {
        // Each game action becomes this device's key code before it is pressed.
        for (int action : gameActions)
            Emulator.press(GameScreen.canvas.getKeyCode(action));
    }

    /** Presses the game actions in edit mode, which the left soft key toggles. */
    private static void edit(int... gameActions) throws InterruptedException {
        Emulator.press(Emulator.LEFT_SOFT_KEY);
        press(gameActions);
        Emulator.press(Emulator.LEFT_SOFT_KEY);
    }

    private static int selected(HeroIncrease screen) throws Exception {
        // The field holds a Byte, read by reflection.
        return ((Byte) Emulator.field(screen, "selectedIndex")).intValue();
    }

    private static String change(HeroIncrease screen, String list, int row) throws Exception {
        // Each row has three TextItems and the third is its change, so row 1's change is item 5.
        return Emulator.text(screen, list, 3 * row + 2);
    }

    @Test
    public void upAndDownMoveTheSelectionAndWrap() throws Exception {
        HeroIncrease screen = show(new HeroIncrease(3));
        press(DOWN, DOWN, DOWN);
        // The asserts treat selectedIndex as the first item of the selected row, three items to a
        // row, so rows 0 to 3 are 0, 3, 6 and 9.
        assertEquals(9, selected(screen));
        press(DOWN);
        assertEquals(0, selected(screen));
        press(UP);
        assertEquals(9, selected(screen));
        // with two heroes Down wraps from the second row
        HeroCatalog.Entry[] heroes = HeroCatalog.current.heroes;
        // The catalog is shared by all tests, so the finally below puts the four heroes back.
        HeroCatalog.current.heroes = new HeroCatalog.Entry[]{heroes[0], heroes[1]};
        try {
            screen = show(new HeroIncrease(3));
            press(DOWN, DOWN);
            assertEquals(0, selected(screen));
        } finally {
            HeroCatalog.current.heroes = heroes;
        }
    }

    @Test
    public void aTapSelectsTheRowWhateverColumn() throws Exception {
        HeroIncrease screen = show(new HeroIncrease(3));
        ListItem level = ((WidgetList) Emulator.field(screen, "statList")).itemAt(7);
        // Item 7 is the second item of row 2, whose items are 6 to 8.
        Emulator.tap(level.x + 1, level.y + 1);
        assertEquals(6, selected(screen));
        // above the rows, the first row is the nearest
        Emulator.tap(level.x, 1);
        assertEquals(0, selected(screen));
    }

    @Test
    public void inEditModeUpRaisesAndDownLowersTheHeroAndItsDropsSkills() throws Exception {
        HeroIncrease screen = show(new HeroIncrease(3));
        Emulator.press(Emulator.LEFT_SOFT_KEY);
        // In edit mode, Up spends one of the three points on the selected Knight.
        press(UP);
        // the Knight's drops give Strength 2 and Defence 1
        assertEquals("2 / 3", Emulator.text(screen, "mainPanel", 1));
        assertEquals("+1", change(screen, "statList", 0));
        assertEquals("+2", change(screen, "bonusList", 0));
        assertEquals("+1", change(screen, "bonusList", 1));
        assertEquals("\ufffd\ufffd", change(screen, "bonusList", 2));
        press(DOWN);
        assertEquals("3 / 3", Emulator.text(screen, "mainPanel", 1));
        assertEquals(" ", change(screen, "statList", 0));
        assertEquals("", change(screen, "bonusList", 0));
        assertEquals("", change(screen, "bonusList", 1));
    }

    private static void assertAlert(int textId) throws Exception {
        Alert alert = (Alert) Emulator.waitFor(Alert.class);
        assertEquals(StringTable.get(textId), alert.getString());
        // OK dismisses the alert, and showAlert's next displayable brings back the canvas.
        Emulator.choose("OK");
        assertTrue(Emulator.current() instanceof GameScreen);
    }

    @Test
    public void refusedRaisesAndLowersAreAlertedOrIgnored() throws Exception {
        HeroIncrease screen = show(new HeroIncrease(3));
        Emulator.press(Emulator.LEFT_SOFT_KEY);
        press(DOWN);
        // With no point spent yet, lowering is refused with text 137; the fourth raise, after all
        // three points are spent, is refused with text 136.
        assertAlert(137);
        press(UP, UP, UP, UP);
        assertAlert(136);
        assertEquals("0 / 3", Emulator.text(screen, "mainPanel", 1));
        // lowering a hero that was not raised does nothing, though the Knight was
        Emulator.press(Emulator.LEFT_SOFT_KEY);
        press(DOWN);
        Emulator.press(Emulator.LEFT_SOFT_KEY);
        press(DOWN);
        assertTrue(Emulator.current() instanceof GameScreen);
        assertEquals("0 / 3", Emulator.text(screen, "mainPanel", 1));
        assertEquals("\ufffd\ufffd", change(screen, "statList", 1));
    }

    @Test
    public void freeModeRefusesLoweringsThatItCannotAfford() throws Exception {
        HeroIncrease screen = show(new HeroIncrease(0, 3));
        assertEquals("0 / 3", Emulator.text(screen, "mainPanel", 1));
        // Up from row 0 wraps to row 3, the Healer.
        press(UP);
        // the Healer is at level 1: a second point off would take it below 0
        edit(DOWN, DOWN);
        assertEquals("-1", change(screen, "statList", 3));
        // Two rows up is row 1, the Archer.
        press(UP, UP);
        // the Archer's drop would take Agility, at 0, below 0
        edit(DOWN);
        assertEquals("\ufffd\ufffd", change(screen, "statList", 1));
        // Row 2, where two lowerings take the Mage to -2.
        press(DOWN);
        edit(DOWN, DOWN);
        press(UP, UP);
        // Back at row 0, the Knight is raised.
        edit(UP);
        assertEquals("2 / 3", Emulator.text(screen, "mainPanel", 1));
        // three points are off already, so the Mage at -2 may not lose another
        press(DOWN, DOWN);
        edit(DOWN);
        assertEquals("-2", change(screen, "statList", 2));
        assertEquals("2 / 3", Emulator.text(screen, "mainPanel", 1));
    }

    /** Reads the next message that reaches the test's server, in hex. */
    private static String nextMessage() throws Exception {
        if (received == null) {
            Socket socket = server.accept();
            socket.setSoTimeout(3000);
            received = new DataInputStream(socket.getInputStream());
        }
        // 6 header bytes plus a payload of 17: one count byte and four rows of two shorts each, 1
        // + 4 * 4.
        byte[] message = new byte[6 + 17];
        // readFully waits for all 23 bytes, and throws once 3 seconds pass without data.
        received.readFully(message);
        StringBuilder hex = new StringBuilder();
        for (byte b : message)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void withAllPointsAssignedTheConfirmKeySendsTheSelection() throws Exception {
        show(new HeroIncrease(3));
        edit(UP);
        // The Knight gets +1, then row 1, the Archer, gets +2; all three points are now assigned,
        // so the right soft key sends at once, with no dialog.
        press(DOWN);
        edit(UP, UP);
        Emulator.press(Emulator.RIGHT_SOFT_KEY);
        // type 53, word 0, 17 bytes: 4 rows, then each hero's id and change
        assertEquals("0035" + "0000" + "0011" + "04" + "00010001" + "00020002" + "00030000" + "00040000", nextMessage());
    }

    @Test
    public void theConfirmDialogSendsOnYesAndNotOnNo() throws Exception {
        show(new HeroIncrease(3));
        edit(UP);
        // Only one point is assigned, so a dialog asks first.
        Emulator.press(Emulator.RIGHT_SOFT_KEY);
        Alert dialog = (Alert) Emulator.waitFor(Alert.class);
        assertEquals(StringTable.get(135) + "!", dialog.getTitle());
        // Had No sent anything, nextMessage below would read that message first and the assert
        // would fail.
        Emulator.choose("No");
        assertTrue(Emulator.current() instanceof GameScreen);
        // The Knight goes up to +2 before Yes sends it as 0002.
        edit(UP);
        Emulator.press(Emulator.RIGHT_SOFT_KEY);
        Emulator.waitFor(Alert.class);
        Emulator.choose("Yes");
        assertTrue(Emulator.current() instanceof GameScreen);
        assertEquals("0035" + "0000" + "0011" + "04" + "00010002" + "00020000" + "00030000" + "00040000", nextMessage());
    }
}
