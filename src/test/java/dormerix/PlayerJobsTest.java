/*
 * Each test drives the live MIDlet through the fixture's key and tap helpers, then checks the
 * result by reading private fields through reflection (get and set). Tests lean on state codes the
 * fixture shows: GameContext.state 3 is the main menu and 4 is a game. Gameplay.state 0, 1 and 2
 * are the start animation, flight and the fall. Tests that change saved progress snapshot it first
 * with saveProgress. In a finally block they return to the main menu and put the snapshot back,
 * which restoreProgress also writes to the store, because static state and the store outlive each
 * test.
 */
package dormerix;

import static org.junit.Assert.*;

import dormerix.core.GameContext;
import dormerix.engine.*;
import dormerix.screens.*;
import dormerix.system.Application;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.HeaderLabel;
import dormerix.ui.Screen;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test per player job, played through the running MIDlet. */
public class PlayerJobsTest extends GameFixture {

    /**
     * Uses language 0, the initial value of OptionsMenu.language, so expected texts match what the
     * screens show.
     */
    private static String text(String key) {
        return GameContext.strings.get(0, key);
    }

    /**
     * The field is found by walking superclasses. A Vector satisfies the List cast.
     */
    private static List<?> items(Screen menu) throws Exception {
        return (List<?>) get(menu, "items");
    }

    /** The lines a dialog's text box shows. */
    private static List<?> lines(Screen dialog) throws Exception {
        // Two hops: the dialog's textBox field, then that TextBox's Vector of wrapped lines.
        return (List<?>) get(get(dialog, "textBox"), "lines");
    }

    private static String title(Screen dialog) throws Exception {
        return ((HeaderLabel) get(dialog, "title")).text;
    }

    private static Object rabbit(String field) throws Exception {
        return get(Gameplay.rabbit, field);
    }

    @Test
    public void startShowsSplashThenSoundPrompt() throws Exception {
        // Clearing an icon and then doing a fresh restart (state 0) shows that startup reloads the
        // icons.
        Resources.okIcon = null;
        restart(true);
        long start = System.currentTimeMillis();
        assertEquals(SplashScreen.class, screen());
        waitFor("trial banner", () -> GameContext.isTrial, 2000);
        waitScreen(SoundOptionsMenu.class, 6000);
        long shown = System.currentTimeMillis() - start;
        // The time runs from the restart until the sound prompt appears, so it covers the whole
        // splash.
        assertTrue("splash for " + shown + " ms", shown >= 2900 && shown < 5000);
        assertNotNull("icons loaded", Resources.okIcon);
        // A non-null select button proves setSoftKeys received a loaded OK icon, since a null icon
        // yields no key.
        assertNotNull("ok soft key", get(Screen.getCurrent(), "selectButton"));
    }

    @Test
    public void soundPromptOkTurnsSoundOnCancelOff() throws Exception {
        restart(true);
        waitScreen(SoundOptionsMenu.class, 6000);
        key(OK);
        assertEquals(MainMenu.class, screen());
        assertTrue(OptionsMenu.soundEnabled);
        // The second fresh start brings the prompt back, so BACK can be checked from the same
        // place.
        restart(true);
        waitScreen(SoundOptionsMenu.class, 6000);
        key(BACK);
        assertEquals(MainMenu.class, screen());
        assertFalse(OptionsMenu.soundEnabled);
    }

    @Test
    public void mainMenuSelectsByKeysAndTapsAndOpens() throws Exception {
        MainMenu menu = (MainMenu) Screen.getCurrent();
        assertEquals(Arrays.asList("Play", "Achievements", "Options", "Exit"), items(menu));
        key(DOWN);
        assertEquals(1, menu.selectedIndex);
        // The selection wraps: from index 1, the two UPs step to 0 and then to the last item, 3.
        key(UP, UP);
        assertEquals(3, menu.selectedIndex);
        int top = (Integer) get(menu, "itemsTop");
        int height = (Integer) get(menu, "itemHeight");
        // Taps the middle of the third row, halfway across the 360-pixel screen. For example, with
        // a top of 200 and rows 60 tall, y is 200 + 120 + 30 = 350, which selects index 2.
        tap(180, top + 2 * height + height / 2);
        assertEquals(2, menu.selectedIndex);
        key(FIRE);
        assertEquals(OptionsMenu.class, screen());
        key(BACK);
        // OptionsMenu.onBack builds a new MainMenu, so the new instance has to be fetched.
        MainMenu again = (MainMenu) Screen.getCurrent();
        tap(180, top + height + height / 2);
        assertEquals(1, again.selectedIndex);
        key(OK);
        assertEquals(AchievementsMenu.class, screen());
    }

