/** Stand-in for CraftBukkit v1_20_R1 (no registry serves it): copies between Bukkit and server item stacks. */
package org.bukkit.craftbukkit.v1_20_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.world.item.ItemStack(item);
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack item) {
        ItemStack copy = item.asBukkit();
        return copy == null ? new ItemStack(Material.AIR) : copy;
    }
}
