package dormerix.ui;

import dormerix.app.PointerEvent;
import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.Frame;

/**
 * A screen of the game. One is current at a time; its soft keys stand in the bottom corners,
 * answer the soft-key codes and taps, and act on release (onSelect, onBack).
 */
public class Screen {

    private static Screen current;

    public int screenId;
    public int time;
    public int width = GameContext.screenWidth;
    public boolean finished;
    public boolean drawFrame = true;

    private Screen previousScreen;
    private Button selectButton;
    private Button backButton;

    public static Screen getCurrent() {
        return current;
    }

    public static void setCurrent(Screen screen) {
        // The old screen hides before the new one shows. Screen.onHide unlights its keys, so a
        // screen shown again does not come back with a lit key.
        if (current != null) {
            current.onHide();
        }
        current = screen;
        if (screen != null) {
            screen.onShow();
        }
    }

    /**
     * Sets the icons of the select (left) and back (right) soft keys; a null icon means no key.
     */
    public void setSoftKeys(Frame selectIcon, Frame selectPressed, Frame backIcon, Frame backPressed) {
        selectButton = softKey(selectIcon, selectPressed, 0, GameContext.selectKey);
        // The back key sits flush with the right edge. With a 360-pixel screen and a 48-pixel
        // icon, it starts at x 312.
        backButton = softKey(backIcon, backPressed, GameContext.screenWidth - (backIcon == null ? 0 : backIcon.getWidth()),
                GameContext.backKey);
    }

    private Button softKey(Frame icon, Frame pressedIcon, int x, int id) {
        if (icon == null) {
            return null;
        }
        // Both soft keys rest on the bottom edge. Their ids are the key codes, so onButton serves
        // keys and taps alike.
        Button button = new Button(x, GameContext.screenHeight - icon.getHeight(), icon, pressedIcon, id);
        button.setListener(this);
        return button;
    }

    public void setPreviousScreen(Screen screen) {
        previousScreen = screen;
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    public boolean pressSelect() {
        return press(selectButton);
    }

    public boolean pressBack() {
        return press(backButton);
    }

    private static boolean press(Button button) {
        if (button == null) {
            return false;
        }
        // A press only lights the key. The action waits for the release.
        button.setPressed(true);
        return true;
    }

    public boolean onSelect() {
        return false;
    }

    public boolean onBack() {
        return false;
    }

    /**
     * Soft keys: a press lights the key, the release clicks and acts.
     */
    public boolean onEvent(KeyEvent keyEvent) {
        // Releasing any key unlights both soft keys, even a key lit by a different press.
        if (!keyEvent.pressed) {
            releaseButtons();
        }
        if (keyEvent.keyCode == GameContext.selectKey) {
            // A key release goes through the same path as a tap release, so the click sound and
            // the action happen once per release.
            return keyEvent.pressed ? pressSelect() : onButton(GameContext.selectKey, false);
        }
        if (keyEvent.keyCode == GameContext.backKey) {
            return keyEvent.pressed ? pressBack() : onButton(GameContext.backKey, false);
        }
        return false;
    }

    public boolean onPointer(PointerEvent e) {
        // The non-short-circuit | lets both buttons see every event, so the second keeps its
        // tapped flag right even when the first took the event.
        return (selectButton != null && selectButton.onPointer(e)) | (backButton != null && backButton.onPointer(e));
    }

    /**
     * Handles the soft-key buttons: lit while pressed, acting when released.
     */
    public boolean onButton(int id, boolean pressed) {
        Button button = id == GameContext.selectKey ? selectButton : id == GameContext.backKey ? backButton : null;
        if (button == null) {
            return false;
        }
        if (pressed) {
            button.setPressed(true);
            return true;
        }
        button.setPressed(false);
        playClickSound();
        if (id == GameContext.selectKey) {
            // The result of onSelect or onBack is ignored; a release on an existing key always
            // counts as handled.
            onSelect();
        } else {
            onBack();
        }
        return true;
    }

    /**
     * Unlights every button when a key is released.
     */
    protected void releaseButtons() {
        if (selectButton != null) {
            selectButton.setPressed(false);
        }
        if (backButton != null) {
            backButton.setPressed(false);
        }
    }

    public void playClickSound() {
        GameContext.sound.click();
    }

    public void onShow() {
    }

    public void onHide() {
        releaseButtons();
    }

    public void update(int dt) {
        // Grows by each update's dt, so it stops changing once updates stop.
        time += dt;
    }

    public void paint() {
    }

    /**
     * Draws the soft keys over what paint drew.
     */
    public void paintControls() {
        if (selectButton != null) {
            selectButton.paint();
        }
        if (backButton != null) {
            backButton.paint();
        }
    }
}
