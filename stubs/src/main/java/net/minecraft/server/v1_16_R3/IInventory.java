/** Stand-in for the 1.16 server internals (no registry serves them): an inventory of item slots. */
package net.minecraft.server.v1_16_R3;

public interface IInventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
