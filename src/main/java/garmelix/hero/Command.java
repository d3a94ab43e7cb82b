/*
 * Wraps the command id that GameScreen reads from SoftKeys when a soft key is pressed.
 */
package garmelix.hero;

/** A command of a screen, by its id. */
public final class Command {
    public final int id;

    public Command(int id) {
        this.id = id;
    }
}
