/** Stand-in for the 1.16 server internals (no registry serves them): the packet that sets one slot of a window on the client. */
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutSetSlot implements Packet {
    private final int id;
    private final int slot;
    private final ItemStack item;

    public PacketPlayOutSetSlot(int id, int slot, ItemStack item) {
        this.id = id;
        this.slot = slot;
        this.item = item.cloneItemStack();
    }

    @Override
    public String toString() {
        return "SetSlot id=" + id + " slot=" + slot + " item=" + item;
    }
}