    @Test
    public void playLoadsFliesSteersAndFalls() throws Exception {
        play();
        long start = System.currentTimeMillis();
        assertEquals(0, Gameplay.state);
        assertEquals(0, GameSettings.score);
        waitFor("flight", () -> Gameplay.state == 1, 4000);
        long animation = System.currentTimeMillis() - start;
        assertTrue("start animation " + animation + " ms", animation > 1500);
        waitFor("scrolling", () -> (Float) rabbit("speed") > 0, 1000);
        // A '6' or a tap on the right half (x 270) raises targetX by 80. A '4' or a tap on the
        // left half (x 90) brings it back.
        assertEquals(360f, rabbit("targetX"));
        key('6');
        assertEquals(440f, rabbit("targetX"));
        key('4');
        assertEquals(360f, rabbit("targetX"));
        tap(270, 320);
        assertEquals(440f, rabbit("targetX"));
        tap(90, 320);
        assertEquals(360f, rabbit("targetX"));
        fall();
        assertEquals(2, Gameplay.state);
        // After the fall, the shown score text is the decimal form of the score.
        assertEquals(String.valueOf(GameSettings.score), GameSettings.scoreText);
    }

    @Test
    public void restartSceneShowsScorePlaysAgainOrGoesToMenu() throws Exception {
        play();
        fall();
        // The restart scene's text box holds exactly two lines: the score label and the score.
        assertEquals(Arrays.asList(text("TID_SCORE"), GameSettings.scoreText), lines(Screen.getCurrent()));
        // Play works from the restart scene too, and a new game starts from score 0.
        play();
        assertEquals(0, GameSettings.score);
        fall();
        key(BACK);
        assertEquals(MainMenu.class, screen());
        assertEquals(3, GameContext.state);
    }

    @Test
    public void pauseFreezesAndOffersPlayOptionsMenu() throws Exception {
        play();
        key(BACK);
        assertEquals(PauseMenu.class, screen());
        // BACK in a game pauses, and the timer must stand still for 200 ms while frozen.
        assertTrue(Gameplay.frozen);
        int timer = Gameplay.stateTimer;
        Thread.sleep(200);
        assertEquals("frozen", timer, Gameplay.stateTimer);
        key(OK);
        assertEquals(MessageScreen.class, screen());
        assertFalse(Gameplay.frozen);
        waitFor("game runs", () -> Gameplay.stateTimer > timer, 1000);
        waitFor("flight", () -> Gameplay.state == 1, 4000);
        Object target = rabbit("targetX");
        // On the 360 by 640 screen this tap lands on the bottom-right pause key. Although it is in
        // the right half, it pauses rather than steering.
        tap(340, 620);
        assertEquals("the pause key does not steer", target, rabbit("targetX"));
        assertEquals(PauseMenu.class, screen());
        // The first OK resumed the game, so a new pause menu starts on its first item. DOWN then
        // reaches Options, and UP wraps to the last item, which is abort.
        key(DOWN, OK);
        assertEquals(OptionsMenu.class, screen());
        key(BACK);
        assertEquals(PauseMenu.class, screen());
        key(UP, OK);
        assertEquals(AbortGameDialog.class, screen());
        key(BACK);
        assertEquals(PauseMenu.class, screen());
        assertEquals(4, GameContext.state);
        // After UP and OK, the second OK confirms the abort dialog, which ends the game and
        // returns state to 3.
        key(UP, OK, OK);
        assertEquals(MainMenu.class, screen());
        assertEquals(3, GameContext.state);
    }

