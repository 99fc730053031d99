/*
 * Shows one achievement banner at a time for a 2000 ms window, holding later requests in a
 * first-in, first-out queue. show() starts a banner at once when none is active, or queues its id.
 * render() does the timing: once the window ends, it starts the next queued id or goes idle.
 * startTime is the shared flag, with zero meaning idle, and load() must run first because render()
 * draws the background it loads.
 */
package dormerix.engine;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;

import javax.microedition.lcdui.Graphics;
import java.util.Vector;

public final class AchievementPopup {

    /**
     * Zero means no banner is active, otherwise it is the GameContext time when the current banner
     * started.
     */
    private static long startTime = 0;
    private static Frame background = null;
    private static String text = "";
    /**
     * Holds PopupItem entries whose ids wait behind the active banner, oldest at index 0.
     */
    private static Vector queue = new Vector();

    public static void load() {
        startTime = 0L;
        background = ImageLoader.load("/achi_popup_bg.png");
    }

    public static void render() {
        if (startTime > 0) {
            long elapsed = GameContext.getTime() - startTime;
            if (elapsed > 2000) {
                // Finished displaying
                if (queue.size() > 0) {
                    int id = ((PopupItem) queue.elementAt(0)).id;
                    queue.removeElementAt(0);
                    // startPopup restarts the 2000 ms window for the dequeued id, and the return
                    // skips drawing on this call.
                    startPopup(id);
                    return;
                } else {
                    // Going back to zero lets the next show() start its banner at once instead of
                    // queueing it.
                    startTime = 0L;
                    return;
                }
            } else {
                // Animate fade in / fade out
                long alpha = 0;
                if (elapsed <= 300) {
                    alpha = 4096 * elapsed / 300;
                } else if (elapsed <= 1500) {
                    alpha = 4096;
                } else if (elapsed <= 1800) {
                    alpha = 4096 - (4096 * elapsed - 1500) / 300;
                } else if (elapsed <= 2000) {
                    alpha = 0;
                }

                // Only full opacity is drawn, which holds for elapsed 300 through 1500 ms; for
                // example, 4096 * 300 / 300 gives 4096.
                if (alpha == 4096) {
                    int yPos = GameContext.screenHeight;
                    Painter.drawImage(background, GameContext.screenWidth / 2, yPos, Graphics.HCENTER | Graphics.BOTTOM);
                    KeyEvent.drawText(text, GameContext.screenWidth / 2, yPos - background.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, 0x00);
                }
            }
        }
    }

    public static void show(int id) {
        if (startTime > 0) {
            PopupItem it = new PopupItem();
            it.id = id;
            queue.addElement(it);
        } else {
            startPopup(id);
        }
    }

    private static void startPopup(int id) {
        startTime = GameContext.getTime();
        // For ids of 100 or above, text keeps the previous banner's string.
        if (id < 100) {
            text = GameContext.strings.get(OptionsMenu.language, "TID_ACHI_NAME_" + id);
        }
    }
}
