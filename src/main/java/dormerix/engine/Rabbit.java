package dormerix.engine;

import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;

/**
 * Player sprite state: endX is its horizontal position, moved toward targetSwing, and drift
 * is its forward speed used for scrolling.
 */
public final class Rabbit {

    protected float endX;
    // 0 = start animation, 1 = running, 2 = dying
    protected int state;
    protected float drift;
    private float driftTarget;
    public float endY;
    public int animPhase;
    public int turnTimer;
    private float swingSpeed;
    private float targetSwing;
    private static int rabbitCount = 0;
    public float startX;
    public float startY;
    protected float maxDrift;
    private float approachRate;
    protected Frame[] jumpFrames;
    protected Frame[] speedupFrames;
    protected Frame[] startFrames;
    protected Frame[] dieFrames;
    public Frame turnFrame;
    private float[] bobTable1 = new float[]{-0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f,
        -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f, -0.16796875f};
    private float[] bobTable2 = new float[]{0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f,
        0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f, 0.18359375f};
    private float[] bobTable3 = new float[]{0.0078125f, 0.0859375f, 0.10546875f, 0.1640625f,
        0.0390625f, -0.05078125f, -0.1171875f, -0.15625f, -0.140625f, -0.1484375f};
    private float[] bobTable4 = new float[]{0.40625f, 0.40625f, 0.421875f, 0.45703125f,
        0.40625f, 0.375f, 0.359375f, 0.28125f, 0.18359375f, 0.3515625f};
    public int lastFrameIndex;

    public Rabbit() {
        lastFrameIndex = 0;
        animPhase = 0;
        maxDrift = 500f;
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
        // The first 8 start frames repeat start_0, holding the pose before the 16 real frames
        // play.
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
        swingSpeed = 3000.0f;
        targetSwing = 360.0f;
        endX = targetSwing;
        endY = 0f;
    }

    public final void reset(float startX, float startY) {
        targetSwing = 360.0f;
        endX = targetSwing;
        approachRate = 500f;
        maxDrift = 320f;
        swingSpeed = 3000.0f;
        state = 0;
        endY = 0f;
        animPhase = 0;
    }

    public final void startFlight() {
        targetSwing = 360.0f;
        endX = targetSwing;
        drift = 0f;
        state = 1;
        endY = 0f;
        startX = endX;
        startY = endY;
    }

    public final void tiltUp() {
        if (state == 1) {
            // Each tilt moves the target by 80 units; update then slides endX there at
            // swingSpeed per second.
            targetSwing = targetSwing + 80f;
            turnTimer = 100;
        }
    }

    public final void tiltDown() {
        if (state == 1) {
            targetSwing = targetSwing - 80f;
            turnTimer = 100;
        }
    }

    /**
     * Previous values are stored before any early return so they always describe the last tick.
     */
    public final void update(int deltaMs) {
        startX = endX;
        startY = endY;
        if (state == 2) {
            return;
        }
        if (state == 0) {
            driftTarget = 0f;
            drift = 0f;
            return;
        }

        // Rotate swing angle toward target
        if (targetSwing > endX) {
            // Example: a 20 ms tick at 3000 per second moves 60 units, clamped so the target is
            // never overshot.
            float step = (deltaMs / 1000.0f) * swingSpeed;
            endX += step;
            if (endX > targetSwing) {
                endX = targetSwing;
            }
        } else if (targetSwing < endX) {
            float step = (deltaMs / 1000.0f) * swingSpeed;
            endX -= step;
            if (endX < targetSwing) {
                endX = targetSwing;
            }
        }

        // Count down the turn sprite timer
        if (turnTimer > 0) {
            // Can go negative; drawing treats any value at or below zero as expired.
            turnTimer = turnTimer - deltaMs;
        }

        if (state == 2) {
            driftTarget = 0f;
            drift = 0f;
        } else if (state == 1) {
            driftTarget = maxDrift;
        }

        // Speeding up returns early; slowing down runs at half the approach rate.
        if (drift < driftTarget) {
            float step = (deltaMs / 1000.0f) * approachRate;
            drift += step;
            if (drift > driftTarget) {
                drift = driftTarget;
            }
            return;
        } else if (drift > driftTarget) {
            float step = (deltaMs / 1000.0f) * approachRate * 0.5f;
            drift -= step;
            if (drift < driftTarget) {
                drift = driftTarget;
            }
        }

    }

    public final void die() {
        state = 2;
    }

    /**
     * The bobPhase index must be within 0..9, the length of each table; offsets are the table
     * value times 80.
     */
    public final float hitLeft(int bobPhase) {
        return 80f * bobTable1[bobPhase];
    }

    public final float hitRight(int bobPhase) {
        return 80f * bobTable2[bobPhase];
    }

    public final float hitTop(int bobPhase) {
        return 80f * bobTable3[bobPhase];
    }

    public final float hitBottom(int bobPhase) {
        return 80f * bobTable4[bobPhase];
    }
}
