/*
 * Asks whether to enable sound; the prompt string is split on "+" into lines drawn centred
 * downward from mid-screen. Select or a fire release turns sound on and back turns it off. Both
 * store the choice in OptionsMenu.soundEnabled and then open a new MainMenu.
 */
package dormerix.screens;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;

public final class SoundOptionsMenu extends MenuScreen {
     private Vector soundLabels = new Vector();

    public SoundOptionsMenu() {
        drawFrame = false;
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.cancelIcon, Resources.cancelIconPressed);
        // Replaces the empty Vector from the field initializer with the prompt lines wrapped to
        // the screen width.
        soundLabels = KeyEvent.splitLines(GameContext.strings.get(OptionsMenu.language, "TID_ENABLESOUND"), "+",
                GameContext.screenWidth, 0);
    }

    public final void paint() {
        int height = GameContext.font.getHeight();
        for (int i = 0; i < soundLabels.size(); i++) {
            // Lines are spaced one font height apart starting at mid-screen. With a font 16 high,
            // three lines are centred at H/2, H/2+16 and H/2+32, horizontally on this screen's own
            // width.
            KeyEvent.drawText((String)soundLabels.elementAt(i), width >> 1, GameContext.screenHeight / 2 + i * height,
                    Graphics.HCENTER | Graphics.VCENTER, 0);
        }
    }

    public final boolean onSelect() {
        OptionsMenu.soundEnabled = true;
        GameContext.sound.enable();
        openStartScreen();
        return true;
    }
    
    public final boolean onBack() {
        OptionsMenu.soundEnabled = false;
        GameContext.sound.disable();
        openStartScreen();
        return true;
    }
    
    public final boolean pressFire() {
        return pressSelect();
    }

    /**
     * Releasing fire confirms, the same as select.
     */
    public final boolean releaseFire() {
        return onSelect();
    }
    
    private static void openStartScreen() {
        Screen.setCurrent(new MainMenu());
    }
}
