package dormerix.system;

import dormerix.core.GameContext;

/**
 * Where dialogs stand on the current screen: inset from the sides, clear of the soft keys.
 */
public final class DialogLayout {

    /**
     * These are computed when the class is first used, from the screen size at that moment. Later
     * size changes do not move dialogs.
     */
    public static int x = GameContext.screenWidth / 12;
    public static int y = GameContext.screenHeight / 6;
    public static int height = GameContext.screenHeight * 3 / 5;
}
