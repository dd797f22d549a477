/** Stand-in for the server internals (no registry serves them): the client's anvil rename packet. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayInItemName implements Packet {
    private final String name;

    public PacketPlayInItemName(String name) {
        this.name = name;
    }

    /** The typed text. */
    public String b() {
        return name;
    }

    @Override
    public String toString() {
        return "ItemName text=" + name;
    }
}
