/*
 * Runs one play session as a three-state machine: 0 for the start animation, 1 for running and 2
 * for falling. startGame builds the rabbit, the level pages, the score and the screen, so it must
 * run before update or render. Each tick, update moves the camera (with shake while falling),
 * advances the rabbit and scrolls the level by the rabbit's distance. It also handles the timed
 * moves from start to running and from falling to the restart screen. render draws a brick grid,
 * then the level sprites and rabbit through SceneRenderer, using the scale and offsets set by
 * updateLayout. The state fields are public statics that SceneRenderer reads.
 */
package dormerix.engine;

import dormerix.core.GameContext;
import dormerix.core.MathUtil;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.screens.MessageScreen;
import dormerix.screens.RestartScene;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Graphics;
import java.util.Vector;

public final class Gameplay {

    // Gameplay state: 0 = start animation, 1 = running, 2 = falling
    public static int state;
    public static int stateTimer;
    public static int lastDelta;
    private static int tutorialTimer;
    public static MessageScreen mainScene;

    // Static object references
    public static Rabbit rabbit;
    public static Level level = null;
    public static boolean frozen = false;
    /**
     * Works out to -450, the resting camera height used whenever no shake is applied.
     */
    private static float cameraBaseY = -480f + 30f;
    public static float cameraX = 0f;
    public static float cameraY = 0f;
    // Positioning and scaling parameters
    private static float offsetX = 0f; // Horizontal offset for centering
    private static float offsetY = 0f; // Vertical offset for centering
    public static float scale = 1f; // Scale factor
    /**
     * Running distance kept within 0 to 20 by subtracting 20 at a time.
     */
    private static float accumulatedTime = 0;
    private static boolean restartShown = false;
    private static Vector effects;
    /**
     * Set to 1 by beginFall and reduced by 1.6 per second, so the shake fades out over 625 ms.
     */
    private static float shakeTimer = 0;

    private static Frame tutorialImage;

    public static void updateLayout() {
        // Also prepares a pool of 1000 animated sprites before any layout values are set.
        AnimatedSprite.initPool(1000);
        // Base resolution: 480x800
        final float baseWidth = 480f;
        final float baseHeight = 800f;
        // Get actual screen dimensions
        int screenWidth = GameContext.screenWidth;
        int screenHeight = GameContext.screenHeight;
        // Calculate scale to fit screen while maintaining aspect ratio (fit mode)
        float scaleX = screenWidth / baseWidth;
        float scaleY = screenHeight / baseHeight;
        // Use fit mode: scale = min(scaleX, scaleY)
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }
        scale = 0.6f;
        // Calculate offsets to center the scaled content
        offsetX = (screenWidth - baseWidth * scale) / 2f;
        offsetY = (screenHeight - baseHeight * scale) / 2f;

