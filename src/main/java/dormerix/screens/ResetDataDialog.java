/*
 * Confirms wiping progress. Select zeroes CareerProgress.careerValue, resets Achievements, saves
 * settings and returns to a new OptionsMenu; cancel returns there with nothing changed.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.engine.Achievements;
import dormerix.engine.CareerProgress;
import dormerix.system.DialogLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;

public final class ResetDataDialog extends Dialog {
    public ResetDataDialog() {
        super(DialogLayout.x, DialogLayout.y, GameContext.screenWidth - 2 * DialogLayout.x, DialogLayout.height, false);
        initLayout();
        setTitle(new HeaderLabel(GameContext.strings.get(OptionsMenu.language, "OPTIONS_RESETAPP_DATA")));
        setText(GameContext.strings.get(OptionsMenu.language, "TID_RESET_DATA"));
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.cancelIcon, Resources.cancelIconPressed);
    }
    
    public final boolean onBack() {
        Screen.setCurrent(new OptionsMenu());
        return true;
    }
    
    public final boolean onSelect() {
        CareerProgress.careerValue = 0;
        Achievements.reset();
        // Runs after both resets, so whatever it persists already sees the cleared values.
        OptionsMenu.saveSettings();
        Screen.setCurrent(new OptionsMenu());
        return true;
    }
}
