/** Stand-in for the 1.16 server internals (no registry serves them): a server item stack, holding a copy of a Bukkit item and its repair cost. */
package net.minecraft.server.v1_16_R3;

import java.util.Objects;

public class ItemStack {
    /** The empty stack. */
    public static final ItemStack b = new ItemStack(null);

    private final org.bukkit.inventory.ItemStack item;
    private int repairCost;

    /** A copy of the Bukkit item; null or air makes an empty stack. */
    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item == null || item.getType().isAir() ? null : item.clone();
    }

    public boolean isEmpty() {
        return item == null;
    }

    /** A Bukkit copy, null when empty. */
    public org.bukkit.inventory.ItemStack asBukkit() {
        return item == null ? null : item.clone();
    }

    public void setRepairCost(int repairCost) {
        if(isEmpty()) return;
        this.repairCost = repairCost;
    }

    public int getRepairCost() {
        return repairCost;
    }

    public ItemStack cloneItemStack() {
        if(isEmpty()) return b;
        ItemStack copy = new ItemStack(item);
        copy.repairCost = repairCost;
        return copy;
    }

    public boolean matches(ItemStack other) {
        return Objects.equals(item, other.item) && repairCost == other.repairCost;
    }

    @Override
    public String toString() {
        return item == null ? "empty" : item.toString();
    }
}