    @Test
    public void achievementPopupInPlayAndPagingTheList() throws Exception {
        Object[] progress = saveProgress();
        try {
            // Locks achievement 0 and saves it, so the coming fall unlocks it afresh and triggers
            // the popup.
            unlocked()[0] = false;
            Achievements.save();
            play();
            fall();
            assertTrue(Achievements.isUnlocked(0));
            waitFor("popup", () -> "First fall".equals(get(AchievementPopup.class, "text")), 6000);
            // From the restart scene: BACK to the main menu, DOWN to Achievements, OK to open it.
            // The list opens on the newly unlocked entry.
            key(BACK, DOWN, OK);
            Screen menu = Screen.getCurrent();
            assertEquals(AchievementsMenu.class, menu.getClass());
            assertEquals("First fall", get(menu, "name"));
            key(RIGHT);
            assertEquals("Diamond hunter", get(menu, "name"));
            // Paging wraps: from index 1, two LEFTs step to 0 and then to 10.
            key(LEFT, LEFT);
            assertEquals(10, get(menu, "index"));
            assertEquals(text("TID_ACHI_DESC_10"), get(menu, "description"));
            // A tap 5 pixels inside each arrow. For the walk 10, 0, 10, 9 to end on 9, id 101 must
            // page forward and id 100 back.
            for (int id : new int[] {101, 100, 100}) {
                Object arrow = menu.getClass().getSuperclass().getMethod("findButton", int.class).invoke(menu, id);
                tap((Integer) get(arrow, "x") + 5, (Integer) get(arrow, "y") + 5);
            }
            assertEquals(9, get(menu, "index"));
            assertEquals("Coin hoarder", get(menu, "name"));
            key(BACK);
            assertEquals(MainMenu.class, screen());
        } finally {
            toMainMenu();
            restoreProgress(progress);
        }
    }

    @Test
    public void optionsToggleSoundAndGoBack() throws Exception {
        // Opens Options, index 2 of the main menu, and expects sound to be off as the test starts.
        key(DOWN, DOWN, OK);
        assertEquals(Arrays.asList("Sound: off", "Help", "Credits", "Reset data"), items(Screen.getCurrent()));
        key(OK);
        assertTrue(OptionsMenu.soundEnabled);
        assertEquals("Sound: on", items(Screen.getCurrent()).get(0));
        // The second OK still toggles, so the rebuilt menu is selected on index 0 again.
        key(OK);
        assertFalse(OptionsMenu.soundEnabled);
        assertEquals("Sound: off", items(Screen.getCurrent()).get(0));
        key(BACK);
        assertEquals(MainMenu.class, screen());
    }

    @Test
    public void helpShowsControlsThenListAndFourPages() throws Exception {
        // Options, then DOWN to Help. Help first shows its controls dialog on top of the help
        // tabs.
        key(DOWN, DOWN, OK, DOWN, OK);
        Screen controls = Screen.getCurrent();
        assertEquals(Dialog.class, controls.getClass());
        assertEquals("Controls", title(controls));
        // The first line depends on whether the device has touch input.
        assertEquals(GameContext.hasTouch ? "Tap the left half of the screen" : "Key 4 steers left,",
            lines(controls).get(0));
        key(BACK);
        assertEquals(HelpTabsMenu.class, screen());
        assertEquals(Arrays.asList("Controls", "Gameplay"), items(Screen.getCurrent()));
        // The Gameplay tab opens HelpMenu. Four RIGHTs pass all four pages and wrap back to the
        // first, and LEFT from the first wraps to the fourth.
        key(DOWN, OK);
        Screen help = Screen.getCurrent();
        assertEquals(HelpMenu.class, help.getClass());
        String[] pages = new String[4];
        for (int i = 0; i < 4; i++) {
            pages[i] = (String) get(help, "text");
            key(RIGHT);
        }
        assertEquals(Arrays.asList(text("TID_HELP_1"), text("TID_HELP_2"), text("TID_HELP_3"), text("TID_HELP_4")),
            Arrays.asList(pages));
        assertEquals(text("TID_HELP_1"), get(help, "text"));
        key(LEFT);
        assertEquals(text("TID_HELP_4"), get(help, "text"));
        key(BACK);
        assertEquals(HelpTabsMenu.class, screen());
        key(BACK);
        assertEquals(OptionsMenu.class, screen());
    }

