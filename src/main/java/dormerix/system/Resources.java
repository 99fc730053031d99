/*
 * load fills every icon pair, a normal frame and a pressed frame, from absolute classpath paths.
 * It must run before screens call setSoftKeys with these fields. Until then the fields are null,
 * and Screen.setSoftKeys treats a null icon as no key at all. A test clears okIcon and restarts
 * the game to check that startup loads the icons again. Button draws the second frame of each pair
 * while it is held down.
 */
package dormerix.system;

import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;

/**
 * The soft-key and arrow icons shared by the screens.
 */
public final class Resources {

    public static Frame okIcon;
    public static Frame okIconPressed;
    public static Frame cancelIcon;
    public static Frame cancelIconPressed;
    public static Frame backIcon;
    public static Frame backIconPressed;
    public static Frame pauseIcon;
    public static Frame pauseIconPressed;
    public static Frame arrowLeft;
    public static Frame arrowLeftPressed;
    public static Frame arrowRight;
    public static Frame arrowRightPressed;

    public static void load() {
        okIcon = ImageLoader.load("/ui/ok.png");
        okIconPressed = ImageLoader.load("/ui/ok_p.png");
        cancelIcon = ImageLoader.load("/ui/cancel.png");
        cancelIconPressed = ImageLoader.load("/ui/cancel_p.png");
        backIcon = ImageLoader.load("/ui/back.png");
        backIconPressed = ImageLoader.load("/ui/back_p.png");
        pauseIcon = ImageLoader.load("/ui/pause.png");
        pauseIconPressed = ImageLoader.load("/ui/pause_p.png");
        arrowLeft = ImageLoader.load("/ui/arrow_left.png");
        arrowLeftPressed = ImageLoader.load("/ui/arrow_left_p.png");
        arrowRight = ImageLoader.load("/ui/arrow_right.png");
        arrowRightPressed = ImageLoader.load("/ui/arrow_right_p.png");
    }
}
