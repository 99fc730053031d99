package dormerix.engine;

public final class GameSettings {

    // Score of the current run
    public static int score = 0;
    // The score formatted for display
    public static String scoreText = null;
}
