/** Stand-in for Oraxen (no registry serves it): the registry of Oraxen's glyphs. */
package io.th0rgal.oraxen.font;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontManager {
    private static final Map<String, Glyph> GLYPHS = new ConcurrentHashMap<>();

    /** Registers (or replaces) the glyph with this name. */
    public static void register(String name, char character) {
        GLYPHS.put(name, new Glyph(name, character));
    }

    public static Collection<Glyph> getGlyphs() {
        return GLYPHS.values();
    }
}
