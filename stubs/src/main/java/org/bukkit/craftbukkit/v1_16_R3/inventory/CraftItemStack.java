/** Stand-in for CraftBukkit v1_16_R3 (no registry serves it): copies between Bukkit and server item stacks. */
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_16_R3.ItemStack(item);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_16_R3.ItemStack item) {
        ItemStack copy = item.asBukkit();
        return copy == null ? new ItemStack(Material.AIR) : copy;
    }
}
