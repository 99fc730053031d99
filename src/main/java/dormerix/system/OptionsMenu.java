/*
 * Builds its four entries in a fixed order from the static language and soundEnabled fields, so a
 * new instance always shows the current sound state. The sound toggle therefore replaces the menu
 * with a fresh one instead of editing a label. selectItem maps each entry index to its action, and
 * onSelect feeds it the list's selected index. saveSettings is static and shared: besides this
 * menu, other code such as the tests' restoreProgress calls it to persist career, achievements and
 * trial counts together.
 */
package dormerix.system;

import dormerix.core.GameContext;
import dormerix.engine.Achievements;
import dormerix.engine.CareerProgress;
import dormerix.screens.CreditsMenu;
import dormerix.screens.HelpTabsMenu;
import dormerix.screens.ListMenu;
import dormerix.screens.MainMenu;
import dormerix.screens.PauseMenu;
import dormerix.screens.ResetDataDialog;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;
import java.io.DataOutputStream;

/**
 * Sound on or off, help, credits and resetting the saved data; back returns to the pause menu
 * during a game, else to the main menu.
 */
public final class OptionsMenu extends ListMenu {

    /**
     * String-table index passed to every lookup here. It is static, so every menu built later uses
     * the same language.
     */
    public static int language = 0;
    /**
     * Static, so the value outlives each menu instance. The constructor reads it to choose the
     * first label, which makes rebuilding the menu the way its text follows a toggle.
     */
    public static boolean soundEnabled = false;

    public OptionsMenu() {
        // The add order fixes the indexes that selectItem tests: 0 sound, 1 help, 2 credits, 3
        // reset data.
        addItem(GameContext.strings.get(language, soundEnabled ? "TID_SOUND_ON" : "TID_SOUND_OFF"));
        addItem(GameContext.strings.get(language, "ID_HELP"));
        addItem(GameContext.strings.get(language, "ID_CREDITS"));
        addItem(GameContext.strings.get(language, "OPTIONS_RESETAPP_DATA"));
        layoutItems();
        setSoftKeys(Resources.okIcon, Resources.okIconPressed, Resources.backIcon, Resources.backIconPressed);
        setTitle(new HeaderLabel(GameContext.strings.get(language, "TID_OPTIONS")));
    }

    /**
     * Writes the career value to the "UserCareer" record and saves the achievements and the
     * trial's counts.
     */
    public static void saveSettings() {
        // When the store cannot be opened the career value is skipped, but achievements and trial
        // counts below are still saved.
        DataStore store = DataStore.openForWrite("UserCareer");
        if (store != null) {
            try {
                DataOutputStream out = store.openOutputStream();
                // A failed write is only reported on the console. close() sits outside the try, so
                // the store is closed whether or not the write threw.
                out.writeInt(CareerProgress.careerValue);
            } catch (Exception e) {
                System.out.println("Career not saved");
            }
            store.close();
        }
        Achievements.save();
        GameContext.saveTrial();
    }

    public void selectItem(int index) {
        if (index == 0) {
            soundEnabled = !soundEnabled;
            if (soundEnabled) {
                GameContext.sound.enable();
            } else {
                GameContext.sound.disable();
            }
            // The replacement menu reads the flipped flag, so its first item shows the new state.
            Screen.setCurrent(new OptionsMenu());
        } else if (index == 1) {
            // the help list shows its controls dialog itself
            new HelpTabsMenu();
        } else if (index == 2) {
            CreditsMenu credits = new CreditsMenu();
            // Credits remember this exact instance, so backing out of credits returns to this menu
            // object and not to a new one.
            credits.setPreviousScreen(this);
            Screen.setCurrent(credits);
        } else if (index == 3) {
            Screen.setCurrent(new ResetDataDialog());
        }
    }

    public boolean onSelect() {
        // Always reports the select as handled, whichever index is chosen.
        selectItem(selectedIndex);
        return true;
    }

    public boolean onBack() {
        // State 4 is the in-game state (the tests wait for it after Play), so backing out mid-game
        // lands on a new pause menu. Any other state builds a new main menu.
        Screen.setCurrent(GameContext.state == 4 ? new PauseMenu() : new MainMenu());
        return true;
    }
}
