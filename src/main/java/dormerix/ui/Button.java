/*
 * Tracks a single touch from press to release. The hit test uses the icon's own size. A press
 * records whether it landed inside the icon. A release only counts when that press was inside, and
 * it is reported only if the pointer is still inside. Whoever handles onButton decides when the
 * key lights, through setPressed.
 */
package dormerix.ui;

import dormerix.app.PointerEvent;
import dormerix.graphics.Frame;
import dormerix.graphics.Painter;
import javax.microedition.lcdui.Graphics;

/**
 * A tappable icon: a tap reports onButton(id, true) to its listener on press and
 * onButton(id, false) on release.
 */
public class Button {

    public final int id;
    protected int x;
    protected int y;
    private final Frame icon;
    private final Frame pressedIcon;
    private boolean pressed;
    /**
     * True between a press that landed inside and the next release. A release without such a press
     * is ignored and returns false.
     */
    private boolean tapped;
    private Screen listener;

    public Button(int x, int y, Frame icon, Frame pressedIcon, int id) {
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.pressedIcon = pressedIcon;
        this.id = id;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setListener(Screen screen) {
        listener = screen;
    }

    public boolean onPointer(PointerEvent e) {
        // The edges are half-open. For example, a 40-pixel icon at x 320 takes taps at x 320
        // through 359, but not at 360.
        boolean inside = e.x >= x && e.x < x + icon.getWidth() && e.y >= y && e.y < y + icon.getHeight();
        if (e.action == PointerEvent.PRESS) {
            tapped = inside;
        } else if (tapped) {
            tapped = false;
            // The unlit state is restored on any release after an inside press, even one that
            // slides off the icon.
            pressed = false;
        } else {
            return false;
        }
        return inside && listener.onButton(id, e.action == PointerEvent.PRESS);
    }

    public void paint() {
        Painter.drawImage(pressed ? pressedIcon : icon, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
