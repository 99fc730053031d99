package dormerix.ui;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.Painter;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text in a box; scrolling text taller than the box moves up and starts over.
 */
public final class TextBox {

    private boolean scroll;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Empty until setText, so update and paint do nothing before then.
     */
    private Vector lines = new Vector();
    private int offset;

    public void setup(boolean scroll, int x, int y, int width, int height) {
        this.scroll = scroll;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setText(String text) {
        setText(text, "+");
    }

    public void setText(String text, String separator) {
        lines = KeyEvent.splitLines(text, separator, width, 0);
        // New text always starts at the top of the box.
        offset = 0;
    }

    public void update(int dt) {
        int textHeight = lines.size() * GameContext.font.getHeight();
        // Text that fits its box never moves.
        if (scroll && textHeight > height) {
            // 30 pixels a second; once the text has left the box it comes in again from below
            offset += dt;
            // offset counts dt units, and offset / 33 is pixels; 3300 ms of updates scroll 100
            // pixels. Resetting to -height * 33 draws the first line at the box's bottom edge.
            if (offset / 33 > textHeight) {
                offset = -height * 33;
            }
        }
    }

    public void paint() {
        int lineHeight = GameContext.font.getHeight();
        // Lines outside the box are cut off. The full-screen clip is put back afterwards for
        // whatever draws next.
        Painter.setClip(x, y, width, height);
        for (int i = 0; i < lines.size(); i++) {
            KeyEvent.drawText((String) lines.elementAt(i), x + width / 2, y + i * lineHeight - offset / 33,
                    Graphics.TOP | Graphics.HCENTER, 0);
        }
        Painter.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
    }
}
