/*
 * Holds an image path and loads the Image when needed. A null image means freed, and each size
 * getter reloads the image first.
 */
package dormerix.graphics;

import javax.microedition.lcdui.Image;

/**
 * An image resource that can be freed and is loaded again when next needed.
 */
public final class Frame {

    public Image image;
    private final String path;

    public Frame(String path) {
        this.path = path;
    }

    public boolean isDirty() {
        return image == null;
    }

    public void refresh() {
        try {
            // A failed load only prints the path and leaves image null.
            image = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("No image " + path);
        }
    }

    public int getWidth() {
        if (isDirty()) {
            refresh();
        }
        return image.getWidth();
    }

    public int getHeight() {
        if (isDirty()) {
            refresh();
        }
        return image.getHeight();
    }
}
