/** Stand-in for the server internals (no registry serves them): one slot of a window, backed by an inventory index. */
package net.minecraft.world.inventory;

import net.minecraft.world.IInventory;
import net.minecraft.world.item.ItemStack;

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

    /** Sets the item. */
    public void e(ItemStack item) {
        inventory.setItem(index, item);
    }
}
