/*
 * The score is drawn centred at one seventh of the screen height. Releases of the select and back
 * keys go to onSelect and onBack, and presses of them to pressSelect and pressBack; any other key
 * returns false. Back opens a PauseMenu that records this screen as its previous one.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.engine.GameSettings;
import dormerix.system.Resources;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * Screen with id 1001 that shows the score; its back key pauses the game.
 */
public final class MessageScreen extends Screen {
    private int scrollY;

    public MessageScreen() {
        screenId = 1001;

        setSoftKeys(null, null, Resources.pauseIcon, Resources.pauseIconPressed);
    }

    public final void onShow() {

    }

    public final void update(int dt) {
        time += dt;
        scrollY += dt;
    }

    public final void paint() {
        // For example, on a 320-high screen the score is centred at y = 45.
        KeyEvent.drawText(GameSettings.scoreText, GameContext.screenWidth / 2, GameContext.screenHeight / 7,
                Graphics.HCENTER | Graphics.VCENTER, 1);
    }

    public final boolean onBack() {
        PauseMenu pauseMenu = new PauseMenu();
        pauseMenu.setPreviousScreen(this);
        Screen.setCurrent(pauseMenu);
        return true;
    }

    public final boolean onEvent(KeyEvent keyEvent) {
        if (!keyEvent.pressed) {
            // Every key release plays the click sound, even for keys that are then ignored.
            playClickSound();
            if (keyEvent.keyCode == GameContext.selectKey) {
                return onSelect();
            }
            if (keyEvent.keyCode == GameContext.backKey) {
                return onBack();
            }
            return false;
        }

        if (keyEvent.keyCode == GameContext.selectKey) {
            return pressSelect();
        }
        if (keyEvent.keyCode == GameContext.backKey) {
            return pressBack();
        }

        return false;
    }

    public final boolean onButton(int id, boolean pressed) {
        // The base class gets the first chance at each button.
        if (super.onButton(id, pressed))
            return true;

        if (pressed && !pressed) {
            playClickSound();
        }

        return false;
    }
}
