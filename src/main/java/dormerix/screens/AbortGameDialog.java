/*
 * Confirmation dialog reached from the pause menu. Cancelling goes back to a new PauseMenu.
 * Confirming clears the current screen, resets input and applies game state 3.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class AbortGameDialog extends Dialog {
    public AbortGameDialog() {
        super(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x, DialogLayout.height, false);
        initLayout();
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "ABORT_GAME_HEADER")));
        setText(GameContext.strings.get(OptionsMenu.language, "TID_EXIT_TEXT"));
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.cancelIcon, Resources.cancelIconPressed);
    }

    public final boolean onBack() {
        Screen.setCurrent(new PauseMenu());
        return true;
    }

    public final boolean onSelect() {
        // The screen is cleared and input reset before applyState, so whatever the new state sets
        // up starts without a current screen or pending input.
        Screen.setCurrent(null);
        GameContext.state = 3;
        GameContext.resetInput();
        GameContext.applyState();
        return true;
    }
}
