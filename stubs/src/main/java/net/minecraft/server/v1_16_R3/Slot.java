/** Stand-in for the 1.16 server internals (no registry serves them): one slot of a window, backed by an inventory index. */
package net.minecraft.server.v1_16_R3;

public class Slot {
    private final IInventory inventory;
    private final int index;

    public Slot(IInventory inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public ItemStack getItem() {
        return inventory.getItem(index);
    }

    public void set(ItemStack item) {
        inventory.setItem(index, item);
    }
}
