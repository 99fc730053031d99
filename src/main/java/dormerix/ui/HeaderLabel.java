/*
 * Holds a fixed title string, which the tests read, and draws it top-anchored and horizontally
 * centred through KeyEvent.drawText.
 */
package dormerix.ui;

import dormerix.core.KeyEvent;
import javax.microedition.lcdui.Graphics;

/**
 * A screen or dialog title, drawn centred.
 */
public final class HeaderLabel {

    public final String text;

    public HeaderLabel(String text) {
        this.text = text;
    }

    public void paint(int centerX, int top) {
        KeyEvent.drawText(text, centerX, top, Graphics.TOP | Graphics.HCENTER, 0);
    }
}
