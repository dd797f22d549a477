/** Stand-in for the server internals (no registry serves them): an open window's slots, sent to the player who views it. */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutSetSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Container {
    /** The window id. */
    public final int j;
    public boolean checkReachable = true;
    private final Containers type;
    private final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private int stateId;
    private IChatBaseComponent title;
    private Consumer<Packet> synchronizer;

    protected Container(Containers type, int id) {
        this.type = type;
        this.j = id;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        remoteSlots.add(ItemStack.b);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public Slot a(int index) {
        return getSlot(index);
    }

    public Slot b(int index) {
        return getSlot(index);
    }

    public int getStateId() {
        return stateId;
    }

    public int j() {
        return stateId;
    }

    /** Where packets to the viewer go (set when a player opens it, null when closed). */
    public void setSynchronizer(Consumer<Packet> synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends every slot to the viewer. */
    public void b() {
        if(synchronizer == null) return;
        stateId++;
        for(int i = 0; i < slots.size(); i++){
            remoteSlots.set(i, getSlot(i).getItem().copy());
            synchronizer.accept(new PacketPlayOutSetSlot(j, stateId, i, getSlot(i).getItem()));
        }
    }

    public void updateInventory() {
        b();
    }

    /** Sends the slots that changed since they were last sent. */
    public void d() {
        if(synchronizer == null) return;
        for(int i = 0; i < slots.size(); i++){
            ItemStack item = getSlot(i).getItem();
            if(item.matches(remoteSlots.get(i))) continue;
            remoteSlots.set(i, item.copy());
            synchronizer.accept(new PacketPlayOutSetSlot(j, ++stateId, i, item));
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
