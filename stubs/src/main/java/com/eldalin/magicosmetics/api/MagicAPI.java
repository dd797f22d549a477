/** Stand-in for MagicCosmetics (no registry serves it): the cosmetics each player has equipped. */
package com.eldalin.magicosmetics.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class MagicAPI {
    private static final Map<UUID, Map<CosmeticType, ItemStack>> EQUIPPED = new ConcurrentHashMap<>();

    /** Equips the item in that type for the player; a null item takes it off. */
    public static void equip(UUID player, CosmeticType type, ItemStack itemStack) {
        Map<CosmeticType, ItemStack> equipped = EQUIPPED.computeIfAbsent(player, id -> new ConcurrentHashMap<>());
        if (itemStack == null) {
            equipped.remove(type);
        } else {
            equipped.put(type, itemStack.clone());
        }
    }

    /** Returns a copy of what the player has equipped in that type, or null when nothing. */
    public static ItemStack getEquipped(OfflinePlayer player, CosmeticType type) {
        Map<CosmeticType, ItemStack> equipped = EQUIPPED.get(player.getUniqueId());
        ItemStack itemStack = equipped == null ? null : equipped.get(type);
        return itemStack == null ? null : itemStack.clone();
    }
}
