package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The language bundle: the texts of one messages file, by key.
 */
public class Messages {
    private static Hashtable texts = new Hashtable();

    /**
     * Loads the texts of a language.
     *
     * @param lang "fr" for French, null for English
     */
    public static void load(String lang) {
        texts = new Hashtable();
        String name = (lang == null) ? "/messages.properties" : "/messages_" + lang + ".properties";
        try {
            Reader reader = new InputStreamReader(Messages.class.getResourceAsStream(name), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    addLine(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    private static void addLine(String line) {
        int equals = line.indexOf('=');
        if (equals > 0 && !line.startsWith("#")) {
            texts.put(line.substring(0, equals).trim(), line.substring(equals + 1));
        }
    }

    /**
     * Returns the text of a key in the language loaded.
     *
     * @param key the key of the text
     * @return the text, or the key itself when the bundle lacks it
     */
    public static String get(String key) {
        String text = (String) texts.get(key);
        return (text == null) ? key : text;
    }
}
