/** Stand-in for the 1.16 server internals (no registry serves them): the packet that sets a window property on the client. */
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutWindowData implements Packet {
    private final int id;
    private final int property;
    private final int value;

    public PacketPlayOutWindowData(int id, int property, int value) {
        this.id = id;
        this.property = property;
        this.value = value;
    }

    @Override
    public String toString() {
        return "WindowData id=" + id + " " + property + "=" + value;
    }
}
