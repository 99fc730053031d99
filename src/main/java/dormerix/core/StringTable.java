package dormerix.core;

import dormerix.system.ResourceLoader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from a UTF-8 resource holding one KEY=text a line; a '+' in a text
 * marks where its lines break.
 */
public final class StringTable {

    private final Hashtable texts = new Hashtable();

    public StringTable(String resource) {
        try {
            InputStream in = ResourceLoader.openResource(resource);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int ch;
            // The whole resource is collected first so that UTF-8 decoding sees complete
            // characters.
            while ((ch = in.read()) != -1) {
                bytes.write(ch);
            }
            in.close();
            String data = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < data.length()) {
                int end = data.indexOf('\n', start);
                if (end < 0) {
                    end = data.length();
                }
                // trim also drops the '\r' of CRLF lines.
                String line = data.substring(start, end).trim();
                int eq = line.indexOf('=');
                // A line without '=' or with an empty key is skipped. The text keeps any later
                // '='. A repeated key keeps its last text.
                if (eq > 0) {
                    texts.put(line.substring(0, eq), line.substring(eq + 1));
                }
                start = end + 1;
            }
        } catch (Exception e) {
            // If the resource is missing, the table stays empty and get returns the keys.
            System.out.println("No string table " + resource);
        }
    }

    /**
     * The text for a key; there is one language (0), and a missing key returns the key itself.
     */
    public String get(int language, String key) {
        // language is not used.
        String text = (String) texts.get(key);
        return text != null ? text : key;
    }
}
