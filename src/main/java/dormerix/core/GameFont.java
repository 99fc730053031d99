package dormerix.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font drawn in one colour.
 */
public final class GameFont {

    private final Font font;
    private final int color;

    public GameFont(int style, int size, int color) {
        // The face is always proportional. style and size are Font constants.
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Returns the text as this font draws it; system fonts draw every character as it is.
     */
    public String convert(String text) {
        return text;
    }

    public void draw(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        // The font and colour are set on every draw because the Graphics is shared with other
        // drawing.
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
