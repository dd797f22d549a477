/** Stand-in for the 1.16 server internals (no registry serves them): a plain inventory of a fixed size. */
package net.minecraft.server.v1_16_R3;

import java.util.Arrays;

public class InventorySubcontainer implements IInventory {
    private final ItemStack[] items;

    public InventorySubcontainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.b);
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? ItemStack.b : item;
    }
}
