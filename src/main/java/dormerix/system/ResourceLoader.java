package dormerix.system;

import java.io.InputStream;

public final class ResourceLoader {

    /**
     * The resource's stream, or null when there is none.
     */
    public static InputStream openResource(String name) {
        // An exception from the lookup also gives null, so callers need to check only for null.
        try {
            return ResourceLoader.class.getResourceAsStream(name);
        } catch (Exception e) {
            return null;
        }
    }
}
