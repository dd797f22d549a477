/*
 * Lets a player type a new status into an anvil window and then save it or back out. The
 * configured instance is only a template: createInventory clones it, fills in the clone's title,
 * builds the anvil through the plugin's NMS handler, opens it, places the slot items and registers
 * the clone on the owner's PlayerData. Clicks go to interact and closes go to onClose, and both
 * hand control back to the owner's menu through PlayerData. playerData and customAnvilContainer
 * are set only on a clone built by createInventory, so interact, setItems and onClose expect such
 * a clone.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.api.CustomAnvilContainer;
import com.eldalin.playerprofile.data.PlayerData;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ChangeStatusMenu implements InventoryHolder {

    private AnvilInventory anvilInventory;
    private CustomAnvilContainer customAnvilContainer;
    private String title;
    /**
     * Keyed by raw slot index, which interact looks up with event.getSlot(); clones copy the map
     * but share the Slot objects.
     */
    private final Map<Integer, Slot> slots;
    private PlayerData playerData;

    public ChangeStatusMenu(String title, Map<Integer, Slot> slots) {
        this.title = title;
        this.slots = slots;
    }

    public void createInventory(PlayerProfile plugin, PlayerData owner) {
        // Work on a copy so the template's title keeps its %player% token for the next owner.
        ChangeStatusMenu menu = getClone();
        menu.titlePlaceholders(owner);
        menu.playerData = owner;
        menu.customAnvilContainer = plugin.getNmsHandler().getCustomAnvil(owner.getOfflinePlayer().getPlayer(), menu.title);
        menu.setAnvilInventory((AnvilInventory) menu.customAnvilContainer.getBukkitInventory());
        owner.getOfflinePlayer().getPlayer().openInventory(menu.anvilInventory);
        // Items are placed after the window is open, and setItems ends by refreshing the title.
        menu.setItems(owner);
        owner.setChangeStatusMenu(menu);
    }

    public void titlePlaceholders(PlayerData owner){
        final PlayerProfile playerProfile = PlayerProfile.getInstance();
        // Without PlaceholderAPI the title is used as given, with %player% left unreplaced.
        if(!playerProfile.existPlaceholderAPI()) return;
        title = playerProfile.getPlaceholderAPI().setPlaceholders(owner.getOfflinePlayer(), title.replace("%player%", owner.getOfflinePlayer().getName()));
    }

    public void setItems(PlayerData owner){
        for(Slot slot : getSlots().values()){
            customAnvilContainer.setItemAuto(slot.getNumber(), slot.getItemPlaceholders(owner));
        }
        customAnvilContainer.updateTitle();
    }

    public void interact(InventoryClickEvent event){
        Slot slot = getSlot(event.getSlot());
        if(slot == null) return;
        if(slot.getSlotType() == SlotType.CHANGE_STATUS_ACCEPT){
            // A null or empty typed text ignores the accept click, so the anvil stays open.
            if(customAnvilContainer.getTextWriting() == null) return;
            if(customAnvilContainer.getTextWriting().isEmpty()) return;
            playerData.setStatus(customAnvilContainer.getTextWriting());
            playerData.returnToMenuSuccess();
            return;
        }
        // Any other mapped slot, the cancel slot included, returns with the cancel result.
        playerData.returnToMenuCancel();
    }

    public void onClose(InventoryCloseEvent event){
        PlayerProfile plugin = PlayerProfile.getInstance();
        // The return is scheduled for the next server tick rather than run inside the close event
        // itself.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            playerData.returnToMenuCancel();
        });
    }

    public void setAnvilInventory(AnvilInventory anvilInventory){
        // Zeroes every repair cost so the anvil shows no level cost.
        anvilInventory.setRepairCost(0);
        anvilInventory.setMaximumRepairCost(0);
        anvilInventory.setRepairCostAmount(0);
        this.anvilInventory = anvilInventory;
    }

    public ChangeStatusMenu getClone(){
        // Shallow copy: a new map holding the same Slot instances.
        Map<Integer, Slot> slots = new HashMap<>(getSlots());
        return new ChangeStatusMenu(title, slots);
    }

    public Slot getSlot(int slot) {
        return this.slots.get(slot);
    }

    public Map<Integer, Slot> getSlots() {
        return slots;
    }

    @Override
    public Inventory getInventory() {
        return anvilInventory;
    }

    public CustomAnvilContainer getCustomAnvilContainer() {
        return customAnvilContainer;
    }
}