    @Test
    public void creditsShowTextAndReturnToOptions() throws Exception {
        key(DOWN, DOWN, OK);
        // Keeps this instance, because credits record it as their previous screen and BACK must
        // return the very same object.
        Screen options = Screen.getCurrent();
        key(DOWN, DOWN, OK);
        Screen credits = Screen.getCurrent();
        assertEquals(CreditsMenu.class, credits.getClass());
        List<?> lines = lines(credits);
        assertEquals("Thanks for playing!", lines.get(lines.size() - 1));
        int boxHeight = (Integer) get(get(credits, "textBox"), "height");
        // The text is taller than its box, so TextBox scrolls and its offset rises above 0 within
        // a second.
        assertTrue("taller than its box", lines.size() * GameContext.font.getHeight() > boxHeight);
        waitFor("scrolling", () -> (Integer) get(get(credits, "textBox"), "offset") > 0, 1000);
        key(BACK);
        assertSame(options, Screen.getCurrent());
    }

    @Test
    public void resetDataCancelKeepsOkClearsAndSaves() throws Exception {
        Object[] progress = saveProgress();
        try {
            CareerProgress.careerValue = 77;
            Achievements.diamondCount = 5;
            unlocked()[3] = true;
            // Distinct values are saved first, so that loading after the cancel can show the store
            // still holds them.
            OptionsMenu.saveSettings();
            // In Options, UP from index 0 wraps to Reset data, index 3.
            key(DOWN, DOWN, OK, UP, OK);
            assertEquals(ResetDataDialog.class, screen());
            key(BACK);
            assertEquals(OptionsMenu.class, screen());
            CareerProgress.loadCareer();
            assertEquals(77, CareerProgress.careerValue);
            assertEquals(5, Achievements.diamondCount);
            // UP wraps to Reset data again, the first OK opens the dialog and the second confirms
            // it.
            key(UP, OK, OK);
            assertEquals(OptionsMenu.class, screen());
            assertEquals(0, CareerProgress.careerValue);
            assertFalse(Achievements.isUnlocked(3));
            Achievements.diamondCount = 99;
            CareerProgress.careerValue = 99;
            // The memory is overwritten with 99 and then loaded, proving the zeros reached the
            // store and were not only set in memory.
            Achievements.load();
            CareerProgress.loadCareer();
            assertEquals("saved", 0, Achievements.diamondCount);
            assertEquals("saved", 0, CareerProgress.careerValue);
        } finally {
            toMainMenu();
            restoreProgress(progress);
        }
    }

