/*
 * Handles clicks in an open profile menu: a status slot sends the owner to the change-status
 * anvil, and any other configured slot runs its actions.
 */
package com.eldalin.playerprofile.inventories;

import com.eldalin.playerprofile.PlayerProfile;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class ProfileMenu extends Menu {

    public ProfileMenu(String title, int rows, Map<Integer, Slot> slots, String permission, boolean isDefault) {
        super(title, rows, slots, permission, isDefault);
    }

    @Override
    public void interact(InventoryClickEvent event) {
        // Only clicks in the menu itself count, not in the viewer's own inventory below.
        Inventory clicked = event.getClickedInventory();
        // Clicks with no clicked inventory, such as those outside the window, also stop here.
        if(clicked == null || !clicked.equals(event.getView().getTopInventory())) return;
        if(!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        Slot slot = getSlot(event.getSlot());
        // Slots with no configuration come back null and do nothing.
        if(slot == null) return;
        if(slot.getSlotType() == SlotType.CUSTOM_STATUS){
            // Only the owner may change their own status.
            if(owner == null || !player.getUniqueId().equals(owner.getUniqueId())) return;
            PlayerProfile plugin = PlayerProfile.getInstance();
            if(plugin.getMenuLoader() == null || plugin.getMenuLoader().getChangeStatusMenu() == null) return;
            // The anvil is built for the owner, who at this point is also the clicking player.
            plugin.getMenuLoader().getChangeStatusMenu().createInventory(plugin, owner);
            return;
        }
        // Actions receive the viewed profile's offline player along with the clicking player.
        slot.runActions(getOfflinePlayer(), player);
    }
}
