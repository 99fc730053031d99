package dormerix.graphics;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One cached Frame per image path.
 */
public final class ImageLoader {

    private static final Hashtable frames = new Hashtable();

    public static Frame load(String path) {
        Frame frame = (Frame) frames.get(path);
        if (frame == null) {
            frame = new Frame(path);
            // The first request loads the image. Later requests return the same Frame.
            frame.refresh();
            frames.put(path, frame);
        }
        return frame;
    }

    /**
     * Frees every cached image; the frames load again when next drawn.
     */
    public static void clearCache() {
        for (Enumeration e = frames.elements(); e.hasMoreElements();) {
            ((Frame) e.nextElement()).image = null;
        }
    }

    public static void unloadFrame(String path) {
        Frame frame = (Frame) frames.get(path);
        if (frame != null) {
            frame.image = null;
        }
    }
}
