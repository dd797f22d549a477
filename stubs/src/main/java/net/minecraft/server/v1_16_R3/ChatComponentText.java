/** Stand-in for the 1.16 server internals (no registry serves them): a literal chat text. */
package net.minecraft.server.v1_16_R3;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
