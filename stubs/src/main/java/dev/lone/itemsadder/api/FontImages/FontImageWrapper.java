/** Stand-in for ItemsAdder (no registry serves it): font images written :name: become their glyphs. */
package dev.lone.itemsadder.api.FontImages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontImageWrapper {
    private static final Map<String, String> GLYPHS = new ConcurrentHashMap<>();

    /** Registers (or replaces) the glyph of the font image with this name. */
    public static void register(String name, String glyph) {
        GLYPHS.put(name, glyph);
    }

    public static String replaceFontImages(String text) {
        if (text == null) return null;
        for (Map.Entry<String, String> entry : GLYPHS.entrySet()) {
            text = text.replace(":" + entry.getKey() + ":", entry.getValue());
        }
        return text;
    }
}
