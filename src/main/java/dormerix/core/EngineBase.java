package dormerix.core;

import dormerix.app.PointerEvent;

/**
 * The game engine as the platform drives it: build loads progress, reset frees the level,
 * advance runs one loading stage, tick and render update and draw a frame.
 */
public abstract class EngineBase {

    public abstract int build();

    public abstract int reset();

    public abstract int advance();

    /**
     * This is the frame's elapsed milliseconds, as MainCanvas passes it.
     */
    public abstract void tick(long timeStep);

    public abstract void render();

    public abstract void onKey(KeyEvent e);

    public abstract void onPointer(PointerEvent e);
}
