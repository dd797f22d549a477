/*
 * Holds a snapshot of a player's armour and, when the MagicCosmetics hook is present, five
 * cosmetic items, so a profile can be shown without reading the live player. The snapshot is
 * refreshed either from the online player or from explicit values. Each field keeps its last value
 * until one of the update methods overwrites it.
 */
package com.eldalin.playerprofile.data;

import com.eldalin.playerprofile.PlayerProfile;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class PlayerEquipment {

    private final PlayerData playerData;
    private ItemStack helmet;
    private ItemStack chestPlate;
    private ItemStack leggings;
    private ItemStack boots;
    private ItemStack hat;
    private ItemStack backpack;
    private ItemStack offhand;
    private ItemStack balloon;
    private ItemStack spray;



    public PlayerEquipment(PlayerData playerData){
        // Armour starts null. No constructor sets the cosmetic fields, so they also start null.
        this(playerData, null, null, null, null);
    }

    public PlayerEquipment(PlayerData playerData, ItemStack helmet, ItemStack chestPlate, ItemStack leggings, ItemStack boots){
        this.playerData = playerData;
        this.helmet = helmet;
        this.chestPlate = chestPlate;
        this.leggings = leggings;
        this.boots = boots;
    }

    public void update(){
        Player player = playerData.getOfflinePlayer().getPlayer();
        // When the player is offline the method returns early and the previous snapshot is kept.
        if(player == null) return;
        EntityEquipment entityEquipment = player.getEquipment();
        helmet = entityEquipment.getHelmet();
        chestPlate = entityEquipment.getChestplate();
        leggings = entityEquipment.getLeggings();
        boots = entityEquipment.getBoots();
        PlayerProfile plugin = PlayerProfile.getInstance();
        // Without MagicCosmetics the armour is refreshed but the cosmetic fields keep their
        // previous values, which are null if never set.
        if(!plugin.existMagicCosmetics()) return;
        hat = plugin.getMagicCosmetics().getHat(player);
        backpack = plugin.getMagicCosmetics().getBackPack(player);
        offhand = plugin.getMagicCosmetics().getOffHand(player);
        balloon = plugin.getMagicCosmetics().getBalloon(player);
        spray = plugin.getMagicCosmetics().getSpray(player);
    }

    /**
     * Sets the four armour items unconditionally. The five cosmetic arguments are ignored when the
     * MagicCosmetics hook is absent.
     */
    public void update(ItemStack helmet, ItemStack chestPlate, ItemStack leggings, ItemStack boots, ItemStack hat, ItemStack backpack, ItemStack offhand, ItemStack balloon, ItemStack spray){
        this.helmet = helmet;
        this.chestPlate = chestPlate;
        this.leggings = leggings;
        this.boots = boots;
        PlayerProfile plugin = PlayerProfile.getInstance();
        if(!plugin.existMagicCosmetics()) return;
        this.hat = hat;
        this.backpack = backpack;
        this.offhand = offhand;
        this.balloon = balloon;
        this.spray = spray;
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public ItemStack getChestPlate() {
        return chestPlate;
    }

    public ItemStack getLeggings() {
        return leggings;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public ItemStack getHat() {
        return hat;
    }

    public ItemStack getBackpack() {
        return backpack;
    }

    public ItemStack getOffhand() {
        return offhand;
    }

    public ItemStack getBalloon() {
        return balloon;
    }

    public ItemStack getSpray() {
        return spray;
    }
}
