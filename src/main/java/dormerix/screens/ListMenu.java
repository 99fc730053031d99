/*
 * Keeps item strings and a selected index. Up and down move the selection and wrap at the ends,
 * and a press picks the row under it. Paint draws the optional background and logo, the title one
 * row above the items, and a highlight behind the selected row. selectItem is empty here for
 * subclasses to fill in.
 */
package dormerix.screens;

import dormerix.app.PointerEvent;
import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.ui.HeaderLabel;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items under a title: up and down keys or a tap select one, OK or fire opens it
 * through selectItem.
 */
public class ListMenu extends MenuScreen {

    public int selectedIndex = 0;
    public boolean showLogo = false;
    public boolean showBackground = false;

    private final Vector items = new Vector();
    private HeaderLabel title;
    private int itemsTop;
    private int itemHeight;

    public void addItem(String text) {
        items.addElement(text);
        layoutItems();
    }

    /**
     * Centres the items in the middle of the screen, below the title.
     */
    public void layoutItems() {
        // Each row is two font lines tall. The list starts at two fifths of the screen or at the
        // top that centres it, whichever is lower: with height 320, font 16 and 3 items, 128 beats
        // (320-96)/2 = 112.
        itemHeight = 2 * GameContext.font.getHeight();
        itemsTop = Math.max(GameContext.screenHeight * 2 / 5, (GameContext.screenHeight - items.size() * itemHeight) / 2);
    }

    public void setTitle(HeaderLabel title) {
        this.title = title;
    }

    public void selectItem(int index) {
    }

    public boolean onEvent(KeyEvent keyEvent) {
        if (keyEvent.pressed && (keyEvent.gameAction == Canvas.UP || keyEvent.gameAction == Canvas.DOWN)) {
            // Adding size-1 steps back one modulo size: from 0 of 4 items, (0+3)%4 = 3. At least
            // one item is needed, because size is the modulus.
            int step = keyEvent.gameAction == Canvas.UP ? items.size() - 1 : 1;
            selectedIndex = (selectedIndex + step) % items.size();
            return true;
        }
        return super.onEvent(keyEvent);
    }

    public boolean onPointer(PointerEvent e) {
        // Division truncates toward zero, so a press just above itemsTop also gives index 0. The y
        // check keeps such presses out. A press below the last row goes on to MenuScreen.
        int index = (e.y - itemsTop) / itemHeight;
        if (e.action == PointerEvent.PRESS && e.y >= itemsTop && index < items.size()) {
            selectedIndex = index;
            return true;
        }
        return super.onPointer(e);
    }

    public void paint() {
        int centerX = GameContext.screenWidth / 2;
        if (showBackground) {
            Painter.drawImage(ImageLoader.load("/menu_bg.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (showLogo) {
            Painter.drawImage(ImageLoader.load("/logo.png"), centerX, GameContext.screenHeight / 8,
                    Graphics.TOP | Graphics.HCENTER);
        }
        if (title != null) {
            title.paint(centerX, itemsTop - itemHeight);
        }
        for (int i = 0; i < items.size(); i++) {
            int y = itemsTop + i * itemHeight;
            if (i == selectedIndex) {
                Painter.setColor(0x604020);
                Painter.fillRect(0, y, GameContext.screenWidth, itemHeight);
            }
            KeyEvent.drawText((String) items.elementAt(i), centerX, y + itemHeight / 2, Graphics.VCENTER | Graphics.HCENTER, 0);
        }
    }
}
