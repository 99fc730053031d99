/*
 * Keeps one MIDI player that is created on the first start that succeeds. Enable and disable set a
 * flag, then start or stop the player. Start does nothing while the flag is off, and click plays
 * only while it is on.
 */
package dormerix.core;

import dormerix.system.ResourceLoader;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Looping menu music and the click of a key; a media error leaves the game silent.
 */
public final class GameSound {

    private Player music;
    private boolean enabled;

    public void enable() {
        enabled = true;
        start();
    }

    public void disable() {
        enabled = false;
        stop();
    }

    public void start() {
        if (!enabled) {
            return;
        }
        try {
            if (music == null) {
                music = Manager.createPlayer(ResourceLoader.openResource("/music.mid"), "audio/midi");
                // A loop count of -1 makes the music repeat until it is stopped.
                music.setLoopCount(-1);
            }
            music.start();
        } catch (Exception e) {
            // With the player cleared, the next start tries to create it again from the resource.
            music = null;
        }
    }

    public void stop() {
        try {
            if (music != null) {
                music.stop();
            }
        } catch (Exception e) {
            music = null;
        }
    }

    public void click() {
        if (enabled) {
            try {
                // Calls the standard playTone with note 84, 40 ms and volume 60.
                Manager.playTone(84, 40, 60);
            } catch (Exception e) {
                // no tone on this device
            }
        }
    }
}
