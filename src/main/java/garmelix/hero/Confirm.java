/*
 * Handed to GameScreen.showConfirm as the dialog's listener; it holds the screen whose selection
 * it sends.
 */
package garmelix.hero;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import garmelix.Main2;
import garmelix.game.ui.GameScreen;

/** Listens to the confirm dialog: Yes (OK) sends the selection, and both answers go back to the canvas. */
final class Confirm implements CommandListener {
    private final HeroIncrease screen;

    Confirm(HeroIncrease screen) {
        this.screen = screen;
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        // Any other command type, No's CANCEL included, sends nothing; either way the canvas must
        // be made current again, since the dialog was shown with no next displayable.
        if (command.getCommandType() == javax.microedition.lcdui.Command.OK)
            screen.sendSelection();
        Display.getDisplay(Main2.app).setCurrent(GameScreen.canvas);
    }
}
