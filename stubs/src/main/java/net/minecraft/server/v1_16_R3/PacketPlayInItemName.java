/** Stand-in for the 1.16 server internals (no registry serves them): the client's anvil rename packet. */
package net.minecraft.server.v1_16_R3;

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
