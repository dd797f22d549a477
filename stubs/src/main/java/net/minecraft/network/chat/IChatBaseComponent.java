/** Stand-in for the server internals (no registry serves them): a chat text. */
package net.minecraft.network.chat;

public class IChatBaseComponent {
    private final String text;

    private IChatBaseComponent(String text) {
        this.text = text;
    }

    /** A literal text. */
    public static IChatBaseComponent a(String text) {
        return new IChatBaseComponent(text);
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
