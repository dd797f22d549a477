/** Stand-in for Oraxen (no registry serves it): a glyph, written :name: in text, shown as one character. */
package io.th0rgal.oraxen.font;

public class Glyph {
    private final String name;
    private final char character;

    public Glyph(String name, char character) {
        this.name = name;
        this.character = character;
    }

    public String[] getPlaceholders() {
        return new String[]{":" + name + ":"};
    }

    public char getCharacter() {
        return character;
    }
}