    @Test
    public void exitAsksCancelReturnsOkEndsTheMidlet() throws Exception {
        // Without --quit, MicroEmulator does not exit the JVM on notifyDestroyed: it destroys the
        // MIDlet and starts its launcher. toMainMenu then has the MIDlet started again.
        Application app = Application.instance;
        // Kept so the test can check after the exit that this thread has ended.
        Thread loop = (Thread) get(Application.canvas, "thread");
        try {
            // UP from Play wraps to Exit, the last item, which asks before quitting.
            key(UP, OK);
            assertEquals(QuitDialog.class, screen());
            key(BACK);
            assertEquals(MainMenu.class, screen());
            key(UP, OK);
            Screen dialog = Screen.getCurrent();
            key(OK);
            waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != app, 3000);
            assertNull("loop stopped", get(Application.canvas, "thread"));
            waitFor("last frame", () -> !loop.isAlive(), 2000);
            // Screen.update adds each frame's dt to time, so a value that stays the same shows the
            // loop makes no more frames.
            int time = dialog.time;
            Thread.sleep(200);
            assertEquals("no more frames", time, dialog.time);
        } finally {
            // alive() is false by now, so toMainMenu starts the MIDlet again.
            toMainMenu();
        }
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        Object[] progress = saveProgress();
        try {
            play();
            // These values are set in memory during a game. Leaving it must persist them, because
            // memory is cleared before the restart.
            Achievements.playTime = 234567;
            Achievements.coinCount = 321;
            Achievements.diamondCount = 45;
            unlocked()[9] = true;
            CareerProgress.careerValue = 4321;
            toMainMenu();
            Object[] expected = saveProgress();
            Achievements.reset();
            CareerProgress.careerValue = 0;
            restart(false);
            toMainMenu();
            Object[] loaded = saveProgress();
            // deepToString is used because the first element is a boolean array, which equals
            // would compare by identity.
            assertEquals(Arrays.deepToString(expected), Arrays.deepToString(loaded));
            assertTrue(Achievements.isUnlocked(9));
            assertEquals(4321, CareerProgress.careerValue);
        } finally {
            toMainMenu();
            restoreProgress(progress);
        }
    }

    @Test
    public void debugCodesToggleFlagsStarClears() throws Exception {
        Class<?> toggles = DebugToggles.class;
        // The flags are static, so the test compares against their starting values instead of
        // fixed ones.
        boolean size = (Boolean) get(toggles, "showSize");
        boolean memory = (Boolean) get(toggles, "showMemory");
        keys("*999#");
        assertEquals(!size, get(toggles, "showSize"));
        keys("777#");
        assertEquals(!memory, get(toggles, "showMemory"));
        // The star drops the typed 99, so only 777# counts and showMemory flips back.
        keys("99*777#");
        assertEquals(memory, get(toggles, "showMemory"));
        keys("999#");
        assertEquals(size, get(toggles, "showSize"));
    }

    @Test
    public void trialLimitsAreReadEndTheGameAndOutlastARestart() throws Exception {
        // These are the limits read at startup: 600000 ms of play and 10 games.
        assertTrue(GameContext.isTrial);
        assertTrue(GameContext.demoTimeLimited && GameContext.demoGameLimited);
        assertEquals(600000, GameContext.demoTimeLimit);
        assertEquals(10, GameContext.demoGameLimit);
        try {
            // Shrinks the time limit so the trial ends the game within seconds.
            GameContext.demoTimeLimit = 2500;
            play();
            long start = System.currentTimeMillis();
            waitScreen(Dialog.class, 4000);
            assertTrue("ended after 2.5 s of play", System.currentTimeMillis() - start > 2000);
            assertEquals(text("ID_FREE_TRIAL"), title(Screen.getCurrent()));
            assertEquals(3, GameContext.state);
            int timer = Gameplay.stateTimer;
            Thread.sleep(100);
            // The free-trial dialog stops the game as well as covering it, so the timer no longer
            // moves.
            assertEquals("game stopped", timer, Gameplay.stateTimer);
            key(BACK);
            assertEquals(MainMenu.class, screen());
            // the counts the game wrote are read back at the next start, and the used-up game
            // limit ends the next Play
            Object time = get(GameContext.class, "trialTime");
            // The in-memory counts are zeroed, so after restart(false) both values must come back
            // from the store. A game limit of 1 makes the stored count of one game end the next
            // Play.
            GameContext.demoTimeLimit = 600000;
            GameContext.demoGameLimit = 1;
            set(GameContext.class, "trialTime", 0);
            set(GameContext.class, "trialGames", 0);
            restart(false);
            toMainMenu();
            assertEquals(time, get(GameContext.class, "trialTime"));
            assertEquals(1, get(GameContext.class, "trialGames"));
            key(OK);
            waitScreen(Dialog.class, 4000);
            assertEquals(text("ID_FREE_TRIAL"), title(Screen.getCurrent()));
        } finally {
            // The limits are static and outlive this test in the shared JVM, so they are put back
            // even when an assertion fails.
            GameContext.demoTimeLimit = 600000;
            GameContext.demoGameLimit = 10;
        }
    }
}
