package dormerix.core;

import dormerix.screens.Dialog;
import dormerix.screens.MainMenu;
import dormerix.screens.SoundOptionsMenu;
import dormerix.system.Application;
import dormerix.system.DataStore;
import dormerix.system.DialogLayout;
import dormerix.system.MainApplication;
import dormerix.system.MainCanvas;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * State shared by the screens and the engine: screen size, texts, fonts, sound, the engine
 * itself and the game state (0 splash, 3 menu, 4 game).
 */
public final class GameContext {

    public static int screenWidth;
    public static int screenHeight;
    public static boolean hasTouch;

    public static StringTable strings;
    public static GameFont font;
    public static GameFont scoreFont;
    public static GameSound sound;
    public static EngineBase engine;

    /**
     * applyState moves this from 0 to 3. MainCanvas runs the engine only while it is 4.
     */
    public static int state = 0;
    public static int nextState = 0;

    public static final int selectKey = -6;
    public static final int backKey = -7;

    public static boolean tutorialEnabled = true;

    public static boolean isTrial = false;
    /**
     * trialAllows checks a limit only when its matching Limited flag is set. -1 alone switches
     * nothing off.
     */
    public static int demoTimeLimit = -1;
    public static boolean demoTimeLimited = false;
    public static int demoGameLimit = -1;
    public static boolean demoGameLimited = false;
    private static int trialTime = 0;
    private static int trialGames = 0;

    /**
     * Font 0 is the text font, font 1 the score font.
     */
    public static GameFont getFont(int index) {
        // Any index other than 1 gives the text font.
        return index == 1 ? scoreFont : font;
    }

    /**
     * Shows the screen the state asks for when no screen is current: the sound prompt after the
     * splash, the main menu in state 3 (saving progress on the way).
     */
    public static void applyState() {
        // While a screen is still showing, the state does not replace it.
        if (Screen.getCurrent() != null) {
            return;
        }
        if (state == 0) {
            // The state becomes 3 before the sound prompt shows, so once that prompt leaves no
            // screen, the main menu follows.
            state = 3;
            Screen.setCurrent(new SoundOptionsMenu());
        } else if (state == 3) {
            OptionsMenu.saveSettings();
            Screen.setCurrent(new MainMenu());
        }
    }

    /**
     * Drops queued input and keys still held, so they do not act on the next screen.
     */
    public static void resetInput() {
        ((MainCanvas) Application.canvas).resetInput();
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static void quit() {
        ((MainApplication) Application.instance).quit();
    }

    /**
     * Loads the icons and the saved progress, the trial's counts with it, once the splash is
     * showing.
     */
    public static void loadResources() {
        Resources.load();
        // The engine builds its saved progress before the trial counts are read.
        engine.build();
        DataStore store = DataStore.open("TrialCounts");
        if (store != null) {
            try {
                DataInputStream in = store.openInputStream();
                // If the store has no record, both counts keep their current values.
                if (in != null) {
                    trialTime = in.readInt();
                    trialGames = in.readInt();
                }
            } catch (Exception e) {
                // A short record keeps whatever was read before the failure.
                System.out.println("Trial counts not read");
            }
            // Nothing was written, so closing leaves the record as it was.
            store.close();
        }
    }

    /**
     * Writes the trial's play time and game count to the "TrialCounts" record.
     */
    public static void saveTrial() {
        DataStore store = DataStore.openForWrite("TrialCounts");
        if (store != null) {
            try {
                DataOutputStream out = store.openOutputStream();
                // The order must match loadResources: time first, then games.
                out.writeInt(trialTime);
                out.writeInt(trialGames);
            } catch (Exception e) {
                System.out.println("Trial counts not saved");
            }
            // Only close stores the written bytes. Without it, nothing is saved.
            store.close();
        }
    }

    /**
     * The descriptor makes this a trial when it gives a time or game limit.
     */
    public static void checkTrial() {
        Application app = Application.getInstance();
        // Only whether a limit is present counts here. The limit values themselves are not read.
        isTrial = app.getIntProperty("DemoTimeLimit", -1) != -1 || app.getIntProperty("DemoGameLimit", -1) != -1;
    }

    /**
     * Counts a frame of play (and a game when one starts, saving the counts) against the trial
     * limits; once a limit is reached the counts are saved, the game ends with the trial dialog
     * and false is returned.
     */
    public static boolean trialAllows(int dt, boolean gameStarted) {
        // gameStarted is true on the first state-4 frame after another state, so each game is
        // counted once.
        if (gameStarted) {
            trialGames++;
            saveTrial();
        }
        trialTime += dt;
        // Time stops at the limit, but games stop only once past it. With a limit of 3, the fourth
        // start ends the trial.
        if ((demoTimeLimited && trialTime >= demoTimeLimit) || (demoGameLimited && trialGames > demoGameLimit)) {
            saveTrial();
            // Leaving state 4 stops the engine. Going back from the dialog then leads through
            // applyState to the main menu.
            state = 3;
            Dialog dialog = new Dialog(DialogLayout.x, DialogLayout.y, screenWidth - 2 * DialogLayout.x,
                    DialogLayout.height, false);
            dialog.initLayout();
            dialog.setTitle(new HeaderLabel(strings.get(OptionsMenu.language, "ID_FREE_TRIAL")));
            dialog.setSoftKeys(null, null, Resources.okIcon, Resources.okIconPressed);
            Screen.setCurrent(dialog);
            return false;
        }
        return true;
    }
}
