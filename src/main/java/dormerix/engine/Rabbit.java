/*
 * Holds the player's motion and animation frames. startGame calls reset, Gameplay calls
 * startFlight to begin running, update each tick and die on a fall. While running, steering moves
 * targetX by 80, and update slides endX toward it and eases speed toward maxSpeed. SceneRenderer
 * reads state, the position, turnTimer, animPhase, lastFrameIndex and the frame arrays to choose
 * what to draw.
 */
package dormerix.engine;

import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;

/**
 * Player sprite state: endX is its horizontal position, moved toward targetX, and speed
 * is its forward speed used for scrolling.
 */
public final class Rabbit {

    protected float endX;
    // 0 = start animation, 1 = running, 2 = dying
    protected int state;
    /**
     * Moves toward targetSpeed by approachRate per second when rising and by half that rate when
     * falling.
     */
    protected float speed;
    private float targetSpeed;
    public float endY;
    /**
     * SceneRenderer moves this from 1 to 2 and from 2 to 0 when the flight frame index wraps; this
     * class only resets it to 0.
     */
    public int animPhase;
    /**
     * Milliseconds left on the turn sprite; a positive value makes SceneRenderer draw turnFrame.
     */
    public int turnTimer;
    /**
     * At 3000 units per second, an 80-unit steer takes about 27 ms, so two 20 ms ticks.
     */
    private float steerSpeed;
    private float targetX;
    private static int rabbitCount = 0;
    /**
     * Copies of endX and endY taken at the start of each update, so they hold the position from
     * before that tick's move.
     */
    public float startX;
    public float startY;
    protected float maxSpeed;
    private float approachRate;
    protected Frame[] jumpFrames;
    protected Frame[] speedupFrames;
    protected Frame[] startFrames;
    protected Frame[] dieFrames;
    public Frame turnFrame;
    private float[] hitLeftTable = new float[]{-0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f,
        -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f};
    private float[] hitRightTable = new float[]{0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f,
        0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f};
    private float[] hitTopTable = new float[]{0.0078125f, 0.0859375f, 0.10546875f, 0.1640625f,
        0.0390625f, -0.05078125f, -0.1171875f, -0.15625f, -0.140625f, -0.1484375f};
    private float[] hitBottomTable = new float[]{0.40625f, 0.40625f, 0.421875f, 0.45703125f,
        0.40625f, 0.375f, 0.359375f, 0.28125f, 0.18359375f, 0.3515625f};
    public int lastFrameIndex;

    /**
     * Loads every animation frame up front; reset later replaces maxSpeed and approachRate with
     * 320 and 500.
     */
    public Rabbit() {
        lastFrameIndex = 0;
        animPhase = 0;
        maxSpeed = 500f;
        approachRate = 100f;

        jumpFrames = new Frame[10];
        for (int i = 0; i < 10; i++) {
            jumpFrames[i] = ImageLoader.load("/gameplay/rabbit/" + 1 + "/jump_" + i + ".png");
        }


        speedupFrames = new Frame[10];
        for (int i = 0; i < 10; i++) {
            speedupFrames[i] = ImageLoader.load("/gameplay/rabbit/" + 1 + "/speedup_" + i + ".png");
        }

        // repeat first frame
        startFrames = new Frame[24];
        for (int i = 0; i < 8; i++) {
            startFrames[i] = ImageLoader.load("/gameplay/rabbit/" + 1 + "/start_0.png");
        }
        for (int i = 8; i < 24; i++) { // 16 frames
            startFrames[i] = ImageLoader.load("/gameplay/rabbit/" + 1 + "/start_" + (i - 8) + ".png");
        }

        dieFrames = new Frame[18];
        for (int i = 0; i < 18; i++) {
            dieFrames[i] = ImageLoader.load("/gameplay/rabbit/" + 1 + "/die_" + (i) + ".png");
        }

        turnFrame = ImageLoader.load("/gameplay/rabbit/" + 1 + "/turn_0.png");

        state = 0;
        steerSpeed = 3000.0f;
        targetX = 360.0f;
        endX = targetX;
        endY = 0f;
    }

    /**
     * Returns to the start state, centered at 360; with approachRate 500, reaching maxSpeed 320
     * later takes 0.64 s.
     */
    public final void reset(float startX, float startY) {
        targetX = 360.0f;
        endX = targetX;
        approachRate = 500f;
        maxSpeed = 320f;
        steerSpeed = 3000.0f;
        state = 0;
        endY = 0f;
        animPhase = 0;
    }

    public final void startFlight() {
        targetX = 360.0f;
        endX = targetX;
        // Speed starts at 0 so the run accelerates from rest, and startX/startY match endX/endY so
        // the first tick begins from the centered position.
        speed = 0f;
        state = 1;
        endY = 0f;
        startX = endX;
        startY = endY;
    }

    public final void steerRight() {
        // Steering is ignored outside the running state.
        if (state == 1) {
            // Each steer moves the target by 80 units; update then slides endX there at
            // steerSpeed per second.
            targetX = targetX + 80f;
            turnTimer = 100;
        }
    }

    public final void steerLeft() {
        if (state == 1) {
            targetX = targetX - 80f;
            turnTimer = 100;
        }
    }

    public final void update(int deltaMs) {
        // Saved before the early returns, so states 0 and 2 still report an unchanged previous
        // position.
        startX = endX;
        startY = endY;
        if (state == 2) {
            return;
        }
        // In the start state speed stays pinned at 0.
        if (state == 0) {
            targetSpeed = 0f;
            speed = 0f;
            return;
        }

        // Move toward the target x
        if (targetX > endX) {
            float step = (deltaMs / 1000.0f) * steerSpeed;
            endX += step;
            if (endX > targetX) {
                endX = targetX;
            }
        } else if (targetX < endX) {
            float step = (deltaMs / 1000.0f) * steerSpeed;
            endX -= step;
            if (endX < targetX) {
                endX = targetX;
            }
        }

        // Count down the turn sprite timer
        if (turnTimer > 0) {
            turnTimer = turnTimer - deltaMs;
        }

        if (state == 2) {
            targetSpeed = 0f;
            speed = 0f;
        } else if (state == 1) {
            targetSpeed = maxSpeed;
        }

        // Accelerates toward targetSpeed; for example, a 20 ms tick at approachRate 500 adds 10.
        if (speed < targetSpeed) {
            float step = (deltaMs / 1000.0f) * approachRate;
            speed += step;
            if (speed > targetSpeed) {
                speed = targetSpeed;
            }
            return;
        } else if (speed > targetSpeed) {
            // Decelerates at half the rate, so the same 20 ms tick removes 5.
            float step = (deltaMs / 1000.0f) * approachRate * 0.5f;
            speed -= step;
            if (speed < targetSpeed) {
                speed = targetSpeed;
            }
        }

    }

    public final void die() {
        state = 2;
    }

    /**
     * The frame index must be within 0..9, the length of each table; offsets are the table
     * value times 80.
     */
    public final float hitLeft(int frame) {
        return 80f * hitLeftTable[frame];
    }

    public final float hitRight(int frame) {
        return 80f * hitRightTable[frame];
    }

    public final float hitTop(int frame) {
        return 80f * hitTopTable[frame];
    }

    public final float hitBottom(int frame) {
        return 80f * hitBottomTable[frame];
    }
}
