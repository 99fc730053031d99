/*
 * The MIDlet lifecycle. The first startApp builds the canvas and fills GameContext with strings,
 * fonts, sound and the engine, then makes the splash current before the loop thread starts.
 * pauseApp mutes and stops the music, destroyApp stops the loop and the music, and quit runs
 * destroyApp before notifying the platform.
 */
package dormerix.system;

import dormerix.core.GameContext;
import dormerix.core.GameFont;
import dormerix.core.GameSound;
import dormerix.core.StringTable;
import dormerix.engine.GameEngine;
import dormerix.screens.SplashScreen;
import dormerix.ui.Screen;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

/**
 * The MIDlet: sets up the shared state and the canvas loop, then shows the splash.
 */
public final class MainApplication extends Application {

    public boolean muted = false;
    private MainCanvas mainCanvas;

    protected void startApp() {
        muted = false;
        // This check stops a resume after pauseApp from building a second canvas and loop thread.
        // A resume only clears muted.
        if (mainCanvas == null) {
            instance = this;
            mainCanvas = new MainCanvas();
            canvas = mainCanvas;
            GameContext.hasTouch = mainCanvas.hasPointerEvents();
            GameContext.strings = new StringTable("/strings.txt");
            GameContext.font = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFB000);
            GameContext.scoreFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_LARGE, 0x203060);
            GameContext.sound = new GameSound();
            GameContext.engine = new GameEngine();
            Screen.setCurrent(new SplashScreen());
            Display.getDisplay(this).setCurrent(mainCanvas);
            mainCanvas.start();
        }
    }

    protected void pauseApp() {
        muted = true;
        GameContext.sound.stop();
    }

    protected void destroyApp(boolean unconditional) {
        mainCanvas.stop();
        GameContext.sound.stop();
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
