/** Stand-in for the 1.16 server internals (no registry serves them): an open window's slots, sent to the player who views it. */
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class Container {
    public final int windowId;
    public boolean checkReachable = true;
    private final Containers type;
    private final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private IChatBaseComponent title;
    private Consumer<Packet> synchronizer;

    protected Container(Containers type, int windowId) {
        this.type = type;
        this.windowId = windowId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        remoteSlots.add(ItemStack.b);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Where packets to the viewer go (set when a player opens it, null when closed). */
    public void setSynchronizer(Consumer<Packet> synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends every slot to the viewer. */
    public void updateInventory() {
        if(synchronizer == null) return;
        for(int i = 0; i < slots.size(); i++){
            remoteSlots.set(i, getSlot(i).getItem().cloneItemStack());
            synchronizer.accept(new PacketPlayOutSetSlot(windowId, i, getSlot(i).getItem()));
        }
    }

    /** Sends the slots that changed since they were last sent. */
    public void c() {
        if(synchronizer == null) return;
        for(int i = 0; i < slots.size(); i++){
            ItemStack item = getSlot(i).getItem();
            if(item.matches(remoteSlots.get(i))) continue;
            remoteSlots.set(i, item.cloneItemStack());
            synchronizer.accept(new PacketPlayOutSetSlot(windowId, i, item));
        }
    }

    public Containers getType() {
        return type;
    }

    public IChatBaseComponent getTitle() {
        return title;
    }

    public void setTitle(IChatBaseComponent title) {
        this.title = title;
    }
}
