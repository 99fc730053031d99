package dormerix.ui;

import dormerix.graphics.Frame;

/**
 * A paging arrow; its direction is -1 for back and 1 for forward.
 */
public final class ArrowButton extends Button {

    /**
     * Forward unless setDirection is given -1.
     */
    public float direction = 1.0f;

    public ArrowButton(int x, int y, Frame icon, Frame pressedIcon, int id) {
        super(x, y, icon, pressedIcon, id);
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }
}
