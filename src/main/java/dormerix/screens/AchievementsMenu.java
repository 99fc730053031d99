/*
 * Browses achievements one at a time with a wrapping index over 0..10. The arrow buttons (ids 100
 * and 101) or the left and right keys move the index, and updateText reloads the localized name
 * and description for it. A key press only marks an arrow as pressed; the index moves on release,
 * through onButton or releaseLeft and releaseRight. paint draws the name, a locked or unlocked
 * icon chosen by Achievements.isUnlocked and, for four locked entries, a progress line above the
 * description box, which update scrolls.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.engine.Achievements;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.ArrowButton;
import dormerix.ui.Button;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;

import javax.microedition.lcdui.Graphics;

public final class AchievementsMenu extends MenuScreen {
    /**
     * Kept in 0..10 by the wrap in releaseLeft and releaseRight. It selects the string keys, the
     * icon test and the progress case.
     */
    private int index = 0;

    private String name;
    private String description;
    private Frame[] icons;
    private TextBox descriptionView;

    public final void initLayout() {

    }

    public AchievementsMenu() {
        index = 0;

        setSoftKeys(null, null, Resources.backIcon, Resources.backIconPressed);

        // Row centre for the arrows and the icon, two fifths down the screen; the arrows are moved
        // up by half their height so they centre on it.
        int y = 2 * GameContext.screenHeight / 5;

        int dy = Resources.arrowRight.getHeight() / 2;
        int x0 = 3 * Resources.arrowRight.getWidth() / 10;
        // The right arrow sits 13/10 of an arrow width from the right edge, so once its own width
        // is counted it leaves the same 3/10 margin as the left one. With screen width 240 and
        // arrow width 40, x0 is 12 and x1 is 188, ending at 228.
        int x1 = GameContext.screenWidth - 13 * Resources.arrowRight.getWidth() / 10;

        ArrowButton rightButton = new ArrowButton(x1, y - dy, Resources.arrowRight, Resources.arrowRightPressed, 101);
        rightButton.setListener(this);
        rightButton.setDirection(1.0f);
        addButton(rightButton);

        ArrowButton leftButton = new ArrowButton(x0, y - dy, Resources.arrowLeft, Resources.arrowLeftPressed, 100);
        leftButton.setListener(this);
        leftButton.setDirection(-1.0f);
        addButton(leftButton);

        // Index 0 is the locked icon and index 1 the unlocked one, matching the test in paint.
        icons = new Frame[2];
        icons[0] = ImageLoader.load("/a_achive_off.png");
        icons[1] = ImageLoader.load("/a_achive_on.png");

        descriptionView = new TextBox();
        // The description box starts just below the icon, is three font lines tall and keeps a
        // 10-pixel margin on each side.
        descriptionView.setup(false, 10, y - dy + icons[0].getHeight(), GameContext.screenWidth - 20,
                3 * GameContext.font.getHeight());

        updateText();
    }

    public final void update(int dt) {
        time += dt;
        descriptionView.update(dt);
    }

    public final void paint() {
        int top = 2 * GameContext.screenHeight / 5;
        // bottom lies one icon height above the icon centre. The name is drawn one font line above
        // it and the progress text half a line below it.
        int bottom = top - icons[0].getHeight();

        KeyEvent.drawText(name, GameContext.screenWidth / 2, bottom - GameContext.font.getHeight(),
                Graphics.HCENTER | Graphics.VCENTER, 0);

        if (Achievements.isUnlocked(index)) {
            Painter.drawImage(icons[1], GameContext.screenWidth / 2, top, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Painter.drawImage(icons[0], GameContext.screenWidth / 2, top, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Stays empty unless the entry is locked and is one of the four tracked cases below.
        String progress = "";

        if (!Achievements.isUnlocked(index)) {
            if (index == 3) {
                // Percent of a 600000 play-time target, truncated. A playTime of 150000 gives 25.0
                // and shows "25%".
                float value = 100.0f * Achievements.playTime / 600000.0f;
                progress = GameContext.font.convert("" + (int)value + "%");
            } else if (index == 4) {
                // Same with a 3.6E06 target: 1800000 gives 50%.
                float value = 100.0f * Achievements.playTime / 3.6E06f;
                progress = GameContext.font.convert("" + (int)value + "%");
            } else if (index == 9) {
                // Coins and diamonds are shown as a raw count against a fixed total, not as a
                // percent.
                progress = GameContext.font.convert("" + Achievements.coinCount + " / 1000");
            } else if (index == 10) {
                progress = GameContext.font.convert("" + Achievements.diamondCount + " / 500");
            }
        }

        KeyEvent.drawText(progress, GameContext.screenWidth / 2, bottom + GameContext.font.getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER, 0);

        descriptionView.paint();
    }

    public final boolean onBack() {
        Screen.setCurrent(new MainMenu());
        return true;
    }

    public final boolean onSelect() {
        return false;
    }

    public final boolean pressLeft() {
        Button button;
        // Only highlights the arrow; the index moves when the release comes back through onButton.
        if ((button = findButton(100)) != null) {
            button.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean pressRight() {
        Button button;
        if ((button = findButton(101)) != null) {
            button.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean onButton(int id, boolean pressed) {
        // The base class gets the first chance at each button; only ids it leaves unhandled reach
        // the arrow checks.
        if (super.onButton(id, pressed))
            return true;

        if (!pressed) {
            // The click sounds on every release that gets this far, including ids this screen then
            // ignores.
            playClickSound();
            if (id == 100) {
                releaseLeft();
                return true;
            } else if (id == 101) {
                releaseRight();
                return true;
            }
        }

        return false;
    }

    public final boolean releaseFire() {
        return false;
    }

    // shows the next achievement, wrapping after the last one
    public final boolean releaseRight() {
        index++;

        if (index > 10) {
            index = 0;
        }

        updateText();
        return true;
    }

    // shows the previous achievement, wrapping before the first one
    public final boolean releaseLeft() {
        index--;

        if (index < 0) {
            index = 10;
        }

        updateText();
        return true;
    }

    /**
     * Keys are built from the index. For example, index 7 reads TID_ACHI_NAME_7 and
     * TID_ACHI_DESC_7, and the box receives the new description at once.
     */
    private void updateText() {
        name = GameContext.strings.get(OptionsMenu.language, "TID_ACHI_NAME_" + index);
        description = GameContext.strings.get(OptionsMenu.language, "TID_ACHI_DESC_" + index);
        descriptionView.setText(description);
    }
}
