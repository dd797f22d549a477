/** Stand-in for the server internals (no registry serves them): the packet that opens a window on the client. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.Containers;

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
