/*
 * Abstract chest view that shows one player's (the owner's) equipment and configured items to a
 * viewer. createInventory checks access, clones the template, records viewer and owner on the
 * clone, resolves the title, creates a Bukkit inventory held by the clone, fills it and opens it
 * for the viewer. setItems asks modify for a live or stored equipment item per slot and falls back
 * to the slot's own rendered item when modify gives null or air. getClone builds only ProfileMenu
 * instances and returns null for any other subclass. update simply refills all slots, so callers
 * can refresh an open view.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public abstract class Menu implements InventoryHolder {
    protected Inventory inventory;
    protected String title;
    protected final int rows;
    protected final Map<Integer, Slot> slots;
    /**
     * Owner's UUID; getOfflinePlayer and the %owner% title token depend on it being set.
     */
    protected UUID uniqueId;
    protected boolean isDefault;
    protected final String permission;
    protected Player viewer;
    protected PlayerData owner;

    public Menu(String title, int rows, Map<Integer, Slot> slots, String permission, boolean isDefault) {
        this.title = title;
        this.rows = rows;
        this.slots = slots;
        this.isDefault = isDefault;
        this.permission = permission;
    }


    public void createInventory(Player player, PlayerData owner) {
        // Access is allowed if the viewer has the bypass permission, is the owner, or the owner's
        // profile is public; otherwise only a message is sent.
        if (!player.hasPermission("playerprofile.bypass.private_profile")
                && !player.getUniqueId().equals(owner.getUniqueId()) && !owner.isPublicProfile()) {
            PlayerProfile plugin = PlayerProfile.getInstance();
            player.sendMessage(plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.player-profile-not-public"));
            return;
        }
        // The viewer's PlayerData, not the owner's, records which menu instance is open.
        PlayerData playerData = PlayerData.getPlayer(player);
        Menu menu = getClone();
        playerData.setMenu(menu);
        menu.viewer = player;
        menu.owner = owner;
        // Must come before titlePlaceholders, which reads the owner's name through uniqueId.
        menu.setUniqueId(owner.getUniqueId());
        menu.titlePlaceholders(player);
        // Size is rows times 9, e.g. 6 rows give a 54-slot chest.
        menu.setInventory(Bukkit.createInventory(menu, menu.getRows() * 9, menu.getTitle()));
        menu.setItems();
        player.openInventory(menu.getInventory());
    }

    public Menu getClone() {
        if (!(this instanceof ProfileMenu)) return null;
        Map<Integer, Slot> slots = new HashMap<>(getSlots());
        return new ProfileMenu(title, rows, slots, permission, isDefault);
    }

    public void update() {
        setItems();
    }

    public void setItems() {
        for (Slot slot : getSlots().values()) {
            ItemStack item = modify(owner, slot);
            // A null or air result means the slot shows its configured item instead.
            if (item != null && !item.getType().isAir()) {
                inventory.setItem(slot.getNumber(), item);
                continue;
            }
            inventory.setItem(slot.getNumber(), slot.getItemPlaceholders(owner, viewer));
        }
    }

    public ItemStack modify(PlayerData playerData, Slot slot){
        // DEFAULT slots never show equipment; null sends them to the configured item.
        if(slot.isDefault()) return null;
        PlayerProfile plugin = PlayerProfile.getInstance();
        // A null owner yields air, which also falls back to the configured item.
        if(playerData == null) return new ItemStack(Material.AIR);
        OfflinePlayer player = playerData.getOfflinePlayer();
        // Online owners are read live; offline owners use the stored equipment copy in PlayerData.
        if(playerData.isOnline()){
            Player p = player.getPlayer();
            // Cosmetic slots are read from MagicCosmetics only when it is present; otherwise HAT,
            // BACKPACK and the like match nothing below and get air.
            if(plugin.existMagicCosmetics()){
                switch (slot.getSlotType()){
                    case HAT:
                        return plugin.getMagicCosmetics().getHat(player);
                    case BACKPACK:
                        return plugin.getMagicCosmetics().getBackPack(player);
                    case OFF_HAND:
                        return plugin.getMagicCosmetics().getOffHand(player);
                    case BALLOON:
                        return plugin.getMagicCosmetics().getBalloon(player);
                    case SPRAY:
                        return plugin.getMagicCosmetics().getSpray(player);
                }
            }
            switch (slot.getSlotType()){
                case HELMET:
                    return p.getEquipment().getHelmet();
                case CHEST_PLATE:
                    return p.getEquipment().getChestplate();
                case LEGGINGS:
                    return p.getEquipment().getLeggings();
                case BOOTS:
                    return p.getEquipment().getBoots();
            }
            // Non-equipment slots such as STATUS reach here and end up showing their configured
            // item.
            return new ItemStack(Material.AIR);
        }
        switch (slot.getSlotType()){
            case HAT:
                return playerData.getEquipment().getHat();
            case BACKPACK:
                return playerData.getEquipment().getBackpack();
            case OFF_HAND:
                return playerData.getEquipment().getOffhand();
            case BALLOON:
                return playerData.getEquipment().getBalloon();
            case SPRAY:
                return playerData.getEquipment().getSpray();

            case HELMET:
                return playerData.getEquipment().getHelmet();
            case CHEST_PLATE:
                return playerData.getEquipment().getChestPlate();
            case LEGGINGS:
                return playerData.getEquipment().getLeggings();
            case BOOTS:
                return playerData.getEquipment().getBoots();
        }
        return new ItemStack(Material.AIR);
    }

    public abstract void interact(InventoryClickEvent event);

    public int getRows() {
        return rows;
    }

    public String getTitle() {
        return title;
    }

    public void titlePlaceholders(Player player) {
        PlayerProfile playerProfile = PlayerProfile.getInstance();
        // %owner% and %viewer% are replaced even without PlaceholderAPI; the remaining
        // placeholders are resolved against the owner.
        title = title.replace("%owner%", getOfflinePlayer().getName())
                .replace("%viewer%", player.getName());
        if (!playerProfile.existPlaceholderAPI()) return;
        title = playerProfile.getPlaceholderAPI().setPlaceholders(getOfflinePlayer(), title);
    }

    public Slot getSlot(int slot) {
        return this.slots.get(slot);
    }

    public Map<Integer, Slot> getSlots() {
        return slots;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public OfflinePlayer getOfflinePlayer() {
        return Bukkit.getOfflinePlayer(uniqueId);
    }

    public void setUniqueId(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getPermission() {
        return permission;
    }
}
