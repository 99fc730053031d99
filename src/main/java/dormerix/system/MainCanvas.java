package dormerix.system;

import dormerix.app.PointerEvent;
import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.engine.AchievementPopup;
import dormerix.engine.DebugToggles;
import dormerix.engine.Gameplay;
import dormerix.graphics.Painter;
import dormerix.ui.Screen;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas and the game loop: input queued by the event thread is handled in the
 * loop, then the game (in state 4) and the current screen are updated and drawn.
 */
public final class MainCanvas extends GameCanvas implements Runnable {

    public Graphics graphics;
    private Thread thread;
    private final Vector events = new Vector();
    /**
     * Holds the keys pressed since the last resetInput. The value is only a marker.
     */
    private final Hashtable heldKeys = new Hashtable();
    private boolean inGame = false;

    public MainCanvas() {
        // false keeps key events coming through keyPressed.
        super(false);
        setFullScreenMode(true);
        // This sets the screen size and the graphics before the first frame.
        sizeChanged(getWidth(), getHeight());
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread = null;
    }

    public void run() {
        long last = System.currentTimeMillis();
        // The loop ends when stop clears the thread or a new start replaces it.
        while (thread == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            // The first frame gets a dt near 0.
            frame((int) (now - last));
            last = now;
            try {
                // Aims at a 25 ms frame with at least 5 ms of sleep. For example, a 12 ms frame
                // sleeps 13 ms.
                Thread.sleep(Math.max(5, 25 - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One frame: queued input, the game while the state is 4, then the current screen on top.
     */
    public void frame(int dt) {
        // The lock blocks the event callbacks while dispatching. A resetInput from a handler
        // re-enters it and empties the rest of the queue.
        synchronized (this) {
            while (events.size() > 0) {
                Object event = events.elementAt(0);
                events.removeElementAt(0);
                dispatch(event);
            }
        }
        if (thread == null) {
            // the MIDlet ended while its input was handled
            return;
        }
        Painter.setColor(0);
        Painter.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        // trialAllows runs first and may end the game, and then this frame skips tick and render.
        // Frozen play counts no time.
        if (GameContext.state == 4 && GameContext.trialAllows(Gameplay.frozen ? 0 : dt, !inGame)) {
            GameContext.engine.tick(dt);
            GameContext.engine.render();
        }
        // This is remembered so that trialAllows counts a game on the first state-4 frame.
        inGame = GameContext.state == 4;
        Screen screen = Screen.getCurrent();
        if (screen != null) {
            screen.update(dt);
        }
        // The screen is fetched again because update may have replaced it, and the new one is
        // drawn.
        screen = Screen.getCurrent();
        if (screen != null) {
            screen.paint();
            screen.paintControls();
        }
        // The popup and debug overlay are drawn over every screen.
        AchievementPopup.render();
        DebugToggles.drawDebugOverlay();
        Painter.flushScreen();
    }

    private void dispatch(Object event) {
        Screen screen = Screen.getCurrent();
        if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            if (key.pressed) {
                // The debug toggles see every press before the screen does.
                DebugToggles.handleKey(key.keyCode);
            }
            if (screen != null) {
                // The screen's result is ignored, so in state 4 the engine also gets the key.
                screen.onEvent(key);
            }
            if (GameContext.state == 4 && !Gameplay.frozen) {
                GameContext.engine.onKey(key);
            }
        } else {
            PointerEvent pointer = (PointerEvent) event;
            // a touch the screen has taken (a soft key, a button) does not reach the game
            boolean taken = screen != null && screen.onPointer(pointer);
            if (!taken && GameContext.state == 4 && !Gameplay.frozen) {
                GameContext.engine.onPointer(pointer);
            }
        }
    }

    /**
     * This shares the lock with the event callbacks. It is called inside frame, where it only
     * re-enters the lock already held.
     */
    public synchronized void resetInput() {
        events.removeAllElements();
        heldKeys.clear();
    }

    public void flushScreen() {
        flushGraphics();
    }

    protected void sizeChanged(int w, int h) {
        GameContext.screenWidth = w;
        GameContext.screenHeight = h;
        graphics = getGraphics();
        Painter.setGraphics(graphics);
    }

    protected synchronized void keyPressed(int keyCode) {
        // This marks the key, so only a release after this press gets queued.
        heldKeys.put(new Integer(keyCode), this);
        events.addElement(new KeyEvent(keyCode, gameAction(keyCode), true));
    }

    protected synchronized void keyReleased(int keyCode) {
        // a key held over resetInput is dropped
        if (heldKeys.remove(new Integer(keyCode)) != null) {
            events.addElement(new KeyEvent(keyCode, gameAction(keyCode), false));
        }
    }

    /**
     * MicroEmulator releases a shifted key ('#', '*') under its unshifted code, so it reports the
     * next press of that key as a repeat.
     */
    protected void keyRepeated(int keyCode) {
        // A repeat queues a press and marks the key as held again.
        keyPressed(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        events.addElement(new PointerEvent(PointerEvent.PRESS, x, y));
    }

    protected synchronized void pointerReleased(int x, int y) {
        events.addElement(new PointerEvent(PointerEvent.RELEASE, x, y));
    }

    private int gameAction(int keyCode) {
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // Codes with no game action give 0.
            return 0;
        }
    }
}
