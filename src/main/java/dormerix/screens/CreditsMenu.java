/*
 * Shows the localized credits text with only a back soft key. Back returns to the screen reported
 * by getPreviousScreen; select does nothing.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class CreditsMenu extends Dialog {
    public CreditsMenu() {
        // The dialog spans the screen width minus the DialogLayout.x margin on both sides.
        super(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x, DialogLayout.height, true);
        drawFrame = false;
        initLayout();
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "ID_CREDITS")));
        setText(GameContext.strings.get(OptionsMenu.language, "TID_CREDITS_ANDROID"));
        setSoftKeys(null, null, Resources.backIcon, Resources.backIconPressed);
    }

    public final boolean onBack() {
        Screen.setCurrent(getPreviousScreen());
        return true;
    }

    public final boolean onSelect() {
        return false;
    }
}