        // Initialize SceneRenderer offsets
        SceneRenderer.screenX = offsetX;
        SceneRenderer.screenY = offsetY;
    }

    public static void startGame() {
        rabbit = new Rabbit();
        rabbit.reset(640f, 1000f);
        cameraX = 120f;
        cameraY = cameraBaseY;
        state = 0;
        stateTimer = 0;

        GameSettings.score = 0;
        GameSettings.scoreText = "0";
        GameSettings.scoreText = GameContext.getFont(1).convert(GameSettings.score + "");

        // The level and its maps are built once and reused; later runs only clear sprites,
        // regenerate the sequence and rebuild pages.
        if (level == null) {
            level = new Level();
            level.loadMaps();
        }

        level.clearSprites();
        level.generateSequence();
        level.loadImages();
        System.out.println("END PREPARE...");

        level.buildPage(0);
        level.buildPage(-1);
        System.out.println("END GenerateObjects...");

        frozen = false;
        restartShown = false;
        accumulatedTime = 0;
        effects = new Vector(15, 5);
        Achievements.resetStreaks();
        tutorialImage = ImageLoader.load("/tutor.png");
        mainScene = new MessageScreen();
        Screen.setCurrent(mainScene);
        System.out.println("END Load2...");
    }

    /**
     * Switch to the falling state and start the screen shake.
     */
    public static void beginFall() {
        // A repeated call while already falling keeps the shake and the stateTimer from
        // restarting.
        if (state == 2) {
            return;
        }
        state = 2;
        stateTimer = 0;
        rabbit.die();
        Achievements.unlock(Achievements.FALL);
        shakeTimer = 1f;
    }

    /**
     * Adds to the score and queues a score effect.
     */
    public static void addScore(int count) {
        PoolItem pi = PoolItem.obtain();
        GameSettings.score += count;
        GameSettings.scoreText = GameContext.getFont(1).convert(GameSettings.score + "");
        effects.addElement(pi);
    }

    /**
     * Main gameplay update: camera shake, rabbit, scrolling and state
     * transitions.
     */
    public static void update(int delta) {
        // With delta forced to 0, timers, rabbit and level all stand still, and the camera keeps
        // its last shaken position.
        if (frozen) {
            delta = 0;
        }
        lastDelta = delta;
        stateTimer += delta;
        if (state == 2) {
            if (shakeTimer > 0) {
                // For example, a 20 ms tick lowers shakeTimer by 0.032.
                shakeTimer -= 1.6f * delta / 1000f;
                if (shakeTimer <= 0) {
                    shakeTimer = 0;
                }
            }
            if (!frozen) {
                // The random offset is multiplied by shakeTimer, so the jitter shrinks to nothing
                // as the timer reaches 0.
                cameraX = 120f + MathUtil.randomInt(40) * shakeTimer;
                cameraY = cameraBaseY + MathUtil.randomInt(40) * shakeTimer;
            }
        } else {
            cameraX = 120f;
            cameraY = cameraBaseY;
        }

        rabbit.update(delta);

        if (state == 1) {
            Achievements.addPlayTime(delta);
            // Distance this tick is speed times seconds, for example speed 320 over 20 ms gives
            // 6.4.
            float dist = rabbit.speed * lastDelta / 1000f;
            level.update(dist);
            // State is checked again after level.update, so no distance is added once the run has
            // left state 1.
            if (state == 1) {
                accumulatedTime = accumulatedTime + dist;
                while (accumulatedTime >= 20.0f) {
                    accumulatedTime = accumulatedTime - 20.0f;
                }
            }

        } else {
            level.update(0);
        }

        if (state == 0) {
            // show tutor when needed
            if (stateTimer >= 400 && stateTimer - delta < 400) {
                tutorialTimer = 1;
            } else if (!(stateTimer >= 700 && stateTimer - delta < 700) && stateTimer >= 2040) {
                // After 2040 ms the run begins, and stateTimer returns to 0 so the flight frame
                // count in SceneRenderer starts from frame 0.
                rabbit.startFlight();
                stateTimer = 0;
                state = 1;
            }
        } else if (state == 2) {
            // 1150 ms after the fall, the restart screen is shown once, guarded by restartShown.
            if (stateTimer >= 1150 && !restartShown) {
                restartShown = true;
                GameContext.nextState = 3;
                Screen.setCurrent(new RestartScene());
            }
        }
    }

    /**
     * render the game
     */
    public static void render() {
        // Calculate scroll values
        int yAnim = (int) (level.scrollY / 80.0f); // Integer part of scrollY / 80
        // This is scrollY modulo 80, so the bricks repeat every 80 units; for example, scrollY 250
        // gives yAnim 3 and yDelta 10.
        float yDelta = ((float) level.scrollY) - ((float) yAnim) * 80.0f; // Sub-pixel scroll offset
        float zoom = scale;
        float brickLayerY = -480f;
        // Render background bricks
        for (int px = 0; px < 9; px++) {
            for (int py = 0; py < 12; py++) {
                float brickX = offsetX + (0.0f - cameraX) * zoom;
                float brickY = offsetY + (brickLayerY - cameraY + yDelta) * zoom;
                Painter.drawImage(level.baseImage,
                        (int) brickX + px * level.baseImage.getWidth(),
                        (int) brickY + py * level.baseImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        int frontCount = level.getVisibleFrontCount();
        // Visible front sprites are updated before the rabbit is drawn, and back sprites after it,
        // each list from last to first.
        for (int i = frontCount - 1; i >= 0; i--) {
            AnimatedSprite sprite = level.getVisibleFront(i);
            sprite.updateAnimation();
        }
        SceneRenderer.drawRabbit(rabbit);

        int backCount = level.getVisibleBackCount();
        for (int i = backCount - 1; i >= 0; i--) {
            AnimatedSprite sprite = level.getVisibleBack(i);
            sprite.updateAnimation();
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            effects.elementAt(i);
        }
        // The tutorial shows while tutorialTimer is between 1 and 2400, and render advances it by
        // lastDelta.
        if (GameContext.tutorialEnabled && tutorialTimer > 0 && tutorialTimer < 2400) {
            tutorialTimer += lastDelta;
            // The image switches sides every 300 ms; for example, a timer of 350 gives 350 % 600 =
            // 350 > 300, so it draws at the left quarter.
            if ((tutorialTimer % 600) > 300) {
                Painter.drawImage(tutorialImage, GameContext.screenWidth / 4, 3 * GameContext.screenHeight / 4,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                Painter.drawImage(tutorialImage, GameContext.screenWidth * 3 / 4, 3 * GameContext.screenHeight / 4,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
}
