/*
 * Reads which cosmetic an offline player has equipped from the MagicCosmetics API, with one getter
 * per cosmetic slot kind; each returns the API's item unchanged. The names differ from the API
 * types in two places: getBackPack asks for BAG and getOffHand asks for WALKING_STICK.
 */
package com.eldalin.playerprofile.providers;

import com.eldalin.magicosmetics.api.CosmeticType;
import com.eldalin.magicosmetics.api.MagicAPI;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class MagicCosmetics {
    public ItemStack getHat(OfflinePlayer player){
        return MagicAPI.getEquipped(player, CosmeticType.HAT);
    }

    public ItemStack getBackPack(OfflinePlayer player){
        return MagicAPI.getEquipped(player, CosmeticType.BAG);
    }

    public ItemStack getOffHand(OfflinePlayer player){
        return MagicAPI.getEquipped(player, CosmeticType.WALKING_STICK);
    }

    public ItemStack getBalloon(OfflinePlayer player){
        return MagicAPI.getEquipped(player, CosmeticType.BALLOON);
    }

    public ItemStack getSpray(OfflinePlayer player){
        return MagicAPI.getEquipped(player, CosmeticType.SPRAY);
    }
}
