/*
 * Draws a loading bar that grows one step per update. When progress reaches 50, it builds the
 * level through GameContext.engine, sets game state 4 and marks the screen finished. The build
 * runs inside paint, on the first frame that sees progress at 50 or more. Sound is stopped when
 * the screen is constructed.
 */
package dormerix.screens;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends MenuScreen {
    private int backgroundColor = 0xFF000000;
    private int barHeight = 30;
    private int fillColor = 0xFFFF4A00;
    private int fillHeight = 22;

    private int progress = 0;
    private int elapsed = 0;
    private String text;
    
    public LoadingScreen() {
        GameContext.sound.stop();
        progress = 0;
        text = GameContext.strings.get(OptionsMenu.language, "TID_LOADING");        
    }

    public final void onHide() {
    
    }

    public final void paint() {
         // The bar sits above the bottom edge, raised by half the okIcon height. With screen
         // height 320 and an icon 40 high, it spans 270 to 300.
         int top = GameContext.screenHeight - Resources.okIcon.getHeight() / 2 - barHeight;
             
         Painter.setColor(backgroundColor);
         // Two black strips of (30 - 22) / 2 = 4 pixels edge the bar above and below the fill.
         Painter.fillRect(0, top, GameContext.screenWidth, (barHeight - fillHeight) / 2);
         Painter.fillRect(0, top + barHeight - (barHeight - fillHeight) / 2, GameContext.screenWidth, (barHeight - fillHeight) / 2);
         Painter.setColor(fillColor);
         
         top += (barHeight - fillHeight) / 2;
         
         // The fill width scales progress over 50: at progress 25 on a 240-wide screen, it fills
         // 120 pixels.
         Painter.fillRect(0, top, progress * GameContext.screenWidth / 50, fillHeight);
         
         KeyEvent.drawText(text, GameContext.screenWidth / 2, top + fillHeight / 2,
                 Graphics.HCENTER | Graphics.VCENTER, 0);
         
         // the bar is full after 50 frames; the level is then built and the game started
         if (progress >= 50) {
             GameContext.engine.reset();
             GameContext.engine.build();
             GameContext.engine.advance();
             GameContext.engine.advance();
             GameContext.engine.advance();
             GameContext.engine.advance();
             GameContext.engine.reset();             
             
             GameContext.state = 4;
             finished = true;
         }
    }

    public final void update(int dt) {
        // Counts update calls, not time; dt is ignored, so loading always takes 50 updates
        // whatever the frame length.
        progress += 1;
    }
}
