/*
 * Pauses play. Construction clears the image cache and sets Gameplay.frozen, and the three items
 * resume, open options or ask to abort. Only resume clears the frozen flag, resets input and
 * returns to Gameplay.mainScene; options and abort leave the game frozen.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.engine.Gameplay;
import dormerix.graphics.ImageLoader;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;

public final class PauseMenu extends ListMenu {
    public PauseMenu() {
        ImageLoader.clearCache();
        Gameplay.frozen = true;
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_PLAY"));
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_OPTIONS"));
        addItem(GameContext.strings.get(OptionsMenu.language, "TID_MENU"));
        layoutItems();
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, null, null);
    }

    public final void selectItem(int index) {
        switch (index) {
        case 0:
            Gameplay.frozen = false;
            GameContext.resetInput();
            Screen.setCurrent(Gameplay.mainScene);
            return;
        case 1:
            Screen.setCurrent(new OptionsMenu());
            return;
        case 2:
            Screen.setCurrent(new AbortGameDialog());
            return;
        }
    }

    public final boolean onSelect() {
        selectItem(selectedIndex);
        return true;
    }

    public final boolean onBack() {
        // No back action; returning false leaves back unhandled.
        return false;
    }
}
