/*
 * Tests call start first: it runs the MIDlet once and remembers the screen it opened, and later
 * calls return at once. press, choose and tap feed input through MicroEmulator's DisplayAccess and
 * then settle, so a test sees the state after the MIDlet has handled that input. field and text
 * read the private state of screens by reflection.
 */
package garmelix;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import garmelix.game.ui.GameScreen;
import garmelix.game.ui.WidgetList;
import garmelix.hero.HeroScreen;
import garmelix.hero.TextItem;

/** Starts the MIDlet once per test JVM in MicroEmulator's headless host, and works it as a user would. */
public final class Emulator {
    public static final int LEFT_SOFT_KEY = -6, RIGHT_SOFT_KEY = -7;
    /** The screen that Main2 opened; tests show screens of their own after it. */
    public static HeroScreen started;

    public static synchronized void start() throws Exception {
        // startApp sets Main2.app, so a non-null value marks an emulator already running in this
        // JVM; synchronized keeps two test classes from starting it twice.
        if (Main2.app != null)
            return;
        System.setProperty("java.awt.headless", "true");
        // With the system class loader, the MIDlet's classes are the test's own, so statics such
        // as GameScreen.canvas are shared; test.jad supplies the properties that startApp reads.
        Headless.main(new String[]{"--appclassloader", "system", "garmelix.Main2", "--propertiesjad", "src/test/resources/test.jad"});
        waitFor(GameScreen.class);
        started = GameScreen.canvas.screen;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Main2.app).getDisplayAccess();
    }

    public static Displayable current() {
        return Display.getDisplay(Main2.app).getCurrent();
    }

    /** Waits until the shown Displayable is of that class, and returns it. */
    public static Displayable waitFor(Class shown) throws InterruptedException {
        // Polls every 10 ms for about 2 seconds; on timeout it returns whatever is shown, and the
        // caller's cast or assert then fails.
        for (int i = 0; i < 200 && (Main2.app == null || !shown.isInstance(current())); i++)
            Thread.sleep(10);
        return current();
    }

    /** Presses and releases keys on whatever is shown, and waits until the MIDlet has handled them. */
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
        }
        settle();
    }

    /** Waits until the events sent so far are handled: callSerially runs after them. */
    public static void settle() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(Main2.app).callSerially(handled::countDown);
        // After 5 seconds the test goes on even if the callback has not run.
        handled.await(5, TimeUnit.SECONDS);
    }

    /** Chooses the shown screen's command with that label, as its soft key would. */
    public static void choose(String label) throws InterruptedException {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            // Every command with that label is fired, not just the first.
            if (command.getLabel().equals(label))
                display().commandAction(command, current());
        }
        settle();
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    public static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, so a field declared in a
        // superclass is not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    public static String text(Object screen, String list, int item) throws Exception {
        return ((TextItem) ((WidgetList) field(screen, list)).itemAt(item)).text;
    }
}
