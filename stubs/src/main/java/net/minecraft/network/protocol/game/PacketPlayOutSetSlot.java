/** Stand-in for the server internals (no registry serves them): the packet that sets one slot of a window on the client. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class PacketPlayOutSetSlot implements Packet {
    private final int id;
    private final int stateId;
    private final int slot;
    private final ItemStack item;

    public PacketPlayOutSetSlot(int id, int stateId, int slot, ItemStack item) {
        this.id = id;
        this.stateId = stateId;
        this.slot = slot;
        this.item = item.copy();
    }

    @Override
    public String toString() {
        return "SetSlot id=" + id + " slot=" + slot + " item=" + item;
    }
}
