package dormerix.core;

import dormerix.system.Application;
import dormerix.system.MainCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A key press or release with its game action; also the text helpers that draw and wrap text in
 * the game's fonts.
 */
public final class KeyEvent {

    public int keyCode;
    /**
     * This is a Canvas game action, or 0 when the key has none.
     */
    public int gameAction;
    public boolean pressed;

    public KeyEvent(int keyCode, int gameAction, boolean pressed) {
        this.keyCode = keyCode;
        this.gameAction = gameAction;
        this.pressed = pressed;
    }

    /**
     * Draws text in font fontIndex; a VCENTER anchor centres the line on y.
     */
    public static void drawText(String text, int x, int y, int anchor, int fontIndex) {
        GameFont font = GameContext.getFont(fontIndex);
        if ((anchor & Graphics.VCENTER) != 0) {
            // For example, a 20 px font anchored at y 100 gets its top at 90.
            y -= font.getHeight() / 2;
            // drawString does not accept VCENTER for text, so the anchor is swapped for TOP.
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        font.draw(((MainCanvas) Application.canvas).graphics, text, x, y, anchor);
    }

    /**
     * Splits text at each separator, then wraps every part between words so that each line fits
     * the width.
     */
    public static Vector splitLines(String text, String separator, int width, int fontIndex) {
        GameFont font = GameContext.getFont(fontIndex);
        Vector lines = new Vector();
        int start = 0;
        // Using <= means empty text or a trailing separator still adds one empty line. The
        // separator must not be empty, or start never moves.
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int pos = start;
            while (pos < end) {
                int space = text.indexOf(' ', pos);
                // A space beyond the separator belongs to the next part.
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A single word wider than the width still gets a line of its own.
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                // This skips the space. Two spaces in a row add an empty word.
                pos = space + 1;
            }
            lines.addElement(line);
            start = end + separator.length();
        }
        return lines;
    }
}
