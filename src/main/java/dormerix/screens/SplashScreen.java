/*
 * First screen shown. Each paint fills the screen black, centres the splash image, draws the
 * loading text and, in trial mode, a trial banner; on the second painted frame it loads the game
 * resources. update sums elapsed time and, once past 3000, clears the current screen, applies the
 * game state and starts sound unless the application is muted. In trial mode it also reads the
 * demo time and game limits.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.system.Application;
import dormerix.system.MainApplication;
import dormerix.system.OptionsMenu;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen {
    /**
     * paint skips drawing the image while this is null.
     */
    private Frame image = null;
    private int elapsed = 0;
    private int frames = 0;
    
    public SplashScreen() {
        image = ImageLoader.load("/splash.png");
        elapsed = 0;
    }

    public final void onShow() {
    
    }

    public final void paint() {
         Painter.setColor(0);
         Painter.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
         
         if (image != null) {
             Painter.drawImage(image, GameContext.screenWidth / 2, GameContext.screenHeight / 2,
                     Graphics.HCENTER | Graphics.VCENTER);
         }

         int height = GameContext.font.getHeight();
         
         KeyEvent.drawText(GameContext.strings.get(OptionsMenu.language, "TID_LOADING"), GameContext.screenWidth / 2,
                 GameContext.screenHeight - height * 3 / 2, Graphics.HCENTER | Graphics.TOP, 0);
         
         // Trial status is checked again on every paint, just before the banner test.
         GameContext.checkTrial();
         
         if (GameContext.isTrial) {
             Painter.setColor(0xffffffff);
             // A white band one font line high starts at mid-screen, with the trial text drawn at
             // its top.
             Painter.fillRect(0, GameContext.screenHeight / 2, GameContext.screenWidth, height);
             KeyEvent.drawText(GameContext.strings.get(OptionsMenu.language, "ID_FREE_TRIAL"),
                     GameContext.screenWidth / 2, GameContext.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0);
         }
         
         // Counts painted frames. Only the exact value 2 triggers loading, so it runs once even as
         // frames keeps growing.
         frames++;
        
        // resources are loaded once the splash has been drawn
        if (frames == 2) {
         GameContext.loadResources();
        }
    }

    public final void update(int dt) {
        elapsed += dt;
        // The switch happens on the first update that takes elapsed above 3000; it does not wait
        // on resource loading.
        if (elapsed > 3000) {
            Screen.setCurrent(null);
            GameContext.resetInput();
            GameContext.applyState();
            
            if (!((MainApplication)Application.instance).muted) {
                GameContext.sound.start();
            }
            
            if (GameContext.isTrial) {
                // -1 marks a limit not yet read. Only then is DemoTimeLimit fetched from the
                // application properties, and a -1 there leaves the time limit off.
                if (GameContext.demoTimeLimit == -1) {
                    if ((GameContext.demoTimeLimit = Application.getInstance().getIntProperty("DemoTimeLimit", -1)) != -1) {
                        GameContext.demoTimeLimited = true;
                        // seconds to milliseconds
                        GameContext.demoTimeLimit *= 1000;
                    }
                } else {
                    // A value other than -1 turns the flag on as it is, with no *1000 scaling.
                    GameContext.demoTimeLimited = true;
                }

                // Thanks to short-circuit evaluation, the property is read only while the limit is
                // still -1. Either an existing value or a newly read value other than -1 enables
                // the game limit, with no scaling.
                if (GameContext.demoGameLimit != -1
                        || (GameContext.demoGameLimit = Application.getInstance().getIntProperty("DemoGameLimit", -1)) != -1) {
                    GameContext.demoGameLimited = true;
                }
            }
        }
    }
}
