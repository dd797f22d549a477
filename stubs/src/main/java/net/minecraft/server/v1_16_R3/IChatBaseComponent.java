/** Stand-in for the 1.16 server internals (no registry serves them): a chat text. */
package net.minecraft.server.v1_16_R3;

public interface IChatBaseComponent {
    String getString();
}
