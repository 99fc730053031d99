package dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dormerix.core.GameContext;
import dormerix.engine.*;
import dormerix.screens.*;
import dormerix.system.Application;
import dormerix.system.MainCanvas;
import dormerix.system.OptionsMenu;
import dormerix.ui.Screen;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The real MIDlet, started once per JVM in headless MicroEmulator and driven by key and pointer
 * events on its canvas. Each test starts on the main menu with fresh trial counts.
 */
public abstract class GameFixture {

    /**
     * Key codes sent to the canvas: OK and BACK are the soft keys, the rest the direction keys and
     * fire. Digits go as their character codes through keys().
     */
    protected static final int OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Shared by every test in the JVM; the emulator is started at most once, and later tests reuse
     * or restart the MIDlet.
     */
    private static boolean started;

    protected interface Check {
        boolean ok() throws Exception;
    }

    @Before
    public void toKnownPlace() throws Exception {
        if (!started) {
            started = true;
            // The tests' tap positions assume this 360 by 640 screen; for example, x 180 is its
            // middle.
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640",
                "dormerix.system.MainApplication", "--propertiesjad", "src/main/jad/dormerix.jad"});
        }
        toMainMenu();
        // in the main menu the loop does not count trial time, so the counts can start again, in
        // the store too
        set(GameContext.class, "trialTime", 0);
        set(GameContext.class, "trialGames", 0);
        // Writes the zero counts to the store as well.
        GameContext.saveTrial();
    }

    /** Goes back to the main menu the way a player would, restarting the MIDlet if it has ended. */
    protected static void toMainMenu() throws Exception {
        // Each round sends one key or waits 100 ms, so a splash or loading screen gets about 4 s
        // before the test fails.
        for (int i = 0; i < 40; i++) {
            if (!alive()) {
                restart(false);
            }
            Screen s = Screen.getCurrent();
            // A main menu counts only together with state 3.
            if (s instanceof MainMenu && GameContext.state == 3) {
                // The cursor is left on the first item, which play() and the tests' key sequences
                // count from.
                while (((MainMenu) s).selectedIndex != 0) {
                    key(UP);
                }
                return;
            }
            if (s instanceof PauseMenu) {
                // Item 2 opens the abort dialog, which the next round confirms with OK.
                while (((PauseMenu) s).selectedIndex != 2) {
                    key(DOWN);
                }
                key(OK);
            } else if (s instanceof AbortGameDialog) {
                key(OK);
            } else if (s == null || s instanceof SplashScreen || s instanceof LoadingScreen) {
                // These screens take no input; wait for them to pass.
                Thread.sleep(100);
            } else {
                key(BACK);
            }
        }
        fail("no main menu: " + Screen.getCurrent());
    }

    protected static boolean alive() throws Exception {
        Thread loop = Application.canvas == null ? null : (Thread) get(Application.canvas, "thread");
        // Alive means the emulator still runs this instance and its loop thread is running.
        return MIDletBridge.getCurrentMIDlet() == Application.instance && loop != null && loop.isAlive();
    }

    /**
     * Ends the MIDlet as the game does (GameContext.quit) and has MicroEmulator start it again.
     * Static state outlives this in the shared JVM: a fresh start sets GameContext.state back to 0.
     */
    protected static void restart(boolean fresh) throws Exception {
        Thread loop = Application.canvas == null ? null : (Thread) get(Application.canvas, "thread");
        // Quit only while this instance is current, so an already destroyed MIDlet is not quit
        // again.
        if (MIDletBridge.getCurrentMIDlet() == Application.instance) {
            GameContext.quit();
        }
        if (loop != null) {
            // Waits at most 300 ms for the old loop to end.
            loop.join(300);
        }
        // Set before the new start runs. 0 gives the start with the splash and sound prompt, as
        // startShowsSplashThenSoundPrompt expects.
        GameContext.state = fresh ? 0 : 3;
        ((Common) get(Common.class, "instance")).initMIDlet(true);
    }

    /** Presses and releases each key in turn, as a player would. */
    protected static void key(int... codes) throws Exception {
        for (int code : codes) {
            canvas("keyPressed", code);
            canvas("keyReleased", code);
            // Each press and release is handled before the next key is sent.
            settle();
        }
    }

    protected static void keys(String chars) throws Exception {
        for (char c : chars.toCharArray()) {
            key(c);
        }
    }

    protected static void tap(int x, int y) throws Exception {
        canvas("pointerPressed", x, y);
        canvas("pointerReleased", x, y);
        settle();
    }

    /** Calls the canvas's protected event method, which queues the event for the loop. */
    private static void canvas(String name, int... args) throws Exception {
        // One argument means a key method; two mean a pointer method.
        Method m = args.length == 1 ? MainCanvas.class.getDeclaredMethod(name, int.class)
            : MainCanvas.class.getDeclaredMethod(name, int.class, int.class);
        m.setAccessible(true);
        m.invoke(Application.canvas, args.length == 1 ? new Object[] {args[0]} : new Object[] {args[0], args[1]});
    }

    /** Waits until the loop has handled every queued event. */
    private static void settle() throws Exception {
        Object canvas = Application.canvas;
        Vector<?> events = (Vector<?>) get(canvas, "events");
        // The queue is read while holding the canvas's monitor. An empty queue means the loop has
        // taken every event.
        waitFor("input handled", () -> {
            synchronized (canvas) {
                return events.isEmpty();
            }
        }, 2000);
    }

    protected static void waitFor(String what, Check check, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                // The message names the screen and both states, to show where it got stuck.
                fail("timed out waiting for " + what + " (screen " + Screen.getCurrent() + ", state "
                    + GameContext.state + ", gameplay " + Gameplay.state + ")");
            }
            // Polls every 10 ms, so the wait can run one poll past ms.
            Thread.sleep(10);
        }
    }

    protected static void waitScreen(Class<?> type, long ms) throws Exception {
        // Exact class only; a subclass does not match.
        waitFor(type.getSimpleName(), () -> screen() == type, ms);
    }

    protected static Class<?> screen() {
        Screen s = Screen.getCurrent();
        return s == null ? null : s.getClass();
    }

    /** From the main menu (or the restart scene): OK, the loading screen, until the game runs. */
    protected static void play() throws Exception {
        key(OK);
        // The loading screen must already be current once the OK has been handled.
        assertEquals(LoadingScreen.class, screen());
        waitFor("game", () -> GameContext.state == 4 && screen() == MessageScreen.class, 6000);
    }

    /** In a game: once it flies, steers into the left wall and waits for the restart scene. */
    protected static void fall() throws Exception {
        waitFor("flight", () -> Gameplay.state == 1, 5000);
        // Key 4 steers left.
        keys("4444");
        // fly fast, as after many scarves, so that the next walled page comes soon
        set(Gameplay.rabbit, "maxSpeed", 1200f);
        set(Gameplay.rabbit, "speed", 1200f);
        waitFor("fall", () -> Gameplay.state == 2, 15000);
        waitScreen(RestartScene.class, 4000);
    }

    /** Achievements and career value, to put back (and save) after a test changes them. */
    protected static Object[] saveProgress() throws Exception {
        // The array is cloned so later changes to unlocked do not alter this copy.
        return new Object[] {((boolean[]) get(Achievements.class, "unlocked")).clone(), Achievements.playTime,
            Achievements.coinCount, Achievements.diamondCount, CareerProgress.careerValue};
    }

    protected static void restoreProgress(Object[] p) throws Exception {
        set(Achievements.class, "unlocked", p[0]);
        Achievements.playTime = (Integer) p[1];
        Achievements.coinCount = (Integer) p[2];
        Achievements.diamondCount = (Integer) p[3];
        CareerProgress.careerValue = (Integer) p[4];
        // Writes the restored values back to the store, so later tests and starts see them.
        OptionsMenu.saveSettings();
    }

    protected static boolean[] unlocked() throws Exception {
        return (boolean[]) get(Achievements.class, "unlocked");
    }

    protected static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null receiver.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    protected static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) {
        // Walks up the superclasses, so fields declared in Screen or ListMenu are found from a
        // subclass instance.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null;
                c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
