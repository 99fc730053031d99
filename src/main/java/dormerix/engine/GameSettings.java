package dormerix.engine;

public final class GameSettings {

    // Score of the current run
    public static int level = 0;
    // The score formatted for display
    public static String playerName = null;
}
