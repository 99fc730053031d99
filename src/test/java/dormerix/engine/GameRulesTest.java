/*
 * Checks engine rules against live static state: loading of map pattern files, random index picks,
 * the 500-map level order, coin and ground contact during a level update, rabbit steering and
 * speed, achievement thresholds and storage, the popup queue, the debug key code and the trial
 * limits. The get and set helpers from GameFixture read and write fields by name, including
 * private statics. Any test that touches Gameplay, GameSettings, Achievements or AchievementPopup
 * saves the values first and puts them back in a finally block. That way a failing assertion
 * cannot leak state into the next test.
 */
package dormerix.engine;

import static org.junit.Assert.*;

import dormerix.GameFixture;
import dormerix.core.GameContext;
import dormerix.graphics.Frame;
import dormerix.screens.Dialog;
import dormerix.screens.MainMenu;
import dormerix.system.DataStore;
import java.util.*;
import org.junit.Test;

/**
 * The rules the jobs rest on. They run in the main menu, where the loop does not drive the game,
 * and put back the shared static state they change.
 */
public class GameRulesTest extends GameFixture {

    /** Makes the banner look busy for ten minutes, so unlocks in a test only queue. */
    private static Object[] quietPopups() throws Exception {
        Class<?> p = AchievementPopup.class;
        // The queue is copied rather than kept by reference, because restorePopups empties the
        // live Vector before refilling it from this copy.
        Object[] saved = {get(p, "startTime"), get(p, "text"), new Vector<Object>((Vector<?>) get(p, "queue"))};
        set(p, "startTime", System.currentTimeMillis() + 600000);
        // restorePopups depends on this order: index 0 holds startTime, 1 holds text and 2 holds
        // the queue copy.
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static void restorePopups(Object[] saved) throws Exception {
        // The live Vector is emptied and refilled rather than replaced, so AchievementPopup keeps
        // working on the same queue object.
        Vector<Object> queue = (Vector<Object>) get(AchievementPopup.class, "queue");
        queue.removeAllElements();
        queue.addAll((Vector<Object>) saved[2]);
        set(AchievementPopup.class, "text", saved[1]);
        set(AchievementPopup.class, "startTime", saved[0]);
    }

    private static AnimatedSprite sprite(int type, float x, float y, float size) {
        AnimatedSprite s = new AnimatedSprite();
        // Gives a square sprite of the given type and position, with eight frame slots that are
        // all null.
        s.setFrames(type, x, y, size, size, new Frame[8]);
        return s;
    }

    /** A level holding just these sprites; no rows of the maps come in. */
    @SuppressWarnings("unchecked")
    private static Level level(String list, AnimatedSprite... sprites) throws Exception {
        Level level = new Level();
        level.scrollY = -1000f;
        ((Vector<Object>) get(level, list)).addAll(Arrays.asList(sprites));
        return level;
    }

    @Test
    public void patternTableReadsAGoodMapAndRejectsAShortLineOrAMissingFile() {
        PatternTable map = new PatternTable();
        // Each loader returns 1 on success; the bad-file checks below show that it returns 0 on a
        // short line or a missing resource.
        assertEquals(1, map.loadCodes("/p5.txt"));
        assertEquals(1, map.loadMarkers("/p5_o.txt"));
        assertEquals(0, map.weight);
        assertEquals(10, map.rowCount);
        assertEquals(0, map.codeAt(0, 0));
        assertTrue(map.codeAt(1, 0) < 0);
        // A letter cell maps to its offset from 'A', so 'C' reads as 2.
        assertEquals('C' - 'A', map.codeAt(7, 0));
        assertEquals(20, map.markerAt(4, 1));
        PatternTable bad = new PatternTable();
        assertEquals(0, bad.loadCodes("/bad_map.txt"));
        // A failed load leaves rowCount at 0.
        assertEquals(0, bad.rowCount);
        assertEquals(0, bad.loadCodes("/no_such_map.txt"));
    }

    @Test
    public void findRandomIndexReturnsOnlyHoldersOrMinusOne() {
        // The value 1 sits at indices 1 and 3. If picks are spread over the holders, 200 draws are
        // enough to hit both, and any other index would be a wrong holder.
        int[] where = {3, 1, 2, 1, 3};
        Set<Integer> found = new HashSet<Integer>();
        for (int i = 0; i < 200; i++) {
            found.add(DifficultyConfig.findRandomIndex(1, where));
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 3)), found);
        assertEquals(-1, DifficultyConfig.findRandomIndex(7, where));
    }

    @Test
    public void generateSequenceGives500MapsFromEasyToHard() throws Exception {
        Level saved = Gameplay.level;
        try {
            Level level = new Level();
            level.loadMaps();
            // Gameplay.level is shared static state, so the level is installed before
            // generateSequence and the saved one is put back in finally.
            Gameplay.level = level;
            level.generateSequence();
            int[] order = (int[]) get(level, "pageOrder");
            assertEquals(500, order.length);
            for (int page : order) {
                assertTrue("map " + page, page >= 0 && page <= 20);
            }
            // The assertion message counts these twelve entries as the first two packages, and
            // each must have weight 0; the last entry at 499 must have weight 3.
            for (int i = 0; i < 12; i++) {
                assertEquals("first two packages are easy", 0, level.maps[order[i]].weight);
            }
            assertEquals("the last package is hard", 3, level.maps[order[499]].weight);
        } finally {
            Gameplay.level = saved;
        }
    }

    @Test
    public void levelUpdateTakesACoinAtTheRabbitAndFallsOnGround() throws Exception {
        Rabbit rabbit = Gameplay.rabbit;
        int state = Gameplay.state;
        int timer = Gameplay.stateTimer;
        int score = GameSettings.score;
        String shown = GameSettings.scoreText;
        Object effects = get(Gameplay.class, "effects");
        Object[] progress = saveProgress();
        Object[] popups = quietPopups();
        try {
            set(Gameplay.class, "effects", new Vector<Object>());
            Gameplay.rabbit = new Rabbit();
            Gameplay.rabbit.startFlight();
            Gameplay.state = 1;
            Gameplay.stateTimer = 0;
            GameSettings.score = 0;
            // The coin at x 340 overlaps the flying rabbit, while the one at x 0 is out of reach.
            AnimatedSprite coin = sprite(20, 340, 0, 48);
            AnimatedSprite away = sprite(20, 0, 0, 48);
            int coins = Achievements.coinCount;
            level("backSprites", coin, away).update(0);
            assertEquals(5, GameSettings.score);
            assertEquals("counted for the coin achievement", coins + 1, Achievements.coinCount);
            assertEquals("5", GameSettings.scoreText);
            // A taken coin is moved to y 5000 rather than removed from the list.
            assertEquals("coin taken", 5000f, coin.y, 0);
            assertEquals("coin away stays", 0f, away.y, 0);
            assertEquals(1, Gameplay.state);
            // A type 0 sprite in the front list moves the game to state 2 and the rabbit to state
            // 2, which the test name calls falling on ground.
            level("frontSprites", sprite(0, 320, -40, 80)).update(0);
            assertEquals(2, Gameplay.state);
            assertEquals(2, Gameplay.rabbit.state);
        } finally {
            Gameplay.rabbit = rabbit;
            Gameplay.state = state;
            Gameplay.stateTimer = timer;
            GameSettings.score = score;
            GameSettings.scoreText = shown;
            set(Gameplay.class, "effects", effects);
            restorePopups(popups);
            restoreProgress(progress);
        }
    }

    @Test
    public void rabbitSteersAColumnAt3000PerSecondOnlyInFlightAndSpeedsUp() {
        Rabbit rabbit = new Rabbit();
        // After reset, endX is 360, and steering before startFlight changes neither endX nor
        // turnTimer.
        rabbit.reset(0, 0);
        rabbit.steerRight();
        rabbit.update(100);
        assertEquals("no steering in the start animation", 360f, rabbit.endX, 0);
        assertEquals("no turn sprite", 0, rabbit.turnTimer);
        rabbit.startFlight();
        rabbit.steerRight();
        rabbit.update(10);
        // At 3000 per second, 10 ms moves 30, so 360 + 30 = 390.
        assertEquals(390f, rabbit.endX, 0.01);
        rabbit.update(100);
        // Movement stops at the target column, 80 to the right: 360 + 80 = 440, not 360 + 300.
        assertEquals(440f, rabbit.endX, 0);
        rabbit.steerLeft();
        rabbit.steerLeft();
        rabbit.update(20);
        // Two steerLeft calls aim two columns left at 280. In 20 ms the rabbit moves 60, so 440 -
        // 60 = 380.
        assertEquals(380f, rabbit.endX, 0.01);
        rabbit.update(100);
        assertEquals(280f, rabbit.endX, 0);
        float speed = rabbit.speed;
        rabbit.update(100);
        // 100 ms adds 50 to speed, an acceleration of 500 per second.
        assertEquals(speed + 50f, rabbit.speed, 0.01);
        rabbit.update(2000);
        assertEquals(rabbit.maxSpeed, rabbit.speed, 0);
        rabbit.maxSpeed += 20f;
        rabbit.update(20);
        // After maxSpeed is raised by 20, 20 ms gains only 10 (500 × 0.02), so speed is 10 under
        // the new cap.
        assertEquals(rabbit.maxSpeed - 10f, rabbit.speed, 0.01);
        rabbit.die();
        int turn = rabbit.turnTimer;
        // After die, steering changes neither endX nor turnTimer.
        rabbit.steerRight();
        rabbit.update(100);
        assertEquals("no steering after the fall", 280f, rabbit.endX, 0);
        assertEquals(turn, rabbit.turnTimer);
    }

    @Test
    public void achievementsUnlockAtTheirThresholds() throws Exception {
        Object[] progress = saveProgress();
        Object[] popups = quietPopups();
        try {
            Achievements.reset();
            // 599999 ms is 1 ms short of ten minutes, so the 10-minute unlock waits for the next
            // millisecond.
            Achievements.addPlayTime(599999);
            assertFalse(Achievements.isUnlocked(Achievements.PLAYTIME_10M));
            Achievements.addPlayTime(1);
            assertTrue(Achievements.isUnlocked(Achievements.PLAYTIME_10M));
            assertFalse(Achievements.isUnlocked(Achievements.PLAYTIME_60M));
            // 600000 + 3000000 = 3600000 ms, exactly sixty minutes.
            Achievements.addPlayTime(3000000);
            assertTrue(Achievements.isUnlocked(Achievements.PLAYTIME_60M));
            for (int scarf = 1; scarf <= 15; scarf++) {
                Achievements.onScarf();
                assertTrue(Achievements.isUnlocked(Achievements.SCARVES_1));
                assertEquals("scarf " + scarf, scarf >= 5, Achievements.isUnlocked(Achievements.SCARVES_5));
                assertEquals("scarf " + scarf, scarf >= 10, Achievements.isUnlocked(Achievements.SCARVES_10));
                assertEquals("scarf " + scarf, scarf >= 15, Achievements.isUnlocked(Achievements.SCARVES_15));
            }
            // Starting at 998 puts the 1000th coin on the second onCoin call; the diamonds below
            // work the same way from 498.
            Achievements.coinCount = 998;
            Achievements.onCoin();
            assertFalse(Achievements.isUnlocked(Achievements.COINS_1000));
            Achievements.onCoin();
            assertTrue(Achievements.isUnlocked(Achievements.COINS_1000));
            Achievements.diamondCount = 498;
            Achievements.onDiamond();
            assertFalse(Achievements.isUnlocked(Achievements.DIAMONDS_500));
            Achievements.onDiamond();
            assertTrue(Achievements.isUnlocked(Achievements.DIAMONDS_500));
            // None of the calls above unlocks the fall achievement.
            assertFalse(Achievements.isUnlocked(Achievements.FALL));
        } finally {
            restorePopups(popups);
            restoreProgress(progress);
        }
    }

    @Test
    public void achievementsSaveAndLoadThroughTheRecordStore() throws Exception {
        Object[] progress = saveProgress();
        try {
            Achievements.reset();
            // unlocked() from the fixture exposes the flag array, so flags are set directly
            // without going through the popup.
            unlocked()[2] = true;
            unlocked()[10] = true;
            Achievements.playTime = 1234;
            Achievements.coinCount = 56;
            Achievements.diamondCount = 78;
            Achievements.save();
            Achievements.reset();
            Achievements.load();
            assertTrue(Achievements.isUnlocked(2) && Achievements.isUnlocked(10));
            assertFalse(Achievements.isUnlocked(0));
            assertEquals(Arrays.asList(1234, 56, 78),
                Arrays.asList(Achievements.playTime, Achievements.coinCount, Achievements.diamondCount));
            DataStore store = DataStore.open("Achievements");
            // 11 + 12 = 23 bytes: the message counts 11 flags, and the three ints take 4 bytes
            // each.
            assertEquals("11 flags and 3 ints", 11 + 12, store.openInputStream().available());
            store.close();
        } finally {
            restoreProgress(progress);
        }
    }

    @Test
    public void achievementPopupQueuesASecondShowUntilTheFirstEnds() throws Exception {
        Class<?> p = AchievementPopup.class;
        // Waits up to 30 s for the popup to go idle, with startTime 0 and an empty queue, so the
        // first show starts at once.
        waitFor("popup idle", () -> (Long) get(p, "startTime") == 0 && ((Vector<?>) get(p, "queue")).isEmpty(),
            30000);
        AchievementPopup.show(0);
        AchievementPopup.show(1);
        assertEquals("First fall", get(p, "text"));
        assertEquals(1, ((Vector<?>) get(p, "queue")).size());
        set(p, "startTime", System.currentTimeMillis() - 2001);
        waitFor("second popup", () -> "Diamond hunter".equals(get(p, "text")), 1000);
        assertTrue(((Vector<?>) get(p, "queue")).isEmpty());
        set(p, "startTime", System.currentTimeMillis() - 2001);
        // With the queue empty, an expired popup resets startTime to 0.
        waitFor("popup idle", () -> (Long) get(p, "startTime") == 0, 1000);
    }

    @Test
    public void debugCodeRestartsOnAFourthDigitAndHashRepeats() throws Exception {
        boolean memory = (Boolean) get(DebugToggles.class, "showMemory");
        // The full key string flips showMemory once.
        for (char c : "*577777#".toCharArray()) {
            DebugToggles.handleKey(c);
        }
        assertEquals(!memory, get(DebugToggles.class, "showMemory"));
        // A lone '#' flips it again.
        DebugToggles.handleKey('#');
        assertEquals(memory, get(DebugToggles.class, "showMemory"));
        DebugToggles.handleKey('*');
        // '*' followed at once by '#' leaves it unchanged.
        DebugToggles.handleKey('#');
        assertEquals(memory, get(DebugToggles.class, "showMemory"));
    }

    @Test
    public void trialAllowsTenGamesAndSixHundredSeconds() throws Exception {
        try {
            for (int game = 1; game <= 10; game++) {
                // With a time of 0 and true, each call counts a game; the first ten are allowed
                // and the menu stays.
                assertTrue("game " + game, GameContext.trialAllows(0, true));
            }
            assertEquals(MainMenu.class, screen());
            // The eleventh call is refused, and a Dialog replaces the main menu.
            assertFalse("game 11", GameContext.trialAllows(0, true));
            assertEquals(Dialog.class, screen());
            toMainMenu();
            // the test's own call sets the game count back
            set(GameContext.class, "trialGames", 0);
            // 599999 ms is 1 ms under the 600-second limit, so the next call with 1 ms reaches it
            // and is refused.
            assertTrue(GameContext.trialAllows(599999, true));
            assertEquals(MainMenu.class, screen());
            assertFalse("600 s played", GameContext.trialAllows(1, false));
            assertEquals(Dialog.class, screen());
        } finally {
            // Returns to the main menu so the next test starts where the class comment says these
            // tests run.
            toMainMenu();
        }
    }
}
