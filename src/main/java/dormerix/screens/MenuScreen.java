/*
 * Adds buttons to Screen. A key event goes to Screen first. When Screen does not handle it, left,
 * right and fire go to press or release hooks, which return false by default, and fire falls
 * through to pressSelect and onSelect. Pointer events go to Screen and then to every button, the
 * last added first. releaseButtons and paintControls extend Screen's versions to cover the
 * buttons.
 */
package dormerix.screens;

import dormerix.app.PointerEvent;
import dormerix.core.KeyEvent;
import dormerix.ui.Button;
import dormerix.ui.Screen;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * A screen with buttons of its own; the arrow and fire keys call the press and release methods.
 */
public class MenuScreen extends Screen {

    private final Vector buttons = new Vector();

    public void addButton(Button button) {
        buttons.addElement(button);
    }

    public Button findButton(int id) {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            // Returns the first button with this id, or null when none matches.
            if (button.id == id) {
                return button;
            }
        }
        return null;
    }

    public void initLayout() {
    }

    public boolean pressLeft() {
        return false;
    }

    public boolean pressRight() {
        return false;
    }

    public boolean releaseLeft() {
        return false;
    }

    public boolean releaseRight() {
        return false;
    }

    public boolean pressFire() {
        return pressSelect();
    }

    public boolean releaseFire() {
        return onSelect();
    }

    public boolean onEvent(KeyEvent keyEvent) {
        if (super.onEvent(keyEvent)) {
            return true;
        }
        switch (keyEvent.gameAction) {
        case Canvas.LEFT:
            return keyEvent.pressed ? pressLeft() : releaseLeft();
        case Canvas.RIGHT:
            return keyEvent.pressed ? pressRight() : releaseRight();
        case Canvas.FIRE:
            return keyEvent.pressed ? pressFire() : releaseFire();
        }
        return false;
    }

    public boolean onPointer(PointerEvent e) {
        boolean handled = super.onPointer(e);
        for (int i = buttons.size() - 1; i >= 0; i--) {
            // The |= does not stop at the first hit, so every button sees each event even after
            // one has taken it.
            handled |= ((Button) buttons.elementAt(i)).onPointer(e);
        }
        return handled;
    }

    protected void releaseButtons() {
        super.releaseButtons();
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).setPressed(false);
        }
    }

    public void paintControls() {
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.elementAt(i)).paint();
        }
        // Screen's own controls are painted after the buttons, so they appear over them.
        super.paintControls();
    }
}
