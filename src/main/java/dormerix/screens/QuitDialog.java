/*
 * Exit confirmation from the main menu. Confirming calls GameContext.quit and cancelling returns
 * to a new MainMenu. It shows the same TID_EXIT_TEXT body as AbortGameDialog, under the ID_QUIT
 * title.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class QuitDialog extends Dialog {
    public QuitDialog() {
        super(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x, DialogLayout.height, false);
        initLayout();
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "ID_QUIT")));
        setText(GameContext.strings.get(OptionsMenu.language, "TID_EXIT_TEXT"));
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.cancelIcon, Resources.cancelIconPressed);
    }

    public final boolean onBack() {
        Screen.setCurrent(new MainMenu());
        return true;
    }

    public final boolean onSelect() {
        GameContext.quit();
        return true;
    }
}
