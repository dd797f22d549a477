/** Stand-in for the server internals (no registry serves them): an inventory of item slots. */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface IInventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
