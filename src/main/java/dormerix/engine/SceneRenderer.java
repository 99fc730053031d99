/*
 * Maps world positions to the screen as (world - camera) * Gameplay.scale plus the screenX/screenY
 * offsets set by Gameplay.updateLayout. drawRabbit picks the rabbit's frame from its state and
 * Gameplay.stateTimer, and in flight it updates animPhase and lastFrameIndex on the rabbit.
 * drawObject skips level sprites whose scaled bounds fall outside the screen and draws the rest
 * centered on their bounds.
 */
package dormerix.engine;

import dormerix.core.GameContext;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;

public final class SceneRenderer {

    public static float screenX = 0;
    public static float screenY = 0;

    public static void loadBackground() {
        ImageLoader.unloadFrame("/gameplay/black.png");
    }

    public static void drawRabbit(Rabbit rabbit) {
        Frame sprite = null;
        float zoom = Gameplay.scale;
        // Calculate rabbit draw position
        float drawY = rabbit.endY - Gameplay.cameraY;
        float drawX = rabbit.endX - Gameplay.cameraX;
        if (rabbit.state == 0) { // start
            // One frame per 85 ms, clamped to the last; for example, stateTimer 1000 gives 11, and
            // from 1955 ms on it holds frame 23.
            int animIndex = Gameplay.stateTimer / 85;
            int maxIndex = rabbit.startFrames.length - 1;
            if (animIndex >= maxIndex) {
                animIndex = maxIndex;
            }
            sprite = rabbit.startFrames[animIndex];
            Painter.drawImageCentered(sprite,
                    (int) (screenX + drawX * zoom),
                    (int) (screenY + drawY * zoom));
            return;
        } else if (rabbit.state == 1) { // flight
            // One frame per 50 ms, cycling over 10 frames; for example, stateTimer 730 gives 14 %
            // 10 = 4.
            int altIndex = Gameplay.stateTimer / 50 % 10;

            // Phase 2 plays speedup frames until the index wraps, then drops to phase 0. Phase 1
            // plays jump frames until a wrap, then moves to phase 2.
            if (rabbit.animPhase >= 2) {
                if (rabbit.turnTimer <= 0) {
                    sprite = rabbit.speedupFrames[altIndex];
                } else {
                    sprite = rabbit.turnFrame;
                }
                Painter.drawImageCentered(sprite,
                        (int) (screenX + drawX * zoom),
                        (int) (screenY + drawY * zoom));
                // A lower index than last time means the cycle wrapped, for example 9 followed by
                // 0.
                if (rabbit.lastFrameIndex > altIndex) {
                    rabbit.animPhase = 0;
                }
                rabbit.lastFrameIndex = altIndex;
            } else {

                if (rabbit.turnTimer <= 0) {
                    sprite = rabbit.jumpFrames[altIndex];
                } else {
                    sprite = rabbit.turnFrame;
                }
                Painter.drawImageCentered(sprite,
                        (int) (screenX + drawX * zoom),
                        (int) (screenY + drawY * zoom));

                if (rabbit.animPhase == 1 && rabbit.lastFrameIndex > altIndex) {
                    rabbit.animPhase = 2;
                }
                rabbit.lastFrameIndex = altIndex;
            }
        } else if (rabbit.state == 2) {
            // 50 ms per frame, holding the last frame (17) from 850 ms on.
            int animIndex = Gameplay.stateTimer / 50;

            if (animIndex >= 17) {
                animIndex = 17;
            }

            sprite = rabbit.dieFrames[animIndex];

            Painter.drawImageCentered(sprite,
                    (int) (screenX + drawX * zoom),
                    (int) (screenY + (drawY - 15.6f) * zoom));
        }
    }

    /**
     * Draws a level object centered on its bounds, skipping it when it is
     * off screen.
     */
    public static void drawObject(AnimatedSprite sprite) {
        float zoom = Gameplay.scale;

        // sprite.x and sprite.y act as the top-left corner, and width and height extend right and
        // down for culling and centering.
        float drawX = sprite.x - Gameplay.cameraX;
        float drawY = sprite.y - Gameplay.cameraY;

        // Offscreen culling (use screen coordinates: 0..GameContext.screenWidth)
        if (screenX + drawX * zoom > GameContext.screenWidth) {
            return;
        }
        if (screenX + (drawX + sprite.width) * zoom < 0) {
            return;
        }
        if (screenY + drawY * zoom > GameContext.screenHeight) {
            return;
        }
        if (screenY + (drawY + sprite.height) * zoom < 0) {
            return;
        }

        // Single-frame sprites use frame; others use frames at frameIndex.
        if (sprite.frameCount <= 1) {
            Painter.drawImageCentered(sprite.frame,
                    (int) (screenX + (drawX + sprite.width / 2.0f) * zoom),
                    (int) (screenY + (drawY + sprite.height / 2.0f) * zoom));
        } else {
            Painter.drawImageCentered(sprite.frames[sprite.frameIndex],
                    (int) (screenX + (drawX + sprite.width / 2.0f) * zoom),
                    (int) (screenY + (drawY + sprite.height / 2.0f) * zoom));
        }

    }
}
