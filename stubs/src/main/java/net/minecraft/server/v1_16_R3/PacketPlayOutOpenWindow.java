/** Stand-in for the 1.16 server internals (no registry serves them): the packet that opens a window on the client. */
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutOpenWindow implements Packet {
    private final int id;
    private final Containers type;
    private final IChatBaseComponent title;

    public PacketPlayOutOpenWindow(int id, Containers type, IChatBaseComponent title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    @Override
    public String toString() {
        return "OpenWindow id=" + id + " type=" + type + " title=" + title.getString();
    }
}
