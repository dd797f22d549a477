/*
 * Opens a chest-style inventory that shows one player's profile (the owner) to another player (the
 * viewer). createInventory refuses a non-public profile unless the viewer is the owner. Otherwise
 * it copies this menu and stores the copy on the viewer's PlayerData. It then binds the copy to
 * the owner's UUID, resolves its title, creates the inventory and fills every slot. For each slot,
 * modify supplies the owner's equipped or cosmetic item, and the slot's own placeholder item is
 * used when that comes back null or air.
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

/**
 * Passing the menu itself as holder to Bukkit.createInventory lets the open inventory lead back to
 * this menu through getHolder.
 */
public abstract class Menu implements InventoryHolder {
    private Inventory inventory;
    private String title;
    private final int rows;
    /**
     * setItems places each slot at its own getNumber, not at its map key, while getSlot looks up
     * by key.
     */
    private final Map<Integer, Slot> slots;
    /**
     * Owner of the shown profile; set in createInventory before titlePlaceholders reads it through
     * getOfflinePlayer.
     */
    private UUID uniqueId;
    private boolean isDefault;
    private final String permission;

    public Menu(String title, int rows, Map<Integer, Slot> slots, String permission, boolean isDefault){
        this.title = title;
        this.rows = rows;
        this.slots = slots;
        this.isDefault = isDefault;
        this.permission = permission;
    }

    public void createInventory(Player player, PlayerData offlinePlayer){
        // A viewer opening their own profile skips the public check; anyone else gets the prefixed
        // not-public message and no inventory.
        if(!player.getUniqueId().equals(offlinePlayer.getUniqueId())){
            if(!offlinePlayer.isPublicProfile()) {
                PlayerProfile playerProfile = PlayerProfile.getInstance();
                player.sendMessage(playerProfile.getConfig().getString("messages.prefix") + playerProfile.getConfig().getString("messages.player-profile-not-public"));
                return;
            }
        }
        PlayerData playerData = PlayerData.getPlayer(player);
        // Later steps change the copy's title and inventory, so this menu stays unchanged for
        // other viewers.
        Menu menu = this.getClone();

        playerData.setMenu(menu);

        menu.setUniqueId(offlinePlayer.getUniqueId());

        // Must come after setUniqueId, because the owner's name and placeholders come from
        // getOfflinePlayer.
        menu.titlePlaceholders(player);

        // Size is rows times nine, so a 6-row menu gives 54 slots.
        Inventory inventory = Bukkit.createInventory(menu, menu.getRows() * 9, menu.getTitle());

        menu.setInventory(inventory);

        // setItems writes into the inventory field, so setInventory has to run first.
        menu.setItems(offlinePlayer, player);

        player.openInventory(menu.getInventory());
    }

    public Menu getClone(){
        if(!(this instanceof ProfileMenu)){
            return null;
        }
        // The copy gets a new map, but both maps hold the same Slot objects.
        Map<Integer, Slot> slots = new HashMap<>(getSlots());
        return new ProfileMenu(title, rows, slots, permission, isDefault);
    }

    public void setItems(PlayerData offlinePlayer, Player player) {
        for(Slot slot : getSlots().values()){
            ItemStack item = modify(offlinePlayer, slot);
            // For example, an online owner with an empty helmet slot yields null or air here, so
            // the slot shows its placeholder item instead.
            if(item != null && !item.getType().isAir()){
                inventory.setItem(slot.getNumber(), item);
                continue;
            }
            inventory.setItem(slot.getNumber(), slot.getItemPlaceholders(offlinePlayer, player));
        }
    }

    // Returns the owner's equipped item for the slot; null or air means the slot's placeholder item is used
    public ItemStack modify(PlayerData playerData, Slot slot){
        // Null here sends default slots straight to their placeholder item.
        if(slot.isDefault())
            return null;
        PlayerProfile playerProfile = PlayerProfile.getInstance();
        // Air, like null, makes setItems use the placeholder item.
        if(playerData == null){
            return new ItemStack(Material.AIR);
        }
        OfflinePlayer player = playerData.getOfflinePlayer();
        if(playerData.isOnline()){
            Player p = player.getPlayer();
            // With MagicCosmetics present, the five cosmetic slot types are read from it. Armour
            // and default slots break out to the equipment switch below.
            if(playerProfile.existMagicCosmetics()){
                switch (slot.getSlotType()){
                    case HAT:
                        return playerProfile.getMagicCosmetics().getHat(player);
                    case OFF_HAND:
                        return playerProfile.getMagicCosmetics().getOffHand(player);
                    case BACKPACK:
                        return playerProfile.getMagicCosmetics().getBackPack(player);
                    case SPRAY:
                        return playerProfile.getMagicCosmetics().getSpray(player);
                    case BALLOON:
                        return playerProfile.getMagicCosmetics().getBalloon(player);
                    case HELMET:
                    case CHEST_PLATE:
                    case LEGGINGS:
                    case BOOTS:
                    case DEFAULT:
                        break;
                }
            }
            // For an online owner, armour is read live from their equipment. Cosmetic slots end up
            // as air when MagicCosmetics is absent.
            switch (slot.getSlotType()){
                case HELMET:
                    return p.getEquipment().getHelmet();
                case CHEST_PLATE:
                    return p.getEquipment().getChestplate();
                case LEGGINGS:
                    return p.getEquipment().getLeggings();
                case BOOTS:
                    return p.getEquipment().getBoots();
                case HAT:
                    break;
                case OFF_HAND:
                    break;
                case BACKPACK:
                    break;
                case SPRAY:
                    break;
                case BALLOON:
                    break;
                case DEFAULT:
                    break;
            }
            return new ItemStack(Material.AIR);
        }
        // An offline owner's items come from the equipment saved in their PlayerData, covering
        // both cosmetic and armour slots.
        switch (slot.getSlotType()){
            case HAT:
                return playerData.getEquipment().getHat();
            case OFF_HAND:
                return playerData.getEquipment().getOffhand();
            case BACKPACK:
                return playerData.getEquipment().getBackpack();
            case SPRAY:
                return playerData.getEquipment().getSpray();
            case BALLOON:
                return playerData.getEquipment().getBalloon();
            case HELMET:
                return playerData.getEquipment().getHelmet();
            case CHEST_PLATE:
                return playerData.getEquipment().getChestPlate();
            case LEGGINGS:
                return playerData.getEquipment().getLeggings();
            case BOOTS:
                return playerData.getEquipment().getBoots();
            case DEFAULT:
                break;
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
        // Without PlaceholderAPI the title is left as is, so %owner% and %viewer% stay as literal
        // text.
        if(!playerProfile.existPlaceholderAPI())
            return;
        // Swaps in the owner's and viewer's names first, then resolves any remaining placeholders
        // against the owner.
        title = playerProfile.getPlaceholderAPI().setPlaceholders(getOfflinePlayer(), title.replace("%owner%", getOfflinePlayer().getName()).replace("%viewer%", player.getName()));
    }

    public Slot getSlot(int slot){
        return slots.get(slot);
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
