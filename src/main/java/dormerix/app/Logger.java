/*
 * Prints a message to standard output, prefixed by its level in brackets.
 */
package dormerix.app;

public final class Logger {

    public static void log(int level, String text) {
        System.out.println("[" + level + "] " + text);
    }
}
