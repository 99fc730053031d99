package dormerix.system;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The running MIDlet and its canvas.
 */
public abstract class Application extends MIDlet {

    public static Application instance;
    public static Canvas canvas;

    public static Application getInstance() {
        return instance;
    }

    /**
     * An integer attribute of the application descriptor, or the default when it is missing or
     * not a number.
     */
    public int getIntProperty(String name, int defaultValue) {
        try {
            // A missing attribute gives null, and trim then throws. That and a non-number both
            // give the default. Spaces around the number are allowed.
            return Integer.parseInt(getAppProperty(name).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
