package dormerix.app;

/**
 * A touch on the canvas: action 1 is a press, 2 a release.
 */
public final class PointerEvent {

    public static final int PRESS = 1;
    public static final int RELEASE = 2;

    /**
     * Either PRESS or RELEASE. x and y come straight from the canvas callbacks.
     */
    public int action;
    public int x;
    public int y;

    public PointerEvent(int action, int x, int y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
