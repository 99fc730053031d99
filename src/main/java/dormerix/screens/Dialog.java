/*
 * A box with an optional header and a text box inside it. Callers construct it, call initLayout so
 * the text box gets its bounds, and then set the title and text. Update passes time to the text
 * box. Paint fills a full-width band when drawFrame is set. Back makes the previous screen current
 * and then lets GameContext.applyState pick one if that was null.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.graphics.Painter;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;

/**
 * A titled box of text; back returns to the previous screen, or to what the state asks for when
 * there is none.
 */
public class Dialog extends MenuScreen {

    private final int x;
    private final int y;
    private final int w;
    private final int h;
    private final boolean scroll;
    private HeaderLabel title;
    private final TextBox textBox = new TextBox();

    public Dialog(int x, int y, int w, int h, boolean scroll) {
        this(x, y, w, h, scroll, null);
    }

    public Dialog(int x, int y, int w, int h, boolean scroll, Screen previousScreen) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.scroll = scroll;
        setPreviousScreen(previousScreen);
    }

    /**
     * Places the text below the title, inside the box.
     */
    public void initLayout() {
        // Two text-font lines are left for the title, with 8 pixels of margin. With y 40, font
        // height 15 and h 200, top is 70 and the text area is 40+200-70-8 = 162 tall.
        int top = y + 2 * GameContext.font.getHeight();
        textBox.setup(scroll, x + 8, top, w - 16, y + h - top - 8);
    }

    public void setTitle(HeaderLabel title) {
        this.title = title;
    }

    public void setText(String text) {
        textBox.setText(text);
    }

    public void setText(String text, String separator) {
        textBox.setText(text, separator);
    }

    public void update(int dt) {
        super.update(dt);
        textBox.update(dt);
    }

    public void paint() {
        if (drawFrame) {
            Painter.setColor(0x202040);
            Painter.fillRect(0, y, GameContext.screenWidth, h);
        }
        if (title != null) {
            title.paint(x + w / 2, y + GameContext.font.getHeight() / 2);
        }
        textBox.paint();
    }

    public boolean onBack() {
        Screen.setCurrent(getPreviousScreen());
        GameContext.applyState();
        return true;
    }
}
